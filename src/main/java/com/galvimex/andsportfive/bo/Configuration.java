package com.galvimex.andsportfive.bo;

import org.json.JSONObject;

/**
 * Commentary settings of a match's live ticker: for each kind of event, whether the commented
 * variant is shown instead of the plain one.
 */
public class Configuration {

    public boolean isGoalComments;
    public boolean isCardComments;
    public boolean isSubstitutionComments;
    public boolean isTimetableComments;
    public boolean isLiveTweets;

    /**
     * All settings off; the fields stay public and can be set afterwards.
     */
    public Configuration() {
    }

    /**
     * A missing object or key leaves that setting off.
     */
    public Configuration(JSONObject json) {
        // optBoolean gives false for a missing key or an unreadable value, and also accepts the
        // strings "true" and "false".
        this(json != null && json.optBoolean("goal_comments"),
                json != null && json.optBoolean("card_comments"),
                json != null && json.optBoolean("substitution_comments"),
                json != null && json.optBoolean("timetable_comments"),
                json != null && json.optBoolean("live_tweets"));
    }

    /**
     * Five booleans in field order; a swapped argument still compiles.
     */
    public Configuration(boolean isGoalComments, boolean isCardComments, boolean isSubstitutionComments,
                         boolean isTimetableComments, boolean isLiveTweets) {
        this.isGoalComments = isGoalComments;
        this.isCardComments = isCardComments;
        this.isSubstitutionComments = isSubstitutionComments;
        this.isTimetableComments = isTimetableComments;
        this.isLiveTweets = isLiveTweets;
    }
}
