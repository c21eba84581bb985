/*
 * Unwraps the web pages under the data key, giving an empty list rather than null when they are
 * absent.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebContainer {

    @SerializedName("data")
    private List<WebPage> pages;

    public List<WebPage> getPages() {
        return pages != null ? pages : Collections.<WebPage>emptyList();
    }
}
