/*
 * Unwraps a news list under the JSON data key; a missing list reads as an empty immutable list,
 * never null.
 */
package com.galvimex.sportfive.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NewsContainer {

    @SerializedName("data")
    private List<NewsModel> newsList;

    public List<NewsModel> getNewsList() {
        return newsList != null ? newsList : Collections.<NewsModel>emptyList();
    }
}
