/*
 * Stand-in for the YouTube Android Player API (not served by any registry): a plain replacement
 * with the members the app calls.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Whether the YouTube service can play videos.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // requestCode is ignored here, while the real dialog uses it to start the fix for YouTube.
        return new AlertDialog.Builder(activity).setMessage("YouTube").create();
    }
}
