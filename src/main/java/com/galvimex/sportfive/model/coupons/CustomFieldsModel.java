package com.galvimex.sportfive.model.coupons;

import com.google.gson.annotations.SerializedName;

/**
 * Custom field of the club (a feature switch or a link), by key.
 */
public class CustomFieldsModel {

    /**
     * Both key and value stay null when they are missing from the JSON.
     */
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
