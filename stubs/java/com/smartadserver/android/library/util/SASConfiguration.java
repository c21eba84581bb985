/*
 * Stand-in for the Smart AdServer display SDK (not served by any registry): a plain ad service
 * replacement with only the members the app calls.
 */
package com.smartadserver.android.library.util;

import android.content.Context;

/**
 * Holds the site id the SDK was configured with.
 */
public class SASConfiguration {

    private static final SASConfiguration INSTANCE = new SASConfiguration();

    private int siteId;

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public void configure(Context context, int siteId) {
        this.siteId = siteId;
    }

    public int getSiteId() {
        return siteId;
    }
}
