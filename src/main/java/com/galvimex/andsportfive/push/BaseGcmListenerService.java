/*
 * A GcmListenerService base class with one helper for subclasses: it checks whether a notification
 * with the given id is currently displayed.
 */
package com.galvimex.andsportfive.push;

import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.gcm.GcmListenerService;

public class BaseGcmListenerService extends GcmListenerService {

    protected boolean isNotificationShown(final NotificationManager manager, final int gcmMessageId) {
        // The active-notification query needs API 23 (M); older devices always get false.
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
