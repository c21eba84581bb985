/*
 * Holds a team's rank and trend from ranking JSON or a Parcel. The three trend predicates split
 * every int by sign, so exactly one of them is true for any value; for example, trend 2 is up, -1
 * is down and 0 is unchanged.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamEvolution implements Parcelable {

    private static final String RANK = "rank";
    private static final String TREND = "trend";

    public final int rank;
    public final int trend;

    public TeamEvolution(JSONObject json) {
        this.rank = DataUtil.manageInt(json, RANK);
        this.trend = DataUtil.manageInt(json, TREND);
    }

    /**
     * Reads rank then trend, the same order in which writeToParcel writes them.
     */
    public TeamEvolution(Parcel source) {
        this.rank = source.readInt();
        this.trend = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(trend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the sign matters here; the size of trend is ignored.
     */
    public boolean isUpTrend() {
        return trend > 0;
    }

    public boolean isDownTrend() {
        return trend < 0;
    }

    public boolean isNotChangedTrend() {
        return trend == 0;
    }

    public static final Creator<TeamEvolution> CREATOR = new Creator<TeamEvolution>() {
        @Override
        public TeamEvolution createFromParcel(Parcel source) {
            return new TeamEvolution(source);
        }

        @Override
        public TeamEvolution[] newArray(int size) {
            return new TeamEvolution[size];
        }
    };

}
