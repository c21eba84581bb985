/*
 * Unwraps the broadcast list under the JSON data key; getEpgModels returns an empty list rather
 * than null when it is absent.
 */
package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class EPGContainer {

    @SerializedName("data")
    private List<EPGModel> epgModels;

    public List<EPGModel> getEpgModels() {
        return epgModels != null ? epgModels : Collections.<EPGModel>emptyList();
    }
}
