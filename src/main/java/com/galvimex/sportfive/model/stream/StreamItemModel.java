/*
 * Holds one home-stream entry as Gson reads it and classifies it with string checks on type and,
 * for social posts, on network. The source field keeps the raw payload for callers to convert once
 * they know the kind. The date stays a string and is parsed only in getDate.
 */
package com.galvimex.sportfive.model.stream;

import android.text.TextUtils;

import com.galvimex.andsportfive.util.AppHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Item of the home stream: a news article, a video or a social post (source), by type and
 * network.
 */
public class StreamItemModel {

    private static final String TYPE_NEWS = "news";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_SOCIAL = "social";

    @SerializedName("type")
    private String type;

    @SerializedName("network")
    private String network;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("external_id")
    private String externalId;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("profile_image_url")
    private String profileImageUrl;

    @SerializedName("account")
    private Account account;

    /**
     * Because it is typed as Object, Gson fills it with its generic map, list, string or number
     * values rather than a model class.
     */
    @SerializedName("source")
    private Object source;

    /**
     * TextUtils.equals accepts null, so an entry without a type answers false to every kind check
     * rather than throwing.
     */
    public boolean isNews() {
        return TextUtils.equals(type, TYPE_NEWS);
    }

    public boolean isVideo() {
        return TextUtils.equals(type, TYPE_VIDEO);
    }

    public boolean isSocial() {
        return TextUtils.equals(type, TYPE_SOCIAL);
    }

    /**
     * The network counts only for social entries: a video entry with network twitter still answers
     * false here.
     */
    public boolean isTwitter() {
        return isSocial() && TextUtils.equals(network, "twitter");
    }

    public boolean isFacebook() {
        return isSocial() && TextUtils.equals(network, "facebook");
    }

    public boolean isInstagram() {
        return isSocial() && TextUtils.equals(network, "instagram");
    }

    /**
     * The raw article, video or post, as Gson read it.
     */
    public Object getSource() {
        return source;
    }

    /**
     * The cursor of the next page (until).
     */
    public String getPublishedAt() {
        return publishedAt;
    }

    public Date getDate() {
        return AppHelper.parseDateTime(publishedAt);
    }

    public String getExternalId() {
        return externalId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * A missing account gives a fresh empty Account whose name and username are null; it is not
     * stored.
     */
    public Account getAccount() {
        return account != null ? account : new Account();
    }

    public static class Account {
        @SerializedName("name")
        private String name;

        @SerializedName("username")
        private String username;

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }
}
