/*
 * Holds a tournament's id, name and season, built either from JSON or from a Parcel. It classifies
 * its id into a Type by comparing it with competition ids stored as string resources. Identity
 * rests on tournamentId alone, so two objects from different responses are equal and share a hash
 * whenever their ids match, whatever their names or seasons.
 */
package com.galvimex.andsportfive.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.R;

import org.json.JSONObject;

/**
 * Tournament the club plays in this season (current_seasons.json), or a tournament of
 * tournaments.json.
 */
public class ClubTournament implements Parcelable {

    /**
     * Kinds of competition, in the order the match center lists them.
     */
    public enum Type {
        CHAMPIONSHIP, DFB_POKAL, UCL, LEAGUE_EUROPE, EREDIVISIE, FRIENDLY, OTHER
    }

    public final int tournamentId;
    public final String tournamentName;
    public final int seasonId;
    public final String seasonName;

    /**
     * Reads tournament_id, tournament_name, season_id and season_name, or id and name for the
     * items of tournaments.json.
     */
    public ClubTournament(JSONObject json) {
        // Each field picks its key on its own: tournament_id when present, else id;
        // tournament_name when present, else name. For example, {"id":7,"name":"Cup"} gives
        // tournamentId 7 and name Cup, while season_id and season_name are read the same way in
        // both cases.
        this(json.has("tournament_id") ? DataUtil.manageInt(json, "tournament_id") : DataUtil.manageInt(json, "id"),
                json.has("tournament_name") ? DataUtil.manageString(json, "tournament_name") : DataUtil.manageString(json, "name"),
                DataUtil.manageInt(json, "season_id"),
                DataUtil.manageString(json, "season_name"));
    }

    public ClubTournament(int tournamentId, String tournamentName, int seasonId, String seasonName) {
        this.tournamentId = tournamentId;
        this.tournamentName = tournamentName;
        this.seasonId = seasonId;
        this.seasonName = seasonName;
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, string, int, string); changing one
     * without the other mixes up the fields.
     */
    protected ClubTournament(Parcel in) {
        tournamentId = in.readInt();
        tournamentName = in.readString();
        seasonId = in.readInt();
        seasonName = in.readString();
    }

    public Type getType(Context context) {
        return getType(context, tournamentId);
    }

    /**
     * The kind of competition the id stands for, from the competition ids of the resources.
     */
    public static Type getType(Context context, int tournamentId) {
        // Groups are checked top to bottom and the first match wins, so an id listed in two groups
        // takes the earlier Type, and an id in none gives OTHER.
        if (is(context, tournamentId, R.string.comp_id_bundesliga, R.string.comp_id_bundesliga_2, R.string.comp_id_liga_3,
                R.string.comp_id_liga_4, R.string.comp_id_liga_regional, R.string.comp_id_regional)) {
            return Type.CHAMPIONSHIP;
        } else if (is(context, tournamentId, R.string.comp_id_pokal)) {
            return Type.DFB_POKAL;
        } else if (is(context, tournamentId, R.string.comp_id_ucl, R.string.comp_id_ucl_qualifying)) {
            return Type.UCL;
        } else if (is(context, tournamentId, R.string.comp_id_league_europe, R.string.comp_id_league_europe_qualifying)) {
            return Type.LEAGUE_EUROPE;
        } else if (is(context, tournamentId, R.string.competition_eredivisie)) {
            return Type.EREDIVISIE;
        } else if (is(context, tournamentId, R.string.comp_id_friendly)) {
            return Type.FRIENDLY;
        }
        return Type.OTHER;
    }

    private static boolean is(Context context, int tournamentId, int... resIds) {
        for (int resId : resIds) {
            // Each resource must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException; the resources are read again on every call.
            if (tournamentId == Integer.parseInt(context.getString(resId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tournaments are the same when their ids are, whether parsed anew or not.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ClubTournament && ((ClubTournament) o).tournamentId == tournamentId;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal objects always share a hash code.
        return tournamentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tournamentId);
        dest.writeString(tournamentName);
        dest.writeInt(seasonId);
        dest.writeString(seasonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubTournament> CREATOR = new Creator<ClubTournament>() {
        @Override
        public ClubTournament createFromParcel(Parcel in) {
            return new ClubTournament(in);
        }

        @Override
        public ClubTournament[] newArray(int size) {
            return new ClubTournament[size];
        }
    };
}
