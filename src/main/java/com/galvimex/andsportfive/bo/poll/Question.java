/*
 * Models a poll question with its category and choices, parsed from JSON or restored from a
 * Parcel. The JSON constructor hands the nested "category" object to QuestionCategory and each
 * "choices" element to Choice. The Parcel path writes and reads those nested objects through their
 * own CREATORs in one fixed order. Identity for equals and hashCode is the numeric id alone.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Parcelable {
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_CLOSED = "closed";

    public final int id;
    public final String question;
    public final String status;
    public final int votesCount;
    public final QuestionCategory questionCategory;
    public final ArrayList<Choice> choices;

    public Question(JSONObject json) {
        this.id = DataUtil.manageInt(json, "id");
        this.question = DataUtil.manageString(json, "question");
        this.status = DataUtil.manageString(json, "status");
        this.votesCount = DataUtil.manageInt(json, "votes_count");
        this.choices = new ArrayList<>();
        // A QuestionCategory is created even when "category" is absent, in which case its handle
        // and name are null, so questionCategory is never null after this constructor.
        this.questionCategory = new QuestionCategory(json.optJSONObject("category"));

        // A missing "choices" array leaves the list empty rather than null.
        JSONArray choicesJson = json.optJSONArray("choices");
        if (choicesJson != null) {
            for (int choiceIndex = 0; choiceIndex < choicesJson.length(); choiceIndex++) {
                JSONObject choiceJson = choicesJson.optJSONObject(choiceIndex);
                this.choices.add(new Choice(choiceJson));
            }
        }
    }

    protected Question(Parcel in) {
        id = in.readInt();
        question = in.readString();
        status = in.readString();
        votesCount = in.readInt();
        // Passing QuestionCategory's class loader lets the framework find its CREATOR; this slot
        // must stay in step with the writeParcelable call in writeToParcel.
        questionCategory = in.readParcelable(QuestionCategory.class.getClassLoader());
        // Pairs with writeTypedList in writeToParcel; both sides use Choice's own Parcel format.
        choices = in.createTypedArrayList(Choice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(status);
        dest.writeInt(votesCount);
        dest.writeParcelable(questionCategory, flags);
        dest.writeTypedList(choices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * TextUtils.equals returns false for a null status, so a question without a status is not
     * running.
     */
    public boolean isRunning() {
        return TextUtils.equals(STATUS_RUNNING, status);
    }

    /**
     * Two questions are equal when their ids match, whatever their text, status or choices; the id
     * is also the hash code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Question) {
            return !(id != ((Question) o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
