package com.galvimex.andsportfive.bo.news;

import com.google.gson.annotations.SerializedName;

/**
 * Image of a web page component.
 */
public class NewsImage {

    /**
     * Gson fills this from the "url" key and leaves it null when the key is absent.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
