/*
 * Carries the content of one share between components as a Parcelable, built through the nested
 * Builder. The Builder fills a private instance field by field. writeToParcel and the Parcel
 * constructor move only the six text and flag fields, in the same order. Image uris and bitmaps
 * are set later on the live object and are null again in any copy read back from a Parcel.
 * isNeededImageUris tells the caller whether that download step applies.
 */
package com.galvimex.andsportfive.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What to share: title, body, image addresses and whether to add the app's store link. The
 * downloaded images (bitmaps and file uris) are added by the share dialog and not parcelled.
 */
public class ShareData implements Parcelable {

    private TypeSharing typeSharing;
    private String title;
    private String body;
    private String[] imageUrls;
    private boolean addLinkMarket;
    private String textLinkMarket;
    /**
     * Filled after the images are downloaded; not parcelled, so null in an instance created from a
     * Parcel.
     */
    private ArrayList<Uri> imageUris;
    private List<Bitmap> bitmaps;

    private ShareData() {
    }

    protected ShareData(Parcel in) {
        // The type travels as its ordinal (CONTENT 0, PHOTO 1), so reads must keep the write order
        // of writeToParcel, and reordering the enum constants changes what an ordinal means.
        typeSharing = TypeSharing.values()[in.readInt()];
        title = in.readString();
        body = in.readString();
        // createStringArray returns null when a null array was written, so a share without images
        // keeps null here.
        imageUrls = in.createStringArray();
        // The flag is carried as one byte, 1 for true and 0 for false.
        addLinkMarket = in.readByte() != 0;
        textLinkMarket = in.readString();
    }

    public TypeSharing getTypeSharing() {
        return typeSharing;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public boolean isAddLinkMarket() {
        return addLinkMarket;
    }

    public String getTextLinkMarket() {
        return textLinkMarket;
    }

    /**
     * A photo share with images, which must be downloaded first.
     */
    public boolean isNeededImageUris() {
        // False for CONTENT shares and for PHOTO shares whose url array is null or empty; for
        // example, PHOTO with an empty array needs no download.
        return typeSharing == TypeSharing.PHOTO && imageUrls != null && imageUrls.length > 0;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror the Parcel constructor exactly, or every later field is
        // read from the wrong slot.
        dest.writeInt(typeSharing.ordinal());
        dest.writeString(title);
        dest.writeString(body);
        dest.writeStringArray(imageUrls);
        dest.writeByte((byte) (addLinkMarket ? 1 : 0));
        dest.writeString(textLinkMarket);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    public static class Builder {
        /**
         * build hands out this very instance, so setter calls made on the Builder after build
         * still change the built object.
         */
        private final ShareData data = new ShareData();

        public Builder() {
            // A Builder made without arguments describes a text share.
            this(TypeSharing.CONTENT);
        }

        public Builder(TypeSharing typeSharing) {
            data.typeSharing = typeSharing;
        }

        public Builder setTypeSharing(TypeSharing typeSharing) {
            data.typeSharing = typeSharing;
            return this;
        }

        public Builder setTitle(String title) {
            data.title = title;
            return this;
        }

        public Builder setBody(String body) {
            data.body = body;
            return this;
        }

        /**
         * Varargs: setImageUrls() with no arguments stores an empty array, which isNeededImageUris
         * treats as no images.
         */
        public Builder setImageUrls(String... imageUrls) {
            data.imageUrls = imageUrls;
            return this;
        }

        /**
         * Sets only the flag; textLinkMarket stays null unless the overload that takes text is
         * used.
         */
        public Builder addLinkMarket() {
            data.addLinkMarket = true;
            return this;
        }

        public Builder addLinkMarket(String text) {
            data.addLinkMarket = true;
            data.textLinkMarket = text;
            return this;
        }

        public ShareData build() {
            return data;
        }
    }
}
