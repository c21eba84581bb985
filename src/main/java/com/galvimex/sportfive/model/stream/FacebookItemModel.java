/*
 * Maps a Gson-parsed Facebook post onto BaseSocialItemModel, reading the text from "message", the
 * author name from "from" and the profile picture from "user". Hashtags are always empty. The
 * no-argument profile URL delegates to the sized variant with zeros, which returns the stored URL
 * unchanged.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FacebookItemModel implements BaseSocialItemModel {

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = IMAGE_URL_WIDTH + "&height=%d";

    @SerializedName("from")
    private From from;

    @SerializedName("message")
    private String message;

    @SerializedName("user")
    private User user;

    @Override
    public String getText() {
        return message;
    }

    @Override
    public List<String> getHashTags() {
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return from != null ? from.name : null;
    }

    /**
     * Width 0 returns the raw URL; a positive width with height 0 appends only the width, e.g. 100
     * gives "?width=100"; any other pair appends both, e.g. 100 and 50 give
     * "?width=100&height=50". Returns null without a user.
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
        return getProfileImageUrl(0, 0);
    }

    private static class User {

        @SerializedName("name")
        private String name;

        @SerializedName("screen_name")
        private String screenName;

        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }

    private static class From {

        @SerializedName("name")
        private String name;
    }
}
