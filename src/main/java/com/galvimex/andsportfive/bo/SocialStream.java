package com.galvimex.andsportfive.bo;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Social stream the club offers, by its name.
 */
public class SocialStream {

    public final long id;
    public final String name;

    public SocialStream(JSONObject json) {
        // The id is read as a long, so ids beyond int range keep their value.
        this.id = DataUtil.manageLong(json, "id");
        this.name = DataUtil.manageString(json, "name");
    }
}
