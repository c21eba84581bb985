/*
 * Parses one fixture from JSON and round-trips it through a Parcel. The fixture either carries its
 * own tournament, season and round, or gets them from an enclosing tournament response. Status
 * checks compare eventStatus and startDateTimeQuality with fixed strings, and score checks treat a
 * negative score as none. Competition checks compare fk_tournament_id with ids kept as string
 * resources, and club-specific checks take the current club id from AppHelper. Identity rests on
 * match_id alone, so the same fixture parsed from two responses is equal and hashes alike.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Match of the club's or a tournament's schedule, parsed from the media-center JSON.
 */
public class Match implements Parcelable {

    /**
     * These are the values of eventStatus and startDateTimeQuality that the is… methods compare
     * against; with TextUtils.equals, a null field simply does not match.
     */
    private static final String STATUS_PRE_MATCH = "pre-event";
    private static final String STATUS_LIVE_MATCH = "mid-event";
    private static final String STATUS_FINISHED_MATCH = "post-event";
    private static final String START_TIME_DEFINITE = "definite";
    private static final String STATUS_POSTPONED = "postponed";
    /** Line-ups are announced an hour before kick-off. */
    private static final long FORMATION_TIME = DateUtils.HOUR_IN_MILLIS;

    public long match_id;
    public int fk_tournament_id;
    public int seasonId;
    public int match_round_id;
    public String roundName;
    public String tournament_name;
    public Date match_date;
    public String eventStatus;
    public String startDateTimeQuality;
    public boolean live;
    public Division division;
    public TeamMatch homeTeam;
    public TeamMatch awayTeam;

    /**
     * Match of the club's schedule, which names its tournament, season and round itself.
     */
    public Match(JSONObject match) {
        // Takes the round object and the season and tournament values from the match object itself
        // and hands them to the general constructor.
        this(match, match.optJSONObject("round"), DataUtil.manageInt(match, new String[]{"season", "id"}),
                DataUtil.manageInt(match, new String[]{"tournament", "id"}), DataUtil.manageString(match, "tournament", "name"));
    }

    /**
     * Match of a tournament's schedule, where season, tournament and round come from the
     * enclosing objects.
     */
    public Match(JSONObject match, JSONObject round, int seasonId, int tournamentId, String tournamentName) {
        this.match_id = DataUtil.manageLong(match, "id");
        this.seasonId = seasonId;
        this.fk_tournament_id = tournamentId;
        this.tournament_name = tournamentName;
        // Without a round object, match_round_id stays 0 and roundName stays null.
        if (round != null) {
            this.match_round_id = DataUtil.manageInt(round, "id");
            this.roundName = DataUtil.manageString(round, "name");
        }
        // The date comes from AppHelper.parseDateTime on start_date_time; isToday and
        // isTimeAfterFormation return false when it is null.
        this.match_date = AppHelper.parseDateTime(DataUtil.manageString(match, "start_date_time"));
        this.eventStatus = DataUtil.manageString(match, "event_status");
        this.startDateTimeQuality = DataUtil.manageString(match, "start_date_time_quality");
        this.live = match.optBoolean("live");
        JSONObject divisionJson = match.optJSONObject("division");
        // Without a division object, division stays null rather than becoming an empty Division.
        this.division = divisionJson != null ? new Division(divisionJson) : null;
        JSONArray teams = match.optJSONArray("teams");
        // Teams are set only when the array has at least two entries, index 0 as home and 1 as
        // away; otherwise both stay null, which hasScore and getClubTeam check for.
        if (teams != null && teams.length() > 1) {
            this.homeTeam = new TeamMatch(teams.optJSONObject(0));
            this.awayTeam = new TeamMatch(teams.optJSONObject(1));
        }
    }

    /**
     * The field order here must match writeToParcel exactly.
     */
    protected Match(Parcel in) {
        match_id = in.readLong();
        fk_tournament_id = in.readInt();
        seasonId = in.readInt();
        match_round_id = in.readInt();
        roundName = in.readString();
        tournament_name = in.readString();
        long date = in.readLong();
        // -1 is the marker writeToParcel uses for a null date.
        match_date = date == -1 ? null : new Date(date);
        eventStatus = in.readString();
        startDateTimeQuality = in.readString();
        live = in.readByte() != 0;
        // Nested Parcelables need their class loaders; a division or team written as null reads
        // back as null.
        division = in.readParcelable(Division.class.getClassLoader());
        homeTeam = in.readParcelable(TeamMatch.class.getClassLoader());
        awayTeam = in.readParcelable(TeamMatch.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(match_id);
        dest.writeInt(fk_tournament_id);
        dest.writeInt(seasonId);
        dest.writeInt(match_round_id);
        dest.writeString(roundName);
        dest.writeString(tournament_name);
        // Writes -1 for a missing date, which the Parcel constructor turns back into null.
        dest.writeLong(match_date != null ? match_date.getTime() : -1);
        dest.writeString(eventStatus);
        dest.writeString(startDateTimeQuality);
        // The boolean is written as one byte, 1 or 0, and read back with != 0.
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeParcelable(division, flags);
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    public Date getDate() {
        return match_date;
    }

    public boolean isPostponed() {
        // Postponement is read from eventStatus, so a postponed match matches none of the pre, mid
        // or post statuses, though the live flag can still make isLive true.
        return TextUtils.equals(eventStatus, STATUS_POSTPONED);
    }

    public boolean isTimeDefinite() {
        return TextUtils.equals(startDateTimeQuality, START_TIME_DEFINITE);
    }

    public boolean isNotStarted() {
        return TextUtils.equals(eventStatus, STATUS_PRE_MATCH);
    }

    public boolean isFinished() {
        return TextUtils.equals(eventStatus, STATUS_FINISHED_MATCH);
    }

    /**
     * True when either the live flag or the mid-event status says so, so a match can count as live
     * while eventStatus reads otherwise.
     */
    public boolean isLive() {
        return live || TextUtils.equals(eventStatus, STATUS_LIVE_MATCH);
    }

    /**
     * Both teams have a score (a negative score means none).
     */
    public boolean hasScore() {
        return homeTeam != null && awayTeam != null && homeTeam.score >= 0 && awayTeam.score >= 0;
    }

    /**
     * The club with this id played in the match and scored more than its opponent.
     */
    public boolean isTeamWin(int clubId) {
        // Example: home club 10 beats away club 3 by 2–1, so clubId 10 gives true, 3 gives false
        // and any other id gives false; a draw gives false for both.
        if (!hasScore()) {
            return false;
        }
        if (homeTeam.clubId == clubId) {
            return homeTeam.score > awayTeam.score;
        }
        return awayTeam.clubId == clubId && awayTeam.score > homeTeam.score;
    }

    public boolean isToday() {
        return match_date != null && DateUtils.isToday(match_date.getTime());
    }

    /**
     * From the announcement of the line-ups until the end of the match.
     */
    public boolean isTimeAfterFormation() {
        // Example: a kick-off at 18:00 makes this true from 17:00 until eventStatus becomes
        // post-event; a null date gives false.
        return match_date != null && !isFinished()
                && System.currentTimeMillis() >= match_date.getTime() - FORMATION_TIME;
    }

    /**
     * The club's team of this match has its line-up or live-ticker comments.
     */
    public boolean hasLineupOrComments() {
        // False when the current club is on neither side or the teams are missing; otherwise a
        // complete line-up or available comments is enough.
        TeamMatch team = getClubTeam();
        return team != null && (team.lineupComplete || team.commentsAvailable);
    }

    private TeamMatch getClubTeam() {
        // The home team is checked first, so if both sides carried the current club id, the home
        // team would be returned.
        final int clubId = AppHelper.getCurrentClubIdInt();
        if (homeTeam != null && homeTeam.clubId == clubId) {
            return homeTeam;
        }
        return awayTeam != null && awayTeam.clubId == clubId ? awayTeam : null;
    }

    private boolean isCompetition(Context context, int... resIds) {
        for (int resId : resIds) {
            // Each resource must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException; the resources are looked up on every call.
            if (fk_tournament_id == Integer.parseInt(context.getString(resId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One of Bundesliga, Bundesliga 2, Liga 3, Liga 4, Regionalliga, Regional.
     */
    public boolean isBundesLiga(Context context) {
        return isCompetition(context, R.string.comp_id_bundesliga, R.string.comp_id_bundesliga_2, R.string.comp_id_liga_3,
                R.string.comp_id_liga_4, R.string.comp_id_liga_regional, R.string.comp_id_regional);
    }

    public boolean isLiga1(Context context) {
        return isCompetition(context, R.string.comp_id_bundesliga);
    }

    public boolean isLiga2(Context context) {
        return isCompetition(context, R.string.comp_id_bundesliga_2);
    }

    public boolean isLiga3(Context context) {
        return isCompetition(context, R.string.comp_id_liga_3);
    }

    public boolean isLiga4(Context context) {
        return isCompetition(context, R.string.comp_id_liga_4);
    }

    public boolean isRegional(Context context) {
        return isCompetition(context, R.string.comp_id_liga_regional);
    }

    public boolean isReg(Context context) {
        return isCompetition(context, R.string.comp_id_regional);
    }

    public boolean isPokal(Context context) {
        return isCompetition(context, R.string.comp_id_pokal);
    }

    /**
     * Qualifying rounds count too, as in the Champions League check below.
     */
    public boolean isEuropaLeague(Context context) {
        return isCompetition(context, R.string.comp_id_league_europe, R.string.comp_id_league_europe_qualifying);
    }

    public boolean isChamiponsLeague(Context context) {
        return isCompetition(context, R.string.comp_id_ucl, R.string.comp_id_ucl_qualifying);
    }

    /**
     * Matches are the same match when their ids are, whichever response they were parsed from.
     */
    @Override
    public boolean equals(Object o) {
        // Consistent with hashCode, which is derived from the same id.
        return o instanceof Match && ((Match) o).match_id == match_id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does: id 5 gives 5, and id 2^32+1
        // gives 1 ^ 1 = 0.
        return (int) (match_id ^ (match_id >>> 32));
    }

    /**
     * Division of a cup round (id and name).
     */
    public static class Division implements Parcelable {
        public final int id;
        public final String name;

        public Division(JSONObject json) {
            this.id = DataUtil.manageInt(json, "id");
            this.name = DataUtil.manageString(json, "name");
        }

        /**
         * Reads an int, then a string, in the order writeToParcel uses.
         */
        protected Division(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Division> CREATOR = new Creator<Division>() {
            @Override
            public Division createFromParcel(Parcel in) {
                return new Division(in);
            }

            @Override
            public Division[] newArray(int size) {
                return new Division[size];
            }
        };
    }
}
