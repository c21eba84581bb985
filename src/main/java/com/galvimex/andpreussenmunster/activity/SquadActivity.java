/*
 * Loads the squad of the club's team in the championship tournament and shows it in four tabs, one
 * per position. The chain first fetches the tournament's matches and takes the club's team id from
 * the first match that names the club as the home or away side. It then fetches that team's squad
 * and handles the result on the main thread. On success the pager gets an adapter that builds a
 * PlayerListFragment per position. On any error the root view shows the no-results state. The
 * subscription is kept in disposable and released in onDestroy.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.PlayerListFragment;
import com.galvimex.andpreussenmunster.util.AnalyticsTags;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * The squad of the club's team in the league: a tab per position, each a list of its players.
 */
public class SquadActivity extends BasePreussenActivity {

    /** Positions as the media center names them, in the order of the tabs. */
    private static final String[] POSITIONS = {"goalie", "defenseman", "mid-fielder", "forward"};
    /**
     * Index-aligned with POSITIONS: tab i shows POSITIONS[i] and is titled POSITION_TITLES[i], so
     * both arrays need the same length and order.
     */
    private static final int[] POSITION_TITLES = {R.string.position_goalkeeper, R.string.position_defender,
            R.string.position_midfielder, R.string.position_forward};

    /**
     * The whole matches-then-squad chain; it is released in onDestroy.
     */
    private Disposable disposable;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SquadActivity.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_squad);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final View progress = findViewById(R.id.loader_progress);
        // The stored championship tournament's id, used by both the match request and the squad
        // request.
        final int tournamentId = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).tournamentId;
        final MediaCenterApiManager api = SportfiveApi.getMediaCenterApiManager();
        // The club's team of the league is the one its matches name.
        disposable = api.getAllTeamMatches(tournamentId, MediaCenterApiManager.GROUP_ID)
                .flatMap(new Function<List<Match>, SingleSource<SquadContainer>>() {
                    @Override
                    public SingleSource<SquadContainer> apply(List<Match> matches) {
                        // Matches are checked in list order, and the first one with the club on
                        // either side decides the team. Example: if the first such match has the
                        // club away, its awayTeam.teamId is used. A side whose team is null is
                        // skipped.
                        int clubId = AppHelper.getCurrentClubIdInt();
                        for (Match match : matches) {
                            if (match.homeTeam != null && match.homeTeam.clubId == clubId) {
                                return api.getSquad(tournamentId, match.homeTeam.teamId, MediaCenterApiManager.GROUP_ID);
                            } else if (match.awayTeam != null && match.awayTeam.clubId == clubId) {
                                return api.getSquad(tournamentId, match.awayTeam.teamId, MediaCenterApiManager.GROUP_ID);
                            }
                        }
                        // Reached when no match names the club, which includes an empty list. The
                        // error goes to onError and to the no-results view.
                        return Single.error(new IllegalStateException("No team of the club"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SquadContainer>() {
                    @Override
                    public void onSuccess(final SquadContainer squad) {
                        // The loader is hidden only in this success path.
                        progress.setVisibility(View.GONE);
                        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment of the
                        // visible tab is moved to the resumed state.
                        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                            @Override
                            public Fragment getItem(int position) {
                                // Each call passes the fragment a new ArrayList holding that
                                // position's players from the loaded squad.
                                return PlayerListFragment.newInstance(POSITIONS[position],
                                        new ArrayList<SquadModel>(squad.getSquadPositionsList(POSITIONS[position])));
                            }

                            @Override
                            public int getCount() {
                                return POSITIONS.length;
                            }

                            @Override
                            public CharSequence getPageTitle(int position) {
                                return getString(POSITION_TITLES[position]);
                            }
                        });
                        // Runs after the adapter is set, so the tabs are created from getCount and
                        // getPageTitle.
                        tabLayout.setupWithViewPager(viewPager);
                        AppHelper.setCustomTabs(SquadActivity.this, tabLayout, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure ends here, whether it is a request error or a missing club
                        // team.
                        AppHelper.setNoResults(findViewById(R.id.root));
                    }
                });
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, AnalyticsTags.PLAYERSLIST);
    }

    @Override
    protected void onDestroy() {
        // Disposing the chain stops its callbacks from touching the views after the activity is
        // destroyed.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }
}
