package com.galvimex.andsportfive.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the push registration id (the FCM token, or the GCM id of the legacy service) and the
 * sender it was registered for.
 */
public final class GCMPrefsHelper {

    private static final String PREFS = "gcm_prefs";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_RESPONSE_RECEIVED = "response_received";

    private GCMPrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        // Null until an id has been stored.
        return prefs(context).getString(KEY_REGISTRATION_ID, null);
    }

    public static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    public static String getSenderId(Context context) {
        return prefs(context).getString(KEY_SENDER_ID, null);
    }

    public static void setSenderId(Context context, String senderId) {
        prefs(context).edit().putString(KEY_SENDER_ID, senderId).apply();
    }

    /**
     * Forgets that the server answered the last subscription.
     */
    public static void resetResponseReceived(Context context) {
        // apply() writes in the background, but reads in this process see the new value at once.
        prefs(context).edit().putBoolean(KEY_RESPONSE_RECEIVED, false).apply();
    }

    /**
     * Whether the server has not answered the last subscription yet.
     */
    public static boolean needToRetryToSubscribe(Context context) {
        // A missing flag reads as false, so with nothing stored this reports that a retry is
        // needed.
        return !prefs(context).getBoolean(KEY_RESPONSE_RECEIVED, false);
    }
}
