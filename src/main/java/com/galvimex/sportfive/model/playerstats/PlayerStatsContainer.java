/*
 * Wraps a parsed squad response, whose "data" object holds a "players" array, and exposes that
 * array as a list of player stats.
 */
package com.galvimex.sportfive.model.playerstats;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PlayerStatsContainer {

    /**
     * Never returns null: a missing "data" object or "players" array yields an immutable empty
     * list.
     */
    public List<PlayerStatsModel> getSquadList() {
        return squadData != null ? squadData.getSquadList() : Collections.<PlayerStatsModel>emptyList();
    }

    @SerializedName("data")
    private SquadData squadData;

    private class SquadData {
        public List<PlayerStatsModel> getSquadList() {
            return squadList != null ? squadList : Collections.<PlayerStatsModel>emptyList();
        }

        @SerializedName("players")
        private List<PlayerStatsModel> squadList;
    }
}
