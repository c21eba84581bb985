/*
 * Builds one stream entry from a feed JSON object, or rebuilds it from a Parcel. The constructor
 * reads the flat fields first, because the network string decides which social post class, if any,
 * wraps the "source" object. The network checks and isSocialItem then answer from those stored
 * values. The static time helper turns feed timestamps into milliseconds and is shared with
 * MatchEvent. Writing to and reading from a Parcel must keep the same field order.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.bo.social.SocialFacebookItem;
import com.galvimex.andsportfive.bo.social.SocialGraphInstagramItem;
import com.galvimex.andsportfive.bo.social.SocialInstagramItem;
import com.galvimex.andsportfive.bo.social.SocialTwitterItem;
import com.galvimex.andsportfive.util.AppHelper;

import org.json.JSONObject;

import java.util.Date;

/**
 * Item of a social stream or a match day's activities: the post of its network (item), with the
 * account and links around it.
 */
public class MatchDayItem implements ItemDateable, Parcelable {

    public static final String NETWORK_TWITTER = "twitter";
    public static final String NETWORK_FACEBOOK = "facebook";
    public static final String NETWORK_INSTAGRAM = "instagram";
    public static final String NETWORK_YOUTUBE = "youtube";

    /**
     * Compared against the NETWORK_ constants by the is-methods; a null or unknown value makes
     * every one of them return false.
     */
    public final String network;
    /** The network's post, a BaseSocialItem; null for videos. */
    public final Object item;
    /** Publication time in milliseconds. */
    public final long date;
    public final String accountName;
    public final String userName;
    public final String profileImageUrl;
    public final String imageUrl;
    public final String externalId;
    public final String extrernalUrl;

    /**
     * network must be set before the branch below, since isTwitter, isFacebook and isInstagram
     * read it; the context argument is not used here.
     */
    public MatchDayItem(Context context, JSONObject json) {
        this.network = DataUtil.manageString(json, "network");
        this.date = time(DataUtil.manageString(json, "published_at"));
        this.accountName = DataUtil.manageString(json, "account", "name");
        this.userName = DataUtil.manageString(json, "account", "username");
        this.profileImageUrl = DataUtil.manageString(json, "profile_image_url");
        this.imageUrl = DataUtil.manageString(json, "image_url");
        this.externalId = DataUtil.manageString(json, "external_id");
        this.extrernalUrl = DataUtil.manageString(json, "external_url");
        JSONObject source = json.optJSONObject("source");
        // item stays null when there is no source object or when the network is none of the three
        // social ones, youtube included, so isSocialItem is false for videos.
        if (source == null) {
            this.item = null;
        } else if (isTwitter()) {
            this.item = new SocialTwitterItem(source);
        } else if (isFacebook()) {
            this.item = new SocialFacebookItem(source);
        } else if (isInstagram()) {
            // The graph API gives the caption as plain text, the old one as an object.
            this.item = source.optJSONObject("caption") != null ? new SocialInstagramItem(source)
                    : new SocialGraphInstagramItem(source);
        } else {
            this.item = null;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected MatchDayItem(Parcel in) {
        network = in.readString();
        // A null written for the post is read back as null; the BaseSocialItem class loader is
        // passed so the post's class can be found.
        item = in.readParcelable(BaseSocialItem.class.getClassLoader());
        date = in.readLong();
        accountName = in.readString();
        userName = in.readString();
        profileImageUrl = in.readString();
        imageUrl = in.readString();
        externalId = in.readString();
        extrernalUrl = in.readString();
    }

    /**
     * A media-center time in milliseconds; 0 when missing or unreadable.
     */
    static long time(String dateTime) {
        Date date = AppHelper.parseDateTime(dateTime);
        // With 0 as the fallback, callers cannot tell a missing date from one at the epoch itself.
        return date != null ? date.getTime() : 0;
    }

    @Override
    public long getItemDate() {
        return date;
    }

    public boolean isTwitter() {
        return TextUtils.equals(network, NETWORK_TWITTER);
    }

    public boolean isFacebook() {
        return TextUtils.equals(network, NETWORK_FACEBOOK);
    }

    public boolean isInstagram() {
        return TextUtils.equals(network, NETWORK_INSTAGRAM);
    }

    public boolean isVideo() {
        return TextUtils.equals(network, NETWORK_YOUTUBE);
    }

    /**
     * True only when a source object came with a twitter, facebook or instagram network; a copy
     * rebuilt from a Parcel keeps whatever item was written.
     */
    public boolean isSocialItem() {
        return item != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(network);
        // item is declared as Object, so it is cast to Parcelable here; a null item writes a null
        // marker that the Parcel constructor reads back as null.
        dest.writeParcelable((Parcelable) item, flags);
        dest.writeLong(date);
        dest.writeString(accountName);
        dest.writeString(userName);
        dest.writeString(profileImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(externalId);
        dest.writeString(extrernalUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a MatchDayItem from a Parcel through the protected constructor.
     */
    public static final Creator<MatchDayItem> CREATOR = new Creator<MatchDayItem>() {
        @Override
        public MatchDayItem createFromParcel(Parcel in) {
            return new MatchDayItem(in);
        }

        @Override
        public MatchDayItem[] newArray(int size) {
            return new MatchDayItem[size];
        }
    };
}
