package com.galvimex.andsportfive.bo.news;

import android.content.Context;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * News article of the old org.json path, sorted by its creation time.
 */
public class News {

    public final long id;
    public final String title;
    /** Creation time in milliseconds. */
    public final long created_at;

    public News(Context context, JSONObject json) {
        this.id = DataUtil.manageLong(json, "id");
        this.title = DataUtil.manageString(json, "title");
        // Read as a plain number, without the date parsing the match items use.
        this.created_at = DataUtil.manageLong(json, "created_at");
    }
}
