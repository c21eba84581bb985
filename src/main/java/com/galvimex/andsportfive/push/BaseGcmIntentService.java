/*
 * An abstract IntentService base class that passes the worker thread name through and lets
 * subclasses check whether a notification with a given id is still active in the status bar.
 */
package com.galvimex.andsportfive.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

public abstract class BaseGcmIntentService extends IntentService {

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public BaseGcmIntentService(final String name) {
        super(name);
    }

    protected boolean isNotificationShown(final NotificationManager manager, final int gcmMessageId) {
        // Below API 23 active notifications cannot be queried, so the method falls back to false.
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
