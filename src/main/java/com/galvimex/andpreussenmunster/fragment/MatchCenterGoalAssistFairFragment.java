/*
 * Shows one paged leaderboard of player statistics: goal scorers, scorer points or fair play,
 * chosen by an ordinal stored in the arguments. onCreate restores the match and tournament and
 * creates only the adapter for that type. onViewCreated wires the club-filter switch,
 * pull-to-refresh, an optional header and the recycler view, then starts the first load. Each load
 * goes through loadData, which cancels running requests, asks the media centre API for one 25-row
 * page and either replaces or appends the adapter's rows. The adapter asks for later pages through
 * onPagination.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.FairplaysAdapter;
import com.galvimex.andpreussenmunster.adapter.GoalscorersAdapter;
import com.galvimex.andpreussenmunster.adapter.ScorersAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class MatchCenterGoalAssistFairFragment extends BaseMatchCenterFragment implements BasePaginationAdapter.OnPaginationListener{

    /**
     * Each constant carries a url set by setUrl. Because enum constants are single instances, the
     * url is shared by every user of that constant in the process.
     */
    public enum StatisticsType {
        SCORERS,
        FAIRPLAY,
        GOALSCORERS;

        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * Copies the season link that matches this constant; seasonLinks must not be null.
         */
        public void setUrl(SeasonLinks seasonLinks) {
            switch (this) {
                case GOALSCORERS:
                    this.url = seasonLinks.season_goalgetter_link;
                    break;
                case SCORERS:
                    this.url = seasonLinks.season_scorer_link;
                    break;
                case FAIRPLAY:
                    this.url = seasonLinks.season_fairness_link;
                    break;
            }
        }
    }

    public static final String STATISTICS_TYPE_EXTRA = "RankingTypeExtra";

    public final static String PARAM_MATCH = "param_match";

    /**
     * The type travels as its ordinal and is mapped back with values() in onCreate, so the
     * constant order must stay the same between saving and restoring.
     */
    public static MatchCenterGoalAssistFairFragment newInstance(StatisticsType type, final Match match, ClubTournament clubTournament) {
        MatchCenterGoalAssistFairFragment fragment = new MatchCenterGoalAssistFairFragment();

        Bundle arg = new Bundle();
        arg.putInt(STATISTICS_TYPE_EXTRA, type.ordinal());
        arg.putParcelable(PARAM_MATCH, match);
        arg.putParcelable("clubTournament", clubTournament);

        fragment.setArguments(arg);
        return fragment;
    }

    private Match mMatch;
    /**
     * Looked up from preferences by the match's tournament id, while mClubTournament comes from
     * the arguments and drives the ad ids.
     */
    protected ClubTournament mComp;
    private ClubTournament mClubTournament;

    protected StatisticsType statisticsType;

    private GoalscorersAdapter mScorerAdapter;
    private ScorersAdapter mAssistAdapter;
    private FairplaysAdapter mFairplayAdapter;

    /**
     * Mirrors the filter switch. getClubId reads it to decide between all clubs and the own club.
     */
    private boolean isOurTeam;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * There is one disposable per request kind; loadData and onDestroyView release both, whichever
     * type is shown.
     */
    private Disposable scorerSubscription;
    private Disposable goalSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMatch = getArguments().getParcelable(PARAM_MATCH);
        mClubTournament = getArguments().getParcelable("clubTournament");
        // The match is required; a missing argument fails here rather than later.
        if (mMatch == null) throw new IllegalArgumentException("Match should be not null");
        mComp = PreferenceUtils.getClubTournament(mMatch.fk_tournament_id);
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        statisticsType = StatisticsType.values()[getArguments().getInt(STATISTICS_TYPE_EXTRA)];
        // Only the adapter for this type is created and the others stay null, so later code picks
        // the adapter with the same switch on statisticsType.
        switch (statisticsType) {
            case GOALSCORERS:
                mScorerAdapter = new GoalscorersAdapter();
                mScorerAdapter.setPaginationListener(this);
                break;
            case SCORERS:
                mAssistAdapter = new ScorersAdapter();
                mAssistAdapter.setPaginationListener(this);
                break;
            case FAIRPLAY:
                mFairplayAdapter = new FairplaysAdapter();
                mFairplayAdapter.setPaginationListener(this);
                break;
        }
    }

    @Override
    protected void refresh() {
        // Refreshing always restarts at page 1 with the current filter.
        loadData(1, getClubId());
    }

    /**
     * Returns the club id resource when the switch is on; null means no club filter.
     */
    private String getClubId() {
        if (isOurTeam) {
            return getString(R.string.club_id);
        }
        return null;
    }

    /**
     * Zero means the type has no header, which onViewCreated checks before inflating.
     */
    private int getHeaderLayoutId() {
        switch (statisticsType) {
            case GOALSCORERS:
                return R.layout.header_goal;
            case SCORERS:
                return R.layout.header_scorer;
            case FAIRPLAY:
                return R.layout.header_fairplay;
            default:
                return 0;
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reloads from page 1 so rows for the new filter replace the list instead of being
            // appended.
            isOurTeam = isChecked;
            loadData(1, getClubId());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchCompat filter = (SwitchCompat) view.findViewById(R.id.switch_filter);
        filter.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Hidden for fair play, though its listener is still set.
        if (statisticsType ==  StatisticsType.FAIRPLAY) {
            filter.setVisibility(View.GONE);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);
        // Inflates the type's header into the container and attaches it directly.
        if (getHeaderLayoutId() > 0) {
            ViewGroup parent = (ViewGroup) view.findViewById(R.id.header_container);
            LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(), parent, true);
        }

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(getActivity().getResources().getDimensionPixelOffset(R.dimen.item_divider_size),
                0,
                0,
                0,
                ContextCompat.getColor(getActivity(), R.color.app_gray_light_ultra)));
        // Connects the adapter created in onCreate for this type.
        switch (statisticsType) {
            case GOALSCORERS:
                rv.setAdapter(mScorerAdapter);
                break;
            case SCORERS:
                rv.setAdapter(mAssistAdapter);
                break;
            case FAIRPLAY:
                rv.setAdapter(mFairplayAdapter);
                break;
        }

        // Starts the first load from page 1 with the club filter the switch shows.
        onRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh keeps the club filter the switch shows.
            loadData(1, getClubId());
        }
    };

    /**
     * Posting puts the change on the view's message queue, so calls made while the view is being
     * set up and calls from result callbacks take effect in the order they were posted.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops both requests so their callbacks do not reach adapters after the view is gone.
        SportfiveRxApplication.releaseDisposable(goalSubscription);
        SportfiveRxApplication.releaseDisposable(scorerSubscription);
        super.onDestroyView();
    }

    /**
     * Page size for every request; page numbers start at 1.
     */
    private int limit = 25;

    /**
     * Page 1 replaces the adapter's rows and any other page appends. For example, onPagination(3)
     * adds rows 51 to 75 after the first 50.
     */
    private void loadData(final int page, String clubId) {
        setRefreshing(true);
        
        // Cancelling the earlier request keeps a slower, older response from overwriting the newer
        // one.
        SportfiveRxApplication.releaseDisposable(goalSubscription);
        SportfiveRxApplication.releaseDisposable(scorerSubscription);

        // The tournament id always comes from the stored championship tournament, whatever
        // tournament the match belongs to.
        int tournamentId = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).tournamentId;
        
        switch (statisticsType) {
            case GOALSCORERS:
                Single<PlayerStatsContainer> single;
                // Without a club id the grouped call covers all clubs; otherwise the call is
                // limited to that club. Both pass the same group id.
                if (clubId == null) {
                    single = SportfiveApi.getMediaCenterApiManager()
                            .getPlayerGoalsWithGroup(tournamentId, page, limit, MediaCenterApiManager.GROUP_ID);
                } else {
                    single = SportfiveApi.getMediaCenterApiManager()
                            .getPlayerGoals(tournamentId, page, limit, clubId, MediaCenterApiManager.GROUP_ID);
                }

                goalSubscription = single
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<PlayerStatsContainer>() {
                            @Override
                            public void onSuccess(PlayerStatsContainer statsContainer) {
                                Log.d("xxx", "onNext-" + statsContainer);
                                // The closure captures page, so each response is handled by the
                                // page that was requested.
                                if (page == 1) {
                                    mScorerAdapter.setData(statsContainer.getSquadList());
                                } else {
                                    mScorerAdapter.addData(statsContainer.getSquadList());
                                }
                                // The spinner is cleared on both success and error.
                                setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("xxx", "onError-" + e);
                                setRefreshing(false);
                            }
                        });
                break;
            case SCORERS:

                // Same club-filter choice as for goal scorers, using the scorer-points endpoints.
                if (clubId == null) {
                    single = SportfiveApi.getMediaCenterApiManager()
                            .getPlayerScroresWithGroup(tournamentId, page, limit, MediaCenterApiManager.GROUP_ID);
                } else {
                    single = SportfiveApi.getMediaCenterApiManager()
                            .getPlayerScrores(tournamentId, page, limit, clubId, MediaCenterApiManager.GROUP_ID);
                }

                scorerSubscription = single
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<PlayerStatsContainer>() {
                            @Override
                            public void onSuccess(PlayerStatsContainer statsContainer) {
                                Log.d("xxx", "onNext-" + statsContainer);

                                // Replaces on page 1 and appends otherwise, as for goal scorers.
                                if (page == 1) {
                                    mAssistAdapter.setData(statsContainer.getSquadList());
                                } else {
                                    mAssistAdapter.addData(statsContainer.getSquadList());
                                }

                                setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("xxx", "onError-" + e);
                                setRefreshing(false);
                            }
                        });

                break;
        }
    }

    /**
     * Called by the adapter for a later page; the current switch filter is kept.
     */
    @Override
    public void onPagination(int page) {
        loadData(page, getClubId());
    }

    /**
     * DFB_POKAL and UCL each map the three types to an ad page string id; any other tournament
     * type gives 0. mClubTournament must not be null here.
     */
    @Override
    public int getAdPageResourceId() {
        switch (mClubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                switch (statisticsType) {
                    case GOALSCORERS:
                        return R.string.ad_page_id_pokal_goal_scorer;
                    case SCORERS:
                        return R.string.ad_page_id_pokal_scorer;
                    case FAIRPLAY:
                        return R.string.ad_page_id_pokal_fairplay;
                }
                break;
            case UCL:
                switch (statisticsType) {
                    case GOALSCORERS:
                        return R.string.ad_page_id_bundesliga_goal_scorer;
                    case SCORERS:
                        return R.string.ad_page_id_bundesliga_scorer;
                    case FAIRPLAY:
                        return R.string.ad_page_id_bundesliga_fairplay;
                }
                break;
        }
        return 0;
    }

    /**
     * Gives the base class the match taken from the arguments.
     */
    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_statistic;
    }
}
