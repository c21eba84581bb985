/*
 * Adapts one photo post to BaseSocialItem with caption text, like and comment counts, the poster's
 * full name and user name, and tags. The caption text is read from the nested "caption" → "text"
 * path, which is the only parsing difference from SocialGraphInstagramItem. Fields, Parcel order
 * and accessors are the same as in that class.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialInstagramItem implements BaseSocialItem {

    public final String text;
    public final int likesCount;
    public final int commentsCount;
    public final String fullName;
    public final String userName;
    public final ArrayList<String> hashTags;

    public SocialInstagramItem(JSONObject json) {
        this.text = DataUtil.manageString(json, "caption", "text");
        this.likesCount = DataUtil.manageInt(json, new String[]{"likes", "count"});
        this.commentsCount = DataUtil.manageInt(json, new String[]{"comments", "count"});
        this.fullName = DataUtil.manageString(json, "user", "full_name");
        this.userName = DataUtil.manageString(json, "user", "username");
        this.hashTags = new ArrayList<>();
        // The tags are copied into a new list owned by this item; getHashTags returns this same
        // list, so changes made through it affect the item.
        this.hashTags.addAll(DataUtil.manageStringArrayList(json, "tags"));
    }

    protected SocialInstagramItem(Parcel in) {
        text = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        fullName = in.readString();
        userName = in.readString();
        // Reads text, the two counts, the two names and the tags in the order writeToParcel uses;
        // the tag list must stay last on both sides.
        hashTags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeString(fullName);
        dest.writeString(userName);
        dest.writeStringList(hashTags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialInstagramItem> CREATOR = new Creator<SocialInstagramItem>() {
        @Override
        public SocialInstagramItem createFromParcel(Parcel in) {
            return new SocialInstagramItem(in);
        }

        @Override
        public SocialInstagramItem[] newArray(int size) {
            return new SocialInstagramItem[size];
        }
    };


    @Override
    public String getText() {
        return text;
    }

    @Override
    public List<String> getHashTags() {
        return hashTags;
    }

    @Override
    public String getName() {
        // The name exposed through the interface is the full name, not the user name.
        return fullName;
    }
}
