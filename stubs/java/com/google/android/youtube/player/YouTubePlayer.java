/*
 * Stand-in for the YouTube Android Player API (not served by any registry): a plain replacement
 * with the members the app calls.
 */
package com.google.android.youtube.player;

/**
 * The player of a YouTubePlayerView.
 */
public interface YouTubePlayer {

    /**
     * Loads the video's thumbnail; it plays when the user starts it.
     */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
