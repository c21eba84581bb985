/*
 * Holds a type, a title, the HTML text and the images of one news part, read by Gson and parcelled
 * inside NewsModel, both as the teaser and as each body component.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of a news body: its HTML text and its images. The teaser is one too, with a title.
 */
public class NewsModelComponent implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("text_original")
    private String textOriginal;

    @SerializedName("images")
    private List<NewsModelImage> newsModelImages;

    /**
     * The field order here must match writeToParcel: type, title, text, then the typed image list
     * rebuilt with NewsModelImage's CREATOR.
     */
    protected NewsModelComponent(Parcel in) {
        type = in.readString();
        title = in.readString();
        textOriginal = in.readString();
        newsModelImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getTextOriginal() {
        return textOriginal;
    }

    /**
     * Lazily swaps a null list for a stored empty one. A component with no images, whether from
     * JSON or from a parcel written with a null list, then yields an empty list, and later
     * additions stick.
     */
    public List<NewsModelImage> getNewsModelImages() {
        if (newsModelImages == null) {
            newsModelImages = new ArrayList<>();
        }
        return newsModelImages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(textOriginal);
        dest.writeTypedList(newsModelImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsModelComponent> CREATOR = new Creator<NewsModelComponent>() {
        @Override
        public NewsModelComponent createFromParcel(Parcel in) {
            return new NewsModelComponent(in);
        }

        @Override
        public NewsModelComponent[] newArray(int size) {
            return new NewsModelComponent[size];
        }
    };
}
