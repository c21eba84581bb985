package com.galvimex.sportfive.model.squad;

import com.google.gson.annotations.SerializedName;

/**
 * Team photo of the squad.
 */
public class SquadImage {

    @SerializedName("url")
    private String url;

    /**
     * Null when the JSON has no url.
     */
    public String getUrl() {
        return url;
    }
}
