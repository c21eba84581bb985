/*
 * Holds one Gson-parsed YouTube item and exposes its video id, title, description and thumbnail
 * URL, each null when the enclosing JSON object is absent. The thumbnail URL is reached through
 * Snippet and Thumbnails and is read only from the "maxres" size.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

public class YoutubeItemModel {

    @SerializedName("contentDetails")
    private ContentDetails contentDetails;

    @SerializedName("snippet")
    private Snippet snippet;

    public String getVideoId() {
        return contentDetails != null ? contentDetails.videoId : null;
    }

    public String getTitle() {
        return snippet != null ? snippet.title : null;
    }

    public String getDescription() {
        return snippet != null ? snippet.description : null;
    }

    public String getThumbnailUrl() {
        return snippet != null ? snippet.getThumbnailUrl() : null;
    }

    /**
     * Returns the video id, so the string form is null when "contentDetails" is missing.
     */
    @Override
    public String toString() {
        return getVideoId();
    }

    private static class ContentDetails {

        @SerializedName("videoId")
        private String videoId;
    }

    private static class Snippet {

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("thumbnails")
        private Thumbnails thumbnails;

        public String getThumbnailUrl() {
            return thumbnails != null ? thumbnails.getUrl() : null;
        }
    }

    private static class Thumbnails {

        @SerializedName("maxres")
        private Size maxRes;

        /**
         * Other thumbnail sizes are not mapped, so a missing "maxres" entry yields a null URL.
         */
        public String getUrl() {
            return maxRes != null ? maxRes.url : null;
        }
    }

    private static class Size {
        @SerializedName("height")
        private int height;

        @SerializedName("width")
        private int width;

        @SerializedName("url")
        private String url;
    }
}
