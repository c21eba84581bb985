/*
 * Home screen with a paged strip of the team's matches above a pull-to-refresh, paginated stream
 * list, plus the base class's ad slots. onViewCreated wires the views, starts the first stream
 * load through the refresh listener, and subscribes to all team matches. When the matches arrive,
 * the pager opens on the closest one, and page scrolling passes the current match to the stream
 * adapter. loadData fetches stream items before an optional "until" time: a refresh replaces the
 * list and pagination appends to it. Both subscriptions are kept in fields so that a new request
 * and onDestroy can release the earlier one.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.HomeAdapter;
import com.galvimex.andpreussenmunster.adapter.MatchesAdapter;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.stream.StreamItemModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseAdFragment {
    private HomeAdapter adapter;

    private View btnNext;
    private View btnPrev;

    private TextView matchDayName;

    private ViewPager matchesPager;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current stream request; replaced on each loadData call and released in onDestroy.
     */
    private Disposable homeStreamSubscription;
    /**
     * Current team-matches request, released before being replaced and in onDestroy.
     */
    private Disposable teamMatchesSubscription;

    private ArrayList<Match> matches = new ArrayList<>();

    public static HomeFragment newInstance() {
        final Bundle bundle = new Bundle();
        final HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the spinner change runs on the main thread
        // after work already queued there.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A null until means a fresh first page, which loadData uses to replace the whole
            // list.
            setRefreshing(true);
            loadData(null);
        }
    };

    private BaseAdapterWithLoader.OnPaginationListener onPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            // Asks for items older than the last loaded one; loadData appends them because until
            // is not null and the list is not empty.
            loadData(adapter.getLastItemTime());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        matchesPager = (ViewPager) view.findViewById(R.id.matches_view_pager);
        btnNext = view.findViewById(R.id.btn_next);
        btnPrev = view.findViewById(R.id.btn_previous);
        matchDayName = (TextView) view.findViewById(R.id.match_day_name);
        // Both buttons share one listener that tells them apart by view id.
        btnPrev.setOnClickListener(prevNextClickListener);
        btnNext.setOnClickListener(prevNextClickListener);

        adapter = new HomeAdapter(getActivity());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setPaginationListener(onPaginationListener);

        // Adds the toolbar ad when the layout has its container; replace leaves one toolbar ad
        // fragment in that slot.
        if (findViewById(R.id.toolbar_ad_container) != null) {
            getChildFragmentManager().beginTransaction().replace(
                    R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id))
            ).commit();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);
        // Calling the listener directly shows the spinner and starts the first load, the same path
        // a user swipe takes.
        onRefreshListener.onRefresh();

        // Any earlier matches subscription is released before the new one is stored, so the field
        // always holds the request onDestroy must release.
        SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
        teamMatchesSubscription = SportfiveApi.getMediaCenterApiManager().getAllTeamMatches()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(final List<Match> matches) {
                        // Results that arrive after the fragment has lost its host are dropped.
                        if (getHost() == null) return;
                        // Without a pager or child fragment manager the matches cannot be shown,
                        // so only the spinner is turned off.
                        if (matchesPager == null || getChildFragmentManager() == null) {
                            setRefreshing(false);
                            return;
                        }
                        matchesPager.setAdapter(new MatchesAdapter(getChildFragmentManager(), matches));
                        matchesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Previous is hidden on the first page. Next is hidden on the last
                                // page, or whenever the list is null, since && binds tighter than
                                // ||. With 5 matches, position 0 hides previous and position 4
                                // hides next.
                                if (position == 0) btnPrev.setVisibility(View.INVISIBLE);
                                else btnPrev.setVisibility(View.VISIBLE);
                                if (matches == null || matches.size() > 0 && position == matches.size() - 1)
                                    btnNext.setVisibility(View.INVISIBLE);
                                else btnNext.setVisibility(View.VISIBLE);
                                if(matches != null) {
                                    adapter.setMatch(matches.get(position));
                                    // The header is set only for league or cup matches, as the
                                    // tournament name and match-day name joined by a comma in
                                    // German locale; for other matches it keeps its previous text.
                                    if (matches.get(position).isBundesLiga(getContext()) || matches.get(position).isPokal(getContext())) {
                                        matchDayName.setText(String.format(Locale.GERMAN, "%s, %s",
                                                matches.get(position).tournament_name, AppHelper.getMatchDayName(getContext(), matches.get(position))));
                                    }
                                }
                            }

                            @Override
                            public void onPageSelected(int position) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // Opens the pager on the closest match without animation and passes that
                        // match to the stream adapter; -1 leaves both as they are.
                        int index = getClosestMatch(matches);
                        if (index >= 0) {
                            matchesPager.setCurrentItem(index, false);
                            adapter.setMatch(matches.get(index));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("zzz", "onError:" + e);
                        // A failed matches request only turns off the spinner; the pager gets no
                        // adapter.
                        setRefreshing(false);
                    }
                });

        showBannerAndToaster();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home");
    }

    private void loadData(String until) {
        setRefreshing(true);
        final Bundle bundle = new Bundle();
        bundle.putString("until", until);
        SportfiveRxApplication.releaseDisposable(homeStreamSubscription);
        homeStreamSubscription = SportfiveApi.getMediaCenterApiManager().getHomeStreamWithoutTweeter(getApplicationContext().getString(R.string.club_id), until)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<StreamItemModel>>() {
                    @Override
                    public void onSuccess(List<StreamItemModel> data) {
                        if (getHost() == null) return;
                        // The list is replaced when it is empty or on a refresh (until is null);
                        // otherwise the new page is appended.
                        if (adapter.getItemCount() == 0 || until == null)
                            adapter.setData(data);
                        else adapter.addData(data);
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("zzz", "onError:" + e);
                        setRefreshing(false);
                    }
                });
    }

    private View.OnClickListener prevNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (matchesPager == null || matchesPager.getAdapter() == null) return;
            // Any view other than previous counts as next.
            int offset = v.getId() == R.id.btn_previous ? -1 : 1;
            int newPageIndex = matchesPager.getCurrentItem() + offset;
            // Out-of-range indexes leave the pager and the teaser's match where they are.
            if (newPageIndex >= 0 && newPageIndex < matchesPager.getAdapter().getCount()) {
                matchesPager.setCurrentItem(newPageIndex, true);
                // The stream adapter's match is taken from the pager adapter's own list, so it
                // matches the page just selected.
                adapter.setMatch(((MatchesAdapter) matchesPager.getAdapter()).getMatch(newPageIndex));
            }
        }
    };

    @Override
    public void onDestroy() {
        // Both requests are released before the base class releases the interstitial.
        SportfiveRxApplication.releaseDisposable(homeStreamSubscription);
        SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
        super.onDestroy();
    }

    /**
     * Returns the first match whose date is less than 86,400,000 ms in the past, which includes
     * every future match. At noon, a match from 11 hours ago or tomorrow qualifies, but one from
     * 30 hours ago does not. The list order decides which index wins. If none qualifies, the last
     * match is used when it is finished, otherwise -1. A null or empty list also gives -1.
     */
    private int getClosestMatch(List<Match> matches) {
        int index = -1;
        if (matches != null) {
            long current = System.currentTimeMillis();
            for (int i = 0; i < matches.size(); i++) {
                long time1 = matches.get(i).getDate().getTime();
                long delta = current - time1;
                if (delta < 24 * 3600 * 1000) return i;
            }
            if (!matches.isEmpty() && matches.get(matches.size() - 1).isFinished())
                index = matches.size() - 1;
            else return -1;
        }
        return index;
    }

    @Override
    public int getAdPageResourceId() {
        // Read by the base class's showBannerAndToaster() as the home screen's ad page.
        return R.string.ad_page_id_home;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

}
