/*
 * Holds one news article from Gson and carries it between Android components as a Parcelable,
 * nesting NewsModelComponent for the teaser and the body parts. Because category is transient,
 * Gson's default field handling skips it, so it is set through setCategory and kept across a
 * parcel. The date stays a raw string and is parsed again on each getDate call.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.util.AppHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * News article: teaser (title and images), body components, category, date and web address.
 * Read through NewsDeserializer.
 */
public class NewsModel implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("url")
    private String url;

    @SerializedName("published_at")
    private String publishedAt;

    /** Category name; NewsDeserializer also takes it from a category object. */
    private transient String category;

    @SerializedName("teaser")
    private NewsModelComponent newsModelTeaser;

    @SerializedName("components")
    private List<NewsModelComponent> newsComponents;

    /**
     * Reads in the exact order writeToParcel writes: id, url, published_at, category, teaser, then
     * components; reordering either side shifts every later value.
     */
    protected NewsModel(Parcel in) {
        id = in.readLong();
        url = in.readString();
        publishedAt = in.readString();
        category = in.readString();
        newsModelTeaser = in.readParcelable(NewsModelComponent.class.getClassLoader());
        // A list written as null comes back null here; getNewsComponents turns that into an empty
        // list.
        newsComponents = in.createTypedArrayList(NewsModelComponent.CREATOR);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The publication date, or null when it is missing or unreadable.
     */
    public Date getDate() {
        return AppHelper.parseDateTime(publishedAt);
    }

    public NewsModelComponent getNewsModelTeaser() {
        return newsModelTeaser;
    }

    /**
     * The new list is stored, so items added to the returned list stay with the article and are
     * written to any later parcel.
     */
    public List<NewsModelComponent> getNewsComponents() {
        if (newsComponents == null) {
            newsComponents = new ArrayList<>();
        }
        return newsComponents;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(publishedAt);
        dest.writeString(category);
        dest.writeParcelable(newsModelTeaser, flags);
        dest.writeTypedList(newsComponents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}
