/*
 * Offers one static check, called with an activity, that is true only when Play services report
 * SUCCESS.
 */
package com.galvimex.andsportfive.push;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks for Google Play services, which push registration needs.
 */
public final class GCMUtil {

    private GCMUtil() {
    }

    public static boolean checkPlayServices(Activity activity) {
        // Any other status, including one the user could resolve by updating Play services, yields
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }
}
