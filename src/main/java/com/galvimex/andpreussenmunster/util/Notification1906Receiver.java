/*
 * Handles an alarm broadcast by posting a single notification with the app name as title and the
 * notification_1906 text, but only while isPrefSetting1907 is on. Tapping the notification opens
 * SplashActivity and removes the notification.
 */
package com.galvimex.andpreussenmunster.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.SplashActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;

/**
 * The 19:06 alarm: while the reminder is on, posts the club's 19:06 notification. The menu's start
 * sets the alarm again.
 */
public class Notification1906Receiver extends BroadcastReceiver {

    private static final String NOTIFICATION_CHANNEL_ID = "com.galvimex.andpreussenmunster";
    public static final int NOTIFICATION_ID = 1906;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the preference off, the broadcast is ignored and nothing is posted.
        if (!PreferenceUtils.isPrefSetting1907()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one with an id that already exists does not
        // add a second channel, so calling this on every alarm still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed request code together with FLAG_UPDATE_CURRENT makes each alarm reuse the same
        // PendingIntent rather than add a new one.
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed NOTIFICATION_ID replaces an earlier notification that is still shown, instead
        // of stacking a second one.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_1906))
                .setSmallIcon(R.drawable.notiifcation_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setAutoCancel(true)
                .setContentIntent(open)
                .build());
    }
}
