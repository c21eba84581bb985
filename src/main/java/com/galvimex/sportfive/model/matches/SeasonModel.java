/*
 * Gives a season the id-then-name parcel layout of DivisionModel; its own CREATOR makes
 * unparcelling build a SeasonModel rather than the base type.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;

/**
 * The season of a match, by its id and name.
 */
public class SeasonModel extends DivisionModel {

    protected SeasonModel(Parcel in) {
        super(in);
    }

    public static final Creator<SeasonModel> CREATOR = new Creator<SeasonModel>() {
        @Override
        public SeasonModel createFromParcel(Parcel in) {
            return new SeasonModel(in);
        }

        @Override
        public SeasonModel[] newArray(int size) {
            return new SeasonModel[size];
        }
    };
}
