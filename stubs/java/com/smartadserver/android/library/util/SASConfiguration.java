/*
 * Stand-in for the Smart AdServer display SDK (not served by any registry): a plain ad service
 * replacement with only the members the app calls.
 */
package com.smartadserver.android.library.util;

import android.content.Context;

/**
 * The SDK's set-up; each placement names its site, so the stand-in keeps nothing.
 */
public class SASConfiguration {

    private static final SASConfiguration INSTANCE = new SASConfiguration();

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public void configure(Context context, int siteId) {
    }
}
