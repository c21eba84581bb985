package com.galvimex.andsportfive.bo;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * File of the club (magazine, splash image), by its URL; a missing object gives no URL.
 */
public class Magazine {

    public final String name;
    public final String url;

    public Magazine(JSONObject json) {
        this.name = DataUtil.manageString(json, "name");
        // The URL is stored as the JSON gives it, without checking.
        this.url = DataUtil.manageString(json, "url");
    }
}
