/*
 * Static helpers for the club app, layered on the shared base AppHelper. They cover logo and
 * player image loading, match-day names and event icons, live-ticker event filtering against a
 * Configuration, opening web pages and YouTube videos, custom tab views and relative-time text.
 * Every method is static. filterEvents depends on the inherited getCurrentClubIdInt, and the web
 * and video helpers start activities from the Activity passed in.
 */
package com.galvimex.andpreussenmunster.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.WebActivity;
import com.galvimex.andpreussenmunster.activity.YoutubePlayerActivity;
import com.galvimex.andpreussenmunster.adapter.SocialFilterAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.util.CustomTabsHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.transformation.TopCircleTransformation;
import com.galvimex.sportfive.model.matches.TeamModel;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.WebComponent;
import com.galvimex.sportfive.model.web.WebPage;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper extends com.galvimex.andsportfive.util.AppHelper {

    public static final String HANDLE_TICKETS = "impressum_tickets";
    public static final String HANDLE_CREDITS = "impressum_scp";
    public static final String HANDLE_CONFIDENTIAL = "datenschutz_scp";
    public static final String MISSING = "missing";
    /**
     * One shared instance for timestamps of the form date, literal T, time, then a zone offset.
     */
    public static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    public static final int LIMIT = 25;
    public static final long REFRESH_TIME = 30000;

    /**
     * Does nothing when the layout is null, so callers can pass an optional view.
     */
    public static void initSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    /**
     * Returns a new mutable list on each call, ordered Instagram, Facebook, Twitter.
     */
    public static List<SocialFilterAdapter.SocialTabItem> getSettingsData() {
        List<SocialFilterAdapter.SocialTabItem> list = new ArrayList<>();
        list.add(SocialFilterAdapter.SocialTabItem.INSTAGRAM);
        list.add(SocialFilterAdapter.SocialTabItem.FACEBOOK);
        list.add(SocialFilterAdapter.SocialTabItem.TWITTER);
        return list;
    }

    /**
     * Follows club, emblem and medium image in a chain, so a null at any step throws
     * NullPointerException.
     */
    public static void loadLogo(ImageView icon, TeamModel teamModel) {
        loadLogo(icon, teamModel.getClub().getEmblem().getMediumImage());
    }

    public static void loadLogo(ImageView icon, TeamMatch teamMatch) {
        loadLogo(icon, teamMatch.logoMedium);
    }

    public static void loadLogo(ImageView icon, String url) {
        loadLogo(icon, url, false);
    }

    /**
     * Glide loads the URL into the view, scaled to fit inside it with the aspect ratio kept.
     */
    public static void loadLogo(ImageView icon, String url, boolean circle) {
        Glide.with(icon.getContext()).load(url).fitCenter().into(icon);
    }

    /**
     * Only DFB_POKAL gets the cup icon, and every other type gets the league icon. A null type
     * throws when the switch runs.
     */
    public static int getTournamentLogoResId(ClubTournament.Type type) {
        switch (type) {
            case DFB_POKAL:
                return R.drawable.ic_pokal;
            default:
                return R.drawable.ic_bundesliga;
        }
    }

    /**
     * 19:06: The time that needs to be compared
     */
    public static long get1906() {
        // Returns 19:06:00.000 local time today, or tomorrow if that moment has already passed. At
        // 20:00 it returns the next day's 19:06. Exactly at 19:06:00.000, after() is false, so
        // today's value is returned. Calendar.add handles month and year rollover.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 6);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = new Date();
        if (date.after(calendar.getTime())) {
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 6);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Returns a new formatter on each call, with German month names, a leading space and the
     * literal UHR after the time.
     */
    public static SimpleDateFormat getAppVideoSimpleDateFormat() {
        return new SimpleDateFormat(" dd.MMMM yyyy - HH:mm 'UHR'", Locale.GERMAN);
    }

    public static SimpleDateFormat getSimpleDateFormatDay() {
        return new SimpleDateFormat(" dd.MMMM yyyy ", Locale.GERMAN);
    }

    /**
     * The round number is turned into text once and reused. Cup matches prefer the division name
     * and otherwise format the round number. League matches always format the round number. Europa
     * League maps division id 1 to the round number, and ids 2 to 6 to the round of 32 through the
     * final, so id 3 gives the round-of-16 string. Any other id uses roundName. A match that fits
     * none of the three competitions yields an empty string.
     */
    public static String getMatchDayName(Context context, Match match) {
        String roundId = "" + match.match_round_id;
        if (match.isPokal(context)) {
            String pokalRoundName = match.division.name;
            return !TextUtils.isEmpty(pokalRoundName) ? pokalRoundName : context.getString(R.string.match_day_name_pokal, roundId);
        } else if (match.isBundesLiga(context)) {
            return context.getString(R.string.match_day_name_bundesliga, roundId);
        } else if (match.isEuropaLeague(context)) {
            if (match.division.id == 1) {
                return context.getString(R.string.match_day_name_bundesliga, roundId);
            } else if (match.division.id == 2) {
                return context.getString(R.string.match_round_32);
            } else if (match.division.id == 3) {
                return context.getString(R.string.match_round_16);
            } else if (match.division.id == 4) {
                return context.getString(R.string.match_round_quaterfinal);
            } else if (match.division.id == 5) {
                return context.getString(R.string.match_round_semifinal);
            } else if (match.division.id == 6) {
                return context.getString(R.string.match_round_final);
            } else {
                return match.roundName;
            }
        }
        return "";
    }

    public static void openCustomTab(Activity activity, String url) {
        openCustomTab(activity, url, true);
    }

    /**
     * Without a browser that supports Custom Tabs, the URL opens in the in-app WebActivity, which
     * receives trackUrl. Otherwise a Custom Tab is pinned to the package found and tinted with the
     * primary color.
     */
    public static void openCustomTab(Activity activity, String url, boolean trackUrl) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        if (packageName == null) {
            activity.startActivity(WebActivity.getLaunchIntent(activity, url, trackUrl));
        } else {
            CustomTabsIntent customTabsIntent = getWebIntent(activity);
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        }
    }

    private static CustomTabsIntent getWebIntent(Activity activity) {
        return new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary)).build();
    }

    /**
     * Concatenates the HTML of the "heading" and "text" components in page order and skips all
     * other types. A null page gives an empty string.
     */
    public static String combineHtmlPage(WebPage webPage) {
        StringBuilder builder = new StringBuilder();
        if (webPage != null) {
            for (WebComponent component : webPage.getComponents()) {
                if (TextUtils.equals(component.getType(), "heading")
                        || TextUtils.equals(component.getType(), "text")) {
                    builder.append(component.getHtml());
                }
            }
        }
        return builder.toString();
    }

    /**
     * The first matching check wins. A red card is tested before yellow-red, and yellow-red before
     * plain yellow. Events matching no check get the generic icon.
     */
    public static int getEventIcon(MatchEvent event) {
        if (event.isGoal() || event.isGoalComment()) {
            return R.drawable.ic_goal;
        } else if (event.isSubstitution() || event.isSubstitutionComment()) {
            return R.drawable.ic_substitution;
        } else if (event.isRedCard()) {
            return R.drawable.ic_red_card;
        } else if (event.isYellowRedCard()) {
            return R.drawable.event_yellow_red_card;
        } else if (event.isYellowCard()) {
            return R.drawable.ic_yellow_card;
        } else if (event.isTimeTableCommentEvent() || event.isTimeTableEvent()) {
            return R.drawable.ic_whistle;
        }
        return R.drawable.event_generic;
    }

    /**
     * Reads the club id once for the whole list. Input order is kept, and null messages give an
     * empty list.
     */
    public static List<MatchEvent> filterEvents(Context context, Configuration configuration, Match match, List<MatchEvent> messages) {
        final List<MatchEvent> events = new ArrayList<>();
        final int clubId = getCurrentClubIdInt();
        if (messages != null) {
            for (MatchEvent event : messages) {
                if (checkEventByConfig(context, configuration, match, event, clubId)) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Drops events commented by a different club and events without a type. Each Configuration
     * flag picks between a plain event and its comment counterpart. With isGoalComments true,
     * goal_comment_event passes and goal_event is hidden; with it false, the reverse happens.
     * Substitution, card and timetable events work the same way. Any other type is kept.
     */
    private static boolean checkEventByConfig(Context context, Configuration configuration, Match match, MatchEvent event, int clubId) {
        if (event.commentingClubId > 0 && event.commentingClubId != clubId) {
            return false;
        }
        if (event.event_type == null) {
            return false;
        }
        switch (event.event_type) {
            case "substitution_event":
                return !configuration.isSubstitutionComments;
            case "card_comment_event":
                return configuration.isCardComments;
            case "timetable_action_event":
                return !configuration.isTimetableComments;
            case "goal_event":
                return !configuration.isGoalComments;
            case "goal_comment_event":
                return configuration.isGoalComments;
            case "card_event":
                return !configuration.isCardComments;
            case "substitution_comment_event":
                return configuration.isSubstitutionComments;
            case "timetable_action_comment_event":
                return configuration.isTimetableComments;
            default:
                break;
        }
        return true;
    }

    /**
     * A null URL, or one containing "missing", shows the placeholder without loading. Otherwise
     * Picasso fits the image, crops it with the top-circle transformation, and shows the
     * placeholder while loading.
     */
    public static void setPlayerImage(ImageView view, String url) {
        if (url != null && !url.contains(MISSING)) {
            Picasso.with(view.getContext()).load(url).fit().centerInside().transform(new TopCircleTransformation())
                    .placeholder(R.drawable.placeholder_player).into(view);
        } else {
            view.setImageResource(R.drawable.placeholder_player);
        }
    }

    /**
     * Returns silently for an empty URL or one with no extractable video id. If the YouTube
     * service is available, it starts the player and logs a view event with the URL as label. A
     * user-recoverable error shows the service's dialog with request code 123, and any other
     * result shows a toast.
     */
    public static void playYoutubeUrl(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(getYoutubeId(url))) {
                return;
            }
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                activity.startActivity(YoutubePlayerActivity.getLaunchIntent(activity, url));
                FirebaseAnalyticsUtils.INSTANCE.trackEvent(AnalyticsTags.CATEGORY_CONTENT_INTERACTION, AnalyticsTags.ACTION_VIEW, url);
            } else if (result.isUserRecoverableError()) {
                result.getErrorDialog(activity, 123).show();
            } else {
                Toast.makeText(activity, "Can't play", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void onVideoClick(Activity activity, VideoModel video) {
    }

    /**
     * Prefers the "v" query parameter, so a URL with v=abc123 gives abc123. Otherwise it uses the
     * last path segment, so a path ending in /abc123 also gives abc123. A null URL makes Uri.parse
     * throw, and the catch returns null.
     */
    public static String getYoutubeId(String url) {
        try {
            Uri uri = Uri.parse(url != null ? url.trim() : url);
            String result = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(result)) {
                return result;
            } else {
                return uri.getLastPathSegment();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Replaces each non-null tab with an inflated view holding the tab's current text, initially
     * unselected. The blue flag picks which layout is inflated.
     */
    public static void setCustomTabs(Context context, TabLayout tabLayout, boolean blue) {
        View tabView;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                CharSequence text = tab.getText();
                if (blue) {
                    tabView = getTabViewBlue(context, false, text);
                } else {
                    tabView = getTabView(context, false, text);
                }
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Inflated with no parent, so the TabLayout supplies layout params when the view is attached.
     */
    private static View getTabViewBlue(Context context, boolean selected, CharSequence text) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_tab_layout_blue, null);
        TextView textView = root.findViewById(R.id.tv_title);
        textView.setSelected(selected);
        textView.setText(text);
        return root;
    }

    private static View getTabView(Context context, boolean selected, CharSequence text) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_tab_layout, null);
        TextView textView = root.findViewById(R.id.tv_title);
        textView.setSelected(selected);
        textView.setText(text);
        return root;
    }

    /**
     * time is an elapsed duration in milliseconds, not a timestamp. It is bucketed into seconds,
     * minutes, hours, days, and 30-day months, using integer division. For example, 150,000 ms
     * gives 2 with the plural minutes string, and 5,400,000 ms (90 minutes) gives 1 with the
     * singular hour string. Seconds and months always use one string, whatever the value.
     */
    public static String getTimeAgoText(Context context, long time) {
        String title;
        long value;
        String duration;
        if (time < DateUtils.MINUTE_IN_MILLIS) {
            value = time / 1000;
            duration = context.getString(R.string.twitter_seconds);
        } else if (time < DateUtils.HOUR_IN_MILLIS) {
            value = time / DateUtils.MINUTE_IN_MILLIS;
            duration = value == 1 ? context.getString(R.string.twitter_minute) : context.getString(R.string.twitter_minutes);
        } else if (time < DateUtils.DAY_IN_MILLIS) {
            value = time / DateUtils.HOUR_IN_MILLIS;
            duration = value == 1 ? context.getString(R.string.twitter_hour) : context.getString(R.string.twitter_hours);
        } else if (time < DateUtils.DAY_IN_MILLIS * 30) {
            value = time / DateUtils.DAY_IN_MILLIS;
            duration = value == 1 ? context.getString(R.string.twitter_day) : context.getString(R.string.twitter_days);
        } else {
            value = time / (DateUtils.DAY_IN_MILLIS * 30);
            duration = context.getString(R.string.twitter_months);
        }
        title = context.getString(R.string.social_time_ago_text, String.valueOf(value), duration);
        return title;
    }
}
