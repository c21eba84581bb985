/*
 * Gson model holding the list found under "data", with a lookup of a field by its key.
 */
package com.galvimex.sportfive.model.coupons;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CustomFieldsContainer {

    @SerializedName("data")
    private List<CustomFieldsModel> customFieldsModels;

    public List<CustomFieldsModel> getCustomFieldsModels() {
        // Never null: a missing data array reads as an empty list.
        return customFieldsModels != null ? customFieldsModels : Collections.<CustomFieldsModel>emptyList();
    }

    /**
     * The field with this key, or null.
     */
    public CustomFieldsModel getModelByKey(String key) {
        for (CustomFieldsModel model : getCustomFieldsModels()) {
            // TextUtils.equals accepts nulls, so a null key finds the first field whose key is
            // null; with duplicate keys the first one wins.
            if (TextUtils.equals(model.getKey(), key)) {
                return model;
            }
        }
        return null;
    }
}
