/*
 * Stand-in for the YouTube Android Player API (not served by any registry): a plain replacement.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Activity that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
