/*
 * Shows one side's line-up for a match in the match center. The match and a side flag come from
 * the fragment arguments. For the current club's side the squad is fetched first so the adapter
 * has player photos, then the match details; for the other side only the match details are
 * fetched. The match detail result picks the team-1 or team-2 player list and either hands the
 * live match to the adapter or shows the no-data text. Each request's Disposable is kept in a
 * field and released before a new request and when the view is destroyed.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.LineupAdapter;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class LineupPageFragment extends BaseMatchCenterFragment {

    public static final String PARAM_MATCH = "param_match";
    public static final String PARAM_IS_PREUSSEN = "param_is_preussen";

    private ViewSwitcher mViewSwitcher;
    private LineupAdapter mAdapter;
    private boolean isPreusesn;
    private Match mMatch;
    private TextView noDataView;
    private Disposable matchDetailDisposable;
    private Disposable teamsDisposable;

    /**
     * Builds the fragment with its match and side flag in the arguments Bundle, which onCreate and
     * onViewCreated read back.
     */
    public static LineupPageFragment newInstance(Match match, boolean isPreussen) {
        LineupPageFragment fragment = new LineupPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        args.putBoolean(PARAM_IS_PREUSSEN, isPreussen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getAdPageResourceId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_page_lineup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so the fragment must be created through
        // newInstance; onViewCreated relies on mMatch being set.
        mMatch = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = view.findViewById(R.id.no_results_view);
        noDataView.setVisibility(View.GONE);
        ClubTournament.getType(getContext(), mMatch.fk_tournament_id);
        noDataView.setText(getString(R.string.no_data_lineups));

        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        isPreusesn = getArguments().getBoolean(PARAM_IS_PREUSSEN);
        recyclerView.setAdapter(mAdapter = new LineupAdapter(getApplicationContext(), isPreusesn));
        getTeamId(isPreusesn);
        // For the current club's side, the squad is fetched first so player photos reach the
        // adapter before the match detail arrives; a failed squad request still loads it.
        if (isPreusesn) {
            loadTeam();
        } else {
            loadMatchDetail();
        }
    }

    private void loadTeam() {
        // Disposes any earlier squad request so only one can deliver a result.
        SportfiveRxApplication.releaseDisposable(teamsDisposable);
        long teamId = getTeamId(isPreusesn);
        // The team id comes from getTeamId, so the squad is for the side this page shows.
        teamsDisposable = SportfiveApi.getMediaCenterApiManager().getSquad(mMatch.fk_tournament_id, teamId, MediaCenterApiManager.GROUP_ID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SquadContainer>() {

                    @Override
                    public void onSuccess(SquadContainer squadList) {
                        List<SquadModel> squadModels = squadList.getSquadList();
                        // Photos are set before loadMatchDetail so they are in place when the
                        // line-up arrives.
                        mAdapter.setPlayersPhotos(squadModels);
                        loadMatchDetail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The line-up is shown without photos.
                        loadMatchDetail();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Releasing both requests stops their callbacks from touching views that no longer exist.
        SportfiveRxApplication.releaseDisposable(teamsDisposable);
        SportfiveRxApplication.releaseDisposable(matchDetailDisposable);
        super.onDestroyView();
    }

    /**
     * Maps the side flag to a team id. If the current club is 12 and the home club is 12, true
     * gives the home teamId and false the away teamId. If the home club is 7, true gives the away
     * teamId. Integer.parseInt throws NumberFormatException when the club id is not numeric.
     */
    private long getTeamId(boolean isPreusesn) {
        final String clubId = AppHelper.getCurrentClubId();
        final int iClubId = Integer.parseInt(clubId);
        if (iClubId == mMatch.homeTeam.clubId) {
            return isPreusesn ? mMatch.homeTeam.teamId : mMatch.awayTeam.teamId;
        } else {
            return isPreusesn ? mMatch.awayTeam.teamId : mMatch.homeTeam.teamId;
        }
    }

    private void loadMatchDetail() {
        // Disposes any earlier match detail request so only one can deliver a result.
        SportfiveRxApplication.releaseDisposable(matchDetailDisposable);
        matchDetailDisposable = SportfiveApi.getMediaCenterApiManager().getMatchDetails(mMatch.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<LiveMatch>() {
                    @Override
                    public void onSuccess(LiveMatch liveMatch) {
                        // The second child is shown on success and on error alike, so the first
                        // child is visible only while a request runs.
                        mViewSwitcher.setDisplayedChild(1);
                        // Compares whether the current club is home with the side flag. With the
                        // club at home and the flag true, true == true picks mTeam1Players. With
                        // the club away and the flag true, false == true picks mTeam2Players. A
                        // null liveMatch gives null players.
                        final List<?> players = liveMatch != null ? (AppHelper.getCurrentClubIdInt()
                                == liveMatch.match.homeTeam.clubId) == isPreusesn ? liveMatch.mTeam1Players : liveMatch.mTeam2Players
                                : null;
                        if (players != null && !players.isEmpty()) {
                            mAdapter.setLiveMatch(liveMatch);
                            noDataView.setVisibility(View.GONE);
                        } else {
                            // Clears any line-up from an earlier load so it is not shown beside
                            // the no-data text.
                            mAdapter.setLiveMatch(null);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewSwitcher.setDisplayedChild(1);
                        // On failure the adapter keeps whatever it already holds; only the no-data
                        // text is shown.
                        noDataView.setVisibility(View.VISIBLE);
                    }
                });
    }

}
