/*
 * Turns incoming Firebase Cloud Messaging data payloads into system notifications, and registers
 * for alerts again when the push token changes. onMessageReceived passes the data map to
 * handleMessage. handleMessage pulls out the "u" payload and the headline, builds a notification
 * on a single app channel and posts it. getIntentToLaunch decides which screen a tap opens, and
 * getNotificationId picks the id, so repeated pushes for the same news item or headline share one
 * id. handleMessage writes the title field before getIntentToLaunch reads it, so those steps must
 * keep that order.
 */
package com.galvimex.andpreussenmunster.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.NewsDetailsActivity;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.push.BaseFcmMessagingService;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.SingleNewsContainer;

import java.util.Collections;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PreussenListenerService extends BaseFcmMessagingService {

    private static final String SOUND = "app_neu_sound";
    private static final String SOUND_MP3 = "app_neu_sound.mp3";
    public static final String TOURNAMENT_ID = "tournament_id";
    public static final String MATCH_ID = "match_id";
    public static final String KEY_EVENT_TYPE = "event_type";
    private String eventType;
    /**
     * Headline of the push currently being handled; getIntentToLaunch passes it into every launch
     * intent it builds.
     */
    private String title;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        handleMessage(data);
    }

    /**
     * Blocks the calling thread on the alert registration request, sent with the application's
     * push locale. Any failure is swallowed, including a ClassCastException if the application is
     * not a SportfiveRxApplication.
     */
    private void registerAlerts() {
        try {
            SportfiveApi.getMediaCenterApiManager().registerAlerts(((SportfiveRxApplication) getApplication()).getPushLocale()).blockingGet();
        } catch (Exception ignored) {}
    }

    @Override
    public void onNewToken(String s) {
        // The token is stored before the registration runs, and the blocking registration finishes
        // before this callback returns.
        GCMPrefsHelper.setRegistrationId(this, s);
        registerAlerts();
    }

    private void handleMessage(Map<String, String> bundle) {
        Context ctx = getApplicationContext();
        try {
            // The "u" payload is read from the "u" field of a JSON string under "data", or else
            // from a top-level "u" key. If "data" is not valid JSON or lacks "u", the outer catch
            // aborts the whole notification.
            String data = bundle.get("data");
            String u;
            if(data != null) {
                JSONObject dataObj = new JSONObject(data);
                u = dataObj.getString("u");
            } else {
                u = bundle.get("u");
            }
            // Falls back to "title" when "headline" is missing or empty. Both may be null, and
            // getNotificationId then picks a random id.
            title = bundle.get("headline");
            if(title == null || title.isEmpty()) {
                title = bundle.get("title");
            }

            // The "gcm" entry has its own catch, so a missing or malformed value only logs a stack
            // trace and the notification is still built.
            try {
                JSONObject gcm = new JSONObject(bundle.get("gcm"));
                DataUtil.manageString(gcm, "s");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run after title is assigned, because the launch intent carries it. For news
            // pushes it can block on a network request.
            final Intent intentForLaunch = getIntentToLaunch(u);

            NotificationManager mNotificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O on. Creating a channel with an id that already
            // exists does not add a duplicate, and the builder below uses the same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "com.galvimex.andpreussenmunster";
                String appName = ctx.getString(R.string.app_name);
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "com.galvimex.andpreussenmunster");

            // Build the notification.
            builder.setContentTitle(ctx.getString(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.notiifcation_icon);
            builder.setColor(ContextCompat.getColor(ctx, R.color.colorAccent));
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.new_preussen_logo_transparent));
            builder.setContentText(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
            // The request code is the current time modulo 1,000,000, so it ranges from 0 to
            // 999,999. This lets successive notifications get distinct PendingIntents instead of
            // sharing one that holds an older intent.
            builder.setContentIntent(PendingIntent.getActivity(ctx, (int) (System.currentTimeMillis() % 1000000), intentForLaunch, 0));
            builder.setLights(ContextCompat.getColor(this, R.color.app_green), 200, 200);

            final Notification notification = builder.build();
            // Posts only when no notification with this id is already shown. A repeated push for
            // the same news id or headline is therefore dropped instead of alerting again.
            int notificationId = getNotificationId(u, title);
            if (!isNotificationShown(mNotificationManager, notificationId)) {
                mNotificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tap target from the "u" JSON. Any tag other than "scpm_news" opens the match menu
     * with match_id and tournament_id. A news tag with a non-empty news_id loads that article and
     * opens its details. Every other case, including a parse or network error, falls back to the
     * plain menu intent.
     */
    private Intent getIntentToLaunch(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            String tag = DataUtil.manageString(jsonObject, "tag");
            JSONObject data = jsonObject.optJSONObject("data");
            if(!TextUtils.equals(tag, "scpm_news")) {
                long matchId = DataUtil.manageLong(data, MATCH_ID);
                // tournament_id defaults to 1 when the payload lacks it.
                int tournamentId = DataUtil.manageInt(data, TOURNAMENT_ID, 1);
                eventType = DataUtil.manageString(data, KEY_EVENT_TYPE);
                return MenuPreussenActivity.getLaunchIntent(this, matchId, tournamentId, true, title);
            } else {
                String newsId = DataUtil.manageString(data, "news_id");
                if(!TextUtils.isEmpty(newsId)) {
                    // Blocks until the single news item arrives. An exception here is caught below
                    // and leads to the generic menu intent.
                    SingleNewsContainer container = SportfiveApi.getMediaCenterApiManager().getSingleNews(AppHelper.getCurrentClubId(), newsId).blockingGet();
                    return NewsDetailsActivity.getLaunchIntent(this, Collections.singletonList(container.getNews()), 0, null, true, title);
                }
            }
        } catch (Exception e) {
            Log.e("zzz", "error while parse gcm: ", e);
        }
        return MenuPreussenActivity.getLaunchIntent(this, true, title);
    }

    /**
     * Chooses a stable id so duplicate pushes collapse. A news push with news_id 4711 gets id
     * 4711. A news_id of 0 or less, or a non-news tag, uses the title's hashCode, so equal
     * headlines share an id. With a null title, a random int is used, so nothing collapses.
     */
    private int getNotificationId(String source, String title) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            String tag = DataUtil.manageString(jsonObject, "tag");
            JSONObject data = jsonObject.optJSONObject("data");
            if(TextUtils.equals(tag, "scpm_news")) {
                long newseId = DataUtil.manageLong(data, "news_id");
                if(newseId > 0) {
                    return (int) newseId;
                }
            }
        } catch (Exception e) {
            Log.e("zzz", "error while parse gcm: ", e);
        }
        return title != null ? title.hashCode() : new Random().nextInt();
    }

}
