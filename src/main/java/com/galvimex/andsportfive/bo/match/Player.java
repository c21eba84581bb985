/*
 * Turns a line-up JSON object, or a Parcel, into an immutable player record. The position prefers
 * the match position over the regular one. Both shirt fields carry the same uniform number.
 * getFullName picks the best available name from the three name fields.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Player of a match line-up. A null position or the status "substitute" puts him on the bench.
 */
public class Player implements Parcelable {

    public final long id;
    public final String name;
    public final String firstname;
    public final String lastname;
    /**
     * shirt and uniformNumber are read from the same key, so they are equal after JSON parsing;
     * both are written to the Parcel separately.
     */
    public final int shirt;
    public final int uniformNumber;
    public final String position;
    public final String status;
    public final String imageUrl;

    public Player(JSONObject json) {
        this.id = DataUtil.manageLong(json, "id");
        this.name = DataUtil.manageString(json, "name");
        this.firstname = DataUtil.manageString(json, "firstname");
        this.lastname = DataUtil.manageString(json, "lastname");
        this.shirt = DataUtil.manageInt(json, "uniform_number");
        this.uniformNumber = shirt;
        String matchPosition = DataUtil.manageString(json, "position_match");
        // When position_match gives null, the regular position is used, which may be null too.
        this.position = matchPosition != null ? matchPosition : DataUtil.manageString(json, "position_regular");
        this.status = DataUtil.manageString(json, "status");
        this.imageUrl = DataUtil.manageString(json, "image_url");
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected Player(Parcel in) {
        id = in.readLong();
        name = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        shirt = in.readInt();
        uniformNumber = in.readInt();
        position = in.readString();
        status = in.readString();
        imageUrl = in.readString();
    }

    /**
     * "Firstname Lastname", or the name the feed gives when either part is missing.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(firstname) || TextUtils.isEmpty(lastname)) {
            // Example: firstname "Ana", lastname null and name null give "Ana"; with name "Ana P."
            // the result is "Ana P."; with all three empty, firstname is returned as it is,
            // possibly null.
            return !TextUtils.isEmpty(name) ? name : (TextUtils.isEmpty(lastname) ? firstname : lastname);
        }
        return firstname + " " + lastname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeInt(shirt);
        dest.writeInt(uniformNumber);
        dest.writeString(position);
        dest.writeString(status);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
