/*
 * Models one team's row in a standings table as parsed by Gson, with the club, the overall, home
 * and away outcomes, and the ranks held in nested private types. Most getters walk into those
 * nested objects and return 0 or an empty string when a level is missing. For parceling, the flat
 * fields are written directly. Each nested object is written as a JSON string and parsed back with
 * the shared Gson instance, so the private types need no Parcelable code of their own.
 */
package com.galvimex.sportfive.model.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.bo.ranking.Group;

public class RankingModel implements Parcelable {

    /**
     * Shared by writeToParcel and the Parcel constructor, so every row uses one static Gson
     * instead of building its own.
     */
    private static final Gson GSON = new Gson();

    @SerializedName("group")
    private Group group;
    @SerializedName("club")
    private ClubInfo clubInfo;
    @SerializedName("rank")
    private String rank;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("outcomes")
    private Outcomes outcomes;
    @SerializedName("ranks")
    private TeamRank teamRanks;
    @SerializedName("id")
    private long clubId;
    @SerializedName("matches_played")
    private String matches;
    /**
     * These top-level string values are kept only for parceling; getScoredFor, getScoredAgainst
     * and getPoints read the nested "outcomes.all" numbers instead.
     */
    @SerializedName("points_scored_for")
    private String scoredFor;
    @SerializedName("points_scored_against")
    private String scoredAgainst;
    @SerializedName("standing_points")
    private String points;

    public Group getGroup() {
        return group;
    }

    /**
     * Reads the id inside the "club" object and returns 0 when that object is missing; this is a
     * different value from clubId, which comes from the top-level "id".
     */
    public int getTeamId() {
        return clubInfo != null ? clubInfo.teamId : 0;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the feed's "points_scored_difference" as given rather than subtracting the scores; it
     * returns 0 when outcomes or its "all" part is missing.
     */
    public int getPointDiff() {
        return outcomes != null && outcomes.all != null ? outcomes.all.pointsDifference : 0;
    }

    /**
     * Rank is a string here, so a missing "ranks" object gives "" rather than 0; when "ranks" is
     * present, its "all" part must be present too, because it is dereferenced directly.
     */
    public String getRank() {
        return teamRanks != null ? teamRanks.all.rank : "";
    }

    /**
     * Home and away ranks are ints and default to 0 only when "ranks" itself is missing; a present
     * "ranks" object needs its "home" or "away" part, respectively.
     */
    public int getHomeRank() {
        return teamRanks != null ? teamRanks.home.rank : 0;
    }

    public int getAwayRank() {
        return teamRanks != null ? teamRanks.away.rank : 0;
    }

    /**
     * A signed value used by isUpTrend (greater than 0) and isDownTrend (less than 0); it is 0
     * when "ranks" or its "all" part is missing.
     */
    public int getTrend() {
        return teamRanks != null && teamRanks.all != null ? teamRanks.all.trend : 0;
    }

    /**
     * The home and away variants below follow the same pattern: each one checks both outcomes and
     * its own split, so a missing split affects only its own getters.
     */
    public int getScoredFor() {
        return outcomes != null && outcomes.all != null ? outcomes.all.scoredFor : 0;
    }

    public int getHomeScoredFor() {
        return outcomes != null && outcomes.home != null ? outcomes.home.scoredFor : 0;
    }

    public int getAwayScoredFor() {
        return outcomes != null && outcomes.away != null ? outcomes.away.scoredFor : 0;
    }

    public int getScoredAgainst() {
        return outcomes != null && outcomes.all != null ? outcomes.all.scoredAgainst : 0;
    }

    public int getHomeScoredAgainst() {
        return outcomes != null && outcomes.home != null ? outcomes.home.scoredAgainst : 0;
    }

    public int getAwayScoredAgainst() {
        return outcomes != null && outcomes.away != null ? outcomes.away.scoredAgainst : 0;
    }

    /**
     * Returned as the raw "matches_played" string, which may be null, with no parsing.
     */
    public String getMatches() {
        return matches;
    }

    /**
     * Falls back to name only when nickname is null; an empty nickname is kept.
     */
    public String getNickname() {
        return nickname != null ? nickname : name;
    }

    public long getClubId() {
        return clubId;
    }

    /**
     * Unlike home and away points, overall standing points are a string in the feed, so the
     * missing case yields "" instead of 0.
     */
    public String getPoints() {
        return outcomes != null && outcomes.all != null ? outcomes.all.points : "";
    }

    /**
     * Missing "ranks" or "all" data counts as a trend of 0, which makes both isUpTrend and
     * isDownTrend false.
     */
    public boolean isUpTrend() {
        return getTrend() > 0;
    }

    public boolean isDownTrend() {
        return getTrend() < 0;
    }

    /**
     * Home and away standing points are ints read from their own splits; they are not derived from
     * getPoints.
     */
    public int getHomePoints() {
        return outcomes != null && outcomes.home != null ? outcomes.home.points : 0;
    }

    public int getAwayPoints() {
        return outcomes != null && outcomes.away != null ? outcomes.away.points : 0;
    }

    /**
     * Requires "club" and its "emblem" to be present, because both are dereferenced directly; only
     * the medium size is exposed.
     */
    public String getClubEmblemMedium() {
        return clubInfo.emblem.medium;
    }

    /**
     * Win, tie and loss counts are taken per split as the feed gives them; no sums are computed
     * across splits.
     */
    public int getWins() {
        return outcomes != null && outcomes.all != null ? outcomes.all.wins : 0;
    }

    public int getHomeWins() {
        return outcomes != null && outcomes.home != null ? outcomes.home.wins : 0;
    }

    public int getAwayWins() {
        return outcomes != null && outcomes.away != null ? outcomes.away.wins : 0;
    }

    public int getTies() {
        return outcomes != null && outcomes.all != null ? outcomes.all.ties : 0;
    }

    public int getHomeTies() {
        return outcomes != null && outcomes.home != null ? outcomes.home.ties : 0;
    }

    public int getAwayTies() {
        return outcomes != null && outcomes.away != null ? outcomes.away.ties : 0;
    }

    public int getLosses() {
        return outcomes != null && outcomes.all != null ? outcomes.all.losses : 0;
    }

    public int getHomeLosses() {
        return outcomes != null && outcomes.home != null ? outcomes.home.losses : 0;
    }

    public int getAwayLosses() {
        return outcomes != null && outcomes.away != null ? outcomes.away.losses : 0;
    }

    /**
     * Mirrors the JSON emblem object; this class reads only medium, and the other sizes just
     * travel inside the JSON copy made when parceling.
     */
    private static class ClubEmblem {
        @SerializedName("mini")
        private String mini;
        @SerializedName("small")
        private String small;
        @SerializedName("medium")
        private String medium;
    }

    /**
     * Groups the three splits; any of them may be null after parsing, which the getters check one
     * by one.
     */
    private static class Outcomes {
        @SerializedName("all")
        private AllOutcomes all;
        @SerializedName("home")
        private HomeOutcomes home;
        @SerializedName("away")
        private AwayOutcomes away;
    }

    /**
     * Overall outcome counts. Its points field is a string, while the home and away splits hold
     * int points, and only this split has a point difference.
     */
    private static class AllOutcomes {
        @SerializedName("wins")
        private int wins;
        @SerializedName("ties")
        private int ties;
        @SerializedName("losses")
        private int losses;
        @SerializedName("points_scored_for")
        private int scoredFor;
        @SerializedName("points_scored_against")
        private int scoredAgainst;
        @SerializedName("points_scored_difference")
        private int pointsDifference;
        @SerializedName("standing_points")
        private String points;
    }

    private static class HomeOutcomes {
        @SerializedName("wins")
        private int wins;
        @SerializedName("ties")
        private int ties;
        @SerializedName("losses")
        private int losses;
        @SerializedName("points_scored_for")
        private int scoredFor;
        @SerializedName("points_scored_against")
        private int scoredAgainst;
        @SerializedName("standing_points")
        private int points;
    }

    private static class AwayOutcomes {
        @SerializedName("wins")
        private int wins;
        @SerializedName("ties")
        private int ties;
        @SerializedName("losses")
        private int losses;
        @SerializedName("points_scored_for")
        private int scoredFor;
        @SerializedName("points_scored_against")
        private int scoredAgainst;
        @SerializedName("standing_points")
        private int points;
    }

    /**
     * Club reference whose int id backs getTeamId.
     */
    private static class ClubInfo {
        @SerializedName("id")
        private int teamId;
        @SerializedName("emblem")
        private ClubEmblem emblem;
    }

    /**
     * Rank splits: AllRanks keeps the rank as a string along with the trend read by getTrend,
     * while the home and away ranks are ints and their trends are not exposed.
     */
    private static class TeamRank {
        @SerializedName("all")
        private AllRanks all;

        @SerializedName("home")
        private HomeRanks home;

        @SerializedName("away")
        private AwayRanks away;
    }

    private static class AllRanks {
        @SerializedName("rank")
        private String rank;
        @SerializedName("trend")
        private int trend;
    }

    private static class HomeRanks {
        @SerializedName("rank")
        private int rank;
        @SerializedName("trend")
        private int trend;
    }

    private static class AwayRanks {
        @SerializedName("rank")
        private int rank;
        @SerializedName("trend")
        private int trend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flat string fields and clubId are written as they are; group, clubInfo, outcomes and
     * teamRanks as their JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel format: the Parcel constructor reads the same twelve values
        // in the same sequence, so any change must be made in both places.
        dest.writeString(this.rank);
        dest.writeString(this.name);
        dest.writeString(this.matches);
        dest.writeString(this.scoredFor);
        dest.writeString(this.scoredAgainst);
        dest.writeString(this.points);
        dest.writeString(this.nickname);
        dest.writeLong(this.clubId);
        // Gson writes a null object as the text null, and reading that text back gives null, so
        // missing nested parts come back as null after the round trip.
        dest.writeString(GSON.toJson(this.group));
        dest.writeString(GSON.toJson(this.clubInfo));
        dest.writeString(GSON.toJson(this.outcomes));
        dest.writeString(GSON.toJson(this.teamRanks));
    }

    protected RankingModel(Parcel in) {
        this.rank = in.readString();
        this.name = in.readString();
        this.matches = in.readString();
        this.scoredFor = in.readString();
        this.scoredAgainst = in.readString();
        this.points = in.readString();
        this.nickname = in.readString();
        this.clubId = in.readLong();
        // Each JSON string is parsed into its declared type; the private nested classes need no
        // Parcelable support because Gson fills their fields by reflection.
        this.group = GSON.fromJson(in.readString(), Group.class);
        this.clubInfo = GSON.fromJson(in.readString(), ClubInfo.class);
        this.outcomes = GSON.fromJson(in.readString(), Outcomes.class);
        this.teamRanks = GSON.fromJson(in.readString(), TeamRank.class);
    }

    /**
     * Creator required by the Parcelable contract; createFromParcel hands the parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RankingModel> CREATOR = new Parcelable.Creator<RankingModel>() {
        public RankingModel createFromParcel(Parcel source) {
            return new RankingModel(source);
        }

        public RankingModel[] newArray(int size) {
            return new RankingModel[size];
        }
    };
}
