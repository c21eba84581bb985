/*
 * Holds one player's statistics as parsed by Gson from a squad response, with goals, assists,
 * points and rank kept as strings and the club nested in private types. Instances can also pass
 * through a Parcel, which carries the flat fields and the player id but not the nested club.
 */
package com.galvimex.sportfive.model.playerstats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayerStatsModel implements Parcelable {

    @SerializedName("id")
    private long clubId;
    @SerializedName("goals")
    private String goals;
    @SerializedName("club")
    private PlayerClub playerClub;
    @SerializedName("rank")
    private String rank;
    @SerializedName("assists")
    private String assists;
    @SerializedName("points")
    private String points;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;


    public String getGoals() {
        return goals;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getAssists() {
        return assists;
    }

    public String getPoints() {
        return points;
    }

    /**
     * Requires the "club" object and its "emblem" to be present, because both are dereferenced
     * directly; the value returned is the medium emblem URL.
     */
    public String getLogoUrlMini() {
        return playerClub.clubEmblem.medium;
    }

    public long getClubId() {
        return playerClub.clubId;
    }

    /**
     * Falls back to name only when nickname is null; an empty nickname is returned as it is.
     */
    public String getNickname() {
        return nickname != null ? nickname : name;
    }

    /**
     * The player id comes from the top-level "id" key, stored in the field named clubId; the
     * club's own id is read by getClubId.
     */
    public long getId() {
        return clubId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goals);
        dest.writeString(this.name);
        dest.writeString(this.rank);
        dest.writeString(this.assists);
        dest.writeString(this.points);
        dest.writeLong(this.clubId);
        dest.writeString(this.nickname);
    }

    protected PlayerStatsModel(Parcel in) {
        goals = in.readString();
        name = in.readString();
        rank = in.readString();
        assists = in.readString();
        points = in.readString();
        clubId = in.readLong();
        nickname = in.readString();
    }

    public static final Parcelable.Creator<PlayerStatsModel> CREATOR = new Creator<PlayerStatsModel>() {
        public PlayerStatsModel createFromParcel(Parcel source) {
            return new PlayerStatsModel(source);
        }

        public PlayerStatsModel[] newArray(int size) {
            return new PlayerStatsModel[size];
        }
    };

    private static class PlayerClub {
        @SerializedName("id")
        private long clubId;
        @SerializedName("emblem")
        private ClubEmblem clubEmblem;
    }

    private static class ClubEmblem {
        @SerializedName("mini")
        private String mini;
        @SerializedName("medium")
        private String medium;
    }
}
