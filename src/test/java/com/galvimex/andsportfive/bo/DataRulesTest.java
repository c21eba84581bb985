/*
 * Builds Match and MatchEvent straight from JSON literals and checks what their accessors derive:
 * the start instant, the finished, definite-time and score flags, the winner by club id, equality
 * and the displayed minute. Data with scores and injury time missing is tested next to complete
 * data.
 */
package com.galvimex.andsportfive.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the parsed data rests on: match state and scores with missing values, event identity.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void matchStateScoreAndIdentity() throws Exception {
        Match played = new Match(new JSONObject("{\"id\":7,\"start_date_time\":\"2026-05-01T15:30:00+02:00\",\"event_status\":\"post-event\","
                + "\"start_date_time_quality\":\"definite\",\"teams\":[{\"club\":{\"id\":23},\"score\":{\"final\":2}},{\"club\":{\"id\":50},\"score\":{\"final\":1}}]}"));
        // The string's own +02:00 offset is applied: 15:30 there is 13:30 UTC, which is
        // 1777642200000 ms since the epoch.
        assertEquals(1777642200000L, played.getDate().getTime());
        assertTrue(played.isFinished() && played.isTimeDefinite() && played.hasScore());
        // Club 23 scored 2 against 1, so it won and club 50 did not.
        assertTrue(played.isTeamWin(23));
        assertFalse(played.isTeamWin(50));

        Match coming = new Match(new JSONObject("{\"id\":7,\"event_status\":\"pre-event\",\"teams\":[{\"club\":{\"id\":23}},{\"club\":{\"id\":50}}]}"));
        assertFalse(coming.hasScore());
        // Without scores, no team counts as the winner.
        assertFalse(coming.isTeamWin(23));
        // the same match from another answer
        assertEquals(played, coming);
    }

    @Test
    public void eventsAreTheSameByIdAndShowTheirMinute() throws Exception {
        MatchEvent goal = new MatchEvent(new JSONObject("{\"id\":5,\"event_type\":\"goal_event\",\"event_elapsed\":90,\"ttable_injury_elapsed\":3}"));
        MatchEvent again = new MatchEvent(new JSONObject("{\"id\":5,\"event_type\":\"goal_event\",\"event_elapsed\":90}"));
        // Equality goes by id: the injury time differs, yet the two events are equal.
        assertEquals(goal, again);
        // The injury minutes follow a plus sign; without ttable_injury_elapsed only the elapsed
        // minute is shown.
        assertEquals("90+3'", goal.getTimeToDisplay());
        assertEquals("90'", again.getTimeToDisplay());
    }
}
