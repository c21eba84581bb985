/*
 * Shows per-player statistics rankings for one match in a pull-to-refresh list. newInstance packs
 * the match and tournament into the arguments, and onCreate reads them back. onViewCreated builds
 * the list with an adapter that is told whether the current club plays away, then starts the first
 * load. Each load replaces the previous subscription, fetches the statistics for the match id and,
 * on the main thread, gives the ranking list to the adapter. The spinner stops whether the request
 * succeeds or fails.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.StatisticsAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class MatchCenterStatisticsFragment extends BaseMatchCenterFragment {
    public static final String PARAM_MATCH_ID = "param_match";
    private StatisticsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View noDataView;

    private Disposable subscription;

    /**
     * Pull-to-refresh and the first load from onViewCreated both go through this listener, so both
     * turn the spinner on before loadData runs.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true);
            loadData();
        }
    };
    private Match mMatch;
    private ClubTournament mClubTournament;

    /**
     * The argument called matchId is a whole Match, stored under PARAM_MATCH_ID. onCreate reads
     * both values back with the same two keys, so the keys here and there must stay in step.
     */
    public static MatchCenterStatisticsFragment newInstance(
            Match matchId,
            ClubTournament clubTournament
    ) {
        MatchCenterStatisticsFragment fragment = new MatchCenterStatisticsFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH_ID, matchId);
        args.putParcelable("clubTournament", clubTournament);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The pending request is released here because its callbacks use mAdapter and
        // swipeRefreshLayout, which belong to the view being destroyed.
        SportfiveRxApplication.releaseDisposable(subscription);
        super.onDestroyView();
    }

    private void loadData() {
        setRefreshing(true);
        // The earlier subscription is handed to releaseDisposable before the field is overwritten,
        // so a new refresh replaces an older request instead of running beside it.
        SportfiveRxApplication.releaseDisposable(subscription);
        // The cast narrows match_id to the int that getMatchStatistics takes.
        subscription = SportfiveApi.getMediaCenterApiManager()
                .getMatchStatistics((int) mMatch.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableSingleObserver<MatchStatisticsContainer>() {
                            @Override
                            public void onSuccess(MatchStatisticsContainer matchStatisticsContainer) {
                                Log.d("xxx", "MATCH STATS onNExt-" + matchStatisticsContainer.getRankingModelList());
                                mAdapter.setData(matchStatisticsContainer.getRankingModelList());
                                setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // On failure the adapter keeps whatever it showed last; only the
                                // spinner stops.
                                Log.d("xxx", "MATCH STATS onError - " + error);
                                setRefreshing(false);
                            }


                        }
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH_ID);
        mClubTournament = getArguments().getParcelable("clubTournament");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.swipe_refresh_layout).setEnabled(false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        // Integer.parseInt throws NumberFormatException if the stored club id is not a plain
        // integer, and that would abort view creation.
        int currentClubId = Integer.parseInt(AppHelper.getCurrentClubId());
        // The flag is true only when the current club is the away side. For example, club id 12
        // against awayTeam.clubId 12 gives true, while a home or unrelated club gives false.
        boolean mIsAwayTeam = mMatch.awayTeam.clubId == currentClubId;
        mAdapter = createAdapter(getActivity(), mIsAwayTeam);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayout.VERTICAL, 0, 0,0, ContextCompat.getColor(getContext(), R.color.app_gray_light_ultra)));
        recyclerView.setAdapter(mAdapter);

        // Any stats the base class already holds are shown first. onRefresh then starts the
        // network load.
        onMatchStatsUpdated(getMatchStats());
        onRefreshListener.onRefresh();
    }

    /**
     * post queues the change on the view's message queue, so the spinner update runs on the UI
     * thread even when it is called during view setup.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Subclasses can override this to supply a different StatisticsAdapter for the list.
     */
    protected StatisticsAdapter createAdapter(Activity activity, boolean isAway) {
        return new StatisticsAdapter(activity, isAway);
    }

    @Override
    public int getAdPageResourceId() {
        // Only DFB_POKAL and UCL map to an ad page resource; every other tournament type returns
        // 0.
        switch (this.mClubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                return R.string.ad_page_id_pokal_statistics;
            case UCL:
                return R.string.ad_page_id_bundesliga_statistics;
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    protected Match getMatch() {
        return null;
    }
}
