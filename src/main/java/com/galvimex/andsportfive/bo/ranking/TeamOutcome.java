/*
 * Holds a team's season record from JSON or a Parcel: points scored for and against, their
 * difference, wins, ties, losses and standing points. Each count is read as-is from its own key,
 * and none is computed from the others, so points_scored_difference is whatever the source sends
 * rather than for minus against.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamOutcome implements Parcelable {

    private static final String POINTS_SCORED_AGAINST = "points_scored_against";
    private static final String TIES = "ties";
    private static final String WINS = "wins";
    private static final String LOSSES = "losses";
    private static final String STANDING_POINTS = "standing_points";
    private static final String POINTS_SCORED_FOR = "points_scored_for";
    private static final String POINTS_SCORED_DIFFERENCE = "points_scored_difference";

    public final int points_scored_against;
    public final int ties;
    public final int wins;
    public final int losses;
    public final int standing_points;
    public final int points_scored_for;
    public final int points_scored_difference;

    /**
     * The assignment order here differs from the field declaration order, with wins read after
     * points_scored_for; only the Parcel order matters for correctness.
     */
    public TeamOutcome(JSONObject json) {
        this.points_scored_against = DataUtil.manageInt(json, POINTS_SCORED_AGAINST);
        this.ties = DataUtil.manageInt(json, TIES);
        this.losses = DataUtil.manageInt(json, LOSSES);
        this.standing_points = DataUtil.manageInt(json, STANDING_POINTS);
        this.points_scored_for = DataUtil.manageInt(json, POINTS_SCORED_FOR);
        this.wins = DataUtil.manageInt(json, WINS);
        this.points_scored_difference = DataUtil.manageInt(json, POINTS_SCORED_DIFFERENCE);
    }

    /**
     * Must read the seven ints in exactly the order writeToParcel writes them: against, ties,
     * losses, standing points, for, wins, difference. A new field has to be inserted at the same
     * position in both methods.
     */
    public TeamOutcome(Parcel source) {
        this.points_scored_against = source.readInt();
        this.ties = source.readInt();
        this.losses = source.readInt();
        this.standing_points = source.readInt();
        this.points_scored_for = source.readInt();
        this.wins = source.readInt();
        this.points_scored_difference = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points_scored_against);
        dest.writeInt(ties);
        dest.writeInt(losses);
        dest.writeInt(standing_points);
        dest.writeInt(points_scored_for);
        dest.writeInt(wins);
        dest.writeInt(points_scored_difference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamOutcome> CREATOR = new Creator<TeamOutcome>() {
        @Override
        public TeamOutcome createFromParcel(Parcel source) {
            return new TeamOutcome(source);
        }

        @Override
        public TeamOutcome[] newArray(int size) {
            return new TeamOutcome[size];
        }
    };

}
