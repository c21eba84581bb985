/*
 * Tests the match center reached from the menu: the header pager of matches, the competition
 * spinner, and each tab of the selected match. The path is the menu's main container, holding the
 * container fragment; that holds a MatchCenterFragment in fragment_container, whose inner pager
 * holds the tab pages. tab() switches the inner pager and returns the list of the visible page.
 * Counts and texts follow the media-center server's data for a live league match and one earlier
 * finished match. Two tests read private fields by reflection.
 */
package com.galvimex.andpreussenmunster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.adapter.MatchEventsAdapter;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.view.StatsTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The match center, opened from the menu, and each of its tabs; a step back to a finished match.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCenterTest {

    /** Tabs of a live league match: match day, fixtures, table, ticker, line-ups (2), statistics, goal getters, scorers. */
    private static final int TABLE = 2, TICKER = 3, LINEUP = 4, STATISTICS = 6, GOAL_GETTERS = 7, SCORERS = 8;

    /**
     * 2.5 s lets the header matches and the selected match load. The cast fails if another
     * fragment is shown.
     */
    private static MatchCenterContainerFragment open(MenuPreussenActivity menu) throws Exception {
        menu.onMenuClicked(R.id.menu_match_center);
        Host.idle(2500);
        return (MatchCenterContainerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * The match fragment is a child of the container, so the container's child manager is needed.
     */
    private static MatchCenterFragment match(Fragment container) {
        return (MatchCenterFragment) container.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list of a tab of the shown match, once it has loaded. */
    private static RecyclerView tab(Fragment container, int position) throws Exception {
        // Looked up on each call, because stepping the header to another match can replace this
        // fragment.
        MatchCenterFragment match = match(container);
        ViewPager tabs = match.getView().findViewById(R.id.inside_view_pager);
        // false switches pages without animation, so the new page is current at once.
        tabs.setCurrentItem(position, false);
        Host.idle(2000);
        // The pager keeps neighbouring pages alive too, so only a resumed page with the
        // user-visible hint counts as the shown tab; the first such page is returned.
        for (Fragment page : match.getChildFragmentManager().getFragments()) {
            if (page.isResumed() && page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.recycler_view);
            }
        }
        // Reached when no page is both resumed and visible after the idle.
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void menuOpensTheLeaguesMatchesAtTheLiveOneWithItsScore() throws Exception {
        Fragment container = open(Host.launchMenu());
        ViewPager header = container.getView().findViewById(R.id.matches_view_pager);
        // Five league matches, with the live one at index 2.
        assertEquals(5, header.getAdapter().getCount());
        assertEquals(2, header.getCurrentItem());
        // the live match's score, refreshed by its polling
        assertEquals("1 : 0", ((TextView) container.getView().findViewById(R.id.match_score)).getText().toString());
        // Nine tabs, as listed for a live league match above.
        assertEquals(9, ((ViewPager) match(container).getView().findViewById(R.id.inside_view_pager)).getAdapter().getCount());

        // Two clicks move the header from index 2 to index 4, the last. The idle between them lets
        // each match load.
        container.getView().findViewById(R.id.btn_next).performClick();
        Host.idle(1000);
        container.getView().findViewById(R.id.btn_next).performClick();
        Host.idle(2500);
        assertEquals(4, header.getCurrentItem());
        // a coming match gets no line-ups nor statistics
        assertEquals(6, ((ViewPager) match(container).getView().findViewById(R.id.inside_view_pager)).getAdapter().getCount());
    }

    @Test
    public void spinnerSwitchesToTheCup() throws Exception {
        Fragment container = open(Host.launchMenu());
        Spinner competitions = container.getView().findViewById(R.id.button_bar);
        // Index 1 of the competition spinner is the cup, which has one match.
        competitions.setSelection(1);
        Host.idle(2500);
        ViewPager header = container.getView().findViewById(R.id.matches_view_pager);
        assertEquals(1, header.getAdapter().getCount());
    }

    @Test
    public void matchDayScheduleAndTableTabs() throws Exception {
        Fragment container = open(Host.launchMenu());
        // the round of the live match: its own and three other matches
        assertEquals(4, countType(tab(container, 0), Match.class));
        // the season's five league matches, each under its day, with its kick-off time
        RecyclerView fixtures = tab(container, 1);
        // Five matches, each under a day header row: 5 + 5 = 10 rows.
        assertEquals(10, fixtures.getAdapter().getItemCount());
        // Position 1 is the first match row, right after its day header.
        TextView kickOff = fixtures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.match_time);
        assertTrue(kickOff.getText().toString(), kickOff.getText().toString().endsWith(" Uhr"));
        // The league table shows eight rows.
        assertEquals(8, tab(container, TABLE).getAdapter().getItemCount());
    }

    /**
     * Reads the adapter's private mData list by reflection, so a renamed field throws
     * NoSuchFieldException. isInstance also counts subclasses of the type.
     */
    private static int countType(RecyclerView list, Class<?> type) throws Exception {
        java.lang.reflect.Field data = list.getAdapter().getClass().getDeclaredField("mData");
        data.setAccessible(true);
        int count = 0;
        for (Object item : (java.util.List<?>) data.get(list.getAdapter())) {
            count += type.isInstance(item) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void liveTickerShowsEventsAsConfiguredWithTweetsAndSharesAnEvent() throws Exception {
        Fragment container = open(Host.launchMenu());
        RecyclerView ticker = tab(container, TICKER);
        // The tab's list must use MatchEventsAdapter, or the cast fails.
        MatchEventsAdapter events = (MatchEventsAdapter) ticker.getAdapter();
        // goal comments are on: the comment stands for the goal; cards, substitutions and
        // timetable actions show plain; tweets of the live stream join them
        int tweets = 0;
        for (int i = 0; i < events.getItemCount(); i++) {
            tweets += events.getItemViewType(i) == MatchEventsAdapter.TYPE_SOCIAL ? 1 : 0;
        }
        assertTrue(tweets > 0);
        // Six plain event rows plus however many tweets the stream added.
        assertEquals("tweets " + tweets, 6 + tweets, events.getItemCount());

        int event = 0;
        // Skips leading tweet rows to reach the first real event, which has the share button.
        while (events.getItemViewType(event) == MatchEventsAdapter.TYPE_SOCIAL) {
            event++;
        }
        // Scrolling lays the row out, so its view holder exists.
        ticker.scrollToPosition(event);
        Host.idle(300);
        ticker.findViewHolderForAdapterPosition(event).itemView.findViewById(R.id.share).performClick();
        Host.idle(500);
        // The share dialog goes to the activity's fragment manager, not the container's child
        // manager.
        assertNotNull(container.getActivity().getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
    }

    @Test
    public void lineupsStatisticsAndScorerTabs() throws Exception {
        Fragment container = open(Host.launchMenu());
        // pitch, bench title and bench
        assertTrue(tab(container, LINEUP).getAdapter().getItemCount() >= 3);
        // Eleven statistic rows for the live match.
        assertEquals(11, tab(container, STATISTICS).getAdapter().getItemCount());

        RecyclerView goals = tab(container, GOAL_GETTERS);
        assertEquals(8, goals.getAdapter().getItemCount());
        // The own-team switch sits two levels above the list, in the layout that also holds
        // swipe_refresh_layout.
        SwitchCompat ownTeam = ((View) goals.getParent().getParent()).findViewById(R.id.switch_filter);
        ownTeam.setChecked(true);
        Host.idle(1500);
        // The own-team filter leaves three of the eight goal getters.
        assertEquals(3, goals.getAdapter().getItemCount());
        // a refresh keeps the filter
        Host.pullToRefresh(((View) goals.getParent().getParent()).findViewById(R.id.swipe_refresh_layout));
        Host.idle(1500);
        assertEquals(3, goals.getAdapter().getItemCount());
        // The scorers tab lists eight rows.
        assertEquals(8, tab(container, SCORERS).getAdapter().getItemCount());

        // a step back: the finished 0:3 at Aachen, with its own ticker, line-ups and statistics
        container.getView().findViewById(R.id.btn_previous).performClick();
        // 2.5 s lets the earlier match and its tabs load.
        Host.idle(2500);
        assertEquals("0 : 3", ((TextView) container.getView().findViewById(R.id.match_score)).getText().toString());
        // texts() joins each TextView's text with a newline in view-tree order, so a contains()
        // with newlines checks adjacent views of one row.
        String ticker = texts(tab(container, TICKER));
        assertTrue(ticker, ticker.contains("0 : 3\n84. Minute \nYassine Bouchama\nBouchama trifft zum 0:3.")
                && ticker.contains("Lars Gindorf\nAlemannia Aachen\n"));
        assertTrue(texts(tab(container, LINEUP)).contains("Ersatzbank SC Preußen Münster"));
        // The tab after LINEUP is the second line-up, the opponent's.
        String opponent = texts(tab(container, LINEUP + 1));
        assertTrue(opponent, opponent.contains("Ersatzbank Alemannia Aachen\nBentley Baxter Bahn"));
        StatsTextView corners = tab(container, STATISTICS).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        // StatsTextView keeps the home value in its private leftLabel field, read here by
        // reflection. Row 0 must show 4 for the home side.
        java.lang.reflect.Field home = StatsTextView.class.getDeclaredField("leftLabel");
        home.setAccessible(true);
        assertEquals("4", home.get(corners));
    }

    /** The texts that the rows of a list show. */
    private static String texts(View view) {
        // A TextView ends the recursion. A view that is neither a TextView nor a ViewGroup adds
        // nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test sits in the loop condition, so views that are not groups skip the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
