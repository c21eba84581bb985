/*
 * Calls MediaCenterApiManager, as SportfiveApi hands it out, against MediaCenterStandIn, which is
 * started once for the whole class. Each test blocks on the returned Rx result and asserts on it.
 * The tests cover poll votes, the splash download into the files directory, lists from several
 * endpoints, the window of previous and next matches, and news read from the store alone.
 */
package com.galvimex.rxmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galvimex.andpreussenmunster.MediaCenterStandIn;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.poll.Question;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * The media-center calls that no screen makes, as the app reaches them (SportfiveApi, set up by
 * the Application), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterApiManagerTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        MediaCenterStandIn.start();
    }

    /**
     * Taken from SportfiveApi on every call rather than kept in a field.
     */
    private static MediaCenterApiManager api() {
        return SportfiveApi.getMediaCenterApiManager();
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
        // getSplash reports true once the image is saved, and the file named SPLASH_JPG in
        // getFilesDir must then be non-empty.
        assertTrue(api().getSplash().blockingGet());
        assertTrue(new File(context.getFilesDir(), MediaCenterApiManager.SPLASH_JPG).length() > 0);
    }

    @Test
    public void videosFilesCalendarsBroadcastsMatchDayFairPlayStreamsAndMerchandising() {
        assertEquals(5, api().getVideoList(1, 5).blockingGet().size());
        assertEquals("Stadionheft", api().getMagazine("magazine").blockingGet().get(0).name);
        // The coupons are turned back into JSON with Gson, so the field names and the absolute
        // image URLs built on BASE must match exactly.
        assertEquals("{\"data\":[{\"name\":\"Stadionheft\",\"url\":\"" + MediaCenterStandIn.BASE + "/images/magazine.png\"},"
                        + "{\"name\":\"Gutschein\",\"url\":\"" + MediaCenterStandIn.BASE + "/images/coupon.png\"}]}",
                new Gson().toJson(api().getCoupons().blockingGet()));
        assertEquals(2, api().getCalendarEvent("de").blockingGet().size());
        List<com.galvimex.sportfive.model.matches.EPGMatch> broadcasts = api().getEPGMatches(1, 1, 2, "de").blockingGet();
        assertEquals(1, broadcasts.get(1).broadcasts.size());
        assertEquals(8, api().getMatchDay(1004, 1, 10, "all").blockingGet().size());
        assertEquals(8, api().getFairplay(2).blockingGet().getRankingModelList().size());
        assertEquals(4, api().getClubStreams().blockingGet().size());
        assertEquals(MediaCenterStandIn.BASE + "/shop", api().getMerchandising("fanshop").blockingGet().pageUrl);
    }

    @Test
    public void matchWindowTakesPreviousAndNextAsAsked() {
        // the club's matches 1001-1004 lie before now, 1005 and 1006 after it
        assertEquals("[1003, 1004, 1005]", ids(api().getMatches(1, 2, (String) null).blockingGet()));
        assertEquals("[1003, 1004]", ids(api().getMatches(0, 2, (String) null).blockingGet()));
    }

    private static String ids(List<Match> matches) {
        // Collects each match_id in the order returned, so the assertion also checks the ordering.
        List<Long> ids = new ArrayList<>();
        for (Match match : matches) {
            ids.add(match.match_id);
        }
        return ids.toString();
    }

    @Test
    public void cachedNewsAreAnsweredFromTheStoreAlone() {
        // This call fetches page 1 from the server and stores it, which is what lets the cached
        // read of the same page return 10.
        assertEquals(10, api().getNewsOld(1, 10).blockingGet().size());
        assertEquals(10, api().getCachedNewsOld(1, 10).blockingGet().size());
        // a page never fetched is not in the store, and the server is not asked
        try {
            api().getCachedNewsOld(2, 7).blockingGet();
            fail("answered without the store");
        } catch (HttpException e) {
            assertEquals(504, e.code());
        }
    }
}
