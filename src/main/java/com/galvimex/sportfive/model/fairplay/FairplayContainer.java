/*
 * Unwraps a Gson-parsed response whose "data" object holds a "teams" array of FairplayModel
 * entries. getRankingModelList reads through both levels and returns an empty list whenever either
 * level is missing, so callers never receive null.
 */
package com.galvimex.sportfive.model.fairplay;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class FairplayContainer {

    @SerializedName("data")
    private RankingData rankingData;

    public List<FairplayModel> getRankingModelList() {
        if (rankingData != null) {
            return rankingData.getRankingModelList();
        }
        return Collections.emptyList();
    }

    private class RankingData {
        @SerializedName("teams")
        private List<FairplayModel> rankingModelList;

        public List<FairplayModel> getRankingModelList() {
            if (rankingModelList != null) {
                return rankingModelList;
            }
            return Collections.emptyList();
        }
    }
}
