package com.galvimex.sportfive.model.matchfacts;

import com.galvimex.sportfive.model.matches.MatchModel;
import com.google.gson.annotations.SerializedName;

/**
 * The match facts of match_facts.json, read with Gson.
 */
public class MatchFactsContainer {

    @SerializedName("data")
    private MatchModel match;

    /**
     * Null when the answer has no data object.
     */
    public MatchModel getMatch() {
        return match;
    }
}
