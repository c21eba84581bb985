package com.galvimex.andsportfive.bo.news;

import com.google.gson.annotations.SerializedName;

/**
 * Image of a web page component, with the page it leads to.
 */
public class NewsImage {

    @SerializedName("url")
    private String url;

    @SerializedName("external_landing_page_url")
    private String externalLandingPageUrl;

    public String getUrl() {
        return url;
    }
}
