/*
 * Static access point to the app's default SharedPreferences, where each getter and setter pair
 * reads or writes one key, sometimes built by appending an id to a fixed prefix. setContext must
 * run before any accessor, because every accessor passes the stored mContext to PreferenceManager,
 * and it also fills sChampionshipIdSet for the CHAMPIONSHIP lookup. Season data is kept as raw
 * JSON by setCurrentSeasons and is parsed again into ClubTournament objects on every read, so the
 * tournament lookups scan a fresh list each call. Alert tags, URL timestamps and liked posts use
 * caller strings directly as keys, sharing one namespace with the fixed keys below. All writes use
 * apply() except setTimestampForUrl, which uses commit().
 */
package com.galvimex.andsportfive.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.rxmaster.SportfiveApiParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceUtils {

	public static final String EXTRA_FONT_SIZE = "extra_font_size";
	public static final String WAS_COOKIES_SHOWN = "was_cookies_shown";

	/**
	 * Prefix for competition icon URLs; the int id is appended, so competition 5 is stored under
	 * this prefix followed by "5".
	 */
	private static final String COMPETITION_ICON = "competetion_icon_";

	/**
	 * These key strings are what is saved on the device, so changing a value here leaves data
	 * stored under the old key unreadable.
	 */
	public static final String PREF_APP_LAUNCH_FIRST_TIME = "pref_app_launch_first_time";
	private static final String KEY_WAS_ALERT_REGISTERED = "was_alert_registered";
	/**
	 * Prefixes for per-part links; the long part_key is appended in decimal, so part 42 gives
	 * "pref_scorer_42".
	 */
	private static final String KEY_LINKS_SCORER = "pref_scorer_";
	private static final String KEY_LINKS_GOAL_SCORER = "pref_goal_scorer_";
	private static final String KEY_LINKS_FAIR_PLAY = "pref_fair_play_";
	/**
	 * Prefix for per-player club stream flags; the caller's key string is appended.
	 */
	private static final String KEY_CLUB_STREAM_FILTERED = "club_stream_filtered_player_";
	private static final String PREF_LAST_MATCHDAY_ID = "pref_last_matchday_id";
	private static final String PREF_WEBVIEW_ZOOM = "pref_webview_zoom";
	private static final String PREF_USE_STAGE = "pref_use_stage";
	public static final String PREF_NEWS_TEXT_ZOOM = "pref_news_text_zoom";
	public static final String PREF_ACTIVATE_MATCHDAY = "pref_activate_matchday";
	public static final String PREF_LAST_VERSION_CODE = "pref_last_version_code";
	public static final String PREF_MATCHDAY_TEST_MATCH_ID = "pref_matchday_test_match_id";
	public static final String PREF_MD_FAKE_DATA = "pref_md_fake_data";
	public static final String PREF_POLLS_VOTING = "pref_polls_voting";
	public static final String WHITELISTED_CATEGORIES = "whitelisted_categories";
	private static final String PREF_DISABLED_FILTERS = "pref_disabled_FILTERS";
	private static final String PREF_DISABLED_NEWS_FILTERS = "pref_disabled_news_categories";
	public static final String WAS_TUTORIAL_SHOWN = "was_tutorial_shown";
	public static final String PREF_CURRENT_SEASONS = "pref_current_seasons";
	public static final String PREF_ACTIVATED_COUPONS = "pref_activated_coupons";
	private static final String PREF_MATCH_DAY_AUDIENCE_MATCH_ID = "pref_matchdat_audience";
	private static final String PREF_AUDIENCE = "pref_audience";
	public static final String PREF_SETTING_1907 = "pref_setting_1907";

	public static final String PREF_SETTING_GA = "pref_setting_ga";
	public static final String PREF_SETTING_CRASH = "pref_setting_crash";
	public static final String PREF_SETTING_FACEBOOK = "pref_setting_facebook";
	/**
	 * Unlike the other consent keys this one holds a String "1" or "0", so it must be read with
	 * getString, as isSmartDesaible does.
	 */
	public static final String PREF_SETTING_SMART = "Smart_advertisingConsentStatus";
	public static final String PREF_SETTING_AD4S = "pref_setting_ad4s";

	public static final String PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE = "pref_device_brigthness_permission_hide";

	/**
	 * Championship tournament ids, filled by setContext and read only by getClubTournament(Type);
	 * empty until setContext runs, so CHAMPIONSHIP can match nothing before then, and repeated
	 * setContext calls add no duplicates.
	 */
	private static Set<Integer> sChampionshipIdSet = new HashSet<>();
    private static List<String> activatedCouponsList = new ArrayList<>();

	/**
	 * Shared by every accessor; null until setContext is called.
	 */
	protected static Context mContext = null;

	/**
	 * Keeps the context for all later accessors, then parses six resource strings as ints; a
	 * non-numeric string makes Integer.parseInt throw NumberFormatException and the ids after it
	 * are not added.
	 */
	public static void setContext(Context context) {
		mContext = context;
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_bundesliga)));
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2)));
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_liga_3)));
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_liga_4)));
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_liga_regional)));
		sChampionshipIdSet.add(Integer.parseInt(context.getString(R.string.comp_id_regional)));
	}

	public static void setLinkScorer(String link, long part_key) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(
			KEY_LINKS_SCORER + part_key, link).apply();
	}

	/**
	 * Returns "" rather than null when no link was stored for this part, so callers test for
	 * emptiness.
	 */
	public static String getLinkScorer(long part_key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_LINKS_SCORER
			+ part_key, "");
	}

	public static void setLinkGoalScorer(String link, long part_key) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(
			KEY_LINKS_GOAL_SCORER + part_key, link).apply();
	}

	public static String getLinkGoalScorer(long part_key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(
			KEY_LINKS_GOAL_SCORER
				+ part_key, "");
	}

	public static void setLinkFairPlay(String link, long part_key) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(
			KEY_LINKS_FAIR_PLAY + part_key, link).apply();
	}

	public static String getLinkFairPlay(long part_key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(
			KEY_LINKS_FAIR_PLAY
				+ part_key, "");
	}

	public static void setAlertRegisted(boolean reg) {
		PreferenceManager.getDefaultSharedPreferences(mContext).
			edit().
			putBoolean(KEY_WAS_ALERT_REGISTERED, reg).apply();
	}

	/**
	 * Reads false until setAlertRegisted has stored a value.
	 */
	public static boolean isAlertRegistered() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).
			getBoolean(KEY_WAS_ALERT_REGISTERED, false);
	}

	/**
	 * Falls back to 12 when no zoom has been stored.
	 */
	public static int getWebViewZoom() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_WEBVIEW_ZOOM,
			12);
	}

	public static void setWebViewZoom(int zoom) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(PREF_WEBVIEW_ZOOM,
			zoom).apply();
	}

	public static void setCompetitionIcon(int competitionId, String iconUrl) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(COMPETITION_ICON
				+ competitionId,
			iconUrl).apply();
	}

	/**
	 * Returns null when no icon is stored, unlike the link getters, which return "".
	 */
	public static String getCompetitionIcon(int competitionId) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(COMPETITION_ICON
			+ competitionId,
			null);
	}

	/**
	 * Reads true when nothing is stored, so every player counts as enabled until false is written
	 * under the prefixed key; no method here writes that key.
	 */
	public static boolean isClubStreamPlayerEnabled(String key) {
		String prefKey = KEY_CLUB_STREAM_FILTERED + key;
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(prefKey, true);
	}

	/**
	 * Each alert name is its own key; names in allAlerts get true if also in selectedAlerts and
	 * false otherwise, while keys outside allAlerts keep their old values. With allAlerts [a, b,
	 * c] and selectedAlerts [b] the result is a=false, b=true, c=false.
	 */
	public static void saveAlertsTags(List<String> allAlerts, List<String> selectedAlerts) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit();
		for (String alert : allAlerts) {
			editor.putBoolean(alert, (selectedAlerts.contains(alert)) ? true : false);
		}
		editor.apply();
	}

	/**
	 * Uses true as the default, so alerts never saved count as selected.
	 */
	public static ArrayList<String> getAlertsTags(List<String> alerts) {
		return getAlertsTags(alerts, true);
	}

	/**
	 * Returns the alerts whose stored flag is true, in input order; needEnableAll is the value
	 * used for alerts never saved. With a=false stored and b unsaved, true gives [b] and false
	 * gives []; a null list gives an empty result.
	 */
	public static ArrayList<String> getAlertsTags(List<String> alerts, boolean needEnableAll) {
		ArrayList<String> selectedAlerts = new ArrayList<String>();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
			mContext);
		if (alerts != null) {
			for (String alert : alerts) {
				if (sharedPreferences.getBoolean(alert, needEnableAll)) {
					selectedAlerts.add(alert);
				}
			}
		}
		return selectedAlerts;
	}

	/**
	 * True when any value of any type is stored under the tag, since tags share the key space with
	 * every other entry.
	 */
	public static boolean containsTag(String tag) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).contains(tag);
	}

	/**
	 * The URL itself is the key; commit() writes synchronously and blocks the caller until the
	 * write finishes.
	 */
	public static void setTimestampForUrl(String url,
		String timestamp) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit();
		edit.putString(url, timestamp);
		edit.commit();
	}

	/**
	 * Null when no timestamp was stored for this URL.
	 */
	public static String getTimestampForUrl(String url) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(url, null);
	}

	/**
	 * The URL is the key; reads false until setFacebookPostLiked runs, and no method here sets it
	 * back to false.
	 */
	public static boolean getFacebookPostLiked(String url) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(url, false);
	}

	public static void setFacebookPostLiked(String url) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit();
		edit.putBoolean(url, true);
		edit.apply();
	}

	/**
	 * Falls back to a new empty set; as setPollsVoted notes, a set returned from the preferences
	 * should be copied before it is changed.
	 */
	public static Set<String> getDisabledSocialFilters() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).
			getStringSet(PREF_DISABLED_FILTERS, new HashSet<String>());
	}

	/**
	 * Stores the given set under the key; callers should pass a set they will not change
	 * afterwards.
	 */
	public static void setDisabledSocialFilters(Set<String> filters) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit();
		edit.remove(PREF_DISABLED_FILTERS);
		edit.putStringSet(PREF_DISABLED_FILTERS, filters);
		edit.apply();
	}

	public static Set<String> getDisabledNewsFilters() {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
			.getStringSet(PREF_DISABLED_NEWS_FILTERS, new HashSet<String>());
	}

	public static void setDisabledNewsFilters(Set<String> filters) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit();
		edit.remove(PREF_DISABLED_NEWS_FILTERS);
		edit.putStringSet(PREF_DISABLED_NEWS_FILTERS, filters);
		edit.apply();
	}

	/**
	 * Stores the JSON text unparsed; getClubTournaments parses it on each read.
	 */
	public static void setCurrentSeasons(String jsonData) {
		PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit()
			.putString(PREF_CURRENT_SEASONS, jsonData)
			.apply();
	}

	/**
	 * Expects a JSON object whose "data" array holds one tournament object per entry, built in
	 * array order. No stored text or no "data" array gives an empty list; if parsing or a
	 * constructor throws, the entries built before the failure are returned.
	 */
	public static List<ClubTournament> getClubTournaments() {
		final List<ClubTournament> result = new ArrayList<ClubTournament>();
		try {
			final String data = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(PREF_CURRENT_SEASONS, null);
			if (data != null) {
				final JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						result.add(new ClubTournament(jsonArray.optJSONObject(i)));
					}
				}
			}
		} catch (Exception e) {
			//return empty list
		}
		return result;
	}

	/**
	 * Parses the stored seasons again and returns the first tournament, in stored order, that
	 * matches the type. CHAMPIONSHIP checks sChampionshipIdSet; the other types compare with ids
	 * parsed from resource strings, some accepting both a main and a qualifying id, so with UCL
	 * and a stored list [UCL qualifier, league] the qualifier entry is returned. Types without a
	 * case never match.
	 */
	public static ClubTournament getClubTournament(ClubTournament.Type type) {
		final List<ClubTournament> clubTournaments = getClubTournaments();
		for (ClubTournament clubTournament : clubTournaments) {
			switch (type) {
				case CHAMPIONSHIP:
					if (sChampionshipIdSet.contains(clubTournament.tournamentId)) {
						return clubTournament;
					}
					break;
				case EREDIVISIE:
					if (clubTournament.tournamentId == Integer.parseInt(mContext.getString(R
						.string
						.competition_eredivisie))) {
						return clubTournament;
					}
					break;
				case LEAGUE_EUROPE:
					if (clubTournament.tournamentId == Integer.parseInt(mContext.getString(R
						.string.comp_id_league_europe))
						|| clubTournament.tournamentId == Integer.parseInt(mContext.getString(R
						.string.comp_id_league_europe_qualifying))) {
						return clubTournament;
					}
					break;
				case UCL:
					if (clubTournament.tournamentId == Integer.parseInt(mContext.getString(R.string
						.comp_id_ucl))
						|| clubTournament.tournamentId == Integer.parseInt(mContext.getString(R
						.string.comp_id_ucl_qualifying))) {
						return clubTournament;
					}
					break;
				case DFB_POKAL:
					if (clubTournament.tournamentId == Integer.parseInt(mContext.getString(R.string
						.comp_id_pokal))) {
						return clubTournament;
					}
					break;
			}
		}
		// With no match the result is a placeholder built from -1 and null values, never null.
		return new ClubTournament(-1, null, -1, null);
	}

	/**
	 * Same scan and same placeholder as the type lookup, but matches the exact tournament id.
	 */
	public static ClubTournament getClubTournament(int tournamentId) {
		final List<ClubTournament> clubTournaments = getClubTournaments();
		for (ClubTournament clubTournament : clubTournaments) {
			if (clubTournament.tournamentId == tournamentId) {
				return clubTournament;
			}
		}
		return new ClubTournament(-1, null, -1, null);
	}

	/**
	 * Reads false until setUseStage stores a value.
	 */
	public static boolean shouldUseStage() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_USE_STAGE,
			false);
	}

	public static void setUseStage(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(PREF_USE_STAGE,
			flag).apply();
	}

	public static void setPrefSetting1907(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(PREF_SETTING_1907, flag)
				.apply();
	}

	/**
	 * Reads false when unset; the overload below lets the caller choose that default.
	 */
	public static boolean isGADesaible() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_GA,
				false);
	}

	public static boolean isGADesaible(boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_GA,
				defaultValue);
	}

	public static void setDesaibleGA(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(PREF_SETTING_GA, flag)
				.apply();
	}

	public static boolean isCrashDesaible() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_CRASH,
				false);
	}

	public static void setDesaibleCrash(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(PREF_SETTING_CRASH, flag)
				.apply();
	}

	public static boolean isFacebookDesaible() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_FACEBOOK,
				false);
	}

	public static void setDesaibleFacebook(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(PREF_SETTING_FACEBOOK, flag)
				.apply();
	}

	// Stored as a string flag: "1" or "0"
	public static boolean isSmartDesaible() {
		// Defaults to "0", so an unset key reads as false; only the exact string "1" reads as
		// true.
		final String prefsSmart = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(PREF_SETTING_SMART,
						"0");
		return TextUtils.equals(prefsSmart, "1");
	}

	/**
	 * Writes the "1" or "0" string that isSmartDesaible compares against.
	 */
	public static void setDesaibleSmart(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(PREF_SETTING_SMART, flag ? "1" : "0")
				.apply();
	}

	public static boolean isAd4sDesaible() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_AD4S,
				false);
	}

	public static void setDesaibleAd4s(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(PREF_SETTING_AD4S, flag)
				.apply();
	}

	/**
	 * Returns 0 when no version was ever stored, as on a first install.
	 */
	public static int getLastVersionCode() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_LAST_VERSION_CODE,
				0);
	}

	public static void setVersionCode(int versionCode) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(PREF_LAST_VERSION_CODE,
				versionCode).apply();
	}

	public static boolean isPrefSetting1907() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_SETTING_1907, false);
	}

	/**
	 * Reads false until setShouldActivateMatchday stores a value.
	 */
	public static boolean shouldActivateMatchday() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).
			getBoolean(PREF_ACTIVATE_MATCHDAY, false);
	}

	public static void setShouldActivateMatchday(boolean should) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean
			(PREF_ACTIVATE_MATCHDAY, should).apply();
	}

	/**
	 * Reads true until appLaunchedFirstTime stores false; no method here sets it back.
	 */
	public static boolean isAppLaunchingFirstTime() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean
			(PREF_APP_LAUNCH_FIRST_TIME, true);
	}

	public static void appLaunchedFirstTime() {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean
			(PREF_APP_LAUNCH_FIRST_TIME, false).apply();
	}

	/**
	 * Returns 0 when no test match id was stored.
	 */
	public static long getTestMatchdayId() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong
			(PREF_MATCHDAY_TEST_MATCH_ID, 0);
	}

	public static void setTestMatchdayId(long id) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong
			(PREF_MATCHDAY_TEST_MATCH_ID, id).apply();
	}

	/**
	 * The caller supplies the fallback used when no zoom was stored.
	 */
	public static int getNewsTextZoom(int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt
			(PREF_NEWS_TEXT_ZOOM, defaultValue);
	}

	public static void setNewsTextZoom(int zoom) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().
			putInt(PREF_NEWS_TEXT_ZOOM, zoom).apply();
	}

	public static void setLastMatchdayId(long lastMatchdayId) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong
			(PREF_LAST_MATCHDAY_ID, lastMatchdayId).apply();
	}

	public static long getLastMatchdayId() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(
			PREF_LAST_MATCHDAY_ID, 0);
	}

	public static void setAudienceFilter(String filter) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString
			(PREF_AUDIENCE, filter).apply();
	}

	/**
	 * Reads the value written by setAudienceFilter, or the caller's default.
	 */
	public static String getAudience(String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(
			PREF_AUDIENCE, defaultValue);
	}

	public static void setMatchDayAudienceMatchId(long matchId) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong
			(PREF_MATCH_DAY_AUDIENCE_MATCH_ID, matchId).apply();
	}

	/**
	 * Returns 0 when no audience match id was stored.
	 */
	public static long getMatchDayAudienceMatchId() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(
			PREF_MATCH_DAY_AUDIENCE_MATCH_ID,
			0);
	}

	/**
	 * Reads the voted set, copies it, adds the id, then removes and rewrites the key in two
	 * separate apply() calls. With {p1} stored, voting p2 leaves {p1, p2}; voting p1 again leaves
	 * the content unchanged, since sets drop duplicates.
	 */
	public static void setPollsVoted(String pollId) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		Set<String> pollsList = sp.getStringSet(PREF_POLLS_VOTING, null);
		// The stored set must not be changed, so a copy takes the new id.
		pollsList = pollsList == null ? new HashSet<String>() : new HashSet<>(pollsList);
		pollsList.add(pollId);
		sp.edit().remove(PREF_POLLS_VOTING).apply();
		sp.edit().putStringSet(PREF_POLLS_VOTING, pollsList).apply();
	}

	/**
	 * False when no vote was ever stored, otherwise whether the id is in the stored set.
	 */
	public static boolean isPollsVoted(String pollId) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		final Set<String> pollsList = sp.getStringSet(PREF_POLLS_VOTING, null);
		if(pollsList != null){
			return pollsList.contains(pollId);
		}
		return false;
	}

    /**
     * Does nothing before setContext; the preferences hold listeners weakly, so the caller must
     * keep its own reference or callbacks can stop.
     */
    public static void addPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext != null && PreferenceManager.getDefaultSharedPreferences(mContext) != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).
                    registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Counterpart of addPreferenceChangeListener; also does nothing before setContext.
     */
    public static void removereferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext != null && PreferenceManager.getDefaultSharedPreferences(mContext) != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).
                    unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

	/**
	 * Stores the category text unparsed; getNewsFilter parses it on each read.
	 */
	public static void setWhitelistedCategories(String whitelistedCategories) {
		PreferenceManager.getDefaultSharedPreferences(mContext)
			.edit()
			.putString(WHITELISTED_CATEGORIES, whitelistedCategories)
			.apply();
	}

	/**
	 * Passes null to the parser when no categories were ever stored.
	 */
	public static List<NewsFilter> getNewsFilter() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String newsFilterData = pref.getString(WHITELISTED_CATEGORIES, null);
		return SportfiveApiParser.getNewsFilter(newsFilterData);
	}

	/**
	 * Reads false until setTutorialShown runs; the flag only ever changes to true.
	 */
	public static boolean wasTutorialShown() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(WAS_TUTORIAL_SHOWN, false);
	}

	public static void setTutorialShown() {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(WAS_TUTORIAL_SHOWN, true).apply();
	}

	/**
	 * Reads false until setCookiesAlertShown runs; the flag only ever changes to true.
	 */
	public static boolean wasCookiesAlertShown() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(WAS_COOKIES_SHOWN, false);
	}

	public static void setCookiesAlertShown() {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(WAS_COOKIES_SHOWN, true).apply();
	}

	public static void setFontSize(int textSize) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(EXTRA_FONT_SIZE,
				textSize).apply();
	}

	/**
	 * The caller supplies the size used when none was stored.
	 */
	public static int getFontSize(int defaultSize) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(EXTRA_FONT_SIZE,
				defaultSize);
	}

    /**
     * Same copy-then-rewrite steps as setPollsVoted, applied to the activated coupon ids.
     */
    public static void setActivatedCoupon(String couponId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        Set<String> activatedCoupons = sp.getStringSet(PREF_ACTIVATED_COUPONS, null);
        // The stored set must not be changed, so a copy takes the new coupon.
        activatedCoupons = activatedCoupons == null ? new HashSet<String>() : new HashSet<>(activatedCoupons);
        activatedCoupons.add(couponId);
        sp.edit().remove(PREF_ACTIVATED_COUPONS).apply();
        sp.edit().putStringSet(PREF_ACTIVATED_COUPONS, activatedCoupons).apply();
    }

    /**
     * False when no coupon was ever activated, otherwise whether the id is in the stored set.
     */
    public static boolean checkCouponActivated(String couponId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        final Set<String> activatedCoupons = sp.getStringSet(PREF_ACTIVATED_COUPONS, null);
        if (activatedCoupons != null) {
            return activatedCoupons.contains(couponId);
        }
        return false;
    }

	/**
	 * Reads false until setFakeDataSwitch stores a value.
	 */
	public static boolean getFakeDataSwitch() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_MD_FAKE_DATA, false);
	}

	/**
	 * Remove and put of the same key in one editor; the key ends up holding check.
	 */
	public static void setFakeDataSwitch(boolean check){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit= preferences.edit();
		edit.remove(PREF_MD_FAKE_DATA);
		edit.putBoolean(PREF_MD_FAKE_DATA, check);
		edit.apply();
	}

	/**
	 * Reads false until setBrightnessPermissionHidden stores a value.
	 */
	public static boolean isBrightnessPermissionHidden() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE,
				false);
	}

	public static void setBrightnessPermissionHidden(boolean flag) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit= preferences.edit();
		edit.putBoolean(PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE, flag);
		edit.apply();
	}
}
