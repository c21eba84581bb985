/*
 * Maps a Gson-parsed Instagram item onto BaseSocialItemModel, where the caption is a nested object
 * carrying both the text and its author. Text and name are both read through "caption", so a
 * missing caption makes both null. Hashtags come from "tags", and the sized profile URL is built
 * from the "user" object while the no-argument variant returns null.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InstagramItemModel implements BaseSocialItemModel {

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = IMAGE_URL_WIDTH + "&height=%d";

    @SerializedName("type")
    private String type;

    @SerializedName("caption")
    private Caption caption;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("user")
    private User user;

    @Override
    public String getText() {
        return caption != null ? caption.text : null;
    }

    @Override
    public List<String> getHashTags() {
        return tags == null ? Collections.emptyList() : tags;
    }

    @Override
    public String getName() {
        // Needs both the caption and its "from" object to be present; the name returned is the
        // username, not the full name.
        return (caption != null) && (caption.from != null) ? caption.from.userName : null;
    }

    /**
     * Width 0 returns the stored URL; width 200 with height 0 appends "?width=200"; width 200 with
     * height 100 appends "?width=200&height=100". Returns null when no user was parsed.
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

    /**
     * Caption JSON object: its "from" author supplies getName and its "text" supplies getText.
     */
    private static class Caption {

        @SerializedName("from")
        private From from;

        @SerializedName("text")
        private String text;
    }
}
