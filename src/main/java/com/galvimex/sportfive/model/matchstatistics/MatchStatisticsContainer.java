/*
 * Unwraps data.teams from a match-statistics answer and returns it with the home team first;
 * missing data or a missing teams list gives an empty list.
 */
package com.galvimex.sportfive.model.matchstatistics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchStatisticsContainer {

    @SerializedName("data")
    private StatisticsData data;

    /**
     * Both teams' statistics, the home team first whatever the order of the answer.
     */
    public List<MatchStatisticsModel> getRankingModelList() {
        if (data == null || data.teams == null) {
            return Collections.emptyList();
        }
        // Works on a copy so the parsed list keeps its order. Only positions 0 and 1 are checked,
        // so away then home becomes home then away, and a single team stays as it is.
        List<MatchStatisticsModel> teams = new ArrayList<>(data.teams);
        if (teams.size() > 1 && "home".equals(teams.get(1).getAlignment())) {
            Collections.swap(teams, 0, 1);
        }
        return teams;
    }

    private static class StatisticsData {
        @SerializedName("teams")
        private List<MatchStatisticsModel> teams;
    }
}
