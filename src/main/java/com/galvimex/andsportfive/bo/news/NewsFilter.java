package com.galvimex.andsportfive.bo.news;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * News category the club lets the app show.
 */
public class NewsFilter {

    public final String id;
    public final String name;

    public NewsFilter(JSONObject json) {
        // The id is a string here, not a number; compare it as text.
        this.id = DataUtil.manageString(json, "id");
        this.name = DataUtil.manageString(json, "name");
    }
}
