package com.galvimex.sportfive.model.web;

import com.galvimex.andsportfive.bo.news.NewsImage;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Part of a web page: a heading or text with its HTML, or a gallery of images.
 */
public class WebComponent {

    @SerializedName("type")
    private String type;

    @SerializedName("html")
    private String html;

    @SerializedName("images")
    private List<NewsImage> images;

    public String getType() {
        return type;
    }

    /**
     * Null when the JSON has no html.
     */
    public String getHtml() {
        return html;
    }

    /**
     * Never null when images is absent. The empty fallback is immutable.
     */
    public List<NewsImage> getImages() {
        return images != null ? images : Collections.<NewsImage>emptyList();
    }
}
