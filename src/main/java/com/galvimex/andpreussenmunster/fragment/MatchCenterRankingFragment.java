/*
 * Shows the standings for the match's tournament in an expandable list, with RankingListAdapter
 * wrapped by advrecyclerview's RecyclerViewExpandableItemManager. onCreate reads the match and
 * tournament from the arguments, onViewCreated builds the list, and the first load goes through
 * the same refresh listener the swipe gesture uses. refresh fetches the ranking by tournament id,
 * hands the rows to the adapter on the main thread, scrolls to the current club and stops the
 * spinner. One disposable holds the pending request; it is replaced on each refresh and released
 * in onDestroyView together with the item manager and the wrapped adapter.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.RankingListAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.ranking.Group;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.ranking.RankingModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MatchCenterRankingFragment extends BaseMatchCenterFragment {

    /**
     * newInstance and onCreate must use the same keys, this constant and the literal
     * "clubTournament", or onCreate reads null.
     */
    public static final String PARAM_MATCH = "param_match";

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RankingListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Disposable disposable;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ClubTournament mClubTournament;
    private Match mMatch;

    /**
     * Shared by the pull gesture and the first load in onViewCreated: it shows the spinner and
     * then starts a new request.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true);
            refresh();
        }
    };


    /**
     * The values travel in the arguments Bundle, so they are still there when the framework
     * recreates the fragment. This is the only path shown that sets them.
     */
    public static MatchCenterRankingFragment newInstance(Match match, ClubTournament clubTournament) {
        MatchCenterRankingFragment rankingFragment = new MatchCenterRankingFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        args.putParcelable("clubTournament", clubTournament);
        rankingFragment.setArguments(args);
        return rankingFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        // Built here rather than in onViewCreated, so the adapter and its data outlive a destroyed
        // view and are wrapped again for the next one.
        mAdapter = new RankingListAdapter(mMatch);
        mClubTournament = getArguments().getParcelable("clubTournament");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        // Created with no saved state, so a recreated view starts with all groups collapsed.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are turned off, so rows redraw in place when the expandable manager
        // reports an update instead of cross-fading.
        animator.setSupportsChangeAnimations(false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(animator);

        // The RecyclerView gets the wrapper, not mAdapter; the manager maps flat positions to
        // group and child positions through it.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
                // Only user taps scroll; groups expanded from code leave the scroll position
                // alone.
                if (fromUser) {
                    adjustScrollPositionOnGroupExpanded(groupPosition);
                }
            }
        });
        recyclerView.setAdapter(mWrappedAdapter);

        showBannerAndToaster();

        // Attached after the wrapped adapter has been set on the RecyclerView.
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        // Calling the listener directly shows the spinner and loads the ranking without a pull
        // gesture.
        onRefreshListener.onRefresh();
    }

    /**
     * The change is posted to the layout's message queue, so a call made from onViewCreated or a
     * callback runs after the current work, and the last posted value wins.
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
     * Scrolls so the expanded group and its children fit, keeping 16dp above and below. For
     * example, density 2.0 gives 32px margins, and density 2.625 gives 42px because the cast
     * truncates 42.0. The child height comes from the ranking_list_item_child_height dimension.
     */
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        final int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.ranking_list_item_child_height);
        final int topMargin = (int) (getActivity().getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
        final int bottomMargin = topMargin; // bottom-spacing: 16dp
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending ranking request before the views go, so onSuccess no longer touches
        // the adapter or layout manager of a dead view.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
        // The null checks let this run safely after a view that never finished setup. Nulling the
        // fields means a second call does nothing.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }

    @Override
    protected void refresh() {
        // The earlier request is cancelled first, so only one is in flight and an older response
        // cannot overwrite a newer one.
        SportfiveRxApplication.releaseDisposable(disposable);

        // Needs mMatch from the arguments. Results come back on the main thread because the
        // callbacks change the adapter, the layout manager and the spinner.
        disposable = SportfiveApi.getMediaCenterApiManager().getRankingWithGroup(mMatch.fk_tournament_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RankingContainer>() {
                    @Override
                    public void onSuccess(RankingContainer detailsResponse) {
                        List<RankingModel> list = detailsResponse.getRankingModelList();
                        mAdapter.setData(list);
                        // Scrolls to the row the adapter reports for the current club after the
                        // new data is set.
                        linearLayoutManager.scrollToPosition(mAdapter.getCurrentClubPosition());
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner stops; the adapter keeps whatever rows it
                        // already showed.
                        setRefreshing(false);
                    }
                });
    }

    private List<Object> splitTeamsForGroups(List<RankingModel> teams) {
        List<Object> list = new ArrayList<>();
        if (null == teams) return list;

        Map<Group, List<RankingModel>> map = new LinkedHashMap<>();
        for (RankingModel team : teams) {
            List<RankingModel> dTeams = map.get(team.getGroup());
            if (null == dTeams) {
                dTeams = new ArrayList<>();
            }
            dTeams.add(team);
            map.put(team.getGroup(), dTeams);
        }

        if (map.size() > 1) {
            for (Group group : map.keySet()) {
                List<RankingModel> dTeams = map.get(group);
                if (isBmgGroup(dTeams)) {
                    list.addAll(dTeams);
                }
            }
        } else {
            list.addAll(teams);
        }

        return list;
    }

    private boolean isBmgGroup(List<RankingModel> teams) {
        int teamId = Integer.parseInt(AppHelper.getCurrentClubId());

        for (RankingModel team : teams) {
            if (team != null && team.getTeamId() == teamId)
                return true;
        }

        return false;
    }

    @Override
    public int getAdPageResourceId() {
        // DFB_POKAL maps to the cup table ad page and UCL to ad_page_id_bundesliga_table. Any
        // other tournament type returns 0.
        switch (mClubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                return R.string.ad_page_id_pokal_table;
            case UCL:
                return R.string.ad_page_id_bundesliga_table;
            default:
                return 0;
        }
    }
}
