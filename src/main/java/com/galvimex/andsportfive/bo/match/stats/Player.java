/*
 * Holds one player's identity and lineup data plus a PlayerStats, built from one element of the
 * players array or restored from a Parcel. The JSON constructor always attaches a PlayerStats,
 * zero-filled when there is no "stats" key. The parcel methods share one field order, with the
 * stats nested as a parcelable at the end.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Player implements Parcelable {

    public final int id;
    public final String name;
    public final String lastName;
    public final String firstname;
    public final String nickname;
    public final int uniform_number;
    public final String position_match;
    public final String position_regular;
    public final int formation_position;
    public final String status;
    public final PlayerStats playerStats;

    /**
     * Fields are read by JSON key; the lastName field comes from the key "lastname".
     */
    public Player(final JSONObject jObj) {
        id = DataUtil.manageInt(jObj, "id");
        uniform_number = DataUtil.manageInt(jObj, "uniform_number");
        formation_position = DataUtil.manageInt(jObj, "formation_position");
        name = DataUtil.manageString(jObj, "name");
        lastName = DataUtil.manageString(jObj, "lastname");
        firstname = DataUtil.manageString(jObj, "firstname");
        nickname = DataUtil.manageString(jObj, "nickname");
        position_match = DataUtil.manageString(jObj, "position_match");
        position_regular = DataUtil.manageString(jObj, "position_regular");
        status = DataUtil.manageString(jObj, "status");

        // Both branches produce a non-null PlayerStats, so code reading a JSON-built Player needs
        // no null check, and a player without stats shows all zeros.
        final JSONObject statsObj = jObj.optJSONObject("stats");
        if (statsObj != null) {
            this.playerStats = new PlayerStats(statsObj);
        } else {
            this.playerStats = new PlayerStats();
        }
    }

    /**
     * Order must match writeToParcel: id, seven strings, two ints, then the nested stats.
     */
    protected Player(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        lastName = in.readString();
        firstname = in.readString();
        nickname = in.readString();
        position_match = in.readString();
        position_regular = in.readString();
        status = in.readString();
        uniform_number = in.readInt();
        formation_position = in.readInt();
        // The PlayerStats class loader lets the nested parcelable be located and built through its
        // CREATOR.
        playerStats = in.readParcelable(PlayerStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(lastName);
        dest.writeString(firstname);
        dest.writeString(nickname);
        dest.writeString(position_match);
        dest.writeString(position_regular);
        dest.writeString(status);
        dest.writeInt(uniform_number);
        dest.writeInt(formation_position);
        dest.writeParcelable(playerStats, flags);
    }

    /**
     * Used by the framework and by MatchStats' readTypedList to rebuild players.
     */
    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(final Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(final int size) {
            return new Player[size];
        }
    };
}
