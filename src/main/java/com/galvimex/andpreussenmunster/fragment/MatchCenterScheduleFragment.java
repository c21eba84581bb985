/*
 * Lists a tournament's matches: either all team matches of the group (FIXTURES) or one round
 * (MATCH_DAY), chosen by the Type in the arguments. Swiping, or the first onViewCreated, calls
 * makeRequest. It picks the endpoint by type, fills the adapter and scrolls so the passed-in match
 * is at the top. onItemClicked, the MatchListAdapter.ItemClickListener callback, loads that
 * match's details and shows them in a tooltip anchored to the tapped row. Each of the three
 * requests keeps its own disposable, which is replaced on each new call and released in
 * onDestroyView. Any open tooltip is dismissed in onStop.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.MatchCenterScheduleAdapter;
import com.galvimex.andpreussenmunster.adapter.MatchDetailAdapter;
import com.galvimex.andpreussenmunster.adapter.MatchListAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class MatchCenterScheduleFragment extends BaseMatchCenterFragment implements MatchListAdapter.ItemClickListener {

    public static final String PARAM_MATCH = "param_match";
    /**
     * The Type is stored as its ordinal, so reordering the enum changes which type a saved
     * argument means.
     */
    public static final String PARAM_TYPE = "param_type";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the pending MATCH_DAY request; teamMatchesSubscription holds FIXTURES and disposable
     * holds the match-detail request.
     */
    private Disposable journeyMatchesSubscription;
    private Disposable teamMatchesSubscription;
    private MatchCenterScheduleAdapter mAdapter;
    private Match mMatch;
    private Type mType;
    private Disposable disposable;
    /**
     * The row last tapped; loadData's success callback anchors the tooltip to it.
     */
    private View itemView;
    /**
     * Only the most recently built tooltip is kept, for onStop to dismiss.
     */
    private SimpleTooltip tooltip;
    private ClubTournament mClubTournament;

    public enum Type {FIXTURES, MATCH_DAY}

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true);
            makeRequest();
        }
    };

    public static MatchCenterScheduleFragment newInstance(Match scheduleItem, Type type, ClubTournament clubTournament) {
        MatchCenterScheduleFragment scheduleFragmentFixtures = new MatchCenterScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH, scheduleItem);
        // For example, MATCH_DAY is stored as 1 and read back as Type.values()[1].
        bundle.putInt(PARAM_TYPE, type.ordinal());
        bundle.putParcelable("clubTournament", clubTournament);
        scheduleFragmentFixtures.setArguments(bundle);
        return scheduleFragmentFixtures;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        mClubTournament = getArguments().getParcelable("clubTournament");
        // A missing key defaults to 0, which is FIXTURES. An ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException on the next line.
        int typePosition = getArguments().getInt(PARAM_TYPE, 0);
        mType = Type.values()[typePosition];
        // Built once per fragment, before any view, with the child fragment manager and the chosen
        // type.
        mAdapter = new MatchCenterScheduleAdapter(getChildFragmentManager(), mType);
    }

    @Override
    public void onDestroyView() {
        // The detail, fixtures and round requests go with the view, so their callbacks reach
        // no adapter, RecyclerView or spinner of a view that is gone.
        SportfiveRxApplication.releaseDisposable(disposable);
        SportfiveRxApplication.releaseDisposable(journeyMatchesSubscription);
        SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.item_divider_size),
                0,
                0,
                0,
                ContextCompat.getColor(getContext(), R.color.app_gray_light_ultra)));

        // Shows the spinner and loads the list as soon as the view exists.
        onRefreshListener.onRefresh();
    }

    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * roundId is used only by the MATCH_DAY branch. Each branch cancels only its own earlier
     * subscription before starting a new one, and both pass MediaCenterApiManager.GROUP_ID.
     */
    private void makeRequest() {
        int roundId = mMatch.match_round_id;
        int tournamentId = mMatch.fk_tournament_id;

        if (Type.FIXTURES.equals(mType)) {
            SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
            teamMatchesSubscription = SportfiveApi.getMediaCenterApiManager().getAllTeamMatches(tournamentId, MediaCenterApiManager.GROUP_ID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                        @Override
                        public void onSuccess(List<Match> detailsResponse) {
                            mAdapter.setData(detailsResponse);

                            // A negative position means the passed-in match is not in the list, so
                            // the list keeps its scroll. Otherwise offset 0 puts that row at the
                            // top.
                            final int currentPosition = mAdapter.getMatchPosition(mMatch);
                            if (currentPosition > -1) {
                                // This is the LinearLayoutManager set in onViewCreated.
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                            }

                            setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("zzz", "onError:" + e);
                            setRefreshing(false);
                        }
                    });
        } else {
            // MATCH_DAY loads one round, by tournamentId and roundId, and then scrolls the same
            // way as the FIXTURES branch.
            SportfiveRxApplication.releaseDisposable(journeyMatchesSubscription);
            journeyMatchesSubscription = SportfiveApi.getMediaCenterApiManager().getJourneyMatches(tournamentId, roundId, MediaCenterApiManager.GROUP_ID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                        @Override
                        public void onSuccess(List<Match> detailsResponse) {
                            mAdapter.setData(detailsResponse);
                            final int currentPosition = mAdapter.getMatchPosition(mMatch);
                            if (currentPosition > -1) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                            }
                            setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            setRefreshing(false);
                        }
                    });
        }
    }


    /**
     * Cancels the previous detail request, so after rapid taps only the last one is shown. On
     * success it builds a tooltip from dialog_match, shows the same LiveMatch in two lists and
     * opens it. A null response shows nothing, and an error only stops the spinner.
     */
    private void loadData(long matchId) {
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getMatchDetails(matchId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<LiveMatch>() {
                    @Override
                    public void onSuccess(LiveMatch detailsResponse) {
                        if (detailsResponse != null) {
                            // A new tooltip is built on each successful response, anchored to
                            // itemView at its end side, with no animation and a transparent
                            // overlay.
                            tooltip = new SimpleTooltip.Builder(itemView.getContext())
                                    .anchorView(itemView)
                                    .contentView(R.layout.dialog_match)
                                    .gravity(Gravity.END)
                                    .animated(false)
                                    .transparentOverlay(true)
                                    .build();

                            // The flag is true for recycler_view here and false for recycler_view1
                            // below.
                            MatchDetailAdapter matchDetailAdapter = new MatchDetailAdapter(detailsResponse, true);

                            Log.d("zzz11", "live match: " + detailsResponse);

                            // Both lists are looked up inside the tooltip's content view, not the
                            // fragment's layout.
                            RecyclerView revents = tooltip.findViewById(R.id.recycler_view);
                            revents.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            revents.setAdapter(matchDetailAdapter);

                            MatchDetailAdapter matchSubstitutionAdapter = new MatchDetailAdapter(detailsResponse, false);

                            RecyclerView recycler_view1 = tooltip.findViewById(R.id.recycler_view1);
                            recycler_view1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            recycler_view1.setAdapter(matchSubstitutionAdapter);

                            // Shown only after both lists have their layout manager and adapter.
                            tooltip.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClicked(View view, long matchId) {
        // Stored before the request starts because the success callback reads it; a later tap
        // replaces it.
        itemView = view;
        loadData(matchId);
    }

    @Override
    public void onStop() {
        // Closes the tooltip when the fragment stops, so it does not stay open over a stopped
        // screen.
        if (tooltip != null) {
            tooltip.dismiss();
        }
        super.onStop();
    }

    @Override
    public int getAdPageResourceId() {
        // The ad page depends on both tournament and list type; for example, UCL with MATCH_DAY
        // returns ad_page_id_bundesliga_matchday. The break is reached only when mType matches
        // neither value. Any other tournament type also falls through to 0.
        switch (mClubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                if (mType == Type.FIXTURES) {
                    return R.string.ad_page_id_pokal_fixtures;
                } else if (mType == Type.MATCH_DAY) {
                    return R.string.ad_page_id_pokal_matchday;
                }
                break;
            case UCL:
                if (mType == Type.FIXTURES) {
                    return R.string.ad_page_id_bundesliga_fixtures;
                } else if (mType == Type.MATCH_DAY) {
                    return R.string.ad_page_id_bundesliga_matchday;
                }
                break;
        }
        return 0;
    }
}
