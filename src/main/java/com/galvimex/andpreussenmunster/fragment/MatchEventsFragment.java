/*
 * Shows a match live ticker that merges filtered match events with a page of social-stream posts
 * in a paginated pull-to-refresh list. onCreate reads the match and tournament and creates the
 * adapter. onViewCreated wires up the list, loads both teams' squads for the adapter, and triggers
 * the first refresh. Each refresh decides from the kickoff time whether the match counts as live.
 * A live match polls events and posts every 30 seconds and allows further pages, while any other
 * match loads its events once. usedEvents is shared across polls and pages so that each event
 * enters the list only once per page-1 cycle.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.MatchEventsAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MatchEventsFragment extends BaseMatchCenterFragment {

    public static final String PARAM_MATCH = "param_match";

    private Match match;

    private ClubTournament mClubTournament;

    private MatchEventsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Disposable disposable;
    private Disposable eventsDisposable, teamDisposable;
    private ViewSwitcher viewSwitcher;
    private TextView noDataText;
    private List<SquadModel> teamsPlayers;
    /**
     * This is reset on every refresh, and mOnPaginationListener loads further pages only while it
     * is true.
     */
    private Boolean isMatchLive = false;

    /**
     * Holds the events already placed in the list. It is cleared on each page-1 result and checked
     * so that repeated polls and later pages do not add the same event twice.
     */
    private List<MatchEvent> usedEvents = new ArrayList<>();

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (match != null) {
                Calendar matchCal = Calendar.getInstance();
                Calendar nowCal = Calendar.getInstance();
                matchCal.setTime(match.getDate());
                // Integer division truncates toward zero. A kickoff 5 h 59 min ago gives
                // -21,540,000 / 3,600,000 = -5, which counts as live; 6 h ago gives -6, which does
                // not. A kickoff 3 h 59 min ahead gives 3 and is also live.
                long diff_in_hours = (matchCal.getTimeInMillis() - nowCal.getTimeInMillis()) / (1000 * 60 * 60);

                isMatchLive = diff_in_hours >= -5 && diff_in_hours <= 3;

                // A live match starts the polling page-1 load with posts; any other match gets a
                // single events-only load.
                if (isMatchLive)
                    loadData(1, adapter.getItemsPerPageCount());
                else
                    loadData();
            }
        }
    };

    /**
     * The keys must match the ones read back in onCreate.
     */
    public static MatchEventsFragment newInstance(Match match, ClubTournament clubTournament) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        args.putParcelable("clubTournament", clubTournament);
        MatchEventsFragment matchEventsFragment = new MatchEventsFragment();
        matchEventsFragment.setArguments(args);
        return matchEventsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = getArguments().getParcelable(PARAM_MATCH);
        // The adapter is created here rather than in onViewCreated, so it and its items outlive a
        // destroyed view and are reattached when the view is rebuilt.
        adapter = new MatchEventsAdapter(match, getActivity());
        mClubTournament = getArguments().getParcelable("clubTournament");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        viewSwitcher = view.findViewById(R.id.viewSwitcher);
        noDataText = view.findViewById(R.id.noDataText);

        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoumanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoumanager);
        recyclerView.setAdapter(adapter);

        // Reaching the end of the list calls mOnPaginationListener, which fetches another page
        // only for a live match.
        adapter.setPaginationListener(mOnPaginationListener);

        if (match != null) {
            // Cleared so that this view's squad result replaces, rather than adds to, players kept
            // from an earlier view.
            teamsPlayers = null;
            loadTeam();

            // The pattern gives the day, the full German month name and the year, followed by the
            // literal words um and UHR around the time.
            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("dd.MMMM yyyy 'um' HH:mm 'UHR'", Locale.GERMAN);

            Date date = match.getDate();
            noDataText.setText(getString(R.string.no_tweets, outputTimeFormat.format(date)));
        }
        showBannerAndToaster();

        // Runs the first load at once; pull-to-refresh uses the same listener later.
        onRefreshListener.onRefresh();
    }

    /**
     * Posting sends the spinner change through the view's message queue, so it runs on the UI
     * thread.
     */
    private void setRefreshing(final boolean isRefreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // All three subscriptions are released together, because their callbacks use the adapter
        // and views of this view.
        SportfiveRxApplication.releaseDisposable(disposable);
        SportfiveRxApplication.releaseDisposable(eventsDisposable);
        SportfiveRxApplication.releaseDisposable(teamDisposable);
        super.onDestroyView();
    }

    private void loadTeam() {
        // Hands any earlier squad subscription to releaseDisposable before a new one is stored in
        // teamDisposable.
        SportfiveRxApplication.releaseDisposable(teamDisposable);

        // A failed squad call becomes an empty list, so one failing team never cancels the zip.
        Single<List<SquadModel>> homeTeam = SportfiveApi.getMediaCenterApiManager()
                .getSquad(match.fk_tournament_id, match.homeTeam.teamId, MediaCenterApiManager.GROUP_ID)
                .map(new Function<SquadContainer, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(@NonNull SquadContainer squadContainer)
                            throws Exception {
                        // If getSquadList returns null, addAll throws NullPointerException, and
                        // onErrorResumeNext below turns that into an empty list as well.
                        List<SquadModel> response = new ArrayList<>();
                        response.addAll(squadContainer.getSquadList());
                        return response;
                    }
                })
                .onErrorResumeNext(Single.<List<SquadModel>>just(Collections.emptyList()));

        Single<List<SquadModel>> awayTeam = SportfiveApi.getMediaCenterApiManager()
                .getSquad(match.fk_tournament_id, match.awayTeam.teamId, MediaCenterApiManager.GROUP_ID)
                .map(new Function<SquadContainer, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(@NonNull SquadContainer squadContainer)
                            throws Exception {
                        List<SquadModel> response = new ArrayList<>();
                        response.addAll(squadContainer.getSquadList());
                        return response;
                    }
                })
                .onErrorResumeNext(Single.<List<SquadModel>>just(Collections.emptyList()));

        // zip waits for both squads and puts home players before away players. Because each side
        // falls back to an empty list, zip still emits when one or both calls fail.
        Single<List<SquadModel>> response = Single.zip(
                homeTeam,
                awayTeam,
                new BiFunction<List<SquadModel>, List<SquadModel>, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(
                            @NonNull List<SquadModel> squad,
                            @NonNull List<SquadModel> squad2) throws Exception {
                        List<SquadModel> response = new ArrayList<>();
                        response.addAll(squad);
                        response.addAll(squad2);
                        return response;
                    }
                });

        teamDisposable = response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<SquadModel>>() {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<SquadModel> squadModels) {
                        // Each result is added to the stored players, which go to the adapter.
                        if (teamsPlayers == null) {
                            teamsPlayers = new ArrayList<>();
                            teamsPlayers.addAll(squadModels);
                        } else {
                            teamsPlayers.addAll(squadModels);
                        }
                        adapter.setPlayers(teamsPlayers);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Page index 1 starts a poll that rebuilds the list every 30 seconds; any higher index fetches
     * that page once and appends it.
     */
    private void loadData(final int pageIndex, int itemsPerPage) {
        // The same field holds both the page-1 poll and later page loads, so starting any load
        // hands the previous one to releaseDisposable.
        SportfiveRxApplication.releaseDisposable(disposable);

        // A failed events call becomes an empty MatchData, so the zip can still deliver the posts.
        Single<MatchData> events = SportfiveApi.getMediaCenterApiManager()
                .getEventsWithConfig(match.match_id)
                .onErrorResumeNext(Single.just(new MatchData()));

        // A failed posts call becomes an empty list, which sends onNext into the events-only
        // branch.
        Single<List<MatchDayItem>> tweets = SportfiveApi.getMediaCenterApiManager()
                .getSocialStreamFeeds("twitter_live_ticker_scp", pageIndex, itemsPerPage, "twitter")
                .onErrorResumeNext(Single.<List<MatchDayItem>>just(Collections.<MatchDayItem>emptyList()));

        Observable<Pair<List<MatchEvent>, List<MatchDayItem>>> eventsAndFeeds = Single.zip(
                events,
                tweets,
                new BiFunction<MatchData, List<MatchDayItem>, Pair<List<MatchEvent>, List<MatchDayItem>>>() {
                    @Override
                    public Pair<List<MatchEvent>, List<MatchDayItem>> apply(
                            @NonNull MatchData matchData,
                            @NonNull List<MatchDayItem> feeds
                    ) throws Exception {
                        // A missing configuration falls back to a default Configuration, so
                        // filterEvents always receives one.
                        Configuration config = matchData.getConfiguration();
                        if (config == null) config = new Configuration();

                        List<MatchEvent> matchEvents = com.galvimex.andsportfive.util.AppHelper.filterEvents(getContext(), config, match, matchData.getMatchEvent());

                        // The filtered events are reversed, and the events-only branch keeps them
                        // in this order.
                        Collections.reverse(matchEvents);
                        Pair<List<MatchEvent>, List<MatchDayItem>> response = new Pair<>(matchEvents, feeds);
                        return response;
                    }
                }
        ).toObservable();

        // reload events and tweets every 30 seconds; a later page is loaded once
        disposable = Observable
                .interval(0, 30000L,
                          TimeUnit.MILLISECONDS
                )
                .take(pageIndex == 1 ? Long.MAX_VALUE : 1)
                .flatMap(new Function<Long, ObservableSource<Pair<List<MatchEvent>, List<MatchDayItem>>>>() {
                    @Override
                    public ObservableSource<Pair<List<MatchEvent>, List<MatchDayItem>>> apply(
                            @NonNull Long aLong
                    )
                            throws Exception {
                        return eventsAndFeeds;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<List<MatchEvent>, List<MatchDayItem>>>() {
                    @Override
                    public void onNext(Pair<List<MatchEvent>, List<MatchDayItem>> feeds) {
                        // A page-1 result replaces the whole list, so the record of events already
                        // shown starts again with it.
                        if (pageIndex == 1) {
                            usedEvents.clear();
                        }

                        final List<MatchEvent> events = feeds.first;
                        final List<MatchDayItem> tweets = feeds.second;

                        if (events != null && tweets != null && !tweets.isEmpty()) {
                            // The date of the last post in the page is the cutoff, and only events
                            // at or after it join this page. Older events are skipped here but are
                            // not recorded in usedEvents, so they can still join a later page.
                            long compareDate = tweets.get(tweets.size() - 1).date;

                            List<ItemDateable> data = new ArrayList<>();
                            data.addAll(tweets);

                            for (MatchEvent event : events) {
                                if (event.date >= compareDate) {
                                    if (!usedEvents.contains(event)) {
                                        data.add(event);
                                        usedEvents.add(event);
                                    }
                                }
                            }

                            // The comparator orders the items newest first.
                            Collections.sort(data, itemsComparator);

                            // In this branch data holds at least one post, so the list child is
                            // always shown. Page 1 replaces the adapter data, while later pages
                            // append to it.
                            if (pageIndex == 1) {
                                if (data.isEmpty()) {
                                    viewSwitcher.setDisplayedChild(1);
                                }
                                else {
                                    viewSwitcher.setDisplayedChild(0);
                                }
                                adapter.setData(data);
                            }
                            else {
                                adapter.addData(data);
                            }

                        }
                        else if (feeds.first != null && feeds.second != null && feeds.second.isEmpty()) {
                            List<ItemDateable> data = new ArrayList<>();

                            for (MatchEvent event : feeds.first) {
                                if (!usedEvents.contains(event)) {
                                    data.add(event);
                                    usedEvents.add(event);
                                }
                            }

                            if (pageIndex == 1) {
                                // usedEvents was just cleared, so on page 1 an empty result here
                                // means the response had no filtered events, and the no-data child
                                // is shown.
                                if (data.isEmpty()) {
                                    viewSwitcher.setDisplayedChild(1);
                                }
                                else {
                                    viewSwitcher.setDisplayedChild(0);
                                }
                                adapter.setData(data);
                            }
                            else {
                                adapter.addData(data);
                            }

                        }

                        // The spinner stops after each poll result, including results that match
                        // neither branch.
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the poll, and the list keeps its last contents.
                        setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Non-live path: one events request, with no posts and no polling, and the whole list is
     * replaced each time.
     */
    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getEventsWithConfig(match.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MatchData>() {
                    @Override
                    public void onSuccess(MatchData matchData) {
                        if (matchData != null) {
                            List<ItemDateable> eventsAndTweets = new ArrayList<>();

                            Configuration config = matchData.getConfiguration();
                            if (config == null) config = new Configuration();
                            List<MatchEvent> matchEvents = com.galvimex.andsportfive.util.AppHelper.filterEvents(getContext(), config, match, matchData.getMatchEvent());
                            eventsAndTweets.addAll(matchEvents);

                            // The reversal matches the order the live path gives its events.
                            Collections.reverse(eventsAndTweets);

                            adapter.setData(eventsAndTweets);

                            // Whether to show no data is judged on the raw event list from the
                            // response, not on the filtered list given to the adapter.
                            if (matchData.getMatchEvent() == null || matchData.getMatchEvent()
                                    .isEmpty()
                                    ) {
                                viewSwitcher.setDisplayedChild(1);
                            }
                            else {
                                viewSwitcher.setDisplayedChild(0);
                            }

                        }
                        else {
                            // A null response shows the no-data child and leaves the adapter as it
                            // was.
                            viewSwitcher.setDisplayedChild(1);
                        }
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        setRefreshing(false);
                    }

                });
    }

    /**
     * item2's date is compared against item1's date, which reverses the natural order. For
     * example, compare(date 10, date 20) returns 1, so the item dated 20 sorts first.
     */
    private Comparator<ItemDateable> itemsComparator = new Comparator<ItemDateable>() {
        @Override
        public int compare(ItemDateable item1, ItemDateable item2) {
            long left = item2.getItemDate();
            long rigth = item1.getItemDate();
            return left < rigth ? -1 : left == rigth ? 0 : 1;
        }
    };

    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            int itemsPerPageCount = adapter.getItemsPerPageCount();
            // The next page follows from the stream items already shown. For example, 40 items at
            // 20 per page gives 40 / 20 + 1 = 3.
            int pageIndex = adapter.getStreamItemsCount() / itemsPerPageCount + 1;
            if (isMatchLive)
                loadData(pageIndex, itemsPerPageCount);
        }
    };

    @Override
    protected Match getMatch() {
        return match;
    }

    @Override
    public int getAdPageResourceId() {
        // With no tournament, or with a type other than DFB_POKAL or UCL, the result is 0.
        if(mClubTournament != null) {
            switch (this.mClubTournament.getType(getApplicationContext())) {
                case DFB_POKAL:
                    return R.string.ad_page_id_pokal_live_ticker;
                case UCL:
                    return R.string.ad_page_id_bundesliga_live_ticker;
            }
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }
}
