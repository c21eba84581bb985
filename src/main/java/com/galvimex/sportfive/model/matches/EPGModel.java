package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;

/**
 * TV broadcast of a match: the match it shows.
 */
public class EPGModel {

    @SerializedName("match_id")
    private long matchId;

    /**
     * Stays 0 when match_id is absent from the JSON.
     */
    public long getMatchId() {
        return matchId;
    }
}
