/*
 * Exercises the home screen, the news list, the news details pager and the share flow, all reached
 * from the menu activity through Host. The match pager positions, item counts and categories
 * checked here follow the data the media-center server returns. Helpers read the fragment in the
 * main container and its recycler view. Time moves only through Host.idle, so each check follows
 * an idle long enough for its load. The last test calls ShareUtils directly, without any activity.
 */
package com.galvimex.andpreussenmunster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.Host;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.activity.NewsDetailsActivity;
import com.galvimex.andpreussenmunster.adapter.HomeAdapter;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareUtils;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Home, the news list, the news details and the share dialog, reached from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsShareTest {

    /**
     * Null until a fragment has been committed to the main container.
     */
    private static Fragment shown(MenuPreussenActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Home and the news list both keep their list under R.id.recycler_view, so one helper serves
     * both.
     */
    private static RecyclerView list(MenuPreussenActivity menu) {
        return shown(menu).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void homePagesTheMatchesAndShowsTheStreamWithTheLiveTeaser() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        // 2 s lets the matches and the first page of the stream load.
        Host.idle(2000);
        View view = shown(menu).getView();
        ViewPager matches = view.findViewById(R.id.matches_view_pager);
        // the closest match is today's (the fourth of six)
        assertEquals(3, matches.getCurrentItem());
        // The match-day title of the selected match, index 3.
        assertEquals("2. Bundesliga, 18. Spieltag", ((TextView) view.findViewById(R.id.match_day_name)).getText().toString());
        RecyclerView.Adapter<?> stream = list(menu).getAdapter();
        // Position 0 is the live teaser only while today's match is selected.
        assertEquals(HomeAdapter.TYPE_TEASER, stream.getItemViewType(0));
        boolean news = false, video = false, social = false;
        // Starts at 1 because position 0 is the teaser. The ORs need at least one item of each
        // type somewhere in the stream.
        for (int i = 1; i < stream.getItemCount(); i++) {
            news |= stream.getItemViewType(i) == HomeAdapter.TYPE_NEWS;
            video |= stream.getItemViewType(i) == HomeAdapter.TYPE_VIDEO;
            social |= stream.getItemViewType(i) == HomeAdapter.TYPE_SOCIAL;
        }
        assertTrue(news && video && social);

        // Two clicks move the pager from index 3 to index 5, the last of six. There the next
        // button turns invisible: hidden, but still taking its place in the layout.
        view.findViewById(R.id.btn_next).performClick();
        view.findViewById(R.id.btn_next).performClick();
        Host.idle(500);
        assertEquals(5, matches.getCurrentItem());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btn_next).getVisibility());
        // a match days away gets no teaser
        assertEquals(HomeAdapter.TYPE_NEWS, stream.getItemViewType(0));
    }

    @Test
    public void homeStreamLoadsOlderItemsAndRefreshReplacesThem() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        Host.idle(2000);
        RecyclerView stream = list(menu);
        // The first page's count. Scrolling to its last item triggers the next page, and after a
        // refresh the count must equal this again, so a refresh replaces the list instead of
        // appending to it.
        int first = stream.getAdapter().getItemCount();
        stream.scrollToPosition(first - 1);
        Host.idle(1500);
        int more = stream.getAdapter().getItemCount();
        assertTrue(more > first);

        SwipeRefreshLayout refresh = shown(menu).getView().findViewById(R.id.home_swipe_refresh_layout);
        // Host.pullToRefresh drives the same refresh as a swipe on the layout.
        Host.pullToRefresh(refresh);
        Host.idle(1500);
        assertEquals(first, stream.getAdapter().getItemCount());
    }

    @Test
    public void teaserOpensTheMatchCenterAtTheLiveMatch() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        Host.idle(2000);
        // The teaser row is at position 0, and the click goes to its R.id.teaser child, not to the
        // row.
        list(menu).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.teaser).performClick();
        Host.idle(2000);
        assertTrue(shown(menu) instanceof MatchCenterContainerFragment);
        // The match center's own header pager, not home's.
        ViewPager header = shown(menu).getView().findViewById(R.id.matches_view_pager);
        // the live match is the third of the league's five
        assertEquals(2, header.getCurrentItem());
    }

    @Test
    public void newsListPagesLeavesOutDisabledCategoriesAndOpensDetails() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        // Set after launch but before the news screen opens, so the list is built with the filter.
        // Here 24 news minus the hidden third (8) leaves 16 over both pages.
        PreferenceUtils.setDisabledNewsFilters(Collections.singleton("Verein"));
        menu.onMenuClicked(R.id.menu_news);
        Host.idle(2000);
        RecyclerView news = list(menu);
        // 24 news in two pages of the stand-in, a third of them in the hidden category
        news.scrollToPosition(news.getAdapter().getItemCount() - 1);
        Host.idle(1500);
        assertEquals(16, news.getAdapter().getItemCount());

        // Scrolling back lays out row 0 so that its view holder exists for the click.
        news.scrollToPosition(0);
        Host.idle(300);
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void newsDetailsSwipeShowImagesUseTheFontSizeAndShareAPhoto() throws Exception {
        MenuPreussenActivity menu = Host.launchMenu();
        // Stored before the news opens. The article's WebView must then show textZoom 130.
        PreferenceUtils.setFontSize(130);
        menu.onMenuClicked(R.id.menu_news);
        Host.idle(2000);
        list(menu).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the started intent, so Host.start launches it as the details
        // activity.
        Activity details = Host.start(shadowOf(menu).getNextStartedActivity());
        Host.idle(1500);
        ViewPager articles = details.findViewById(R.id.view_pager_news);
        assertTrue(articles.getAdapter().getCount() > 1);
        // the header shows the images of the article's body
        assertEquals(1, ((ViewPager) details.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Moves one article forward, so the checks apply to a page built after a swipe.
        articles.setCurrentItem(articles.getCurrentItem() + 1);
        Host.idle(500);

        // Assumes the fragment manager lists the pages in pager order, so the current item is also
        // the fragment index.
        View page = ((androidx.fragment.app.FragmentActivity) details).getSupportFragmentManager().getFragments().get(articles.getCurrentItem()).getView();
        WebView body = page.findViewById(R.id.web_view);
        assertEquals(130, body.getSettings().getTextZoom());

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.messenger";
        target.activityInfo.name = "org.example.messenger.Share";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        page.findViewById(R.id.share).performClick();
        Host.idle(500);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) details)
                .getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        RecyclerView targets = dialog.getDialog().findViewById(R.id.rv);
        assertEquals(1, targets.getAdapter().getItemCount());
        targets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 3 s lets the photo be prepared before the send intent to the chosen component starts.
        Host.idle(3000);
        Intent shared = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("org.example.messenger.Share", shared.getComponent().getClassName());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The image travels as a content URI under the app's share_photo authority.
        assertEquals("com.galvimex.andpreussenmunster.share_photo", image.getAuthority());

        // the toolbar's back chevron closes the article
        androidx.appcompat.widget.Toolbar toolbar = details.findViewById(R.id.toolbar);
        // The back chevron has no id here, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(details.isFinishing());
    }

    @Test
    public void textShareCarriesTitleBodyAndStoreLinkWithoutImage() {
        // Title, body and store link with no image must give a text/plain intent. Its text starts
        // with the title, a blank line and then the body, the store link holds the package name,
        // and there is no EXTRA_STREAM.
        ShareData text = new ShareData.Builder(TypeSharing.CONTENT).setTitle("Tor!").setBody("1:0").addLinkMarket().build();
        Intent intent = ShareUtils.getShareIntent(RuntimeEnvironment.getApplication(), text);
        assertEquals("text/plain", intent.getType());
        String body = intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Tor!\n\n1:0"));
        assertTrue(body, body.contains("com.galvimex.andpreussenmunster"));
        assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
    }
}
