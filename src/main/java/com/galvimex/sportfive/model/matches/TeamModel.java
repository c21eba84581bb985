/*
 * Holds one team of a match as read by Gson and passes a reduced copy of it through a Parcel. The
 * nested Club, Emblem, Score and Liveticker objects may be missing from the JSON, so each getter
 * falls back to a fresh default instance that is not stored. writeToParcel goes through those
 * getters, so a team with missing parts still parcels, and the parcel constructor rebuilds every
 * nested object, so a team read from a parcel never has them null.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One side of a MatchModel: the team's club, score, line-up state and live-ticker state.
 */
public class TeamModel implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("club")
    private Club club;

    @SerializedName("score")
    private Score score;

    @SerializedName("lineup_complete")
    private boolean lineupComplete;

    @SerializedName("liveticker")
    private Liveticker liveticker;

    /**
     * Apart from id and name, only the club id, the medium emblem image, the final score, the
     * line-up flag and the comments flag survive a parcel round trip; the read order must match
     * writeToParcel exactly.
     */
    protected TeamModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        club = new Club();
        club.id = in.readInt();
        club.emblem = new Emblem();
        club.emblem.medium = in.readString();
        score = new Score();
        score.finalScore = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        lineupComplete = in.readByte() != 0;
        liveticker = new Liveticker();
        liveticker.commentsAvailable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(getClub().getId());
        dest.writeString(getClub().getEmblem().getMediumImage());
        // A missing score object writes the Score default of -1 here, so it reads back as no
        // score.
        dest.writeInt(getScore().getFinalScore());
        dest.writeByte((byte) (lineupComplete ? 1 : 0));
        dest.writeByte((byte) (getLiveticker().isCommentsAvailable() ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamModel> CREATOR = new Creator<TeamModel>() {
        @Override
        public TeamModel createFromParcel(Parcel in) {
            return new TeamModel(in);
        }

        @Override
        public TeamModel[] newArray(int size) {
            return new TeamModel[size];
        }
    };

    public Club getClub() {
        return club != null ? club : new Club();
    }

    public Score getScore() {
        return score != null ? score : new Score();
    }

    public boolean isLineupComplete() {
        return lineupComplete;
    }

    public Liveticker getLiveticker() {
        return liveticker != null ? liveticker : new Liveticker();
    }

    public static class Club {
        @SerializedName("id")
        private int id;

        @SerializedName("emblem")
        private Emblem emblem;

        public int getId() {
            return id;
        }

        public Emblem getEmblem() {
            return emblem != null ? emblem : new Emblem();
        }
    }

    public static class Emblem {
        @SerializedName("medium")
        private String medium;

        public String getMediumImage() {
            return medium;
        }
    }

    /**
     * A negative final score means none yet.
     */
    public static class Score {
        @SerializedName("final")
        private int finalScore = -1;

        public int getFinalScore() {
            return finalScore;
        }
    }

    public static class Liveticker {
        @SerializedName("comments_available")
        private boolean commentsAvailable;

        public boolean isCommentsAvailable() {
            return commentsAvailable;
        }
    }
}
