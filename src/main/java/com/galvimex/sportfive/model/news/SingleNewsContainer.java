/*
 * Unwraps a single NewsModel from the JSON data key; returns null when it is absent.
 */
package com.galvimex.sportfive.model.news;

import com.google.gson.annotations.SerializedName;

public class SingleNewsContainer {

    @SerializedName("data")
    private NewsModel news;

    public NewsModel getNews() {
        return news;
    }
}
