/*
 * Plays the YouTube video named by a link in a YouTubePlayerView. onCreate starts the player's
 * initialization with the app's API key, and the activity itself receives the result. On success
 * the video id taken from the link is cued unless the player was restored. On failure a toast is
 * shown and the activity closes.
 */
package com.galvimex.andpreussenmunster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video of a link.
 */
public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final String EXTRA_URL = "extra_url";

    public static Intent getLaunchIntent(Activity activity, String url) {
        // The link is stored whole, and the video id is taken out of it only when the player is
        // ready.
        return new Intent(activity, YoutubePlayerActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        YouTubePlayerView playerView = findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so cueing the video again is skipped.
        if (!wasRestored) {
            // cueVideo loads the video without starting playback.
            player.cueVideo(AppHelper.getYoutubeId(getIntent().getStringExtra(EXTRA_URL)));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Every failure reason leads to the same message, and then the screen closes.
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        finish();
    }
}
