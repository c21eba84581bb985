/*
 * Stand-in for the GCM client of Google Play services (play-services-gcm, not served by any
 * registry): a plain push-service replacement with the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers the device for a sender and answers with a registration id of its own making.
 */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * A registration id for the sender; IOException for a missing sender.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // Made locally with no network call, unlike the real client, so one sender and package
        // always give the same id.
        return senderIds[0] + ":" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes("UTF-8"));
    }
}
