/*
 * Parses one team's side of a match from JSON and carries it through a Parcel. Missing nested
 * objects fall back to defaults instead of failing: -1 for the scores and false for the two flags.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One side of a match: the team, its club and its score (a negative score means none yet).
 */
public class TeamMatch implements Parcelable {

    public final long teamId;
    /**
     * clubId is an int read through the club.id path, while teamId is a long.
     */
    public final int clubId;
    public final String name;
    public final String logoMedium;
    public final int score;
    public final int scorePeriod1;
    public final String formation;
    public final boolean lineupComplete;
    public final boolean commentsAvailable;

    public TeamMatch(JSONObject json) {
        this.teamId = DataUtil.manageLong(json, "id");
        this.clubId = DataUtil.manageInt(json, new String[]{"club", "id"});
        this.name = DataUtil.manageString(json, "name");
        this.logoMedium = DataUtil.manageString(json, "club", "emblem", "medium");
        JSONObject scoreJson = json.optJSONObject("score");
        // Without a score object both scores are -1; otherwise -1 is passed to DataUtil as the
        // fallback for a missing final or period1 value.
        this.score = scoreJson != null ? DataUtil.manageInt(scoreJson, "final", -1) : -1;
        this.scorePeriod1 = scoreJson != null ? DataUtil.manageInt(scoreJson, "period1", -1) : -1;
        this.formation = DataUtil.manageString(json, "formation");
        // optBoolean gives false when the key is missing.
        this.lineupComplete = json.optBoolean("lineup_complete");
        JSONObject liveticker = json.optJSONObject("liveticker");
        // False unless a liveticker object exists and its comments_available is true.
        this.commentsAvailable = liveticker != null && liveticker.optBoolean("comments_available");
    }

    protected TeamMatch(Parcel in) {
        teamId = in.readLong();
        clubId = in.readInt();
        name = in.readString();
        logoMedium = in.readString();
        score = in.readInt();
        scorePeriod1 = in.readInt();
        formation = in.readString();
        // The booleans travel as one byte each, 1 for true and 0 for false.
        lineupComplete = in.readByte() != 0;
        commentsAvailable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(teamId);
        dest.writeInt(clubId);
        dest.writeString(name);
        dest.writeString(logoMedium);
        dest.writeInt(score);
        dest.writeInt(scorePeriod1);
        dest.writeString(formation);
        dest.writeByte((byte) (lineupComplete ? 1 : 0));
        dest.writeByte((byte) (commentsAvailable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamMatch> CREATOR = new Creator<TeamMatch>() {
        @Override
        public TeamMatch createFromParcel(Parcel in) {
            return new TeamMatch(in);
        }

        @Override
        public TeamMatch[] newArray(int size) {
            return new TeamMatch[size];
        }
    };
}
