/*
 * String constants for analytics: screen paths, social network names, match center tab names, and
 * event category, action and label values. Entries containing %s are format patterns that callers
 * fill with String.format before reporting.
 */
package com.galvimex.andpreussenmunster.util;

public class AnalyticsTags {

    public static final String HOME = "/home";
    public static final String SPLASH = "/splash";
    /**
     * Takes two values, filled in order into the two path segments after /matchcenter/.
     */
    public static final String MATCH_CENTER = "/matchcenter/%s/%s";
    public static final String SOCIAL_INSTAGRAM = "instagram";
    public static final String SOCIAL_FACEBOOK = "facebook";
    public static final String SOCIAL_TWITTER = "twitter";
    public static final String CREDITS = "/mehr/impressum";
    public static final String CONFIDENTIAL = "/mehr/datenschutz";


    /**
     * One value, placed after /news/ to name the article.
     */
    public static final String NEWS_DETAILS = "/news/%s";
    /**
     * One value for the match segment of the share path.
     */
    public static final String LIVETICKER_SHARE = "/matchcenter/%s/liveticker/teilen";
    public static final String NEWS_SHARE = "/news/%s/teilen";
    public static final String SOCIAL_MEDIA_FB = "/social/facebook";
    public static final String SOCIAL_MEDIA_TW = "/social/twitter";
    public static final String SOCIAL_MEDIA_INST = "/social/instagram";
    public static final String SOCIAL_MEDIA_YT = "/social/youtube";
    /**
     * One value, placed after /mehr/kader/ to name the player profile.
     */
    public static final String PROFICE_DETAILS = "/mehr/kader/%s";

    //MATCH CENTER TYPE
    public static final String LIVETICKER = "liveticker";
    public static final String MATCHCENTER_FIXTURES = "spielplan";
    public static final String MATCHCENTER_LINEUP = "aufstellung";
    public static final String STATISTICS = "statistiken";
    public static final String GOAL_SCORER = "torschützen";
    public static final String TABLE = "tabelle";
    public static final String TIPSPIEL = "";
    public static final String MATCHCENTER_MATCHDAY = "spieltag";
    public static final String HIGHLIGHTS = "highlights";
    /**
     * Category and action used together when the app is opened from a push notification.
     */
    public static final String CATEGORY_APP_OPENED_BY_PUSH = "app_opened_by_push";
    public static final String ACTION_OPEN_PUSH = "Open_push";
    public static final String SCORER = "scorer";
    public static final String FAIR_PLAY = "fairplay";
    public static final String MATCHCENTER_LINEUP_OPPONENT = "aufstellung";

    public static final String SETTINGS = "/mehr/einstellungen";
    public static final String NEWS = "/news/index";
    public static final String PLAYERSLIST = "/mehr/kader/index";
    /**
     * Ticket and shop paths each take one value as their last segment.
     */
    public static final String TICKETS = "/mehr/tickets/%s";
    public static final String SHOP = "/mehr/shop/%s";
    /**
     * The entries from here on are event categories, actions and labels. AppHelper.playYoutubeUrl,
     * for example, reports CATEGORY_CONTENT_INTERACTION with ACTION_VIEW and the video URL as
     * label.
     */
    public static final String CATEGORY_ENGAGEMENT = "Engagement";
    public static final String ACTION_VIEW = "View";
    /**
     * Label patterns take one value after the underscore.
     */
    public static final String LABEL_VIDEO = "VideoModel:_%s";
    public static final String ACTION_READ_50 = "Read-50%";
    public static final String ACTION_READ_100 = "Read-100%";
    public static final String ACTION_SHARE = "Share";
    public static final String LABEL_NEWS = "NewsModel:_%s";
    public static final String CATEGORY_CONTENT_INTERACTION = "Content_Interaction";
    public static final String LABEL_INTERSTITIAL = "Interstitial_%s";
}
