package com.galvimex.rxmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galvimex.andpreussenmunster.MediaCenterStandIn;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.poll.Question;
import com.galvimex.andsportfive.bo.social.SocialFacebookItem;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.stream.StreamItemModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The media-center client as the app reaches it (SportfiveApi, set up by the Application),
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterApiManagerTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        MediaCenterStandIn.start();
    }

    private static MediaCenterApiManager api() {
        return SportfiveApi.getMediaCenterApiManager();
    }

    @Test
    public void loadConfigStoresTournamentsAndCurrentSeasonLinks() {
        api().loadConfig().blockingAwait();

        ClubTournament league = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        assertEquals(2, league.tournamentId);
        assertEquals(7, PreferenceUtils.getClubTournament(ClubTournament.Type.DFB_POKAL).tournamentId);
        // the last season of seasons.json is the current one
        assertEquals(MediaCenterStandIn.BASE + "/api/tournaments/2/seasons/current_season/goalgetters",
                PreferenceUtils.getLinkGoalScorer(2));
        PlayerStatsContainer goals = api().getPlayerGoalsWithGroup(2, 1, 25, MediaCenterApiManager.GROUP_ID).blockingGet();
        assertEquals(8, goals.getSquadList().size());
        PlayerStatsContainer ownGoals = api().getPlayerGoals(2, 1, 25, "23", MediaCenterApiManager.GROUP_ID).blockingGet();
        assertEquals(3, ownGoals.getSquadList().size());
    }

    @Test
    public void matchesOfTheClubAndOfATournamentRound() {
        List<Match> window = api().getMatches(1, 1).blockingGet();
        assertEquals(2, window.size());
        assertTrue(window.get(0).isLive());
        assertTrue(window.get(1).isNotStarted());
        assertEquals(23, window.get(1).awayTeam.clubId);

        List<Match> cup = api().getAllTeamMatches(7, MediaCenterApiManager.GROUP_ID).blockingGet();
        assertEquals(1, cup.size());
        assertTrue(cup.get(0).isFinished());
        assertEquals("Achtelfinale", cup.get(0).division.name);

        List<Match> round = api().getJourneyMatches(2, 17, MediaCenterApiManager.GROUP_ID).blockingGet();
        assertEquals(4, round.size());
        assertEquals(17, round.get(0).match_round_id);
        assertEquals(2, round.get(0).fk_tournament_id);
    }

    @Test
    public void matchCenterDataOfAMatch() {
        LiveMatch facts = api().getMatchDetails(1004).blockingGet();
        assertEquals(1004, facts.matchId);
        assertEquals(12, facts.mTeam1Players.size());
        assertEquals("Joel Grodowski", facts.goals.get(0).goal_player_full_name);

        MatchData ticker = api().getEventsWithConfig(1004).blockingGet();
        assertTrue(ticker.getConfiguration().isGoalComments);
        assertEquals(7, ticker.getMatchEvent().size());

        List<MatchStatisticsModel> stats = api().getMatchStatistics(1004).blockingGet().getRankingModelList();
        assertEquals("home", stats.get(0).getAlignment());
        assertEquals(7, stats.get(0).getCorners());

        assertEquals(8, api().getRankingWithGroup(2).blockingGet().getRankingModelList().size());
        assertEquals(12, api().getSquad(2, 230, MediaCenterApiManager.GROUP_ID).blockingGet().getSquadList().size());
    }

    @Test
    public void newsArePagedAndFetchedOneByOne() {
        assertEquals(10, api().getNews("23", 1, 10).blockingGet().getNewsList().size());
        List<NewsModel> last = api().getNews("23", 3, 10).blockingGet().getNewsList();
        assertEquals(4, last.size());
        assertEquals("Nachwuchs", last.get(0).getCategory());

        NewsModel single = api().getSingleNews("23", "3005").blockingGet().getNews();
        assertEquals(3005, single.getId());
        assertNotNull(single.getDate());
        assertFalse(single.getNewsModelTeaser().getNewsModelImages().isEmpty());
    }

    @Test
    public void homeStreamLeavesOutTweetsAndPagesByUntil() {
        List<StreamItemModel> first = api().getHomeStreamWithoutTweeter("23", null).blockingGet();
        assertEquals(20, first.size());
        for (StreamItemModel item : first) {
            assertFalse(item.isTwitter());
        }
        String until = first.get(first.size() - 1).getPublishedAt();
        List<StreamItemModel> next = api().getHomeStreamWithoutTweeter("23", until).blockingGet();
        assertFalse(next.isEmpty());
        assertTrue(next.get(0).getDate().before(first.get(first.size() - 1).getDate()));
    }

    @Test
    public void socialStreamIsFilteredByNetworkAndPaged() {
        List<MatchDayItem> facebook = api().getSocialStreamFeeds("SCP_FACEBOOK", 1, 5, "facebook").blockingGet();
        assertEquals(5, facebook.size());
        assertTrue(facebook.get(0).isFacebook());
        assertTrue(facebook.get(0).item instanceof SocialFacebookItem);
        assertEquals(5, api().getSocialStreamFeeds("SCP_FACEBOOK", 2, 5, "facebook").blockingGet().size());
        assertEquals(10, api().getSocialStreamFeeds("scp_social", 1, 10, "").blockingGet().size());
    }

    @Test
    public void alertsAreRegisteredWithTheStoredToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GCMPrefsHelper.setRegistrationId(context, "token-123");

        api().registerAlerts("de-DE").blockingGet();

        String devices = MediaCenterStandIn.get("/api/notifications/devices.json");
        assertTrue(devices, devices.contains("\"id\": \"token-123\""));
        assertTrue(devices, devices.contains("scpm_match_highlights"));
        assertTrue(devices, devices.contains("\"backend\": \"FCM\""));
    }

    @Test
    public void signedVotesAreCounted() {
        Question question = api().votePoll("1", 11).blockingGet();
        assertTrue(question.votesCount >= 1);
        assertEquals(3, api().getPollsQuestions().blockingGet().get(0).choices.size());
    }

    @Test
    public void splashImageIsDownloadedForTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(api().getSplash().blockingGet());
        assertTrue(new File(context.getFilesDir(), MediaCenterApiManager.SPLASH_JPG).length() > 0);
    }

    @Test
    public void pagesFieldsAndGalleries() {
        assertEquals("on", api().getCustomFields().blockingGet().getModelByKey("christmas_calendar_switch").getValue());
        assertEquals(4, api().getGallery().blockingGet().getGalleries().size());
        assertEquals(5, api().getGalleryDetail("23", 70, 2).blockingGet().getImages().size());
        assertEquals(3, api().getWebPage("23", "impressum_scp").blockingGet().getPage().getComponents().size());
        assertEquals(MediaCenterStandIn.BASE + "/shop", api().getMerchandising("fanshop").blockingGet().pageUrl);
    }

    @Test
    public void videosFilesCalendarsBroadcastsMatchDayAndFairPlay() {
        assertEquals(5, api().getVideoList(1, 5).blockingGet().size());
        assertEquals("Stadionheft", api().getMagazine("magazine").blockingGet().get(0).name);
        assertNotNull(api().getCoupons().blockingGet());
        assertEquals(2, api().getCalendarEvent("de").blockingGet().size());
        List<com.galvimex.sportfive.model.matches.EPGMatch> broadcasts = api().getEPGMatches(1, 1, 2, "de").blockingGet();
        assertEquals(1, broadcasts.get(1).broadcasts.size());
        assertEquals(8, api().getMatchDay(1004, 1, 10, "all").blockingGet().size());
        assertEquals(8, api().getFairplay(2).blockingGet().getRankingModelList().size());
        assertEquals(4, api().getClubStreams().blockingGet().size());
    }

    @Test
    public void cachedNewsAreAnsweredFromTheStore() {
        assertEquals(10, api().getNewsOld(1, 10).blockingGet().size());
        // "Use-Only-Cache" requests never reach the server
        assertEquals(10, api().getCachedNewsOld(1, 10).blockingGet().size());
    }
}
