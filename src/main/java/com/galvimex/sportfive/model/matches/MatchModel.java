/*
 * Represents one match as Gson parses it from JSON, and carries it between Android components as a
 * Parcel. Status and start-time quality strings are compared with fixed constants to tell whether
 * a match is finished, not started, or has a definite time. The teams list is positional: its
 * first entry counts as home and its second as away, and the score, lineup and comment checks
 * build on that. Tournament checks compare the tournament id with ids read from string resources,
 * so they need a Context.
 */
package com.galvimex.sportfive.model.matches;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MatchModel implements Parcelable {

    /**
     * These are expected values of the "event_status" field. TextUtils.equals treats two nulls as
     * equal, so a null eventStatus never matches any of these constants.
     */
    private static final String STATUS_FINISHED_MATCH = "post-event";
    private static final String STATUS_LIVE_MATCH = "mid-event";

    private static final String STATUS_PRE_MATCH = "pre-event";

    /**
     * The start_date_time_quality value that marks a confirmed start time; any other value,
     * including null, makes isTimeDefinite return false.
     */
    private static final String START_TIME_DEFINITE = "definite";

    @SerializedName("live")
    private boolean live;

    @SerializedName("has_overtime")
    private boolean hasOvertime;

    @SerializedName("has_overtime_2")
    private boolean hasOvertime2;

    @SerializedName("has_penalty_shootout")
    private boolean hasPenaltyShootout;

    @SerializedName("id")
    private int id;

    @SerializedName("start_weekday")
    private String startWeekday;

    @SerializedName("start_date_time_quality")
    private String startDateTimeQuality;

    @SerializedName("event_status")
    private String eventStatus;

    @SerializedName("match_facts_link")
    private String matchFactsLink;

    @SerializedName("team_stats_link")
    private String teamStatsLink;

    @SerializedName("match_events_link")
    private String matchEventsLink;

    @SerializedName("in_break")
    private boolean inBreak;

    @SerializedName("start_date_time")
    private String startDateTime;

    @SerializedName("division")
    private DivisionModel division;

    @SerializedName("round")
    private DivisionModel round;

    @SerializedName("site")
    private SiteModel site;

    @SerializedName("group")
    private DivisionModel group;

    /**
     * Order matters: getHomeTeam reads index 0 and getAwayTaem reads index 1.
     */
    @SerializedName("teams")
    private ArrayList<TeamModel> teams;

    @SerializedName("tournament")
    private TournamentModel tournament;

    @SerializedName("season")
    private SeasonModel season;

    /**
     * Booleans arrive as single bytes, and any non-zero byte means true. Changing the order or a
     * type on only one side would misread every field that follows.
     */
    protected MatchModel(Parcel in) {
        live = in.readByte() != 0;
        hasOvertime = in.readByte() != 0;
        hasOvertime2 = in.readByte() != 0;
        hasPenaltyShootout = in.readByte() != 0;
        id = in.readInt();
        startWeekday = in.readString();
        startDateTimeQuality = in.readString();
        eventStatus = in.readString();
        matchFactsLink = in.readString();
        teamStatsLink = in.readString();
        matchEventsLink = in.readString();
        inBreak = in.readByte() != 0;
        startDateTime = in.readString();
        division = in.readParcelable(DivisionModel.class.getClassLoader());
        round = in.readParcelable(DivisionModel.class.getClassLoader());
        site = in.readParcelable(SiteModel.class.getClassLoader());
        group = in.readParcelable(DivisionModel.class.getClassLoader());
        teams = in.createTypedArrayList(TeamModel.CREATOR);
        tournament = in.readParcelable(TournamentModel.class.getClassLoader());
        season = in.readParcelable(SeasonModel.class.getClassLoader());
    }

    public static final Creator<MatchModel> CREATOR = new Creator<MatchModel>() {
        @Override
        public MatchModel createFromParcel(Parcel in) {
            return new MatchModel(in);
        }

        @Override
        public MatchModel[] newArray(int size) {
            return new MatchModel[size];
        }
    };

    public boolean isLive() {
        return this.live;
    }

    public boolean isHasOvertime() {
        return this.hasOvertime;
    }

    public boolean isHasOvertime2() {
        return this.hasOvertime2;
    }

    public boolean isHasPenaltyShootout() {
        return this.hasPenaltyShootout;
    }

    public int getId() {
        return this.id;
    }

    public String getStartWeekday() {
        return this.startWeekday;
    }

    public String getStartDateTimeQuality() {
        return this.startDateTimeQuality;
    }

    public String getEventStatus() {
        return this.eventStatus;
    }

    public String getMatchFactsLink() {
        return this.matchFactsLink;
    }

    public String getTeamStatsLink() {
        return this.teamStatsLink;
    }

    public String getMatchEventsLink() {
        return this.matchEventsLink;
    }

    public boolean isInBreak() {
        return this.inBreak;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public DivisionModel getDivision() {
        return this.division;
    }

    public DivisionModel getRound() {
        return this.round;
    }

    public SiteModel getSite() {
        return this.site;
    }

    public DivisionModel getGroup() {
        return this.group;
    }

    public ArrayList<TeamModel> getTeams() {
        return this.teams;
    }

    public TournamentModel getTournament() {
        return this.tournament;
    }

    public SeasonModel getSeason() {
        return this.season;
    }

    public boolean isFinished() {
        return TextUtils.equals(eventStatus, STATUS_FINISHED_MATCH);
    }

    public boolean isTimeDefinite() {
        return TextUtils.equals(START_TIME_DEFINITE, startDateTimeQuality);
    }

    /**
     * True only when both team entries and both scores exist and each final score is zero or more,
     * so a negative final score counts as no score. For example, 2 and 0 give true, while -1 for
     * either team gives false.
     */
    public boolean hasScore() {
        return getHomeTeam() != null && getHomeTeam().getScore() != null
                && getHomeTeam().getScore().getFinalScore() >= 0
                && getAwayTaem() != null && getAwayTaem().getScore() != null
                && getAwayTaem().getScore().getFinalScore() >= 0
                && getHomeTeam().getScore().getFinalScore() >= 0
                && getAwayTaem().getScore().getFinalScore() >= 0;
    }

    /**
     * The index is positional and is not checked against any home or away field in the data.
     */
    public TeamModel getHomeTeam() {
        return teams.get(0);
    }

    public TeamModel getAwayTaem() {
        return teams.get(1);
    }

    /**
     * Verify if the tournament is one of : Bundesliga, Bundesliga 2, Liga 3, Liga 4, Regional Liga, Regional
     *
     * @return True if the tournament is one of above
     */
    public boolean isBundesLiga(Context context) {
        // Delegates to the static overload with the tournament's id, so tournament must be
        // non-null.
        return isBundesLiga(context, tournament.getId());
    }

    /**
     * Parses six competition ids from string resources on every call and returns true when
     * tournamentId equals any of them. A resource that is not a valid integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean isBundesLiga(Context context, long tournamentId) {
        int bundesligaComId = Integer.parseInt(context.getString(R.string.comp_id_bundesliga));
        int bundesliga2ComId = Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2));
        int bundesliga3ComId = Integer.parseInt(context.getString(R.string.comp_id_liga_3));
        int bundesliga4ComId = Integer.parseInt(context.getString(R.string.comp_id_liga_4));
        int regionalBundesligaComId = Integer.parseInt(context.getString(R.string.comp_id_liga_regional));
        int regionalComId = Integer.parseInt(context.getString(R.string.comp_id_regional));
        return tournamentId == bundesligaComId || tournamentId == bundesliga2ComId || tournamentId == bundesliga3ComId || tournamentId == bundesliga4ComId || tournamentId == regionalBundesligaComId || tournamentId == regionalComId;
    }

    /**
     * Short-circuits: hasComments runs only when hasLineup returns false.
     */
    public boolean hasLineupOrComments() {
        return hasLineup() || hasComments();
    }

    /**
     * Checks the home team first, then the away team, to find the side whose club id equals the
     * current club id, and returns that team's lineup completeness. If neither side matches, the
     * result is false. For example, with current club 7 and away club 7, the result is the away
     * team's isLineupComplete.
     */
    public boolean hasLineup() {
        // The current club id arrives as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int currentClubId = Integer.parseInt(AppHelper.getCurrentClubId());
        TeamModel currentTeam = null;
        if (getHomeTeam() != null && getHomeTeam().getClub().getId() == currentClubId) {
            currentTeam = getHomeTeam();
        } else if (getAwayTaem() != null && getAwayTaem().getClub().getId() == currentClubId) {
            currentTeam = getAwayTaem();
        }
        return currentTeam != null ? currentTeam.isLineupComplete() : false;
    }

    /**
     * Uses the same club matching as hasLineup, but returns whether the matched team's live ticker
     * has comments. A matched team must have a non-null liveticker.
     */
    public boolean hasComments() {
        int currentClubId = Integer.parseInt(AppHelper.getCurrentClubId());
        TeamModel currentTeam = null;
        if (getHomeTeam() != null && getHomeTeam().getClub().getId() == currentClubId) {
            currentTeam = getHomeTeam();
        } else if (getAwayTaem() != null && getAwayTaem().getClub().getId() == currentClubId) {
            currentTeam = getAwayTaem();
        }
        return currentTeam != null ? currentTeam.getLiveticker().isCommentsAvailable() : false;
    }

    public boolean isPokal(Context context) {
        return isPokal(context, tournament.getId());
    }

    /**
     * The int resource id widens to long for the comparison, so equality is exact for any id that
     * fits in an int.
     */
    public static boolean isPokal(Context context, long tournamentId) {
        int pokalComId = Integer.parseInt(context.getString(R.string.comp_id_pokal));
        return tournamentId == pokalComId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, which matches the
        // readByte() != 0 reads in the constructor.
        dest.writeByte((byte) (this.live ? 0x01 : 0x00));
        dest.writeByte((byte) (this.hasOvertime ? 0x01 : 0x00));
        dest.writeByte((byte) (this.hasOvertime2 ? 0x01 : 0x00));
        dest.writeByte((byte) (this.hasPenaltyShootout ? 0x01 : 0x00));
        dest.writeInt(this.id);
        dest.writeString(this.startWeekday);
        dest.writeString(this.startDateTimeQuality);
        dest.writeString(this.eventStatus);
        dest.writeString(this.matchFactsLink);
        dest.writeString(this.teamStatsLink);
        dest.writeString(this.matchEventsLink);
        dest.writeByte((byte) (this.inBreak ? 0x01 : 0x00));
        dest.writeString(this.startDateTime);
        dest.writeParcelable(this.division, flags);
        dest.writeParcelable(this.round, flags);
        dest.writeParcelable(this.site, flags);
        dest.writeParcelable(this.group, flags);
        // Pairs with createTypedArrayList(TeamModel.CREATOR) in the constructor; each team is
        // written through its own writeToParcel.
        dest.writeTypedList(this.teams);
        dest.writeParcelable(this.tournament, flags);
        dest.writeParcelable(this.season, flags);
    }

    /**
     * Parses startDateTime as date, 'T', time, and a zone offset. Returns null when startDateTime
     * is null, and the current time when parsing throws.
     */
    public Date getDate() {
        Date res = null;
        if (startDateTime != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                res = sdf.parse(startDateTime);
            } catch (Exception e) {
                Log.d("zzz", "error for " + startDateTime, e);
                res = new Date();
            }
        }
        return res;
    }

    public boolean isNotStarted() {
        return TextUtils.equals(eventStatus, STATUS_PRE_MATCH);
    }

    /**
     * Compares the tournament id with the ids in comp_id_league_europe and
     * comp_id_league_europe_qualifying, parsing both resources on each call. tournament must be
     * non-null.
     */
    public boolean isEuropaLeague(Context context) {
        return tournament.getId() == Integer.parseInt(context.getString(R.string.comp_id_league_europe))
                || tournament.getId() == Integer.parseInt(context.getString(R.string.comp_id_league_europe_qualifying));
    }
}
