/*
 * Obtains a GCM registration id on the IntentService worker thread and then subscribes the device
 * to alert tags through the media-center API. launch starts the service only after the Play
 * Services check passes, putting an optional tag list in the intent. onHandleIntent picks the
 * tags, reuses a stored id or requests a new one, and then calls onRegistered, which blocks on
 * registerAlerts. The registration id and sender id are kept in GCMPrefsHelper, which getRegId
 * writes and getRegistrationId reads.
 */
package com.galvimex.rxmaster.push;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.push.GCMUtil;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This IntentService calls the {@link GoogleCloudMessaging#register(String...)}
 * method in order to get a registration ID.
 *
 * </p>
 *
 * Use the static Helper method {@link #launch(Activity)} to start the service.
 */
public class GcmRegisterServiceRx2 extends IntentService {
    public static final String TAG = "GcmRegisterServiceRx2";
    private static final String EXTRA_TAGS = "extra_tags";

    /**
     * Helper method in order to start the service.
     */
    public static void launch(Activity activity) {
        // The null list is still put into the intent, which is how onHandleIntent reaches its
        // default-tag branch.
        launch(activity, null);
    }

    /**
     * Same as above but give tags to subscribe to.
     */
    public static void launch(Activity activity, ArrayList<String> tags) {
        // If the Play Services check fails, no intent is sent and the tags are dropped.
        if (GCMUtil.checkPlayServices(activity)) {
            Intent intent = new Intent(activity, GcmRegisterServiceRx2.class);
            intent.putStringArrayListExtra(EXTRA_TAGS, tags);
            activity.startService(intent);
        }
    }

    public GcmRegisterServiceRx2() {
        super(GcmRegisterServiceRx2.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        final String registrationId = getRegistrationId(context);

        // hasExtra is true even when the stored list is null, because putStringArrayListExtra
        // records the key; the null list selects the default tags.
        if (intent != null && intent.hasExtra(EXTRA_TAGS)) {
            final ArrayList<String> tags;
            final ArrayList<String> tmp = intent.getStringArrayListExtra(EXTRA_TAGS);
            if (tmp == null) {
                // give default tag subscription
                if (getApplication() instanceof AlertsTagInterface) {
                    tags = PreferenceUtils.getAlertsTags(((AlertsTagInterface) getApplication()).getAllTags());
                } else {
                    // Without an AlertsTagInterface application there are no default tags, so no
                    // registration or subscription happens.
                    return;
                }
            } else {
                tags = tmp;
            }

            if (TextUtils.isEmpty(registrationId)) {
                // If register throws IOException, getRegId returns null and stores nothing, but
                // the subscription attempt still runs.
                final String id = getRegId(gcm, context.getString(R.string.gcm_sender_id));
                onRegistered(id, false, tags);
            } else {
                GCMPrefsHelper.needToRetryToSubscribe(context);
                onRegistered(registrationId, true, tags);
            }
        }
    }

    /**
     * Will give application instance alert tags subscription
     */
    public void onRegistered(String regId, boolean wasAlreadyRegistered, ArrayList<String> tags) {
        // The body does not use regId or wasAlreadyRegistered; blockingGet waits on the worker
        // thread, and any exception, including a failed cast or request, is discarded.
        if (getApplication() instanceof AlertsTagInterface) {
            try {
                SportfiveApi.getMediaCenterApiManager().registerAlerts(tags, ((SportfiveRxApplication) getApplication()).getPushLocale()).blockingGet();
            } catch (Exception e) {
            }
        }
    }

    private String getRegId(GoogleCloudMessaging gcm, String gcmSenderId) {
        String regId = null;
        final Context context = getApplicationContext();
        try {
            // we make the call here
            regId = gcm.register(gcmSenderId);

            // The id and the sender id are stored together, so getRegistrationId can later detect
            // that the sender resource changed.
            GCMPrefsHelper.setRegistrationId(context, regId);
            GCMPrefsHelper.setSenderId(context, context.getString(R.string.gcm_sender_id));
        } catch (IOException ex) {
        }
        return regId;
    }

    /**
     * Returns the stored id only if it is non-empty and its recorded sender equals gcm_sender_id.
     * For example, stored sender "A" with resource "B" resets the response flag and returns null,
     * so onHandleIntent registers again.
     */
    public static String getRegistrationId(Context context) {
        final String registrationId = GCMPrefsHelper.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            return null;
        }
        final String registeredSenderId = GCMPrefsHelper.getSenderId(context);
        final String senderId = context.getString(R.string.gcm_sender_id);
        if (!TextUtils.equals(registeredSenderId, senderId)) {
            GCMPrefsHelper.resetResponseReceived(context);
            return null;
        }
        return registrationId;
    }
}
