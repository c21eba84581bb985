/*
 * Tests the "more" menu and the screens it leads to: the squad and player details, web pages, the
 * shop's web view, settings, the 19:06 reminder alarm and its notification, and the pictures
 * screens. tapEntry opens the menu, checks every label in order, clicks one and returns the intent
 * it recorded; Host.start then launches that intent. The settings test also asks the media-center
 * server what device data the app registered. Counts of players, albums and photo pages follow
 * that server's data.
 */
package com.galvimex.andpreussenmunster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.MediaCenterStandIn;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.PicturesActivity;
import com.galvimex.andpreussenmunster.activity.PlayerDetailsActivity;
import com.galvimex.andpreussenmunster.activity.SettingsActivity;
import com.galvimex.andpreussenmunster.activity.SquadActivity;
import com.galvimex.andpreussenmunster.activity.WebActivity;
import com.galvimex.andpreussenmunster.activity.WebPagesActivity;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andpreussenmunster.util.Notification1906Receiver;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The "more" menu: its entries, the squad, the club's pages and links, the settings with the
 * 19:06 reminder, and the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    /**
     * Must list the rows in the order the menu shows them, because tapEntry checks both the count
     * and each label by position.
     */
    private static final String[] ENTRIES = {"Kader", "Fanshop", "Tickets", "Adventskalender", "Einstellungen", "Datenschutz", "Impressum"};

    /** Opens "more" and taps the entry; returns what it starts. */
    private static Intent tapEntry(String entry) throws Exception {
        // Each call launches a fresh menu, so each test starts from a new activity.
        MenuPreussenActivity menu = Host.launchMenu();
        menu.onMenuClicked(R.id.menu_more);
        Host.idle(1500);
        RecyclerView entries = menu.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.recycler_view);
        assertEquals(ENTRIES.length, entries.getAdapter().getItemCount());
        for (int i = 0; i < ENTRIES.length; i++) {
            // Each row is scrolled into place and given 100 ms so its holder exists. A click only
            // records an intent, so the loop still checks the rows after it.
            entries.scrollToPosition(i);
            Host.idle(100);
            RecyclerView.ViewHolder row = entries.findViewHolderForAdapterPosition(i);
            assertEquals(ENTRIES[i], ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
            if (ENTRIES[i].equals(entry)) {
                row.itemView.performClick();
            }
        }
        // Null if no label matched, since then nothing was started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void squadHasATabPerPositionAndAPlayerOpensHisDetails() throws Exception {
        Intent squad = tapEntry("Kader");
        assertEquals(SquadActivity.class.getName(), squad.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Host.start(squad);
        Host.idle(2500);
        ViewPager positions = activity.findViewById(R.id.view_pager);
        // Four position tabs; the first holds two goalkeepers.
        assertEquals(4, positions.getAdapter().getCount());
        // Assumes fragment 0 is the first tab's page.
        RecyclerView goalies = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        assertEquals(2, goalies.getAdapter().getItemCount());

        goalies.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = Host.start(shadowOf(activity).getNextStartedActivity());
        assertTrue(details instanceof PlayerDetailsActivity);
        RecyclerView info = details.findViewById(R.id.recycler_view);
        assertEquals("Johannes Schenk", ((TextView) info.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.player_name)).getText().toString());
    }

    @Test
    public void imprintShowsItsPage() throws Exception {
        Intent open = tapEntry("Impressum");
        assertEquals(WebPagesActivity.class.getName(), open.getComponent().getClassName());
        Activity pages = Host.start(open);
        Host.idle(1000);
        // The page is loaded as HTML through loadDataWithBaseURL, so its content is read from the
        // shadow's last call.
        String html = shadowOf((WebView) pages.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Impressum des SC"));
    }

    @Test
    public void shopOpensInTheWebView() throws Exception {
        Intent shop = tapEntry("Fanshop");
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        Activity web = Host.start(shop);
        // The shop URL is the media-center BASE plus "/shop", so the app's base URL points at the
        // local server.
        assertEquals(MediaCenterStandIn.BASE + "/shop", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsChangeWhatTheAppReads() throws Exception {
        Intent open = tapEntry("Einstellungen");
        // Stored before settings start, so the device update sent when the switch changes carries
        // this id and can be found in the server's device list.
        GCMPrefsHelper.setRegistrationId(RuntimeEnvironment.getApplication(), "token-settings");
        Activity settings = Host.start(open);
        assertTrue(settings instanceof SettingsActivity);

        ((SwitchCompat) settings.findViewById(R.id.switch_news)).setChecked(false);
        Host.idle(1000);
        String devices = MediaCenterStandIn.get("/api/notifications/devices.json");
        // The text from the token to the next '}' is taken as this device's record, so the topic
        // checks assume its topics come before that brace.
        String device = devices.substring(devices.indexOf("token-settings"));
        assertTrue(device, device.substring(0, device.indexOf('}')).contains("scpm_match_highlights"));
        assertTrue(device, !device.substring(0, device.indexOf('}')).contains("scpm_news"));

        SeekBar fontSize = settings.findViewById(R.id.seek_font_size);
        // Calls the listener directly, because setting progress alone might not reach the app's
        // callback. Progress 40 is stored as font size 120.
        shadowOf(fontSize).getOnSeekBarChangeListener().onProgressChanged(fontSize, 40, true);
        assertEquals(120, PreferenceUtils.getFontSize(100));

        ((SwitchCompat) settings.findViewById(R.id.switch_1906)).setChecked(true);
        // Launching the menu after the switch is on is what schedules the alarm checked next.
        Host.launchMenu();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AppHelper.get1906(), alarm.triggerAtTime);

        // the alarm goes off: its intent reaches the manifest's receiver
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // Idling the main looper delivers the broadcast, so the receiver has posted its
        // notification under NOTIFICATION_ID.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(Notification1906Receiver.NOTIFICATION_ID));
    }

    @Test
    public void nextReminderIsTheComing1906() {
        // get1906 must give the next 19:06 local time: later than now and at most one day ahead.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(AppHelper.get1906());
        assertEquals(19, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(6, next.get(Calendar.MINUTE));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void picturesListAlbumsPageThePhotosAndShareOne() throws Exception {
        Host.launchMenu();
        FragmentActivity pictures = (FragmentActivity) Host.start(PicturesActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        Host.idle(1500);
        RecyclerView albums = pictures.findViewById(R.id.rv_list);
        // The album list shows four albums.
        assertEquals(4, albums.getAdapter().getItemCount());
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(1500);
        Fragment album = pictures.getSupportFragmentManager().findFragmentByTag("AlbumDetailsFragment");
        RecyclerView photos = album.getView().findViewById(R.id.rv_list);
        // The first page holds 25 photos. Scrolling to index 24 loads a page of five more, making
        // 30.
        assertEquals(25, photos.getAdapter().getItemCount());
        photos.scrollToPosition(24);
        Host.idle(1500);
        assertEquals(30, photos.getAdapter().getItemCount());
        // a refresh starts again from the first page
        photos.scrollToPosition(0);
        Host.idle(300);
        Host.pullToRefresh(album.getView().findViewById(R.id.srl_list));
        Host.idle(1500);
        // A refresh drops back to the first page of 25.
        assertEquals(25, photos.getAdapter().getItemCount());
        // Loads the second page again, so the pager opened next has all 30 photos.
        photos.scrollToPosition(24);
        Host.idle(1500);

        // Row 0 must be laid out again before its holder is looked up.
        photos.scrollToPosition(0);
        Host.idle(300);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(500);
        DialogFragment pager = (DialogFragment) album.getChildFragmentManager().findFragmentByTag("PhotoPagerFragment");
        // The pager dialog lives in the album's child fragment manager and has one page per loaded
        // photo.
        assertEquals(30, ((ViewPager) pager.getView().findViewById(R.id.vp_images)).getAdapter().getCount());
        pager.getView().findViewById(R.id.ib_share).performClick();
        Host.idle(500);
        // Sharing from the pager opens the dialog in the album's child manager, not the
        // activity's.
        assertNotNull(album.getChildFragmentManager().findFragmentByTag("ShareDialogFragment"));
    }

    @Test
    public void picturesKeepOneAlbumListWhenRecreated() throws Exception {
        Host.launchMenu();
        // setup() drives the activity to resumed, and recreate() destroys and rebuilds it. Exactly
        // one fragment must exist afterwards, so a restore does not add a second album list.
        ActivityController<PicturesActivity> pictures = Robolectric.buildActivity(PicturesActivity.class).setup();
        pictures.recreate();
        assertEquals(1, pictures.get().getSupportFragmentManager().getFragments().size());
    }
}
