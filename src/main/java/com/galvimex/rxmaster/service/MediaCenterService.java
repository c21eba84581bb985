/*
 * Declares, for Retrofit, the HTTP requests the app makes to the media-center backend. Each method
 * returns an RxJava Single that emits the raw response body as a String once, or an error, when
 * subscribed; parsing is left to callers. Club-scoped paths take a club id string, and
 * tournament-scoped paths take an int id. Several names are overloaded to hit different paths or
 * add query parameters. Methods annotated with a bare @GET take a full or relative URL at call
 * time. Headers such as Cache-Control and Use-Only-Cache are attached per method.
 */
package com.galvimex.rxmaster.service;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit Service to send requests to MC Api
 */
public interface MediaCenterService {
    @GET("api/clubs/{clubId}/pages/{page}.json") Single<String> getPage(
            @Path("clubId") String club,
            @Path("page") String page
    );

    @GET("api/clubs/{clubId}/pages.json") Single<String> getPages(
            @Path("clubId") String club
    );

    /**
     * The no-cache header asks caches to revalidate, so match facts are fetched fresh rather than
     * served stale.
     */
    @GET("api/matches/{matchId}/match_facts.json")
    @Headers("Cache-Control: no-cache")
    Single<String> getMatchDetails(
            @Path("matchId") long matchId
    );

    /**
     * Despite the name, this requests the club's match_commentary resource for the given match.
     */
    @GET("api/clubs/{clubId}/matches/{matchId}/match_commentary.json") Single<String> getConfiguration(
            @Path("clubId") String clubId,
            @Path("matchId") long matchId
    );

    @GET("api/clubs/{clubId}/current_seasons.json") Single<String> getClubTournaments(@Path("clubId") String clubId);

    @GET("api/tournaments.json") Single<String> getTournament();

    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json")
    Single<String> getTournamentMatches(
            @Path("tournamentId") int tournamentId,
            @QueryMap Map<String, String> map,
            @Query("group_id") String groupName
    );

    /**
     * Overloads share a name but differ in path: this one is club-scoped with free-form query
     * options.
     */
    @GET("api/clubs/{clubId}/current_seasons/schedule.json")
    Single<String> getPrevNextMatches(
            @Path("clubId") String club,
            @QueryMap Map<String, String> map,
            @Query("group_id") String groupName
    );

    /**
     * Tournament-scoped variant: clubId, previous and next are sent as query parameters, with ints
     * always present because primitives cannot be null.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json")
    Single<String> getPrevNextMatches(
            @Path("tournamentId") int id,
            @Query("clubId") String club,
            @Query("previous") int previous,
            @Query("next") int next,
            @Query("group_id") String groupName
    );

    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json")
    Single<String> getJourneyMatches(
            @Path("tournamentId") int id,
            @Query("round") int round,
            @Query("group_id") String groupName
    );

    /**
     * The int tournament_ids is always sent; the overload below omits it to cover every
     * tournament.
     */
    @GET("api/clubs/{clubId}/current_seasons/schedule.json")
    Single<String> getAllTeamMatches(
            @Path("clubId") String club,
            @Query("tournament_ids") int tournamentId,
            @Query("group_id") String groupName
    );

    @GET("api/clubs/{clubId}/current_seasons/schedule.json") Single<String> getAllTeamMatches(
            @Path("clubId") String club,
            @Query("group_id") String groupName
    );

    /**
     * season is a path segment here, unlike the current_season literal used by the other
     * tournament paths.
     */
    @GET("api/tournaments/{tournamentId}/seasons/{season}/standing.json") Single<String> getRanking(
            @Path("tournamentId") int tournamentId,
            @Path("season") String season,
            @Query("group_id") String groupName
    );

    @GET("api/tournaments/{tournamentId}/seasons/current_season/fairness.json") Single<String> getFairplay(@Path("tournamentId") int tournamentId);

    @GET("api/tournaments/{tournamentsId}/seasons/current_season/teams/{teamId}.json")
    Single<String> getTeamComposition(
            @Path("tournamentsId") int tournamentId,
            @Path("teamId") long teamId,
            @Query("group_id") String groupName
    );

    @GET("api/clubs/{clubId}/custom_fields.json") Single<String> getCustomFields(@Path("clubId") String clubId);

    /**
     * Builds the same request as getTeamComposition.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/teams/{teamId}.json") Single<String> getSquad(
            @Path("tournamentId") int tournamentId,
            @Path("teamId") long teamId,
            @Query("group_id") String groupName
    );

    @GET("api/clubs/{clubId}/matches/{matchId}/match_events.json")
    Single<String> getMatchEventWithConfig(
            @Path("clubId") String libelle,
            @Path("matchId") long matchId,
            @Query("locale") String locale
    );

    @GET("api/clubs/{clubId}/calendars.json") Single<String> getCalendarLinks(
            @Path("clubId") String clubId,
            @Query("locale") String locale
    );

    @GET("api/clubs/{clubId}/calendars/{calendarId}.json")
    Single<String> getCalendarEvents(
            @Path("clubId") String libelle,
            @Path("calendarId") String calendarId,
            @Query("locale") String locale
    );

    @GET("api/clubs/{clubId}/files/splashscreen.json") Single<String> getSplashScreen(@Path("clubId") String clubName);

    @GET("api/clubs/{clubId}/files/splash_xxhdpi.json") Single<String> getSplashBackground(@Path("clubId") String clubName);

    @GET
    Single<String> getSplashBG(@Url String endUrl);
        
    @GET("api/clubs/{clubId}/files.json") Single<String> getCoupons(@Path("clubId") String clubName);

    /**
     * The caller supplies the RequestBody, including its media type, which is sent as the POST
     * body unchanged.
     */
    @POST("api/clubs/{clubId}/polls/questions/{question}/votes.json") Single<String> votePoll(
            @Path("clubId") String clubId,
            @Path("question") String questionId,
            @Body RequestBody body
    );

    /**
     * The Push-Backend header is added to every call, and locale goes in the query string, not the
     * body.
     */
    @Headers("Push-Backend: FCM")
    @POST("api/notifications/devices.json") Single<String> registerAlerts(@Body RequestBody body, @Query(value = "locale") String locale);

    @GET("api/clubs/{clubId}/matches/{matchId}/polls/questions.json")
    Single<String> getMatchPollQuestions(
            @Path("clubId") String clubId,
            @Path("matchId") String matchId
    );

    @GET("api/clubs/{clubId}/polls/questions.json") Single<String> getPollQuestions(@Path("clubId") String clubId);

    @GET("api/clubs/{clubId}/epg.json") Single<String> getEPG(
            @Path("clubId") String clubId,
            @Query("location") String location
    );

    @GET("api/clubs/{clubId}/videos.json") Single<String> getVideo(
            @Path("clubId") String clubId,
            @QueryMap Map<String, String> options
    );

    @GET("api/clubs/{clubId}/videos.json") Single<String> getVideoList(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int limit,
            @Query("locale") String locale
    );

    /**
     * Same request as getVideoList without locale, plus a custom Use-Only-Cache header for
     * whatever handles headers downstream.
     */
    @GET("api/clubs/{clubId}/videos.json")
    @Headers("Use-Only-Cache: true")
    Single<String> getCachedVideoList(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int limit
    );

    /**
     * Page and count map to the page and limit query parameters; the overloads below add
     * category_id or auth_token.
     */
    @GET("api/clubs/{clubId}/news.json") Single<String> getNews(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int count
    );

    @GET("api/clubs/{clubId}/news.json") Single<String> getNews(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int count,
            @Query("category_id") String categoryId
    );

    @GET("api/clubs/{clubId}/news.json") Single<String> getNewsWithToken(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int count,
            @Query("auth_token") String token
    );

    @GET("api/clubs/{clubId}/news.json")
    @Headers("Use-Only-Cache: true")
    Single<String> getCachedNews(
            @Path("clubId") String clubId,
            @Query("page") int from,
            @Query("limit") int count
    );

    @GET("api/clubs/{clubId}/whitelisted_categories.json") Single<String> getNewsFilter(@Path("clubId") String clubId);

    @GET("api/clubs/{clubId}/news/{newsId}.json") Single<String> getSingleNews(
            @Path("clubId") String clubId,
            @Path("newsId") String newsId
    );

    @GET
    Single<String> getMatchEventsTest(@Url String url);

    @GET("api/clubs/{clubId}/matches/{matchId}/matchday/activities.json") Single<String> getMatchDay(
            @Path("clubId") String clubId,
            @Path("matchId") long matchId,
            @Query("audience") String audience,
            @Query("page") int page,
            @Query("limit") int limit
    );


    @GET
    Single<String> getMatchDayTest(@Url String url);

    @GET
    Single<String> getMatchDay(@Url String url);

    @GET("api/clubs/{clubId}/galleries.json") Single<String> getGallery(@Path("clubId") String clubId);

    @GET("api/clubs/{clubId}/galleries/{id}.json") Single<String> getGalleryDetail(
            @Path("clubId") String clubId,
            @Path("id") long id,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * until is passed as a string unchanged, so callers format the time value themselves.
     */
    @GET("api/clubs/{clubId}/activities.json") Single<String> getHomeStream(
            @Path("clubId") String clubId,
            @Query("until") String timeMs
    );

    @GET("api/clubs/{clubId}/streams.json") Single<String> getClubStreams(@Path("clubId") String club);

    @GET("api/clubs/{clubId}/streams/{streamName}.json") Single<String> getStreamFeeds(
            @Path("clubId") String club,
            @Path("streamName") String streamName,
            @Query("networks") String networks,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Hits the same custom_fields endpoint as getCustomFields.
     */
    @GET("api/clubs/{clubId}/custom_fields.json") Single<String> checkRadio(@Path("clubId") String clubId);

    @GET("api/matches/{matchId}/team_stats.json") Single<String> getMatchStatistics(@Path("matchId") long matchId);

    @GET("api/tournaments/{tournamentId}/seasons.json") Single<String> getSeasonLink(@Path("tournamentId") int tournament);

    /**
     * Query parameters are appended to the caller's URL, so page, limit and group_id follow any
     * query already in it.
     */
    @GET
    Single<String> getPlayerGoals(
            @Url String url,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("group_id") String groupName
    );

    @GET
    Single<String> getPlayerGoalsForTeam(
            @Url String url,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("club_id") String clubId,
            @Query("group_id") String groupName
    );

    @GET
    Single<String> getPlayerScrores(@Url String url, @Query("group_id") String groupName);

    /**
     * A path starting with "/" is resolved from the host root, dropping any path in the base URL,
     * and keywords[] is sent with its brackets encoded.
     */
    @GET("/api/clubs/{clubId}/files.json") Single<String> getMagazineList(
            @Path("clubId") String clubName,
            @Query("keywords[]") String key
    );
}
