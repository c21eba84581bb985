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
    private boolean configured;

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public void configure(Context context, int siteId) {
        this.siteId = siteId;
        this.configured = true;
    }

    public int getSiteId() {
        return siteId;
    }

    public boolean isConfigured() {
        return configured;
    }
}
