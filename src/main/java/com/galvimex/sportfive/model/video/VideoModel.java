package com.galvimex.sportfive.model.video;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    public Date getDate() {
        if (publishedAt == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
                    .parse(publishedAt.replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
        } catch (Exception e) {
            return null;
        }
    }
}
