/*
 * Holds a video's title, thumbnail url, link and raw publish string as Gson reads them; getDate
 * parses that string afresh through AppHelper on each call.
 */
package com.galvimex.sportfive.model.video;

import com.galvimex.andsportfive.util.AppHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Video of the club: title, thumbnail, YouTube link and date.
 */
public class VideoModel {

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("video_link")
    private String videoLink;

    @SerializedName("published_at")
    private String publishedAt;

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoLink() {
        return videoLink;
    }

    /**
     * Nothing is cached, so each call repeats the parse.
     */
    public Date getDate() {
        return AppHelper.parseDateTime(publishedAt);
    }
}
