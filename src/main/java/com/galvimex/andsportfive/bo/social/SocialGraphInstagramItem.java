/*
 * Adapts one photo post to BaseSocialItem, taking the caption as text, the like and comment
 * counts, the poster's full name and user name, and a tag list. It matches SocialInstagramItem
 * field for field and in Parcel layout. The JSON parsing differs only in that the caption is read
 * directly from "caption" rather than from a nested "text" key.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialGraphInstagramItem implements BaseSocialItem {

    public final String text;
    public final int likesCount;
    public final int commentsCount;
    public final String fullName;
    public final String userName;
    public final ArrayList<String> hashTags;

    public SocialGraphInstagramItem(JSONObject json) {
        this.text = DataUtil.manageString(json, "caption");
        this.likesCount = DataUtil.manageInt(json, new String[]{"likes", "count"});
        this.commentsCount = DataUtil.manageInt(json, new String[]{"comments", "count"});
        this.fullName = DataUtil.manageString(json, "user", "full_name");
        this.userName = DataUtil.manageString(json, "user", "username");
        // Tags are copied into a fresh ArrayList, so the field is a list this item owns, separate
        // from the list DataUtil returned.
        this.hashTags = new ArrayList<>();
        this.hashTags.addAll(DataUtil.manageStringArrayList(json, "tags"));
    }

    protected SocialGraphInstagramItem(Parcel in) {
        text = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        fullName = in.readString();
        userName = in.readString();
        hashTags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeString(fullName);
        dest.writeString(userName);
        // writeStringList pairs with createStringArrayList in the Parcel constructor, and its slot
        // comes last on both sides.
        dest.writeStringList(hashTags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialGraphInstagramItem> CREATOR = new Creator<SocialGraphInstagramItem>() {
        @Override
        public SocialGraphInstagramItem createFromParcel(Parcel in) {
            return new SocialGraphInstagramItem(in);
        }

        @Override
        public SocialGraphInstagramItem[] newArray(int size) {
            return new SocialGraphInstagramItem[size];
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
        // Returns the full name; userName is parsed and parcelled but not exposed through the
        // interface methods.
        return fullName;
    }
}
