/*
 * Sends screen views and events to an analytics Tracker, and does nothing when no tracker is
 * given. Screen views lowercase the name and, for one club, attach campaign parameters from
 * getCampaignData. Events mark a fixed set of actions as non-interaction.
 */
package com.galvimex.andsportfive.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class AnalyticsUtils {
    public static final String TAG = "AnalyticsUtils";

    public static final String ACTION_OPEN_PUSH = "Open push";
    public static final String ACTION_VIEW = "View";
    public static final String ACTION_READ_50 = "Read-50%";
    public static final String ACTION_READ_100 = "Read-100%";

    public static void trackScreen(final Tracker tracker, final String screen) {
        if (tracker != null && !TextUtils.isEmpty(screen)) {
            // Locale.ENGLISH gives the same lowercase form whatever the device language is, so one
            // screen is not reported under two spellings.
            final String screenName = screen.toLowerCase(Locale.ENGLISH);
            tracker.setScreenName(screenName);
            tracker.setPage(screenName);

            Log.d(TAG, "track: " + screenName);
            final HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // Campaign parameters are attached only when getCampaignData returns non-empty text,
            // which the shown code does only when AppHelper.isBmg is true.
            final String campaignData = getCampaignData();
            if (!TextUtils.isEmpty(campaignData)) {
                builder.setCampaignParamsFromUrl(campaignData);
            }
            tracker.send(builder.build());
        }
    }

    private static String getCampaignData() {
        //todo hardcode
        if (AppHelper.isBmg()) {
            return "https://play.google.com/store/apps/details?id=com.galvimex.andbmg" +
                    "&referrer=utm_source%3Dfacebook%26utm_medium%3Dbanner%26utm_term%3Dapp%252Bupdate%26utm_content%3Dcool%252Bstuff%26utm_campaign%3Dapp%252Bupdate%252B2%26anid%3Dadmob";
        }

        return null;
    }

    public static void trackEvent(final Tracker tracker, final String category,
                                  final String action, final String label) {
        if (tracker == null) {
            return;
        }

        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setNonInteraction(isNonInteraction(action));

        // A null label is left unset; category and action are set even when null.
        if (label != null) {
            eventBuilder.setLabel(label);
        }

        tracker.send(eventBuilder.build());

        Log.d(TAG, "trackEvent() called with: " +
                "tracker = [" + tracker + "]," +
                " category = [" + category + "]," +
                " action = [" + action + "]," +
                " label = [" + label + "]");
    }

    /**
     * TextUtils.equals accepts null, so a null action counts as an interactive hit. Push opens and
     * both reading milestones are sent as non-interaction events.
     */
    private static boolean isNonInteraction(final String action) {
        return TextUtils.equals(action, ACTION_OPEN_PUSH)
                || TextUtils.equals(action, ACTION_READ_50)
                || TextUtils.equals(action, ACTION_READ_100);
    }

    /**
     * Lets a component hand its Tracker to these static helpers, which hold none themselves.
     */
    public interface TrackerInterface {
        Tracker getTracker();
    }
}
