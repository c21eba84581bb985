/*
 * Reads a season's three table links from one JSON object, each kept as the string the feed gives.
 */
package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Links of a season's fair-play, goal-getter and scorer tables.
 */
public class SeasonLinks {

    /**
     * Field names match the JSON keys they are read from.
     */
    public final String season_fairness_link;
    public final String season_goalgetter_link;
    public final String season_scorer_link;

    public SeasonLinks(JSONObject json) {
        this.season_fairness_link = DataUtil.manageString(json, "season_fairness_link");
        this.season_goalgetter_link = DataUtil.manageString(json, "season_goalgetter_link");
        this.season_scorer_link = DataUtil.manageString(json, "season_scorer_link");
    }
}
