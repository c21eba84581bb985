/*
 * A Firebase messaging service base class with one helper for subclasses: it reports whether a
 * notification with the given id is already in the status bar.
 */
package com.galvimex.andsportfive.push;

import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class BaseFcmMessagingService extends FirebaseMessagingService {

    protected boolean isNotificationShown(final NotificationManager manager, final int gcmMessageId) {
        // getActiveNotifications exists only from API 23 (M), so on older devices the helper
        // always answers false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
            if (activeNotifications != null) {
                for (StatusBarNotification activeNotification : activeNotifications) {
                    if (activeNotification.getId() == gcmMessageId) return true;
                }
            }
        }
        return false;
    }
}
