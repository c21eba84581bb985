/*
 * Exercises the push service PreussenListenerService and the older GCM registration against
 * MediaCenterStandIn, with a shadow that makes GoogleApiAvailability report SUCCESS. setUp starts
 * MediaCenterStandIn, initialises Firebase and creates a new service for each test. deliver builds
 * a RemoteMessage with u, title and an optional headline, hands it to onMessageReceived and
 * returns the newest notification posted; tap recovers the Intent behind that notification's
 * content PendingIntent. The tests then start that Intent through Host to see which screen opens,
 * and read the devices body that MediaCenterStandIn recorded for a token. The last test runs
 * GetSocialStreamFeedsWorker directly and checks its CacheHelper entry.
 */
package com.galvimex.andpreussenmunster.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.MediaCenterStandIn;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.NewsDetailsActivity;
import com.galvimex.andpreussenmunster.fragment.HomeFragment;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.data.RequestManagerHelper;
import com.galvimex.andsportfive.data.worker.GetSocialStreamFeedsWorker;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.rxmaster.push.GcmRegisterServiceRx2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Push: the token and the alert topics, messages as the system delivers them to the service and
 * their notifications' taps, the legacy GCM registration and the DataDroid stream worker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServicesInstalled.class, instrumentedPackages = "com.google.android.gms.common")
public class PushTest {

    /** The device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesInstalled {
        /**
         * Replaces the library check so it reports SUCCESS whatever the environment; the class
         * Config registers this shadow and instruments the package so the shadow applies.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Created anew in setUp for each test.
     */
    private PreussenListenerService service;

    @Before
    public void setUp() throws Exception {
        MediaCenterStandIn.start();
        // Firebase is initialised with the Robolectric application before the service is built.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        service = Robolectric.setupService(PreussenListenerService.class);
    }

    /** Delivers a message as FCM does and returns the notification it posted. */
    private Notification deliver(String headline, String title, String payload) {
        // The u entry carries the JSON payload with its tag and data; the sender string only has
        // to be a well-formed FCM address.
        RemoteMessage.Builder message = new RemoteMessage.Builder("123456789012@fcm.googleapis.com")
                .addData("u", payload).addData("title", title);
        // A null headline leaves the key out altogether, which lets a test check that the title is
        // used in its place.
        if (headline != null) {
            message.addData("headline", headline);
        }
        service.onMessageReceived(message.build());
        List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns null when nothing was posted, otherwise the most recent of all notifications
        // posted so far.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private static Intent tap(Notification notification) {
        // The shadow exposes the Intent wrapped in the PendingIntent, so a tap can be replayed by
        // starting it directly.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsStoredAndTheTopicsRegistered() throws Exception {
        // One token event must both store the token as the registration id and send it to the
        // devices endpoint with both alert topics and the de-DE locale.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", GCMPrefsHelper.getRegistrationId(service));
        String devices = MediaCenterStandIn.get("/api/notifications/devices.json");
        // The expected fragment includes its exact spacing, so the formatting of the recorded body
        // matters.
        assertTrue(devices, devices.contains("\"id\": \"fcm-token-1\", \"type\": \"gcm\", \"tags\": [\"scpm_match_highlights\", \"scpm_news\"], \"locale\": \"de-DE\""));
    }

    @Test
    public void matchPushOpensThatMatchInTheMatchCenter() throws Exception {
        // match_id arrives as the string "1003" in the payload and must come out as the long 1003
        // in the tap Intent.
        Notification notification = deliver("Tor im Pokal!", null,
                "{\"tag\":\"scpm_match_highlights\",\"data\":{\"match_id\":\"1003\",\"tournament_id\":\"7\"}}");
        assertEquals("Tor im Pokal!", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = tap(notification);
        assertEquals(1003, open.getLongExtra("extra_match_id", 0));

        // The menu is already running before the tap Intent is started; the idle afterwards lets
        // the match center load.
        Host.launchMenu();
        FragmentActivity menu = (FragmentActivity) Host.start(open);
        Host.idle(2500);
        Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The spinner selection follows the tournament given in the payload.
        assertEquals("DFB-Pokal", ((Spinner) shown.getView().findViewById(R.id.button_bar)).getSelectedItem().toString());
        // the cup's 1:2 against Kaiserslautern
        assertEquals("1 : 2", ((TextView) shown.getView().findViewById(R.id.match_score)).getText().toString());
    }

    @Test
    public void newsPushFetchesTheArticleAndOpensIt() throws Exception {
        Notification notification = deliver(null, "Neuer Bericht",
                "{\"tag\":\"scpm_news\",\"data\":{\"news_id\":\"3005\"}}");
        // the title stands in for a missing headline
        assertEquals("Neuer Bericht", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = tap(notification);
        // A news payload opens NewsDetailsActivity, which must load article 3005 on its own, so
        // its pager has one page.
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity details = Host.start(open);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) details.findViewById(R.id.view_pager_news)).getAdapter().getCount());
        // The news notification is posted under the news id, 3005, as its notification id.
        assertNotNull(shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3005));
    }

    @Test
    public void otherPushOpensHomeAndARepeatIsNotShownTwice() throws Exception {
        // Empty data carries neither a match id nor a news id, so the tap falls back to the menu
        // screen.
        Notification notification = deliver("Hallo Fans", null, "{\"tag\":\"scpm_news\",\"data\":{}}");
        Intent open = tap(notification);
        assertEquals(MenuPreussenActivity.class.getName(), open.getComponent().getClassName());
        Host.launchMenu();
        MenuPreussenActivity menu = (MenuPreussenActivity) Host.start(open);
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);

        // The same message delivered a second time leaves the count at one, so a repeat is not
        // shown twice.
        deliver("Hallo Fans", null, "{\"tag\":\"scpm_news\",\"data\":{}}");
        assertEquals(1, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void legacyGcmRegistrationRegistersTheTopics() throws Exception {
        Activity menu = Host.launchMenu();
        // launch starts the service through the activity, and the shadow records started services
        // in order, so the loop passes over services the libraries start until the app's own
        // appears.
        GcmRegisterServiceRx2.launch(menu);
        Intent started = shadowOf(menu).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().startsWith("com.galvimex")) {
            // services the libraries start on their own
            started = shadowOf(menu).getNextStartedService();
        }
        assertEquals(GcmRegisterServiceRx2.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the captured
        // Intent and handleIntent is called by hand.
        Robolectric.buildIntentService(GcmRegisterServiceRx2.class, started).create().handleIntent();

        // The id the run stored must be the one sent to the devices endpoint.
        String id = GcmRegisterServiceRx2.getRegistrationId(menu);
        assertNotNull(id);
        String devices = MediaCenterStandIn.get("/api/notifications/devices.json");
        assertTrue(devices, devices.contains("\"id\": \"" + id + "\""));
    }

    @Test
    public void streamWorkerFetchesItemsAndUsesItsCacheOnARepeat() throws Exception {
        // Asks for page 1 with 10 items from the SCP_FACEBOOK stream.
        Bundle request = RequestManagerHelper.getPageBundle(1, 10);
        request.putString(RequestManagerHelper.SOCIAL_STREAM, "SCP_FACEBOOK");
        GetSocialStreamFeedsWorker worker = new GetSocialStreamFeedsWorker(RuntimeEnvironment.getApplication());
        // Each start gets a clone, so the request bundle stays unchanged for getUrl and for the
        // repeat.
        ArrayList<MatchDayItem> first = worker.start((Bundle) request.clone()).getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT);
        assertEquals(10, first.size());
        assertTrue(first.get(0).isFacebook());

        // the answer was kept with its date, so the repeat is answered "not modified" from the cache
        assertNotNull(com.foxykeep.datadroid.db.CacheHelper.getResultFromCache(RuntimeEnvironment.getApplication(), worker.getUrl(request)));
        Bundle repeat = worker.start((Bundle) request.clone());
        // Getting the same 10 items again shows the cached body is parsed the way the fresh one
        // was.
        assertEquals(10, repeat.<MatchDayItem>getParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT).size());
    }
}
