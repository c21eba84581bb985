/*
 * Parses one fair-play table row: the club, its names, rank, points and card counts. The club is
 * built only when a club object is present, so club can be null while the other fields are still
 * filled.
 */
package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.ranking.Club;

import org.json.JSONObject;

/**
 * Row of the fair-play table.
 */
public class Fairness {

    public final Club club;
    public final String name;
    public final String nickname;
    public final int rank;
    public final int points;
    public final int red_cards;
    public final int yellow_cards;
    public final int yellow_red_cards;

    public Fairness(JSONObject json) {
        JSONObject clubJson = json.optJSONObject("club");
        this.club = clubJson != null ? new Club(clubJson) : null;
        this.name = DataUtil.manageString(json, "name");
        this.nickname = DataUtil.manageString(json, "nickname");
        this.rank = DataUtil.manageInt(json, "rank");
        this.points = DataUtil.manageInt(json, "points");
        // The three card counts are read from separate keys; no total is computed here.
        this.red_cards = DataUtil.manageInt(json, "red_cards");
        this.yellow_cards = DataUtil.manageInt(json, "yellow_cards");
        this.yellow_red_cards = DataUtil.manageInt(json, "yellow_red_cards");
    }
}
