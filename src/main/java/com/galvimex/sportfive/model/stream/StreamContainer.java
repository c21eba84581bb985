/*
 * Holds the Gson-parsed "data" array of stream items and hands back an empty list instead of null
 * when that array is absent.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class StreamContainer {

    @SerializedName("data")
    private List<StreamItemModel> streamItemModels;

    public List<StreamItemModel> getStreamItemModels() {
        return streamItemModels != null ? streamItemModels : Collections.<StreamItemModel>emptyList();
    }
}
