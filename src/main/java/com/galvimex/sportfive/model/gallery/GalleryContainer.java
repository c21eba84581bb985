/*
 * Unwraps a single Gallery from a response's "data" object and exposes its images, returning an
 * empty list when the gallery is absent.
 */
package com.galvimex.sportfive.model.gallery;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.news.NewsModelImage;

import java.util.Collections;
import java.util.List;

public class GalleryContainer {

    @SerializedName("data")
    private Gallery gallery;

    public List<NewsModelImage> getImages() {
        if (gallery != null) {
            return gallery.getImages();
        }
        return Collections.emptyList();
    }
}
