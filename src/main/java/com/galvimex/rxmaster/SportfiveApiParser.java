/*
 * Turns JSON response strings from the media-center API into the app's business objects, one
 * static method per response shape. Most methods read the top-level "data" key, either as an array
 * mapped one element per object or as a single object, and leave the field mapping to the business
 * classes' constructors. Each method catches its own parsing errors, so callers get an empty or
 * partly filled list, a fallback object or null instead of an exception, though some methods catch
 * only JSONException or Exception. A few methods also write to PreferenceUtils as a side effect:
 * competition icons, whitelisted news categories and current seasons.
 */
package com.galvimex.rxmaster;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.bo.Merchandising;
import com.galvimex.andsportfive.bo.SocialStream;
import com.galvimex.andsportfive.bo.Video;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.calendar.CalendarLink;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.andsportfive.bo.poll.Question;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportfiveApiParser {

    private static final String LOG_TAG = MediaCenterApiManager.class.getName();

    /**
     * FEED_KEY and DATA hold the same key, so methods using either one read the same top-level
     * field.
     */
    private static final String FEED_KEY = "data";
    private static final String DATA = "data";
    private static final String DIVISIONS = "divisions";
    private static final String ROUNDS = "rounds";
    private static final String MATCHES = "matches";
    private static final String LOGO = "logo";
    private static final String MEDIUM = "medium";
    private static final String SEASON_ID = "season_id";
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String TOURNAMENT_NAME = "tournament_name";
    private static final String ID = "id";

    private Context context;

    /**
     * Walks data, then divisions, then rounds, then matches, and builds one Match per match
     * object, passing it the enclosing round plus the season id, tournament id and tournament name
     * from the top-level data object. If divisions, rounds or matches is absent, optJSONArray
     * yields null and the next length() call throws, which the Throwable handler catches; matches
     * added before that point are still returned.
     */
    public static List<Match> parseMatchesForTournament(String json) {
        final List<Match> matches = new ArrayList<>();
        try {
            final JSONObject obj = new JSONObject(json).getJSONObject(FEED_KEY);
            final JSONArray divisions = obj.optJSONArray(DIVISIONS);
            for (int divisionIndex = 0; divisionIndex < divisions.length(); divisionIndex++) {
                JSONArray array = divisions.getJSONObject(divisionIndex).optJSONArray(ROUNDS);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject round = array.getJSONObject(i);
                    JSONArray arrayMatches = round.optJSONArray(MATCHES);
                    for (int j = 0; j < arrayMatches.length(); j++) {
                        // The three top-level values are read again for every match, so a missing
                        // season_id, tournament_id or tournament_name throws on the first match
                        // and the result stays empty.
                        matches.add(new Match(arrayMatches.optJSONObject(j),
                                round, obj.getInt(SEASON_ID),
                                obj.getInt(TOURNAMENT_ID),
                                obj.getString(TOURNAMENT_NAME)));
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error in get prev next match from media center", e);
        }
        return matches;
    }

    /**
     * Expects a flat array under "data" and makes one Match per element; an absent array gives an
     * empty list.
     */
    public static List<Match> parseAllMatches(String json) {
        final List<Match> matches = new ArrayList<>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                final int length = data.length();
                for (int i = 0; i < length; i++) {
                    matches.add(new Match(data.optJSONObject(i)));
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error in get prev next match from media center", e);
        }
        return matches;
    }

    /**
     * Returns null when "data" is absent or not an object, or when parsing throws, so callers must
     * check for null.
     */
    public static LiveMatch parseMatchesForMatchDetails(String json) {
        try {
            final JSONObject data = new JSONObject(json).optJSONObject(DATA);
            if (data != null) {
                return new LiveMatch(data);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error while parse live match", e);
        }
        return null;
    }

    /**
     * Catches Exception, not Throwable, so an Error raised while building a MatchEvent reaches the
     * caller.
     */
    public static List<MatchEvent> parseMatchEventForLiveTicker(String json) {
        final List<MatchEvent> matchEvents = new ArrayList<>();
        try {
            final JSONArray array = new JSONObject(json).optJSONArray(DATA);
            if (array != null) {
                for (int i = 0, length = array.length(); i < length; i++) {
                    matchEvents.add(new MatchEvent(array.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while get match events: ", e);
        }
        return matchEvents;
    }

    /**
     * Any exception, whether from malformed JSON or from the Configuration constructor, gives a
     * Configuration with all five flags false. A missing "data" object does not take this path; it
     * passes null to the constructor.
     */
    public static Configuration parseConfigForLiveTicker(String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json).optJSONObject(DATA);
            return new Configuration(jsonObject);
        } catch (Exception e) {
            return new Configuration(false, false, false, false, false);
        }
    }

    /**
     * getJSONArray makes a missing "data" array a JSONException, which is caught, so the list
     * comes back empty; a failure partway keeps the streams parsed so far.
     */
    public static List<SocialStream> parseSocialStreamForClubStreams(String json) {

        List<SocialStream> list = new ArrayList<>();
        try {
            final JSONObject data = new JSONObject(json);
            final JSONArray jsonArray = data.getJSONArray(FEED_KEY);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject stream = jsonArray.getJSONObject(i);
                list.add(new SocialStream(stream));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a flat "data" array into ClubTournament objects and records each tournament's logo as
     * a competition icon along the way.
     */
    public static List<ClubTournament> parseTournamentsForTournaments(String json) {
        final List<ClubTournament> tournaments = new ArrayList<>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    JSONObject tournament = data.optJSONObject(i);
                    // Stores the icon before the ClubTournament is built, so the icon is already
                    // saved even if that constructor throws. For an element with id 5, the value
                    // DataUtil.manageString reads for logo and medium is stored as the icon for 5.
                    PreferenceUtils.setCompetitionIcon(DataUtil.manageInt(tournament, ID), DataUtil.manageString(tournament, LOGO, MEDIUM));
                    tournaments.add(new ClubTournament(tournament));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while get tournaments: ", e);
        }
        return tournaments;
    }

    /**
     * Saves the raw response as the whitelisted categories only when at least one filter was
     * parsed; since getNewsFilter empties its list on any error, a failing response saves nothing.
     */
    public static List<NewsFilter> parseNewsFilterforNewsFilter(String json) {
        final List<NewsFilter> filters = getNewsFilter(json);
        if (!filters.isEmpty()) {
            PreferenceUtils.setWhitelistedCategories(json);
        }
        return filters;
    }

    /**
     * Returns an empty list both when "data" is missing and when any element fails, never a
     * partial list.
     */
    public static ArrayList<NewsFilter> getNewsFilter(final String res) {
        final ArrayList<NewsFilter> resultFilterlist = new ArrayList<>();
        try {
            final JSONObject jsonObject = new JSONObject(res);
            final JSONArray arr = jsonObject.optJSONArray(DATA);
            if (arr != null) {
                final int length = arr.length();
                for (int i = 0; i < length; i++) {
                    final JSONObject obj = arr.optJSONObject(i);
                    resultFilterlist.add(new NewsFilter(obj));
                }
            }
        } catch (Exception e) {
            // A part of a broken answer is not stored as the whitelisted categories.
            resultFilterlist.clear();
        }
        return resultFilterlist;
    }

    /**
     * Leaves mapping the "data" array to DataUtil.manageTypedArrayList; if the string is not valid
     * JSON, the empty list made first is returned.
     */
    public static List<SeasonLinks> parseSeasonLinksForSeasonLinks(String json) {
        ArrayList<SeasonLinks> seasonLinks = new ArrayList<>();
        try {
            seasonLinks = DataUtil.manageTypedArrayList(new JSONObject(json), DATA, SeasonLinks.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seasonLinks;
    }

    /**
     * Stores the raw response as current seasons, parses the "data" array into ClubTournament
     * objects, then stores the response again when at least one tournament was read.
     */
    public static List<ClubTournament> parseClubTournamentForClubTournaments(String json) {
        final ArrayList<ClubTournament> tournaments = new ArrayList<ClubTournament>();
        // Runs before parsing, so the raw response is stored even when it yields no tournaments or
        // is not valid JSON.
        PreferenceUtils.setCurrentSeasons(json);
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    tournaments.add(new ClubTournament(data.optJSONObject(i)));
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error when parsing tournaments: ", e);
        }
        if (!tournaments.isEmpty()) {
            // set current tournament ids
            PreferenceUtils.setCurrentSeasons(json);
        }
        return tournaments;
    }

    /**
     * Errors are swallowed without logging; questions parsed before a failure are returned.
     */
    public static List<Question> parseQuestionsForPollsQuestions(String json) {
        final ArrayList<Question> questions = new ArrayList<Question>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    questions.add(new Question(data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
        return questions;
    }

    /**
     * Returns null only when the string is not valid JSON or the Question constructor throws; a
     * missing "data" object passes null to that constructor.
     */
    public static Question parseResponseQuestion(final String json) {
        Question question = null;
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONObject data = jsonObject.optJSONObject(DATA);
            question = new Question(data);
        } catch (Exception e) {
        }
        return question;
    }

    /**
     * The context is handed to every MatchDayItem; errors are swallowed and items parsed so far
     * are returned.
     */
    public static List<MatchDayItem> parseMatchDayItem(Context context, final String json) {
        final List<MatchDayItem> news = new ArrayList<>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    news.add(new MatchDayItem(context, data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
        return news;
    }

    /**
     * Same mapping as parseMatchDayItem, but getJSONArray turns a missing "data" array into a
     * printed JSONException, and exceptions other than JSONException reach the caller.
     */
    public static List<MatchDayItem> parseMatchDayItemForSocialStreamFeeds(Context context, String json) {
        List<MatchDayItem> list = new ArrayList<>();
        try {
            final JSONObject data = new JSONObject(json);
            final JSONArray jsonArray = data.getJSONArray(FEED_KEY);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject match = jsonArray.getJSONObject(i);
                list.add(new MatchDayItem(context, match));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Errors are swallowed; links parsed before a failure are returned.
     */
    public static List<CalendarLink> parseCalendarLinks(String json) {
        final List<CalendarLink> links = new ArrayList<CalendarLink>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    links.add(new CalendarLink(data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
        return links;
    }

    /**
     * Events sit one level deeper, under data.events; a missing data object or events array gives
     * an empty list.
     */
    public static List<CalendarEvent> parseCalendarEvents(String json) {
        final ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        try {
            final JSONObject object = new JSONObject(json);
            final JSONObject data = object.optJSONObject(DATA);
            if (data != null) {
                final JSONArray eventsArray = data.optJSONArray("events");
                if (eventsArray != null) {
                    for (int i = 0, length = eventsArray.length(); i < length; i++) {
                        events.add(new CalendarEvent(eventsArray.optJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return events;
    }

    /**
     * Errors are swallowed; magazines parsed before a failure are returned.
     */
    public static List<Magazine> parseMagazine(String json) {
        final ArrayList<Magazine> magazines = new ArrayList<Magazine>();
        try {
            final JSONArray data = new JSONObject(json).optJSONArray(DATA);
            if (data != null) {
                for (int i = 0, length = data.length(); i < length; i++) {
                    magazines.add(new Magazine(data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
        return magazines;
    }

    /**
     * Returns null only when parsing throws; a missing "data" object passes null to the Magazine
     * constructor.
     */
    public static Magazine parseSingleMagazine(String json) {
        Magazine result = null;
        try {
            final JSONObject data = new JSONObject(json).optJSONObject(DATA);
            result = new Magazine(data);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * getJSONArray makes a missing "data" array a logged JSONException and an empty list; other
     * exceptions propagate.
     */
    public static List<News> parseAllNews(Context context, String json) {
        List<News> news = new ArrayList<>();
        try {
            final JSONObject data = new JSONObject(json);
            JSONArray newsList = data.getJSONArray(FEED_KEY);
            for (int i = 0; i < newsList.length(); i++) {
                final JSONObject mainNews = newsList.getJSONObject(i);
                news.add(new News(context, mainNews));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "error while parse news, ", e);
        }
        return news;
    }

    /**
     * Wraps the single "data" object in a one-element list, or returns an empty list when parsing
     * throws.
     */
    public static List<News> parseSingleNews(Context context, String json) {
        List<News> news = new ArrayList<>();
        try {
            final JSONObject data = new JSONObject(json).optJSONObject(DATA);
            news.add(new News(context, data));
        } catch (Exception e) {
            Log.e(LOG_TAG, "error while parse news, ", e);
        }
        return news;
    }

    /**
     * Errors are swallowed; videos parsed before a failure are returned.
     */
    public static List<Video> parseVideosOld(String json) {
        List<Video> videos = new ArrayList<>();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            JSONArray videoList = jsonObject.getJSONArray(FEED_KEY);
            for (int i = 0; i < videoList.length(); i++) {
                final JSONObject video = videoList.getJSONObject(i);
                videos.add(new Video(video));
            }
        } catch (Exception e) {

        }
        return videos;
    }

    /**
     * Reads only the first component's first image. A Merchandising object is always returned,
     * with its fields left at their initial values when the path is missing. For
     * {"data":{"components":[{"images":[{"url":"u","external_landing_page_url":"p"}]}]}} imageUrl
     * becomes "u" and pageUrl "p".
     */
    public static Merchandising parseMerchandising(String json) {
        Merchandising merchandising = new Merchandising();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONArray components = jsonObject.getJSONObject(FEED_KEY).optJSONArray("components");
            if (components != null && components.length() > 0) {
                final JSONObject component = components.getJSONObject(0);
                final JSONArray images = component.optJSONArray("images");
                if (images != null && images.length() > 0) {
                    final JSONObject imageObject = images.optJSONObject(0);
                    merchandising.imageUrl = DataUtil.manageString(imageObject,"url");
                    // optString yields an empty string when the landing-page key is absent.
                    merchandising.pageUrl = imageObject.optString("external_landing_page_url");
                }
            }
        } catch (Exception e) {

        }
        return merchandising;
    }

}
