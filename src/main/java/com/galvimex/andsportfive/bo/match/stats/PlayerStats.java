/*
 * Holds one player's per-match counters and percentages, which are parsed from a JSON "stats"
 * object, zero-filled by the no-argument constructor, or restored from a Parcel. Player picks the
 * JSON or the zero-filled constructor depending on whether a "stats" key exists, and nests this
 * object in its own parcel. Integer counters pass 0 as their JSON fallback, and the two
 * percentages are doubles.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PlayerStats implements Parcelable {

    public final int fouls;
    public final int touches;
    public final int shots;
    public final int duels;
    public final int duels_won;
    public final double duels_won_in_percentage;
    public final double accurate_passes_in_percentage;
    public final int goals;
    public final int assists_for_shots_on_goal;
    public final int assists_for_goals;
    public final int offsides;
    public final int passes;

    /**
     * Each key is looked up directly on the stats object with 0 passed as the fallback; for
     * example, an object holding only goals and passes supplies just those two values.
     */
    public PlayerStats(final JSONObject jObj) {
        fouls = DataUtil.manageInt(jObj, "fouls", 0);
        touches = DataUtil.manageInt(jObj, "touches", 0);
        shots = DataUtil.manageInt(jObj, "shots", 0);
        duels = DataUtil.manageInt(jObj, "duels", 0);
        duels_won = DataUtil.manageInt(jObj, "duels_won", 0);
        duels_won_in_percentage = DataUtil.manageDouble(jObj, "duels_won_in_percentage", 0);
        accurate_passes_in_percentage = DataUtil.manageDouble(jObj, "accurate_passes_in_percentage", 0);
        goals = DataUtil.manageInt(jObj, "goals", 0);
        assists_for_goals = DataUtil.manageInt(jObj, "assists_for_goals", 0);
        assists_for_shots_on_goal = DataUtil.manageInt(jObj, "assists_for_shots_on_goal", 0);
        offsides = DataUtil.manageInt(jObj, "offsides", 0);
        passes = DataUtil.manageInt(jObj, "passes", 0);
    }

    /**
     * Sets every field to zero; Player uses it when a player's JSON has no stats object, so
     * playerStats is not left null.
     */
    public PlayerStats() {
        fouls = 0;
        touches = 0;
        shots = 0;
        duels = 0;
        duels_won = 0;
        duels_won_in_percentage = 0;
        accurate_passes_in_percentage = 0;
        goals = 0;
        assists_for_goals = 0;
        assists_for_shots_on_goal = 0;
        offsides = 0;
        passes = 0;
    }

    /**
     * Reads in writeToParcel's order, which differs from declaration order:
     * assists_for_shots_on_goal comes before assists_for_goals, and swapping them on only one side
     * would exchange their values.
     */
    protected PlayerStats(final Parcel in) {
        fouls = in.readInt();
        touches = in.readInt();
        shots = in.readInt();
        duels = in.readInt();
        duels_won = in.readInt();
        duels_won_in_percentage = in.readDouble();
        accurate_passes_in_percentage = in.readDouble();
        goals = in.readInt();
        assists_for_shots_on_goal = in.readInt();
        assists_for_goals = in.readInt();
        offsides = in.readInt();
        passes = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are contained.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two doubles sit between the int counters, so changing a field's type on one side but not
        // the other misaligns every later read.
        dest.writeInt(fouls);
        dest.writeInt(touches);
        dest.writeInt(shots);
        dest.writeInt(duels);
        dest.writeInt(duels_won);
        dest.writeDouble(duels_won_in_percentage);
        dest.writeDouble(accurate_passes_in_percentage);
        dest.writeInt(goals);
        dest.writeInt(assists_for_shots_on_goal);
        dest.writeInt(assists_for_goals);
        dest.writeInt(offsides);
        dest.writeInt(passes);
    }

    /**
     * Reached through Player's readParcelable to rebuild the nested stats.
     */
    public static final Parcelable.Creator<PlayerStats> CREATOR = new Parcelable.Creator<PlayerStats>() {
        @Override
        public PlayerStats createFromParcel(final Parcel in) {
            return new PlayerStats(in);
        }

        @Override
        public PlayerStats[] newArray(final int size) {
            return new PlayerStats[size];
        }
    };
}
