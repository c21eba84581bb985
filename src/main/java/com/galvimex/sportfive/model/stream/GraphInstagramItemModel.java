/*
 * Maps a Gson-parsed Instagram Graph item onto BaseSocialItemModel, taking text straight from a
 * plain "caption" string and hashtags from "tags". getName yields an empty string and the
 * no-argument profile URL yields null; only the sized variant reads the "user" object.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GraphInstagramItemModel implements BaseSocialItemModel {

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = IMAGE_URL_WIDTH + "&height=%d";

    @SerializedName("type")
    private String type;

    @SerializedName("caption")
    private String caption;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("user")
    private User user;

    @Override
    public String getText() {
        return caption != null ? caption : null;
    }

    @Override
    public List<String> getHashTags() {
        // Substitutes an empty list when "tags" is missing, so callers need no null check;
        // otherwise the parsed list itself is returned.
        return tags == null ? Collections.emptyList(): tags;
    }

    /**
     * Width 0 gives the raw URL, a positive width with height 0 appends "?width=W", and anything
     * else appends both sizes, e.g. -1 and 0 give "?width=-1&height=0". Null when no user was
     * parsed.
     */
    @Override
    public String getProfileImageUrl(int width, int height) {
        if (user != null) {
            if (width == 0) {
                return user.profileImageUrl;
            } else if (width > 0 && height == 0) {
                return user.profileImageUrl + String.format(Locale.ENGLISH, IMAGE_URL_WIDTH, width);
            }
            return user.profileImageUrl + String.format(Locale.ENGLISH, IMAGE_URL_HIGH_RESOLUTION, width, height);
        }
        return null;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getProfileImageUrl() {
        return null;
    }

    private static class User {

        @SerializedName("name")
        private String name;

        @SerializedName("screen_name")
        private String screenName;

        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }

    private static class Image {

        @SerializedName("width")
        private int width;

        @SerializedName("height")
        private int height;

        @SerializedName("url")
        private String url;
    }

    private static class From {

        @SerializedName("profile_picture")
        private String profilePicture;

        @SerializedName("full_name")
        private String fullName;

        @SerializedName("username")
        private String userName;

    }
}
