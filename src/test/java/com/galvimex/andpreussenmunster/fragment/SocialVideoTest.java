/*
 * Drives the social tab and the home stream of MenuPreussenActivity under Robolectric. Each test
 * launches the menu through Host and lets queued work settle with Host.idle before it reads any
 * view. The social helper switches the main container to the social tab, and feed then picks the
 * resumed SocialFragment among that tab's child pages, so the assertions read the page on show.
 * The checks cover the tab count under the stored filters, the paging of posts, the Intents
 * started by a tap, and the YouTube id taken from a short link.
 */
package com.galvimex.andpreussenmunster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.WebActivity;
import com.galvimex.andpreussenmunster.activity.YoutubePlayerActivity;
import com.galvimex.andpreussenmunster.adapter.HomeAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The social tab with its feeds, and the way of a video row to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialVideoTest {

    /**
     * Selects the social menu entry and waits 2500 ms so the tab and its first feed page can load,
     * then returns whatever fragment sits in the main container.
     */
    private static Fragment social(MenuPreussenActivity menu) throws Exception {
        menu.onMenuClicked(R.id.menu_social);
        Host.idle(2500);
        return menu.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The feed on show. */
    private static SocialFragment feed(Fragment socialTab) {
        // Several child pages can be attached at once, and only the resumed one is the visible
        // feed, so isResumed skips the others.
        for (Fragment page : socialTab.getChildFragmentManager().getFragments()) {
            if (page instanceof SocialFragment && page.isResumed()) {
                return (SocialFragment) page;
            }
        }
        // Reaching this means no child page was resumed, for example when the tab had not finished
        // loading.
        throw new AssertionError("no feed");
    }

    @Test
    public void feedsListTheirNetworksPostsPageAndOpenAPost() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        Fragment tab = social(menu);
        TabLayout feeds = tab.getView().findViewById(R.id.tab_layout);
        // No filter is stored in this test, so every network gets a tab: three here, against two
        // once a network is disabled in the next test.
        assertEquals(3, feeds.getTabCount());

        RecyclerView posts = feed(tab).getView().findViewById(R.id.recycler_view);
        // The first page holds 10 posts, and scrolling to its last row below loads the next page,
        // which brings the count to 20.
        assertEquals(10, posts.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = posts.findViewHolderForAdapterPosition(0);
        String via = ((TextView) first.itemView.findViewById(R.id.tv_date)).getText().toString();
        // The text is passed as the assertion message, so a failure shows what the row actually
        // read.
        assertTrue(via, via.contains("via Instagram - vor"));
        // The expected tag text keeps its trailing space, because the comparison is exact.
        assertEquals("#adlerträger ", ((TextView) first.itemView.findViewById(R.id.tv_tags)).getText().toString());

        posts.scrollToPosition(9);
        Host.idle(1500);
        assertEquals(20, posts.getAdapter().getItemCount());

        // The holder for row 0 was captured before the scroll; clicking its container must start
        // WebActivity with the post's link in the url extra.
        first.itemView.findViewById(R.id.container).performClick();
        Intent post = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://instagram.example/scpreussen/2", post.getStringExtra("url"));
    }

    @Test
    public void storedFilterHidesAFeedAndAChangeReloads() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        // The filter is stored before the tab opens, so the tab is built without the Instagram
        // feed.
        PreferenceUtils.setDisabledSocialFilters(Collections.singleton("INSTAGRAM"));
        Fragment tab = social(menu);
        assertEquals(2, ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabCount());
        SwipeRefreshLayout list = feed(tab).getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue(!list.isRefreshing());

        // Clearing the filter while the tab is shown must start a reload at once, which shows as
        // the list refreshing with no idle in between.
        PreferenceUtils.setDisabledSocialFilters(Collections.<String>emptySet());
        assertTrue(list.isRefreshing());
    }

    @Test
    public void videoRowOpensThePlayerWithItsVideo() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        // Gives the home fragment 2000 ms to load its stream before the search for a video row.
        Host.idle(2000);
        Fragment home = menu.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView stream = home.getView().findViewById(R.id.recycler_view);
        int video = 0;
        // The loop has no upper bound, so the home data must contain at least one TYPE_VIDEO row.
        while (stream.getAdapter().getItemViewType(video) != HomeAdapter.TYPE_VIDEO) {
            video++;
        }
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the row is
        // scrolled into view and given a short idle first.
        stream.scrollToPosition(video);
        Host.idle(300);
        stream.findViewHolderForAdapterPosition(video).itemView.performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());

        // Starts the player from the captured Intent; the first child of its YouTubePlayerView
        // shows the video id that was passed on, scpVid0001.
        Activity player = Host.start(play);
        assertEquals("\u25B6 YouTube scpVid0001", ((TextView) ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getChildAt(0)).getText().toString());
    }

    @Test
    public void youtubeIdIsTakenFromAShortLink() {
        // The id is the path segment after the youtu.be host.
        assertEquals("abc123", AppHelper.getYoutubeId("https://youtu.be/abc123"));
    }
}
