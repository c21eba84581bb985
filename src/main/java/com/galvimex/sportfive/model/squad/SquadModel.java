/*
 * Holds one squad member as Gson reads it and carries it through a Parcel with all eighteen
 * fields. The getters return stored values unchanged, and getPlayerBirthDayAge is the only
 * computation: it turns the raw birthdate string into an age at a time the caller supplies.
 * Numbers missing from the JSON stay 0 and strings stay null, and both pass through the parcel as
 * they are.
 */
package com.galvimex.sportfive.model.squad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Player (or official) of the squad, with his person data and season statistics.
 */
public class SquadModel implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("position")
    private String position;

    @SerializedName("number")
    private int number;

    @SerializedName("portrait_image")
    private String portraitImage;

    /** yyyy-MM-dd */
    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("height")
    private int height;

    @SerializedName("weight")
    private int weight;

    @SerializedName("nationality")
    private String nationality;

    @SerializedName("nationality_country_flag")
    private String nationalityCountryFlag;

    @SerializedName("matches_played")
    private int matchesPlayed;

    @SerializedName("minutes_played")
    private int minutesPlayed;

    @SerializedName("substitutions_in")
    private int substitutionsIn;

    @SerializedName("substitutions_out")
    private int substitutionsOut;

    @SerializedName("goals")
    private int goals;

    @SerializedName("yellow_cards")
    private int yellowCards;

    @SerializedName("yellow_red_cards")
    private int yellowRedCards;

    @SerializedName("red_cards")
    private int redCards;

    /**
     * Reads the eighteen fields in the same order writeToParcel writes them. The fields mix long,
     * int and String values, so any mismatch in order shifts the reads and garbles every later
     * value.
     */
    protected SquadModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        position = in.readString();
        number = in.readInt();
        portraitImage = in.readString();
        birthdate = in.readString();
        height = in.readInt();
        weight = in.readInt();
        nationality = in.readString();
        nationalityCountryFlag = in.readString();
        matchesPlayed = in.readInt();
        minutesPlayed = in.readInt();
        substitutionsIn = in.readInt();
        substitutionsOut = in.readInt();
        goals = in.readInt();
        yellowCards = in.readInt();
        yellowRedCards = in.readInt();
        redCards = in.readInt();
    }

    /**
     * Any new field must be added both here and in the parcel constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeInt(number);
        dest.writeString(portraitImage);
        dest.writeString(birthdate);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(nationality);
        dest.writeString(nationalityCountryFlag);
        dest.writeInt(matchesPlayed);
        dest.writeInt(minutesPlayed);
        dest.writeInt(substitutionsIn);
        dest.writeInt(substitutionsOut);
        dest.writeInt(goals);
        dest.writeInt(yellowCards);
        dest.writeInt(yellowRedCards);
        dest.writeInt(redCards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SquadModel> CREATOR = new Creator<SquadModel>() {
        @Override
        public SquadModel createFromParcel(Parcel in) {
            return new SquadModel(in);
        }

        @Override
        public SquadModel[] newArray(int size) {
            return new SquadModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public int getNumberInt() {
        return number;
    }

    public String getPotraitImage() {
        return portraitImage;
    }

    public String getBirthdate() {
        return birthdate;
    }

    /**
     * Whole years from the birthdate to the given time; 0 without a readable birthdate.
     */
    public int getPlayerBirthDayAge(long timeInMillis) {
        try {
            // The birthdate is parsed with the default calendar and time zone, the same ones used
            // for the reference time below, so both calendars line up.
            Calendar birthday = Calendar.getInstance();
            // A new formatter is created on each call, so no formatter state is shared between
            // calls; a null or unparseable birthdate throws here, and the catch returns 0.
            birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthdate));
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(timeInMillis);
            // Counts calendar years first, then takes one off if this year's birthday is still
            // ahead. Example: born on day 15 of month 6 and checked on day 14 of month 6
            // twenty-four years later, this gives 24 years; the months are equal and 14 < 15, so
            // the age is 23.
            int years = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            // Born on February 29: on February 28 of a later year the day test counts one year
            // less, while on March 1 the month test counts the full year.
            boolean beforeBirthday = now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH));
            return beforeBirthday ? years - 1 : years;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getHeightInt() {
        return height;
    }

    public int getWeightInt() {
        return weight;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNationalityCountryFlag() {
        return nationalityCountryFlag;
    }

    public int getMatchesPlayed() {
        return matchesPlayed;
    }

    public int getMinutesPlayed() {
        return minutesPlayed;
    }

    public int getSubstitutionsIn() {
        return substitutionsIn;
    }

    public int getSubstitutionsOut() {
        return substitutionsOut;
    }

    public int getGoals() {
        return goals;
    }

    public int getYellowCards() {
        return yellowCards;
    }

    public int getYellowRedCards() {
        return yellowRedCards;
    }

    public int getRedCards() {
        return redCards;
    }
}
