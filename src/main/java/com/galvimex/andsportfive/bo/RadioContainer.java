package com.galvimex.andsportfive.bo;

import com.galvimex.sportfive.model.coupons.CustomFieldsModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The club's custom fields, read for the radio link.
 */
public class RadioContainer {

    /**
     * Gson fills this from the "data" key by reflection, so the annotation, not the field name,
     * fixes the key.
     */
    @SerializedName("data")
    private List<CustomFieldsModel> fields;
}
