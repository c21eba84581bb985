/*
 * Stand-in for the GCM client of Google Play services (play-services-gcm, not served by any
 * registry): a plain push-service replacement with the members the app calls.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service that is handed the GCM messages sent to the app.
 */
public class GcmListenerService extends Service {

    /**
     * A message from the sender, with its data.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Runs on the main thread here; Play services calls it on a background thread.
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
