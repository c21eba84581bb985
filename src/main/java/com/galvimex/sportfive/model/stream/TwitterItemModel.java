/*
 * Maps a Gson-parsed tweet onto BaseSocialItemModel: text comes from "text", the name is the
 * user's screen name, and hashtags are flattened from the "entities" object into plain strings.
 * The no-argument profile URL delegates to the sized variant with zeros, giving the stored URL
 * unchanged.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TwitterItemModel implements BaseSocialItemModel {

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = IMAGE_URL_WIDTH + "&height=%d";

    @SerializedName("text")
    private String text;

    @SerializedName("entities")
    private TwitterEntity entity;

    @SerializedName("user")
    private User user;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return user != null ? user.screenName : null;
    }

    /**
     * Width 0 returns the raw URL; width 48 with height 0 appends "?width=48"; width 48 with
     * height 48 appends "?width=48&height=48". Returns null when the tweet has no user.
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

    @Override
    public List<String> getHashTags() {
        // Empty list when "entities" is missing; otherwise TwitterEntity converts its hashtag
        // objects to strings.
        return entity != null ? entity.getHashTags() : Collections.emptyList();
    }

    private static class Media {

        @SerializedName("url")
        private String url;

        @SerializedName("type")
        private String type;

        @SerializedName("media_url_https")
        private String mediaUrl;
    }

    private static class User {

        @SerializedName("name")
        private String name;

        @SerializedName("screen_name")
        private String screenName;

        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }

    private static class Hashtag {

        @SerializedName("text")
        private String text;
    }

    /**
     * Parsed "entities" object holding media attachments and hashtag objects.
     */
    private static class TwitterEntity {

        @SerializedName("media")
        private List<Media> medias;

        @SerializedName("hashtags")
        private List<Hashtag> hashtags;

        /**
         * Returns the first media item's HTTPS URL, or null when the list is missing or empty.
         */
        public String getMediaUrl() {
            return medias != null && !medias.isEmpty() ? medias.get(0).mediaUrl : null;
        }

        /**
         * Copies each hashtag's text into a new list in source order, so an entry without text
         * becomes a null element; a missing hashtags array gives an empty list.
         */
        public List<String> getHashTags() {
            if (hashtags != null) {
                List<String> tags = new ArrayList<>();
                for (Hashtag hashtag : hashtags) {
                    tags.add(hashtag.text);
                }
                return tags;
            }
            return Collections.emptyList();
        }
    }
}
