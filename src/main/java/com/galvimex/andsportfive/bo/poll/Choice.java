/*
 * Holds one answer option of a poll, built either from a JSON object or from a Parcel, and written
 * back to a Parcel so it can travel inside a Question's choice list. All four fields are final, so
 * an instance never changes after construction.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Choice implements Parcelable {

    public final int id;
    public final String text;
    public final int votesCount;
    public final double votesPercentage;

    public Choice(JSONObject json) {
        this.id = DataUtil.manageInt(json, "id");
        this.text = DataUtil.manageString(json, "text");
        // Vote count and percentage pass explicit fallbacks of 0 and 0.0, while id and text use
        // the two-argument reads.
        this.votesCount = DataUtil.manageInt(json, "votes_count", 0);
        this.votesPercentage = DataUtil.manageDouble(json, "votes_percentage", 0.0);
    }

    protected Choice(Parcel in) {
        id = in.readInt();
        text = in.readString();
        votesCount = in.readInt();
        votesPercentage = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, string, int, double must match the Parcel constructor exactly;
        // reordering one side alone would shift every later value.
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(votesCount);
        dest.writeDouble(votesPercentage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
