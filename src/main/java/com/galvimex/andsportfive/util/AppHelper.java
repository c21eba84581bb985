/*
 * Static helpers for club identity checks, date parsing and keys, bitmap downsampling,
 * league-table colouring, match-event filtering and building article HTML. The club checks, isDev
 * and filterEvents read resources through one Context stored by setContext. That method must run
 * first, or those calls throw a NullPointerException. filterEvents passes each event through
 * checkEventByConfig, which weighs a Configuration's comment flags against the event type and club
 * id. decodeBitmapFromResource measures the image, asks calculateInSampleSize for a power-of-two
 * factor, then decodes.
 */
package com.galvimex.andsportfive.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.bo.news.NewsImage;
import com.galvimex.sportfive.model.matches.TeamModel;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.galvimex.sportfive.model.web.WebComponent;
import com.galvimex.sportfive.model.web.WebPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper {
    public static final String URL_ACTIVITIES = "https://raw.githubusercontent.com/example-org/sample_responses/" +
            "add_corner_events/api/clubs/1/matches/2/matchday/activities.json";
    public static final String URL_EVENTS = "https://raw.githubusercontent.com/example-org/sample_responses/" +
            "add_corner_events/api/matches/1/match_events.json";

    public static final String CONFIG_ASSETS_NAME = "current_seasons.json";
    /**
     * Read by every club check, getCurrentClubIdInt and isDev; null until setContext runs.
     */
    private static Context sContext;
    public static final int LIMIT = 25;
    public static final long REFRESH_TIME = 30_000;
    public static final Locale NL_LOCALE = new Locale("nl");

    public static void setContext(Context context) {
        sContext = context;
    }

    public static String getCurrentClubId() {
        return sContext.getString(R.string.club_id);
    }

    public static int getCurrentClubIdInt() {
        // Throws NumberFormatException when the club_id string is not a plain integer.
        return Integer.parseInt(sContext.getString(R.string.club_id));
    }

    /**
     * Each club check compares the configured club_id with that club's own resource string, so at
     * most one is true as long as those ids differ.
     */
    public static boolean isArminia() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_arminia));
    }

    public static boolean isEntracht() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_braunschweig));
    }

    public static boolean isBmg() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_borussia_monchengladbach));
    }

    public static boolean isKsc() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_karlsruher));
    }

    public static boolean isFck() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_kaiserslautern));
    }

    public static boolean doNotShowRbLeipzigIcon() {
        return AppHelper.isArminia() || AppHelper.isFck();
    }

    public static boolean isHertha() {
        return TextUtils.equals(getCurrentClubId(), sContext.getString(R.string.club_id_hertha));
    }

    public static int getDataKey(final int year, final int month, final int day) {
        // Packs a date into one sortable int as year*10000 + month*100 + day; month 3, day 7 of
        // year Y gives Y*10000 + 307. Month and day must stay below 100, and the caller decides
        // whether months count from zero or one.
        return year * 10000 + month * 100 + day;
    }

    public static boolean isDev() {
        // True for any package name containing "_dev"; no other check is made.
        return sContext.getPackageName().contains("_dev");
    }

    /**
     * Puts a loader layout into its empty state by showing the no-results text and hiding the
     * progress view. A null view, or a layout lacking either child, is skipped piece by piece.
     */
    public static void setNoResults(View view) {
        if (view != null) {
            final TextView emptyText = view.findViewById(R.id.loader_text);
            if (emptyText != null) {
                emptyText.setText(R.string.progress_no_results);
            }

            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A media-center time such as "2020-05-01T15:30:00+02:00" or "...Z"; null when missing or
     * unreadable.
     */
    public static Date parseDateTime(final String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            // SimpleDateFormat's Z reads only offsets like +0200. So a trailing Z is rewritten to
            // +0000, and a colon offset loses its colon: "...:00+02:00" becomes "...:00+0200". A
            // new formatter per call means no mutable SimpleDateFormat is shared.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
                    .parse(dateTime.replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getUuid(final Context context) {
        String uuid = null;
        // Any exception from the advertising-id lookup is logged and leaves the result null,
        // including the one it throws when run on the main thread.
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            uuid = info.getId();
        } catch (Exception e) {
            Log.d("ttt", "id error", e);
        }

        return uuid;
    }

    public static Bitmap decodeBitmapFromResource(final Resources resources,
                                                  final int resId,
                                                  final int reqWidth,
                                                  final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the image's width and height, with no pixels allocated, so
        // the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // The second pass reuses the same options to decode pixels at 1/inSampleSize of each
        // dimension.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Returns the largest power of two that keeps both half-dimensions divided by the factor above
     * the requested size, or 1 when the image already fits. For a 2000x1000 source and a 300x300
     * request, the halves are 1000 and 500. Both exceed 300 at factor 1, so the factor becomes 2.
     * Then 500/2=250 is not above 300, so the loop stops at 2 and decoding yields 1000x500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             final int reqWidth,
                                             final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static int getDataKey(final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH counts from zero, so the third month adds 200 to the key. The calendar
        // uses the device's default time zone.
        return getDataKey(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
    }

    public static Date toMidnightDate(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Subtracts the time elapsed since midnight in the default time zone. For 14:05:30.250, it
        // removes 50,730,250 ms and lands on 00:00:00.000 of the same day.
        final long ms = cal.get(Calendar.MILLISECOND);
        final long second = cal.get(Calendar.SECOND) * 1000;
        final long minute = cal.get(Calendar.MINUTE) * 1000 * 60;
        final long hour = cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;

        return new Date(date.getTime() - hour - minute - second - ms);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity. Returns
     * null when the chain ends first or when context is null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Age in whole years from a yyyy-MM-dd birthdate: the difference in years, minus one if this
     * year's birthday (month, then day) has not come yet. If parsing fails, the birthday calendar
     * stays at the current time and the result is 0.
     */
    public static int getPlayerAges(final SquadModel model) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        final Calendar calendarBirthday = Calendar.getInstance();
        final Calendar calendar = Calendar.getInstance();
        try {
            calendarBirthday.setTime(sdf.parse(model.getBirthdate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final int diff = calendar.get(Calendar.YEAR) - calendarBirthday.get(Calendar.YEAR);
        if (calendarBirthday.get(Calendar.MONTH) > calendar.get(Calendar.MONTH) ||
                (calendarBirthday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                        calendarBirthday.get(Calendar.DAY_OF_MONTH) > calendar.get(Calendar.DAY_OF_MONTH))) {
            return diff - 1;
        } else {
            return diff;
        }
    }

    /**
     * Maps a table place and the match's league checks to a small colour index. It returns 0 for a
     * null match and for any place/league pair not listed. Branch order matters: for place 2,
     * isChamiponsLeague, isLiga2 or isLiga3 give 2 before isLiga1 is even asked (which gives 1).
     * Places 4 and 5 give 6 only when isLiga1 holds.
     */
    public static int getPlaceColor(Context context, Match match, int place) {
        int color;
        if (match == null) {
            return 0;
        }

        switch (place) {
            case 2:
                if (match.isChamiponsLeague(context) || match.isLiga2(context) || match.isLiga3(context)) {
                    color = 2;
                } else if (match.isLiga1(context)) {
                    color = 1;
                } else {
                    color = 0;
                }
                break;
            case 3:
                if (match.isLiga1(context)) {
                    color = 5;
                } else {
                    color = 0;
                }
                break;
            case 4:
            case 5:
                if (match.isLiga1(context)) {
                    color = 6;
                } else {
                    color = 0;
                }
                break;
            case 15:
                if (match.isLiga1(context) || match.isLiga2(context)) {
                    color = 3;
                } else {
                    color = 0;
                }
                break;
            case 16:
                if (match.isLiga1(context) || match.isLiga2(context) || match.isLiga3(context)) {
                    color = 4;
                } else {
                    color = 0;
                }
                break;
            default:
                // places above 2 always get the first color, places below 16 depend on the league
                if (place < 2) {
                    color = 1;
                } else if (place > 16 && match.isBundesLiga(context)) {
                    color = 4;
                } else {
                    color = 0;
                }
                break;
        }
        return color;
    }

    /**
     * Every overload ends in the three-argument form, which has Glide load the URL into the view
     * scaled with fitCenter.
     */
    public static void loadLogo(ImageView imageView, TeamModel teamModel) {
        loadLogo(imageView, teamModel.getClub().getEmblem().getMediumImage(), false);
    }

    public static void loadLogo(ImageView imageView, TeamMatch teamModel) {
        loadLogo(imageView, teamModel.logoMedium, false);
    }

    public static void loadLogo(ImageView imageView, String url) {
        loadLogo(imageView, url, false);
    }

    public static void loadLogo(ImageView imageView, String url, boolean isRoundMask) {
        Glide.with(imageView.getContext()).load(url).fitCenter().into(imageView);
    }

    /**
     * Each call builds a new formatter with German month names. The quoted UHR is printed
     * literally instead of read as pattern letters, and the leading space appears in the output.
     */
    public static SimpleDateFormat getAppVideoSimpleDateFormat() {
        return new SimpleDateFormat(" dd.MMMM yyyy - HH:mm 'UHR'", Locale.GERMAN);
    }

    public static SimpleDateFormat getSimpleDateFormatDay() {
        return new SimpleDateFormat(" dd.MMMM yyyy ", Locale.GERMAN);
    }

    public static SimpleDateFormat getVideoFormatDay() {
        return new SimpleDateFormat("EEEE, dd.MM.yyyy - HH:mm", Locale.GERMAN);
    }

    /**
     * Decides whether one event is shown. An event with a positive commentingClubId belonging to
     * another club is dropped, and so is one with a null type. Each plain event and its comment
     * variant are gated by the same Configuration flag in opposite directions, so only one of the
     * pair passes. With isGoalComments true, goal_comment_event is kept and goal_event is dropped.
     * Unknown types always pass.
     */
    private static boolean checkEventByConfig(final Context context,
                                              final Configuration configuration,
                                              final Match match,
                                              final MatchEvent event,
                                              final int currentTeamId) {
        if (event.commentingClubId > 0 &&
                event.commentingClubId != currentTeamId) {
            return false;
        }

        if (event.event_type == null) {
            return false;
        }
        switch (event.event_type) {
            case "substitution_event":
                return !configuration.isSubstitutionComments;
            case "card_event":
                return !configuration.isCardComments;
            case "timetable_action_event":
                return !configuration.isTimetableComments;
            case "card_comment_event":
                return configuration.isCardComments;
            case "substitution_comment_event":
                return configuration.isSubstitutionComments;
            case "goal_comment_event":
                return configuration.isGoalComments;
            case "goal_event":
                return !configuration.isGoalComments;
            case "timetable_action_comment_event":
                return configuration.isTimetableComments;
            default:
                return true;
        }
    }

    public static List<MatchEvent> filterEvents(final Context context,
                                                final Configuration configuration,
                                                final Match match,
                                                final List<MatchEvent> list) {
        final List<MatchEvent> result = new ArrayList<>();
        // Read once per call rather than per event.
        final int currentClubTeamId = getCurrentClubIdInt();

        // A null list yields an empty list; kept events stay in their original order.
        if (list != null) {
            for (MatchEvent matchEvent : list) {
                if (checkEventByConfig(context, configuration, match, matchEvent, currentClubTeamId)) {
                    result.add(matchEvent);
                }
            }
        }

        return result;
    }

    /**
     * Joins a page's components in order. Heading and text components add their HTML as is,
     * gallery components add one img tag per image, and other types add nothing. A null page gives
     * an empty string.
     */
    public static String combineHtmlPage(final WebPage webPage) {
        final StringBuilder content = new StringBuilder();
        if (webPage != null) {
            for (WebComponent webComponent : webPage.getComponents()) {
                if (TextUtils.equals(webComponent.getType(), "heading") ||
                        TextUtils.equals(webComponent.getType(), "text")) {
                    content.append(webComponent.getHtml());
                }

                if (TextUtils.equals(webComponent.getType(), "gallery")) {
                    for (NewsImage image : webComponent.getImages()) {
                        content.append(getImageTag(image.getUrl()));
                    }
                }
            }
        }

        return content.toString();
    }

    /**
     * The inline style makes each image span the page width and keep its aspect ratio.
     */
    private static String getImageTag(final String url) {
        return "<img style=\"width:100%; height: auto\" " + "src=\"" + url + "\">";
    }
}
