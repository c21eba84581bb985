/*
 * Holds an id and a name read by Gson and carries them between Android components as a Parcelable.
 * SeasonModel, SiteModel and TournamentModel extend it, reuse its parcel constructor and
 * writeToParcel, and each declare their own CREATOR.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An id and a name: the division, round or group of a match.
 */
public class DivisionModel implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Reads the fields in the order writeToParcel writes them, the long id and then the name;
     * changing one order without the other garbles both values.
     */
    protected DivisionModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DivisionModel> CREATOR = new Creator<DivisionModel>() {
        @Override
        public DivisionModel createFromParcel(Parcel in) {
            return new DivisionModel(in);
        }

        @Override
        public DivisionModel[] newArray(int size) {
            return new DivisionModel[size];
        }
    };
}
