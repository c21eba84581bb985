package com.galvimex.sportfive.model.matches;

import android.os.Parcel;

/**
 * The tournament of a match, by its id and name.
 */
public class TournamentModel extends DivisionModel {

    protected TournamentModel(Parcel in) {
        super(in);
    }

    /**
     * Needs its own CREATOR, because the inherited one would unparcel a DivisionModel rather than
     * a TournamentModel.
     */
    public static final Creator<TournamentModel> CREATOR = new Creator<TournamentModel>() {
        @Override
        public TournamentModel createFromParcel(Parcel in) {
            return new TournamentModel(in);
        }

        @Override
        public TournamentModel[] newArray(int size) {
            return new TournamentModel[size];
        }
    };
}
