package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;

/**
 * TV broadcast of a match: the channel and the match it shows.
 */
public class EPGModel {

    @SerializedName("match_id")
    private long matchId;

    @SerializedName("channel")
    private String channel;

    public long getMatchId() {
        return matchId;
    }

    public String getChannel() {
        return channel;
    }
}
