/*
 * Represents a ranking club with its id, link and optional emblem, parsed from JSON or a Parcel.
 * The club id is handed to Emblem so that the emblem can depend on which club owns it.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Club implements Parcelable {

    private static final String ID = "id";
    private static final String LINK = "link";
    private static final String EMBLEM = "emblem";

    public final long id;
    public final String link;
    public final Emblem emblem;

    public Club(JSONObject json) {
        this.id = DataUtil.manageLong(json, ID);
        this.link = DataUtil.manageString(json, LINK);
        JSONObject emblemJSon = json.optJSONObject(EMBLEM);
        // Without an "emblem" object the field stays null, and writeParcelable and readParcelable
        // carry that null through the Parcel.
        if (emblemJSon != null) {
            emblem = new Emblem(id, emblemJSon);
        } else {
            emblem = null;
        }
    }

    public Club(Parcel in) {
        this.id = in.readLong();
        this.link = in.readString();
        this.emblem = in.readParcelable(Emblem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order long, string, parcelable must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(link);
        dest.writeParcelable(emblem, flags);
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel source) {
            return new Club(source);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
