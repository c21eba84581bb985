/*
 * Holds an image url with its width and height, read by Gson and written into parcels as part of a
 * NewsModelComponent's typed image list.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Image of a news article or a gallery, with its size.
 */
public class NewsModelImage implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    /**
     * Reads url, width and height in the order writeToParcel writes them; a width or height
     * missing from the JSON stays 0 and is parcelled as 0.
     */
    protected NewsModelImage(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsModelImage> CREATOR = new Creator<NewsModelImage>() {
        @Override
        public NewsModelImage createFromParcel(Parcel in) {
            return new NewsModelImage(in);
        }

        @Override
        public NewsModelImage[] newArray(int size) {
            return new NewsModelImage[size];
        }
    };
}
