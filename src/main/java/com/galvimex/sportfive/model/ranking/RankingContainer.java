/*
 * Wraps a parsed standings response, whose "data" object holds a "teams" array, and exposes each
 * team's entry as a RankingModel.
 */
package com.galvimex.sportfive.model.ranking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RankingContainer {

    @SerializedName("data")
    private RankingData rankingData;

    /**
     * Returns an immutable empty list rather than null when "data" or "teams" is missing.
     */
    public List<RankingModel> getRankingModelList() {
        return rankingData != null ? rankingData.getRankingModelList() : Collections.<RankingModel>emptyList();
    }

    private class RankingData {
        @SerializedName("teams")
        private List<RankingModel> rankingModelList;

        public List<RankingModel> getRankingModelList() {
            return rankingModelList != null ? rankingModelList : Collections.<RankingModel>emptyList();
        }
    }
}
