/*
 * Adapts one post from a social feed to BaseSocialItem, exposing its text, poster name and
 * engagement counts. The text comes from the first non-empty of "message", "story" and
 * "description", and the counts come from nested key chains. The item carries no hashtags, so
 * getHashTags always returns an empty list.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialFacebookItem implements BaseSocialItem {

    private static final String MESSAGE_FACEBOOK = "message";
    private static final String DESCRIPTION = "description";

    public final String message;
    public final int likesCount;
    public final int commentsCount;
    public final int sharesCount;
    public final String user;

    public SocialFacebookItem(JSONObject json) {
        this.message = getMessage(json);
        // The key arrays trace likes → summary → total_count and comments → summary → total_count;
        // shares use the shorter shares → count chain.
        this.likesCount = DataUtil.manageInt(json, new String[]{"likes", "summary", "total_count"});
        this.commentsCount = DataUtil.manageInt(json, new String[]{"comments", "summary", "total_count"});
        this.sharesCount = DataUtil.manageInt(json, new String[]{"shares", "count"});
        this.user = DataUtil.manageString(json, "from", "name");
    }

    protected SocialFacebookItem(Parcel in) {
        message = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        sharesCount = in.readInt();
        user = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeInt(sharesCount);
        dest.writeString(user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialFacebookItem> CREATOR = new Creator<SocialFacebookItem>() {
        @Override
        public SocialFacebookItem createFromParcel(Parcel in) {
            return new SocialFacebookItem(in);
        }

        @Override
        public SocialFacebookItem[] newArray(int size) {
            return new SocialFacebookItem[size];
        }
    };

    /**
     * Falls back through three keys, and TextUtils.isEmpty makes both null and "" move on to the
     * next key. For example, message "" and story "Goal scored" give "Goal scored"; if all three
     * are empty, the result of the last lookup is returned.
     */
    private String getMessage(JSONObject json) {
        String message = DataUtil.manageString(json, MESSAGE_FACEBOOK);
        if (TextUtils.isEmpty(message)) {
            message = DataUtil.manageString(json, "story");
        }
        if (TextUtils.isEmpty(message)) {
            message = DataUtil.manageString(json, DESCRIPTION);
        }
        return message;
    }

    @Override
    public String getText() {
        return message;
    }

    @Override
    public List<String> getHashTags() {
        // A new empty list is returned on each call, so a caller that modifies it does not affect
        // the item.
        return new ArrayList<>();
    }

    @Override
    public String getName() {
        return user;
    }
}
