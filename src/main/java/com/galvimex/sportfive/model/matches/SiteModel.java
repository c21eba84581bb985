/*
 * Uses the same id-then-name layout as DivisionModel for a site; the separate CREATOR makes
 * unparcelling return a SiteModel instance rather than a DivisionModel.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;

/**
 * The site of a match, by its id and name.
 */
public class SiteModel extends DivisionModel {

    protected SiteModel(Parcel in) {
        super(in);
    }

    public static final Creator<SiteModel> CREATOR = new Creator<SiteModel>() {
        @Override
        public SiteModel createFromParcel(Parcel in) {
            return new SiteModel(in);
        }

        @Override
        public SiteModel[] newArray(int size) {
            return new SiteModel[size];
        }
    };
}
