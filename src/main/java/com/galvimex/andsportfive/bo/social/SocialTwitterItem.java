/*
 * Adapts one short post to BaseSocialItem, taking from JSON, or restoring from a Parcel, its text,
 * an image URL, repost and favourite counts, a timestamp, hashtags, a media link and the author
 * name. The "entities" object is read twice: once by getImageUrl for the first media image, and
 * once in the constructor for the hashtags and media links. containsVideo works on the media link
 * stored in type, and getNickName shortens whatever name it is given.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialTwitterItem implements BaseSocialItem {

    private static final String MESSAGE_TWITTER = "text";
    private static final String MESSAGE_TWITTER_FULL = "full_text";

    public String text;
    public final String imageUrl;
    public final int retweetCount;
    public final int favoriteCount;
    public final String time;
    public final ArrayList<String> hashTags;
    public String type;
    public final String name;

    public SocialTwitterItem(JSONObject json) {
        this.text = DataUtil.manageString(json, MESSAGE_TWITTER);
        // Falls back to "full_text" only when "text" is null; an empty "text" string is kept as it
        // is.
        if (this.text == null) {
            this.text = DataUtil.manageString(json, MESSAGE_TWITTER_FULL);
        }
        // Called before hashTags and type are set, which is fine because getImageUrl reads only
        // the JSON and not instance state.
        this.imageUrl = getImageUrl(json);
        this.retweetCount = DataUtil.manageInt(json, "retweet_count");
        this.favoriteCount = DataUtil.manageInt(json, "favorite_count");
        this.time = DataUtil.manageString(json, "created_at");
        this.hashTags = new ArrayList<>();
        JSONObject entities = json.optJSONObject("entities");
        if (entities != null) {
            JSONArray hashTagsJSONArray = entities.optJSONArray("hashtags");
            if (hashTagsJSONArray != null && hashTagsJSONArray.length() > 0) {
                for (int hashTagIndex = 0; hashTagIndex < hashTagsJSONArray.length(); hashTagIndex++) {
                    this.hashTags.add(DataUtil.manageString(hashTagsJSONArray.optJSONObject(hashTagIndex), "text"));
                }
            }
            JSONArray typesJSONArray = entities.optJSONArray("media");
            if (typesJSONArray != null && typesJSONArray.length() > 0) {
                for (int typeIndex = 0; typeIndex < typesJSONArray.length(); typeIndex++) {
                    // Each pass overwrites type, so after the loop it holds the expanded_url of
                    // the last media entry, while imageUrl comes from the first. With two entries,
                    // type holds entry 1's link and imageUrl holds entry 0's URL.
                    this.type = DataUtil.manageString(typesJSONArray.optJSONObject(typeIndex), "expanded_url");
                    Log.d("lol", "type " + type);
                }
            }

        }
        this.name = DataUtil.manageString(json, "user", "name");
    }

    /**
     * Reads eight values in the exact order writeToParcel writes them; text and type are not final
     * but are still part of that layout.
     */
    protected SocialTwitterItem(Parcel in) {
        text = in.readString();
        imageUrl = in.readString();
        retweetCount = in.readInt();
        favoriteCount = in.readInt();
        time = in.readString();
        hashTags = in.createStringArrayList();
        type = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeInt(retweetCount);
        dest.writeInt(favoriteCount);
        dest.writeString(time);
        dest.writeStringList(hashTags);
        dest.writeString(type);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialTwitterItem> CREATOR = new Creator<SocialTwitterItem>() {
        @Override
        public SocialTwitterItem createFromParcel(Parcel in) {
            return new SocialTwitterItem(in);
        }

        @Override
        public SocialTwitterItem[] newArray(int size) {
            return new SocialTwitterItem[size];
        }
    };

    private String getImageUrl(JSONObject json) {
        JSONObject entities = json.optJSONObject("entities");
        if (entities != null) {
            JSONArray media = entities.optJSONArray("media");
            if (media != null && media.length() > 0) {
                return DataUtil.manageString(media.optJSONObject(0), "media_url");
            }
        }
        return null;
    }

    @Override
    public String getText() {
        return text;
    }

    public boolean containsVideo() {
        // A null type, as when there is no media entry, gives false; otherwise any link containing
        // "video" counts.
        return type != null && type.contains("video");
    }

    /**
     * Works on its argument, not on the name field. A name with fewer than two space-separated
     * parts comes back unchanged; otherwise the result is the first part's initial plus ". " and
     * the second part, and any later parts are dropped. "Alpha Beta Gamma" gives "A. Beta". " Beta
     * Gamma" splits into "", "Beta" and "Gamma", so the empty first part adds no initial and the
     * result is "Beta".
     */
    public String getNickName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String[] parts = name.split(" ");
        if (parts.length < 2) {
            return name;
        }
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(parts[0])) {
            result.append(parts[0].substring(0, 1));
            result.append(". ");
        }
        result.append(parts[1]);
        return result.toString();
    }

    @Override
    public List<String> getHashTags() {
        return hashTags;
    }

    @Override
    public String getName() {
        return name;
    }
}
