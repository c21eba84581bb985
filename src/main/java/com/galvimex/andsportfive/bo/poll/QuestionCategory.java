/*
 * Holds the handle and name of a poll question's category, read from JSON or a Parcel. A null JSON
 * object yields a category whose two fields are both null instead of failing, which lets Question
 * always build one.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class QuestionCategory implements Parcelable {

    public final String handle;
    public final String name;

    public QuestionCategory(JSONObject json) {
        // The null check is needed because Question passes the result of optJSONObject, which is
        // null when the key is missing.
        if (json != null) {
            this.handle = DataUtil.manageString(json, "handle");
            this.name = DataUtil.manageString(json, "name");
        } else {
            this.handle = null;
            this.name = null;
        }
    }

    protected QuestionCategory(Parcel in) {
        handle = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings may be null; Parcel.writeString accepts null and readString returns it
        // unchanged.
        dest.writeString(handle);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionCategory> CREATOR = new Creator<QuestionCategory>() {
        @Override
        public QuestionCategory createFromParcel(Parcel in) {
            return new QuestionCategory(in);
        }

        @Override
        public QuestionCategory[] newArray(int size) {
            return new QuestionCategory[size];
        }
    };
}
