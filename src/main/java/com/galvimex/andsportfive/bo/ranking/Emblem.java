/*
 * Holds the medium-size image URL of a club emblem. The JSON constructor reads the "medium" key
 * and may then replace it based on the club id and an app setting. The Parcel constructor restores
 * the final URL, so the replacement is not re-evaluated after unparcelling.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.util.AppHelper;

import org.json.JSONObject;

public class Emblem implements Parcelable {

    private static final String IMG_MEDIUM = "medium";

    public final String img_medium;

    /**
     * clubId is used only for the replacement check and is not stored.
     */
    public Emblem(long clubId, JSONObject json) {
        String medium = DataUtil.manageString(json, IMG_MEDIUM);
        // Club 73 gets a replacement logo when the app is configured to hide its own one
        if (AppHelper.doNotShowRbLeipzigIcon() && clubId == 73) {
            medium = "http://static.example/logo/73_medium.png";
        }
        img_medium = medium;
    }

    public Emblem(Parcel in) {
        img_medium = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_medium);
    }

    public static final Creator<Emblem> CREATOR = new Creator<Emblem>() {
        @Override
        public Emblem createFromParcel(Parcel in) {
            return new Emblem(in);
        }

        @Override
        public Emblem[] newArray(int size) {
            return new Emblem[size];
        }
    };

}
