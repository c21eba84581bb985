package com.galvimex.andsportfive.share;

/**
 * What a share carries: text (CONTENT) or photos (PHOTO).
 */
public enum TypeSharing {
    /**
     * ShareData parcels these by ordinal, so keep the order of the constants.
     */
    CONTENT("text/plain"),
    PHOTO("image/*");

    private final String mimeType;

    TypeSharing(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
