/*
 * Holds one photo gallery as Gson parses it from JSON, and carries it between Android components
 * as a Parcel. The parcel constructor reads fields in exactly the order that writeToParcel writes
 * them. A new field must therefore sit at the same position in both methods, or every later read
 * shifts.
 */
package com.galvimex.sportfive.model.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.news.NewsModelImage;

import java.util.Collections;
import java.util.List;

public class Gallery implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("images_count")
    private int imagesCount;
    @SerializedName("images")
    private List<NewsModelImage> images;
    @SerializedName("teaser_images")
    private List<NewsModelImage> teaserImages;

    protected Gallery(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imagesCount = in.readInt();
        // createTypedArrayList rebuilds each image through NewsModelImage.CREATOR, which pairs
        // with the writeTypedList calls in writeToParcel.
        images = in.createTypedArrayList(NewsModelImage.CREATOR);
        teaserImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * Never returns null: when the "images" key is missing, the result is an immutable empty list.
     */
    public List<NewsModelImage> getImages() {
        if (images != null) {
            return images;
        }
        return Collections.emptyList();
    }

    public int getImagesCount() {
        return imagesCount;
    }

    /**
     * The first teaser image serves as the thumbnail URL. Returns null when teaserImages is absent
     * or empty, so callers must handle a missing thumbnail.
     */
    public String getThumbnail() {
        if (teaserImages != null && !teaserImages.isEmpty()) {
            return teaserImages.get(0).getUrl();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(imagesCount);
        dest.writeTypedList(images);
        dest.writeTypedList(teaserImages);
    }
}
