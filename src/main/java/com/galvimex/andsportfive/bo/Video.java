package com.galvimex.andsportfive.bo;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Video of the club's video list (old org.json path).
 */
public class Video {

    public final long id;
    public final String title;
    public final String url;

    public Video(JSONObject json) {
        // Only id, title and url are read; other keys of the video object are ignored.
        this.id = DataUtil.manageLong(json, "id");
        this.title = DataUtil.manageString(json, "title");
        this.url = DataUtil.manageString(json, "url");
    }
}
