/*
 * Builds the parameter Bundles that the request workers read, and defines the string constants
 * that serve as the shared keys between the code that fills a Bundle and the worker that reads it
 * back. Each factory method creates a new Bundle, writes a few typed entries under these keys and
 * returns it. Several overloads delegate to a common method, so related requests end up with the
 * same key set. A key string must match exactly on both sides, and the reader must use the getter
 * for the stored type (int, long, String or list), because a typed Bundle getter returns its
 * default rather than a value stored with another type.
 */
package com.galvimex.andsportfive.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestManagerHelper {

    /*-------------- Data --------------*/
    public static final String CONFIG = "config";
    /**
     * Shared by the club-page and merch bundles, which both store their identifying string under
     * this one key.
     */
    public static final String HANDLE = "handle";
    public static final String TOURNAMENT_ID = "tournament_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CLUB_ID = "club_id";
    public static final String LIGUE_ID = "ligueId";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    /**
     * FORCE_NO_CACHE is read by BaseMediaCenterWorker.start: when true it sends Cache-Control
     * no-cache and skips the If-Modified-Since lookup.
     */
    public static final String FORCE_REFRESH = "force_refresh";
    public static final String FORCE_NO_CACHE = "force_no_cache";
    /**
     * GetSocialStreamFeedsWorker stores its parsed item list under this key.
     */
    public static final String RECEIVER_RESULT = "result";
    /**
     * Stored with putLong by the match-detail and match-stream bundles, so readers must use
     * getLong.
     */
    public static final String MATCH_ID = "MatchId";
    public static final String MATCH = "Match";
    public static final String PLAYER = "player";
    public static final String ALBUM_ID = "album_id";
    public static final String PREV_COUNT = "prev_count";
    public static final String NEXT_COUNT = "next_count";
    public static final String URL = "url";
    public static final String CSS = "css";
    public static final String NEWS_ID = "news_id";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String TEAM_ID = "teamId";
    public static final String EXCLUDED_POSITION = "excludedPosition";
    public static final String LAST_ROUND_ID = "last_round_id";
    public static final String LAST_ROUND_NAME = "last_round_name";
    public static final String ROUND_ID = "RoundId";
    public static final String RIBBON_ID = "Ribbon_id";
    public static final String SEASON_ID = "season_id";
    public static final String SOCIAL_STREAM = "social_stream";
    /**
     * FILTER_NETWORK holds one query fragment and FILTERS_NETWORK a list of fragments;
     * GetSocialStreamFeedsWorker appends both to its URL.
     */
    public static final String FILTER_NETWORK = "filter_network";
    public static final String FILTERS_NETWORK = "filters_network";
    
    /*-------------- Param --------------*/
    public static final String REG_ID = "reg_id";
    public static final String QUESTION_ID = "question_id";
    public static final String CHOICE_ID = "choice_id";
    public static final String ALERT_GOAL = "alert_goal";
    public static final String ALERT_CARD = "alert_card";
    public static final String ALERT_TIME = "alert_time";
    public static final String ALERT_NEWS = "alert_news";
    public static final String ALERT_COMPO = "alert_compo";
    public static final String ALERTS = "alerts";
    public static final String FILE_PATH = "file_path";
    public static final String MAX_INT = "maxInt";
    public static final String INDEXES = "indexes";
    public static final String REFRESH_MANUAL = "RefreshManual";
    public static final String IMAGE_URL = "image_url";
    public static final String OFFICIALS = "officials";
    public static final String STADIUM = "stadium";
	public static final String ASSETS_FILE_NAME = "assets_file_name";
	public static final String UNTIL = "until";

    /**
     * Pagination pair. GetSocialStreamFeedsWorker reads PAGE and LIMIT with getInt, so both must
     * be ints.
     */
    public static Bundle getPageBundle(int page, int limit) {
        Bundle params = new Bundle();
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getUntilBundle(int limit, String until) {
        Bundle params = new Bundle();
        params.putInt(LIMIT, limit);
        params.putString(UNTIL, until);
        return params;
    }

    /**
     * The day number is stored under ROUND_ID, so a reader sees it as a round id.
     */
    public static Bundle getCalendarJourneyBundle(int current_day, int tournament_id) {
        Bundle params = new Bundle();
        params.putInt(ROUND_ID, current_day);
        params.putInt(TOURNAMENT_ID, tournament_id);
        return params;
    }

    /**
     * ALERT_NEWS is always written. The other flags are written only as true: getAll sets goal,
     * card, time and compo, otherwise goals sets only goal. For example, (false, true, false)
     * gives news=false and goal=true, with card, time and compo absent, and getBoolean reads
     * absent keys as false.
     */
    public static Bundle getAlertBundle(boolean getAll, boolean goals, boolean news) {
        Bundle params = new Bundle();
        params.putBoolean(ALERT_NEWS, news);
        if (getAll) {
            params.putBoolean(ALERT_GOAL, true);
            params.putBoolean(ALERT_CARD, true);
            params.putBoolean(ALERT_TIME, true);
            params.putBoolean(ALERT_COMPO, true);

        } else if (goals) {
            params.putBoolean(ALERT_GOAL, true);
        }
        return params;
    }

    /**
     * Both overloads store under ALERTS. This one stores the caller's list, and the other wraps
     * its single string in a new one-element list.
     */
    public static Bundle getAlertMediacenterBundle(ArrayList<String> alerts) {
        Bundle params = new Bundle();
        params.putStringArrayList(ALERTS, alerts);
        return params;
    }

    public static Bundle getAlertMediacenterBundle(String alert) {
        Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<String>();
        list.add(alert);
        params.putStringArrayList(ALERTS, list);
        return params;
    }

    public static Bundle getMatchDetailBundle(long matchId) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);
        return params;
    }

    public static Bundle getNewsDetailBundle(String newsId) {
        Bundle params = new Bundle();
        params.putString(NEWS_ID, newsId);
        return params;
    }

    /**
     * Copies the id, tournament and season fields from the model object into the three-argument
     * form, so the Match and LiveMatch paths produce identical keys.
     */
    public static Bundle getMatchDetailBundle(Match playerMatch) {
        return RequestManagerHelper.getMatchDetailBundle(playerMatch.match_id, playerMatch.fk_tournament_id, playerMatch.seasonId);
    }

    public static Bundle getMatchDetailBundle(LiveMatch match) {
        return RequestManagerHelper.getMatchDetailBundle(match.matchId, match.tournamentId, match.seasonId);
    }

    public static Bundle getMatchDetailBundle(long matchId, int tournamentId, int seasonId) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, matchId);
        params.putInt(TOURNAMENT_ID, tournamentId);
        params.putInt(SEASON_ID, seasonId);
        return params;
    }

    /**
     * Stores only the number under TOURNAMENT_ID, with no prev/next counts. Compare the two- and
     * three-argument overloads below.
     */
    public static Bundle getPrevNextBundle(int number) {
        Bundle params = new Bundle();
        params.putInt(TOURNAMENT_ID, number);
        return params;
    }

    public static Bundle getSeasonLinksBundle(long ligueId) {
        Bundle bundle = new Bundle();
        bundle.putLong(LIGUE_ID, ligueId);
        return bundle;
    }

    /**
     * Core of the stats overloads. Each entry is written only when set: url and clubId when
     * non-empty, ligueId when above 0, and page and limit only when neither is -1. For example,
     * getStatsBundle(12L) passes (null, 12, -1, -1, "") and yields a Bundle holding just
     * LIGUE_ID=12 as a long.
     */
    private static Bundle getStatsBundle(String url, long ligueId, int page, int limit, String clubId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(URL, url);
        }
        if (ligueId > 0) {
            bundle.putLong(LIGUE_ID, ligueId);
        }
        if (!TextUtils.isEmpty(clubId)) {
            bundle.putString(CLUB_ID, clubId);
        }
        if (page != -1 && limit != -1) {
            bundle.putInt(PAGE, page);
            bundle.putInt(LIMIT, limit);
        }
        return bundle;
    }

    /**
     * Passes -1 as ligueId, which fails the greater-than-0 check, so a URL-based stats bundle
     * never carries LIGUE_ID.
     */
    public static Bundle getStatsBundle(String url, int page, int limit, String clubId) {
        return getStatsBundle(url, -1, page, limit, clubId);
    }

    public static Bundle getStatsBundle(long ligueId, int page, int limit) {
        return getStatsBundle(null, ligueId, page, limit, "");
    }

    public static Bundle getStatsBundle(long ligueId, int page, int limit, String clubId) {
        return getStatsBundle(null, ligueId, page, limit, clubId);
    }

    public static Bundle getStatsBundle(long ligueId) {
        return getStatsBundle(null, ligueId, -1, -1, "");
    }

    public static Bundle getStatsBundle(long ligueId, String clubId) {
        return getStatsBundle(null, ligueId, -1, -1, clubId);
    }

    /**
     * Starts from the single-id match bundle, so TOURNAMENT_ID and SEASON_ID are absent, and adds
     * the manual-refresh flag.
     */
    public static Bundle getMatchDetailsBundle(boolean forceRefresh, long matchId) {
        Bundle params = RequestManagerHelper.getMatchDetailBundle(matchId);
        params.putBoolean(REFRESH_MANUAL, forceRefresh);
        return params;
    }

    public static Bundle getUrlBundle(String url) {
        Bundle params = new Bundle();
        params.putString(URL, url);
        return params;
    }

    public static Bundle getAlbumBundle(long albumId, int page) {
        Bundle params = new Bundle();
        params.putLong(ALBUM_ID, albumId);
        params.putInt(PAGE, page);
        return params;
    }

    /**
     * Same as the two-argument album bundle, plus LIMIT. The shorter form leaves LIMIT absent, and
     * getInt then reads it as 0.
     */
    public static Bundle getAlbumBundle(long albumId, int page, int limit) {
        Bundle params = new Bundle();
        params.putLong(ALBUM_ID, albumId);
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getPrevNextBundle(int prev, int next) {
        Bundle params = new Bundle();
        params.putInt(PREV_COUNT, prev);
        params.putInt(NEXT_COUNT, next);
        return params;
    }

    /**
     * Writes the prev/next counts first, then adds the tournament number to the same Bundle.
     */
    public static Bundle getPrevNextBundle(int number, int prev, int next) {
        Bundle params = getPrevNextBundle(prev, next);
        params.putInt(TOURNAMENT_ID, number);
        return params;
    }

    public static Bundle getMatchesForTournament(int tournamentId) {
        Bundle params = new Bundle();
        params.putInt(TOURNAMENT_ID, tournamentId);
        return params;
    }

    /**
     * Passes null for css, so the CSS key is present with a null value rather than absent.
     */
    public static Bundle getClubPagesBundle(String clubHandle) {
        return getClubPagesBundle(clubHandle, null);
    }

    public static Bundle getClubPagesBundle(String clubHandle, String css) {
        Bundle bundle = new Bundle();
        bundle.putString(HANDLE, clubHandle);
        bundle.putString(CSS, css);
        return bundle;
    }

    public static Bundle getMerchBundle(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(HANDLE, name);
        return bundle;
    }

    /**
     * The ligueId argument is stored as an int under TOURNAMENT_ID, and teamId as a long under
     * TEAM_ID.
     */
    public static Bundle getCompositionWorker(int ligueId, long teamId) {
        Bundle params = new Bundle();
        params.putInt(TOURNAMENT_ID, ligueId);
        params.putLong(TEAM_ID, teamId);
        return params;
    }

    /**
     * Copies the varargs into a new ArrayList. Calling with no arguments stores an empty list, not
     * null.
     */
    public static Bundle getExcludedPosition(String... positions) {
        Bundle params = new Bundle();
        params.putStringArrayList(EXCLUDED_POSITION, new ArrayList<>(Arrays.asList(positions)));
        return params;
    }

    public static Bundle getAssetsFileName(String assetsFileName) {
        Bundle params = new Bundle();
        params.putString(ASSETS_FILE_NAME, assetsFileName);
        return params;
    }

    /**
     * This stream bundle pages by an UNTIL marker, and the overload below pages by a PAGE number.
     * Both store the network filter under FILTER_NETWORK.
     */
    public static Bundle getMatchStreamBundle(long MatchId, String filter_network, int limit, String until) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, MatchId);
        params.putString(FILTER_NETWORK, filter_network);
        params.putString(UNTIL, until);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getMatchStreamBundle(long MatchId, String filter_network, int limit, int page) {
        Bundle params = new Bundle();
        params.putLong(MATCH_ID, MatchId);
        params.putString(FILTER_NETWORK, filter_network);
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        return params;
    }

    public static Bundle getVotePollBundle(String question_id, String choice_id) {
        Bundle params = new Bundle();
        params.putString(QUESTION_ID, question_id);
        params.putString(CHOICE_ID, choice_id);
        return params;
    }
}
