/*
 * Unwraps the "data" array of Gallery objects, returning an immutable empty list instead of null
 * when that key is missing.
 */
package com.galvimex.sportfive.model.gallery;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class GalleryListContainer {
    @SerializedName("data")
    private List<Gallery> galleries;

    public List<Gallery> getGalleries() {
        if (galleries != null) {
            return galleries;
        }
        return Collections.emptyList();
    }
}
