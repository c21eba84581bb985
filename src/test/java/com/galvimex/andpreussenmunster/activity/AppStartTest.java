/*
 * Drives the app under Robolectric from its launcher activity into the menu shell. It checks what
 * the splash, menu navigation, ad slots, consent banner, stored configuration and Firebase
 * Analytics logging show. Tests start activities through Host and advance looper time with
 * Host.idle, so each assertion depends on the idle before it giving asynchronous loads time to
 * finish. The expected scores, ids and screen names are the data the media-center server returns.
 * Two helpers read the fragment in the main container and click a bottom-menu row by adapter
 * position.
 */
package com.galvimex.andpreussenmunster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.HomeFragment;
import com.galvimex.andpreussenmunster.fragment.MatchCenterContainerFragment;
import com.galvimex.andpreussenmunster.fragment.MenuMoreFragment;
import com.galvimex.andpreussenmunster.fragment.NewsListFragment;
import com.galvimex.andpreussenmunster.fragment.SocialListFragment;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.smartadserver.android.library.ui.SASBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: splash, menu shell, toolbar ad, consent banner, configuration and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns the fragment currently in the menu's main container, or null if none has been added
     * yet.
     */
    private static Fragment shown(Activity menu) {
        return ((MenuPreussenActivity) menu).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be visible in the bar. The 300 ms idle lets the fragment transaction commit
     * before the caller looks at shown().
     */
    private static void tap(Activity menu, int position) throws Exception {
        RecyclerView bar = menu.findViewById(R.id.menu_recycler_view);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(300);
    }

    @Test
    public void splashShowsTheMatchAndItsAdThenOpensTheMenuWithHome() throws Exception {
        Activity splash = Host.launch();
        // 1.5 s of looper time lets the splash load the match and its banner before the checks.
        Host.idle(1500);
        ViewSwitcher match = splash.findViewById(R.id.view_switcher);
        assertEquals(View.VISIBLE, match.getVisibility());
        // the stand-in's last match is today's live match 1:0, so the score shows
        assertEquals(1, match.getDisplayedChild());
        assertEquals("1", ((TextView) splash.findViewById(R.id.text_score_home)).getText().toString());
        // The banner view sits inside the splash's banner container, and its first child is the
        // loaded creative.
        SASBannerView ad = splash.findViewById(R.id.splash_banner_container).findViewById(R.id.banner);
        assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());

        // Waits, up to 10000 ms, for the activity the splash starts. The splash must also be
        // finishing, so Back cannot return to it.
        Activity menu = Host.next(splash, 10000);
        assertTrue(menu instanceof MenuPreussenActivity);
        assertTrue(splash.isFinishing());
        Host.idle(500);
        assertTrue(shown(menu) instanceof HomeFragment);
    }

    @Test
    public void menuEntriesOpenTheirScreensAndBackReturnsHome() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        Host.idle(500);
        // The array index is the menu position. Home at 0 is already shown at start, so the loop
        // begins at 1, and each pass opens one entry and checks that Back returns to Home.
        Class<?>[] screens = {HomeFragment.class, NewsListFragment.class, MatchCenterContainerFragment.class,
                SocialListFragment.class, MenuMoreFragment.class};
        for (int i = 1; i < screens.length; i++) {
            tap(menu, i);
            assertEquals(screens[i], shown(menu).getClass());
            menu.onBackPressed();
            Host.idle(300);
            assertTrue(shown(menu) instanceof HomeFragment);
        }
        // Back while Home is shown finishes the activity instead of leaving an empty container.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void homeShowsToolbarBannerToasterAndInterstitialAdsAndConfigurationIsLoaded() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        Host.idle(1500);
        // Each of the three slots holds a SASBannerView with id banner. Both the banner and its
        // first child, the creative, must be visible.
        for (int slot : new int[]{R.id.toolbar_ad_container, R.id.ad_container, R.id.ad_toaster}) {
            SASBannerView banner = shown(menu).getView().findViewById(slot).findViewById(R.id.banner);
            // the banner shows the creative it loaded
            assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
        // the screen's interstitial is shown once it has loaded
        boolean interstitialShown = false;
        // The interstitial is seen only through this log message under tag "kek". The OR makes the
        // check pass if any log line matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kek")) {
            interstitialShown |= item.msg.equals("Interstitial was shown");
        }
        assertTrue(interstitialShown);
        // Club tournament 2 and its goal-scorer link come from the configuration the app loaded at
        // start.
        assertEquals(2, PreferenceUtils.getClubTournaments().get(0).tournamentId);
        assertTrue(PreferenceUtils.getLinkGoalScorer(2).endsWith("/current_season/goalgetters"));
    }

    @Test
    public void consentBannerShowsOnceAndLinksThePrivacyPage() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        View banner = menu.findViewById(R.id.bottomAlertView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One click on the banner text both starts WebPagesActivity and hides the banner.
        menu.findViewById(R.id.text).performClick();
        Intent privacy = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebPagesActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(View.GONE, banner.getVisibility());

        // A second launch reads the stored flag, so the banner stays hidden.
        MenuPreussenActivity again = Host.launchMenu();
        assertEquals(View.GONE, again.findViewById(R.id.bottomAlertView).getVisibility());
    }

    @Test
    public void okHidesTheConsentBanner() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        menu.findViewById(R.id.ok).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.bottomAlertView).getVisibility());
        // OK hides the banner and also persists the shown flag.
        assertTrue(PreferenceUtils.wasCookiesAlertShown());
    }

    @Test
    public void anUpdateShowsTheConsentBannerAgainAndKeepsAnOptOut() throws Exception {
        // The stored version code 44 marks an earlier install. The banner shows again despite the
        // saved flag, while the GA preference saved as false is still read back as false even with
        // true passed in.
        PreferenceUtils.setCookiesAlertShown();
        PreferenceUtils.setVersionCode(44);
        PreferenceUtils.setDesaibleGA(false);
        MenuPreussenActivity menu = Host.launchMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bottomAlertView).getVisibility());
        assertFalse(PreferenceUtils.isGADesaible(true));
    }

    /**
     * Firebase Analytics keeps the first Application of its process; a sandbox of its own gives
     * this test the new process that a device starts the app in.
     */
    @Test
    @Config(instrumentedPackages = "com.google.firebase.analytics")
    public void screensAreTrackedThroughFirebaseAnalytics() throws Exception {
        // Verbose logging for the FA tag makes Firebase's screen-tracking messages reach
        // ShadowLog.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        MenuPreussenActivity menu = Host.launchMenu();
        Host.idle(1500);
        tap(menu, 1);
        Host.idle(1500);
        tap(menu, 2);
        Host.idle(3000);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            log.append(item.msg).append('\n');
        }
        // The news entry is logged as "/news/index" with the menu activity as its class. The whole
        // log is the failure message, for diagnosis.
        assertTrue(log.toString(), log.toString().contains("current screen to name, class: /news/index, MenuPreussenActivity"));
        // screen names are sent in lower case
        assertTrue(log.toString(), log.toString().contains("current screen to name, class: /matchcenter/2. bundesliga/"));
    }
}
