package com.galvimex.rxmaster;

import android.content.Context;

/**
 * Holds the one media-center client of the app; init runs in Application.onCreate.
 */
public final class SportfiveApi {

    private static MediaCenterApiManager sMediaCenterApiManager;

    private SportfiveApi() {
    }

    public static void init(Context context) {
        // Null until init runs, and a second call replaces the client. The application context
        // keeps no activity alive.
        sMediaCenterApiManager = new MediaCenterApiManager(context.getApplicationContext());
    }

    public static MediaCenterApiManager getMediaCenterApiManager() {
        return sMediaCenterApiManager;
    }
}
