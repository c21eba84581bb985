/*
 * Holds one live-ticker event parsed from a JSON object or rebuilt from a Parcel, with every feed
 * field kept as read. The is-methods classify it by comparing event_type with the string
 * constants. The card, penalty and game-end checks combine that type with card_type or
 * timetable_action. getTimeToDisplay formats the minute, and getItemDate gives the time parsed
 * through MatchDayItem.time. Equality rests on the id alone, so a re-fetched event matches the one
 * already held.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.ItemDateable;

import org.json.JSONObject;

/**
 * Event of a match's live ticker (goal, card, substitution, timetable action or a comment on
 * one of them), from the scoring or commenting club's point of view.
 */
public class MatchEvent implements ItemDateable, Parcelable {

    public static final String GOAL = "goal_event";
    public static final String GOAL_COMMENT = "goal_comment_event";
    public static final String CARD = "card_event";
    public static final String CARD_COMMENT = "card_comment_event";
    public static final String SUBSTITUTION = "substitution_event";
    public static final String SUBSTITUTION_COMMENT = "substitution_comment_event";
    public static final String TIMETABLE = "timetable_action_event";
    public static final String TIMETABLE_COMMENT = "timetable_action_comment_event";
    public static final String COMMENT = "comment_event";
    public static final String CORNER = "corner_event";
    public static final String ATTENDANCE_FIGURE = "attendance_figure_event";

    public final long id;
    /**
     * Matched against the constants above by isType; null or an unknown type makes every is-method
     * false.
     */
    public final String event_type;
    /**
     * Minute of play; zero or less means getTimeToDisplay shows nothing.
     */
    public final int event_elapsed;
    /**
     * Minutes of added time; shown only when above zero and event_elapsed is positive.
     */
    public final int ttable_injury_elapsed;
    public final String event_title;
    public final String event_comment;
    public final int final_score;
    public final int opponent_final_score;
    public final long fk_club_id;
    public final long fk_team_id;
    public final long commentingClubId;
    public final String goal_player_full_name;
    public final long goal_player_id;
    /** Card colour on card events ("yellow", "yellow-red", "red"), goal kind on goals ("own-goal", "penalty"). */
    public final String card_type;
    public final String timetable_action;
    public final long recipientId;
    public final Player substitutionInPlayer;
    public final Player substitutionOutPlayer;
    /** Time of the event in milliseconds. */
    public final long date;

    public MatchEvent(JSONObject json) {
        this.id = DataUtil.manageLong(json, "id");
        this.event_type = DataUtil.manageString(json, "event_type");
        this.event_elapsed = DataUtil.manageInt(json, "event_elapsed");
        this.ttable_injury_elapsed = DataUtil.manageInt(json, "ttable_injury_elapsed");
        this.event_title = DataUtil.manageString(json, "event_title");
        this.event_comment = DataUtil.manageString(json, "event_comment");
        this.final_score = DataUtil.manageInt(json, "final_score");
        this.opponent_final_score = DataUtil.manageInt(json, "opponent_final_score");
        this.fk_club_id = DataUtil.manageLong(json, "fk_club_id");
        this.fk_team_id = DataUtil.manageLong(json, "fk_team_id");
        this.commentingClubId = DataUtil.manageLong(json, "commenting_club_id");
        this.goal_player_full_name = DataUtil.manageString(json, "goal_player_full_name");
        this.goal_player_id = DataUtil.manageLong(json, "goal_player_id");
        this.card_type = DataUtil.manageString(json, "card_type");
        this.timetable_action = DataUtil.manageString(json, "timetable_action");
        this.recipientId = DataUtil.manageLong(json, "recipient_id");
        // Each substitution player stays null when its object is absent from the JSON.
        JSONObject in = json.optJSONObject("substitution_in_player");
        this.substitutionInPlayer = in != null ? new Player(in) : null;
        JSONObject out = json.optJSONObject("substitution_out_player");
        this.substitutionOutPlayer = out != null ? new Player(out) : null;
        // Parsed with the same helper as stream items, so a missing or unparseable date gives 0.
        this.date = MatchDayItem.time(DataUtil.manageString(json, "date"));
    }

    /**
     * Reads in the same order writeToParcel writes; the two Player values use Player's class
     * loader and come back null when null was written.
     */
    protected MatchEvent(Parcel in) {
        id = in.readLong();
        event_type = in.readString();
        event_elapsed = in.readInt();
        ttable_injury_elapsed = in.readInt();
        event_title = in.readString();
        event_comment = in.readString();
        final_score = in.readInt();
        opponent_final_score = in.readInt();
        fk_club_id = in.readLong();
        fk_team_id = in.readLong();
        commentingClubId = in.readLong();
        goal_player_full_name = in.readString();
        goal_player_id = in.readLong();
        card_type = in.readString();
        timetable_action = in.readString();
        recipientId = in.readLong();
        substitutionInPlayer = in.readParcelable(Player.class.getClassLoader());
        substitutionOutPlayer = in.readParcelable(Player.class.getClassLoader());
        date = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(event_type);
        dest.writeInt(event_elapsed);
        dest.writeInt(ttable_injury_elapsed);
        dest.writeString(event_title);
        dest.writeString(event_comment);
        dest.writeInt(final_score);
        dest.writeInt(opponent_final_score);
        dest.writeLong(fk_club_id);
        dest.writeLong(fk_team_id);
        dest.writeLong(commentingClubId);
        dest.writeString(goal_player_full_name);
        dest.writeLong(goal_player_id);
        dest.writeString(card_type);
        dest.writeString(timetable_action);
        dest.writeLong(recipientId);
        // Either substitution player may be null here; writeParcelable then writes a null marker
        // for it.
        dest.writeParcelable(substitutionInPlayer, flags);
        dest.writeParcelable(substitutionOutPlayer, flags);
        dest.writeLong(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchEvent> CREATOR = new Creator<MatchEvent>() {
        @Override
        public MatchEvent createFromParcel(Parcel in) {
            return new MatchEvent(in);
        }

        @Override
        public MatchEvent[] newArray(int size) {
            return new MatchEvent[size];
        }
    };

    @Override
    public long getItemDate() {
        return date;
    }

    /**
     * TextUtils.equals is null-safe, so an event without a type simply matches none of the
     * constants.
     */
    private boolean isType(String type) {
        return TextUtils.equals(event_type, type);
    }

    public boolean isGoal() {
        return isType(GOAL);
    }

    public boolean isGoalComment() {
        return isType(GOAL_COMMENT);
    }

    public boolean isCard() {
        return isType(CARD);
    }

    public boolean isCardComment() {
        return isType(CARD_COMMENT);
    }

    public boolean isSubstitution() {
        return isType(SUBSTITUTION);
    }

    public boolean isSubstitutionComment() {
        return isType(SUBSTITUTION_COMMENT);
    }

    public boolean isTimeTableEvent() {
        return isType(TIMETABLE);
    }

    public boolean isTimeTableCommentEvent() {
        return isType(TIMETABLE_COMMENT);
    }

    public boolean isCommentEvent() {
        return isType(COMMENT);
    }

    public boolean isCornerEvent() {
        return isType(CORNER);
    }

    public boolean isAttendanceFigureEvent() {
        return isType(ATTENDANCE_FIGURE);
    }

    /**
     * Goals reuse card_type for their kind, so a goal or goal comment is a penalty when card_type
     * is "penalty".
     */
    public boolean isPenalty() {
        return (isGoal() || isGoalComment()) && TextUtils.equals(card_type, "penalty");
    }

    /**
     * Only card and card-comment events are checked, so card_type on any other type of event never
     * counts as a card colour here.
     */
    public boolean isYellowCard() {
        return (isCard() || isCardComment()) && TextUtils.equals(card_type, "yellow");
    }

    public boolean isYellowRedCard() {
        return (isCard() || isCardComment()) && TextUtils.equals(card_type, "yellow-red");
    }

    public boolean isRedCard() {
        return (isCard() || isCardComment()) && TextUtils.equals(card_type, "red");
    }

    /**
     * The final whistle: the timetable action "end".
     */
    public boolean isGameEnd() {
        // Both the timetable action and its comment variant count, so the end can be found from
        // either entry.
        return (isTimeTableEvent() || isTimeTableCommentEvent()) && TextUtils.equals(timetable_action, "end");
    }

    /**
     * The minute, with the added time after a plus ("90+3'"); empty when the event has none.
     */
    public String getTimeToDisplay() {
        if (event_elapsed <= 0) {
            return "";
        }
        // Example: 45 with 2 added gives "45+2'", and 67 with 0 added gives "67'". Added time
        // without a positive minute never shows, because the check above returns first.
        return ttable_injury_elapsed > 0 ? event_elapsed + "+" + ttable_injury_elapsed + "'" : event_elapsed + "'";
    }

    /**
     * Events are the same event when their ids are, whichever poll they came from.
     */
    @Override
    public boolean equals(Object o) {
        // Two events with the same id are equal even when their other fields differ, so an updated
        // copy counts as the same event in equals-based lookups such as contains or indexOf.
        return o instanceof MatchEvent && ((MatchEvent) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, so it stays consistent with
        // equals on id.
        return (int) (id ^ (id >>> 32));
    }
}
