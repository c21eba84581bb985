package com.galvimex.andsportfive.fragment.match;

import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.List;

/**
 * Holder of the loaded statistics of the shown match, for its tabs.
 */
public interface MatchStatsModelListner {

    /**
     * Whatever this returns reaches onMatchStatsUpdated unchanged, null included.
     */
    List<MatchStatisticsModel> getMatchStats();
}
