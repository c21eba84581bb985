/*
 * Unwraps the video list under the data key; absent data gives an empty list, never null.
 */
package com.galvimex.sportfive.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class VideoListContainer {

    @SerializedName("data")
    private List<VideoModel> videos;

    public List<VideoModel> getVideos() {
        return videos != null ? videos : Collections.<VideoModel>emptyList();
    }
}
