/*
 * Builds a fixed snapshot of one side's match statistics from a JSON object and carries it across
 * Android Parcels. The JSON constructor reads the top-level id and alignment, then four optional
 * sections under "stats" (general, offensive, defensive, foul), and finally a "players" array
 * turned into Player objects, each owning a PlayerStats. The Parcel constructor and writeToParcel
 * must keep the exact same field order, because a parcel holds values by position, not by name.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All scalar fields are final, so each constructor must assign every one of them exactly once.
 */
public class MatchStats implements Parcelable {

    public static final String POSESSION_MATCH_STREAM = "posession";

    public static final String TYPE_HOME = "home";
    public static final String TYPE_AWAY = "away";

    /**
     * Names of the section objects nested under the "stats" key; each section is optional and is
     * read only if present.
     */
    private static final String JSON_STATS = "stats";
    private static final String JSON_GENERAL = "general";
    private static final String JSON_FOUL = "foul";
    private static final String JSON_OFFENSIVE = "offensive";
    private static final String JSON_DEFENSIVE = "defensive";

    /**
     * Keys read from the "foul" section.
     */
    public static final String YELLOW_CARDS = "yellow_cards";
    public static final String YELLOW_RED_CARDS = "yellow_red_cards";
    public static final String RED_CARDS = "red_cards";

    /**
     * Keys read from the "general" section as doubles, so fractional percentages are kept.
     */
    public static final String POSSESSION = "possession";
    public static final String DUELS_WON_IN_PERCENTAGE = "duels_won_in_percentage";
    public static final String ACCURATEPASSES_PASSES_IN_PERCENTAGE = "accurate_passes_in_percentage";

    /**
     * DUELS_WON and DUELS are read from "general", while FOULS is read from "foul".
     */
    public static final String DUELS_WON = "duels_won";
    public static final String FOULS = "fouls_committed";
    private static final String DUELS = "duels";

    /**
     * Keys spread across sections: passes and balls_touched in "general"; crosses, shots,
     * offsides, corner_kicks, woodwork_hits and shots_on_goal in "offensive"; saves, ball_recovery
     * and opponent_woodwork_hits in "defensive".
     */
    private static final String PASSES = "passes";
    private static final String BALLS_TOUCHED = "balls_touched";
    private static final String BALLS_WON = "ball_recovery";
    private static final String CROSSES = "crosses";
    private static final String SAVES = "saves";
    public static final String SHOTS = "shots";
    public static final String OFFSIDES = "offsides";
    public static final String CORNERS = "corner_kicks";
    private static final String WOODWORK_HITS = "woodwork_hits";
    private static final String OPPONENT_WOODWORK_HITS = "opponent_woodwork_hits";
    public static final String SHOTS_ON_GOAL = "shots_on_goal";

    /**
     * Forward-zone and back-zone pass accuracy keys from "general", stored in the opponent-half
     * and own-half fields respectively.
     */
    private static final String ACCURATEPASSES_PASSES_OPPONENT_HALF_IN_PERCENTAGE = "accurate_passes_fwd_zone_in_percentage";
    private static final String ACCURATEPASSES_PASSES_OWN_HALF_IN_PERCENTAGE = "accurate_passes_back_zone_in_percentage";

    private static final String ALIGNMENT = "alignment";

    private static final String LOG_TAG = "[SportFive] " + MatchStats.class.getSimpleName();

    /**
     * Used by the Android framework to rebuild a MatchStats from a parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static Parcelable.Creator<MatchStats> CREATOR = new Parcelable.Creator<MatchStats>() {
        public MatchStats createFromParcel(Parcel source) {
            return new MatchStats(source);
        }

        public MatchStats[] newArray(int size) {
            return new MatchStats[size];
        }
    };

    /**
     * The id key sits beside "stats" at the top level, while the score key is looked up inside
     * "stats".
     */
    private static final String ID = "id";
    private static final String SCORE = "score";

    public final int id;
    public final String alignment;

    public final int score;
    public final int shots;
    public final int fouls;
    public final int yellowCards;
    public final int yellowRedCards;
    public final int redCards;

    public final int shotsOnGoal;
    public final int saves;
    public final int crosses;
    public final int woodworkHits;
    public final int offsides;
    public final int corners;
    public final int ballsWon;
    public final int ballsTouched;
    public final int opponentWoodworkHits;

    public final int duelsWon;
    public final int passes;
    public final int duels;

    public final double possession;
    public final double duelsWonInPercentage;
    public final double accuratePassesInPercentage;
    public final double accuratePassesOwnHalfInPercentage;
    public final double accuratePassesOpponentHalfInPercentage;

    /**
     * Initialised at declaration so the list already exists when either constructor body runs;
     * both constructors fill it rather than assign it.
     */
    public final ArrayList<Player> players = new ArrayList<Player>();

    /**
     * Parses one side's JSON object; a missing section leaves its fields at zero instead of
     * failing.
     */
    public MatchStats(final JSONObject object) {
        id = DataUtil.manageInt(object, ID);
        alignment = DataUtil.manageString(object, ALIGNMENT);

        // Values are gathered in locals first because final fields can be assigned only once; each
        // present section overwrites its own locals, and the fields are then set in a single pass
        // at the end.
        int shots = 0;
        int fouls = 0;
        int score = 0;
        int yellowCards = 0;
        int yellowRedCards = 0;
        int redCards = 0;

        int shotsOnGoal = 0;
        int saves = 0;
        int corners = 0;
        int offsides = 0;
        int crosses = 0;
        int woodworkHits = 0;
        int ballsWon = 0;
        int ballsTouched = 0;
        int opponentWoodworkHits = 0;

        int duelsWon = 0;
        int passes = 0;
        int duels = 0;

        double possession = 0;
        double duelsWonInPercentage = 0;
        double accuratePassesInPercentage = 0;
        double accuratePassesOwnHalfInPercentage = 0;
        double accuratePassesOpponentHalfInPercentage = 0;

        // optJSONObject yields null when "stats" is absent or not an object, in which case every
        // statistic, score included, keeps its initial 0.
        final JSONObject stats = object.optJSONObject(JSON_STATS);

        if (stats != null) {
            // Score passes -1 as its fallback where every other key passes 0; with no stats object
            // at all, score stays 0 instead.
            score = DataUtil.manageInt(stats, SCORE, -1);

            final JSONObject generalObj = stats.optJSONObject(JSON_GENERAL);
            if (generalObj != null) {
                duelsWon = DataUtil.manageInt(generalObj, DUELS_WON, 0);
                passes = DataUtil.manageInt(generalObj, PASSES, 0);
                possession = DataUtil.manageDouble(generalObj, POSSESSION, 0);
                duelsWonInPercentage = DataUtil.manageDouble(generalObj, DUELS_WON_IN_PERCENTAGE, 0);
                ballsTouched = DataUtil.manageInt(generalObj, BALLS_TOUCHED, 0);
                duels = DataUtil.manageInt(generalObj, DUELS, 0);
                // These three call JSONObject.optDouble directly, which returns the fallback when
                // the key is missing or not numeric; for example, a general object without
                // accurate_passes_back_zone_in_percentage gives 0.0.
                accuratePassesInPercentage = generalObj.optDouble(ACCURATEPASSES_PASSES_IN_PERCENTAGE, 0);
                accuratePassesOwnHalfInPercentage = generalObj.optDouble(ACCURATEPASSES_PASSES_OWN_HALF_IN_PERCENTAGE, 0);
                accuratePassesOpponentHalfInPercentage = generalObj.optDouble(ACCURATEPASSES_PASSES_OPPONENT_HALF_IN_PERCENTAGE, 0);
            }

            final JSONObject offensiveObj = stats.optJSONObject(JSON_OFFENSIVE);
            if (offensiveObj != null) {
                shots = DataUtil.manageInt(offensiveObj, SHOTS, 0);
                shotsOnGoal = DataUtil.manageInt(offensiveObj, SHOTS_ON_GOAL, 0);
                corners = DataUtil.manageInt(offensiveObj, CORNERS, 0);
                offsides = DataUtil.manageInt(offensiveObj, OFFSIDES, 0);
                crosses = DataUtil.manageInt(offensiveObj, CROSSES, 0);
                woodworkHits = DataUtil.manageInt(offensiveObj, WOODWORK_HITS, 0);
            }

            final JSONObject defensiveObj = stats.optJSONObject(JSON_DEFENSIVE);
            if (defensiveObj != null) {
                saves = DataUtil.manageInt(defensiveObj, SAVES, 0);
                ballsWon = DataUtil.manageInt(defensiveObj, BALLS_WON, 0);
                opponentWoodworkHits = DataUtil.manageInt(defensiveObj, OPPONENT_WOODWORK_HITS, 0);
            }

            final JSONObject foulObj = stats.optJSONObject(JSON_FOUL);
            if (foulObj != null) {
                fouls = DataUtil.manageInt(foulObj, FOULS, 0);
                yellowCards = DataUtil.manageInt(foulObj, YELLOW_CARDS, 0);
                yellowRedCards = DataUtil.manageInt(foulObj, YELLOW_RED_CARDS, 0);
                redCards = DataUtil.manageInt(foulObj, RED_CARDS, 0);
            }
        }

        // Each final field takes its value exactly once here, from the matching local.
        this.score = score;
        this.shots = shots;
        this.shotsOnGoal = shotsOnGoal;
        this.fouls = fouls;
        this.yellowCards = yellowCards;
        this.yellowRedCards = yellowRedCards;
        this.redCards = redCards;

        this.saves = saves;
        this.crosses = crosses;
        this.woodworkHits = woodworkHits;
        this.offsides = offsides;
        this.corners = corners;
        this.ballsWon = ballsWon;
        this.ballsTouched = ballsTouched;
        this.opponentWoodworkHits = opponentWoodworkHits;

        this.duelsWon = duelsWon;
        this.passes = passes;
        this.possession = possession;
        this.duelsWonInPercentage = duelsWonInPercentage;
        this.duels = duels;
        this.accuratePassesInPercentage = accuratePassesInPercentage;
        this.accuratePassesOwnHalfInPercentage = accuratePassesOwnHalfInPercentage;
        this.accuratePassesOpponentHalfInPercentage = accuratePassesOpponentHalfInPercentage;

        // Each array element becomes a Player in array order; a missing "players" key leaves the
        // list empty.
        final JSONArray playerArray = object.optJSONArray("players");
        if (playerArray != null) {
            for (int i = 0; i < playerArray.length(); i++) {
                players.add(new Player(playerArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Reads values in the same order that writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later value.
     */
    public MatchStats(final Parcel in) {
        id = in.readInt();
        alignment = in.readString();

        duelsWon = in.readInt();
        score = in.readInt();
        shots = in.readInt();
        shotsOnGoal = in.readInt();
        corners = in.readInt();
        offsides = in.readInt();
        fouls = in.readInt();
        yellowCards = in.readInt();
        yellowRedCards = in.readInt();
        redCards = in.readInt();

        saves = in.readInt();
        passes = in.readInt();
        possession = in.readDouble();
        duelsWonInPercentage = in.readDouble();
        ballsTouched = in.readInt();
        crosses = in.readInt();
        woodworkHits = in.readInt();
        ballsWon = in.readInt();
        duels = in.readInt();
        opponentWoodworkHits = in.readInt();
        accuratePassesInPercentage = in.readDouble();
        accuratePassesOwnHalfInPercentage = in.readDouble();
        accuratePassesOpponentHalfInPercentage = in.readDouble();

        // Fills the list created at declaration through Player.CREATOR; it must come last because
        // writeToParcel writes the list last.
        in.readTypedList(players, Player.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout and mirrors the Parcel constructor exactly;
        // for example, duelsWon follows alignment in both.
        dest.writeInt(id);
        dest.writeString(alignment);

        dest.writeInt(duelsWon);
        dest.writeInt(score);
        dest.writeInt(shots);
        dest.writeInt(shotsOnGoal);
        dest.writeInt(corners);
        dest.writeInt(offsides);
        dest.writeInt(fouls);
        dest.writeInt(yellowCards);
        dest.writeInt(yellowRedCards);
        dest.writeInt(redCards);

        dest.writeInt(saves);
        dest.writeInt(passes);
        dest.writeDouble(possession);
        dest.writeDouble(duelsWonInPercentage);
        dest.writeInt(ballsTouched);
        dest.writeInt(crosses);
        dest.writeInt(woodworkHits);
        dest.writeInt(ballsWon);
        dest.writeInt(duels);
        dest.writeInt(opponentWoodworkHits);
        dest.writeDouble(accuratePassesInPercentage);
        dest.writeDouble(accuratePassesOwnHalfInPercentage);
        dest.writeDouble(accuratePassesOpponentHalfInPercentage);

        // Each Player writes itself through its own writeToParcel.
        dest.writeTypedList(players);
    }
}
