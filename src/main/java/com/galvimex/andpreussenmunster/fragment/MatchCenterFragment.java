/*
 * Shows the match centre for one match as swipeable tabs whose set and order depend on the match's
 * league and state. It also reports each selected tab to a parent listener and to Firebase screen
 * tracking. onCreate reads the match, tournament and entry flags from the arguments. onViewCreated
 * builds the tab list adapter, chooses the starting tab, links the TabLayout and requests match
 * statistics. The statistics are kept in a field that child pages read through getMatchStats after
 * a broadcast tells them new data exists. The page-change listener is attached only between
 * onStart and onStop.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.fragment.match.MatchStatsModelListner;
import com.galvimex.andsportfive.fragment.match.NewBaseEventsFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the MatchStatsModelListner for its pages by handing out the statistics list that
 * loadData fetched.
 */
public class MatchCenterFragment extends NetcoDataFragment implements MatchStatsModelListner {

    private static final String PARAM_CLUB_TOURNAMENT = "PARAM_CLUB_TOURNAMENT";

    public final static String PARAM_MATCH = "param_match";

    private Match match;
    private ClubTournament clubTournament;

    /**
     * Stays null until the statistics request succeeds, so getMatchStats returns null before then.
     */
    private List<MatchStatisticsModel> matchStatsList;
    /**
     * Holds the one in-flight statistics request. It is released before each new request and in
     * onDestroyView.
     */
    private Disposable disposable;

    /**
     * The fragment must be created here, because onCreate reads getArguments() without a null
     * check. The literal keys "isFromPush" and "isFromHome" must match the ones read back in
     * onCreate.
     */
    public static MatchCenterFragment newInstance(Match match, boolean isFromPush, ClubTournament tournament,
                                                  boolean isFromHome) {
        Bundle arg = new Bundle();
        arg.putParcelable(PARAM_MATCH, match);
        arg.putBoolean("isFromPush", isFromPush);
        arg.putBoolean("isFromHome", isFromHome);
        arg.putParcelable(PARAM_CLUB_TOURNAMENT, tournament);
        MatchCenterFragment fragment = new MatchCenterFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private ViewPager viewPager;

    private MatchPagesAdapter matchPagesAdapter;

    /**
     * Names the kinds of tab. A constant's ordinal is not a tab position; positions come from the
     * order of the adapter's pages list.
     */
    public enum Page {
        MATCH_DAY,
        FIXTURES,
        EVENTS,
        RANKING,
        GOAL_SCORER,
        HIGHLIGHTS,
        SCORER,
        FAIR_PLAY,
        LIVE_TICKER,
        LINEUP,
        LINEUP_OPPONENT,
        STATISTICS
    }

    public interface OnMatchCenterPageListener {
        void onPageChanged(Page page);
    }

    /**
     * Set only when the parent fragment implements the interface, and cleared in onDetach, so
     * every use must check for null.
     */
    protected OnMatchCenterPageListener mOnMatchCenterPageListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked; an activity implementing the interface is not
        // picked up.
        if (getParentFragment() instanceof OnMatchCenterPageListener) {
            mOnMatchCenterPageListener = (OnMatchCenterPageListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        mOnMatchCenterPageListener = null;
        super.onDetach();
    }

    private boolean isFromPush;
    private boolean isFromHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = getArguments().getParcelable(PARAM_MATCH);
        clubTournament = getArguments().getParcelable(PARAM_CLUB_TOURNAMENT);
        isFromPush = getArguments().getBoolean("isFromPush");
        isFromHome = getArguments().getBoolean("isFromHome");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.inside_view_pager);

        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        matchPagesAdapter = new MatchPagesAdapter(getContext(), getChildFragmentManager(), match, clubTournament);
        viewPager.setAdapter(matchPagesAdapter);

        // A push or the home teaser opens the live ticker, wherever the adapter's list put it.
        if (isFromPush || isFromHome) {
            // LIVE_TICKER is added unconditionally, so indexOf never returns -1. For example, the
            // list MATCH_DAY, FIXTURES, RANKING, LIVE_TICKER gives index 3; without RANKING it
            // gives 2.
            viewPager.setCurrentItem(matchPagesAdapter.pages.indexOf(Page.LIVE_TICKER));
        } else {
            // The listener is only added in onStart, which runs after this, so tab 0 is reported
            // by calling the listener directly. This works because the adapter is already set.
            onPageChangeListener.onPageSelected(0);
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Runs after setAdapter so the tabs take their titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The request runs once the view exists; its result reaches the pages only through the
        // broadcast and getMatchStats.
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops onSuccess from storing data and broadcasting after the view is
        // gone.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    private void loadData() {
        // Drops any earlier request so only one result can arrive.
        SportfiveRxApplication.releaseDisposable(disposable);

        // Fetches statistics for the argument match's id and switches delivery to the main thread
        // before the observer runs.
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getMatchStatistics(match.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MatchStatisticsContainer>() {
                    @Override
                    public void onSuccess(MatchStatisticsContainer matchStatisticsContainer) {
                        // Stored before the broadcast so pages that react to it read the new list
                        // through getMatchStats.
                        matchStatsList = matchStatisticsContainer.getRankingModelList();
                        NewBaseEventsFragment.notifyMatchStatsChanged(getApplicationContext());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so tab changes are handled only while the fragment is
        // started.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onStop() {
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        super.onStop();
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Maps the position back to a page kind through the adapter's list, the same list the
            // tabs were built from.
            Page pageType = matchPagesAdapter.getPageType(position);
            final String page;
            if (mOnMatchCenterPageListener != null) {
                mOnMatchCenterPageListener.onPageChanged(pageType);
            }
            // Turns the page kind into a path segment for tracking. Both lineup tabs share
            // "aufstellung". A kind without a case leaves page null, which %s writes as the text
            // "null".
            switch (pageType) {
                case FIXTURES:
                    page = "spielplan";
                    break;
                case MATCH_DAY:
                    page = "spieltag";
                    break;
                case RANKING:
                    page = "tabelle";
                    break;
                case STATISTICS:
                    page = "statistiken";
                    break;
                case GOAL_SCORER:
                    page = "torschützen";
                    break;
                case SCORER:
                    page = "scorer";
                    break;
                case FAIR_PLAY:
                    page = "fairplay";
                    break;
                case LIVE_TICKER:
                    page = "liveticker";
                    break;
                case LINEUP:
                case LINEUP_OPPONENT:
                    page = "aufstellung";
                    break;
                case HIGHLIGHTS:
                    page = "highlights";
                    break;
                default:
                    page = null;
                    break;
            }
            // Tracking is skipped when there is no match. Otherwise, for example, tournament name
            // T on the ranking tab gives /matchcenter/T/tabelle.
            if (match != null) {
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(),
                        String.format("/matchcenter/%s/%s", match.tournament_name, page));

            }
        }
    };

    /**
     * Static, so it holds no reference to the fragment; everything it needs comes through the
     * constructor.
     */
    private static class MatchPagesAdapter extends FragmentPagerAdapter {

        private String urlLive = "http://ticker.example/";
        /**
         * The order of this list is the tab order. getItem, getPageTitle and getPageType all index
         * into it, so it must not change after the adapter is set on the pager.
         */
        private final List<Page> pages = new ArrayList<>();
        private Match match;
        private ClubTournament clubTournament;
        /**
         * Keeps the application context, not the one passed in, so the adapter does not hold on to
         * an activity.
         */
        private Context appContext;

        public MatchPagesAdapter(Context context, FragmentManager fm, Match match, ClubTournament clubTournament) {
            super(fm);
            appContext = context.getApplicationContext();
            this.match = match;
            this.clubTournament = clubTournament;
            pages.clear();
            pages.add(Page.MATCH_DAY);
            pages.add(Page.FIXTURES);
            // The ranking tab appears only for matches the match reports as Bundesliga.
            if (match.isBundesLiga(appContext)) {
                pages.add(Page.RANKING);
            }

            Calendar matchTime = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            matchTime.setTime(match.getDate());

            // hours until kick-off
            long timeDiff = (matchTime.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60);
            if (timeDiff >= -5) {
                int liveState = timeDiff < 3 ? -1 : timeDiff == 3 ? 0 : 1;
            }

            // Always present, which is what the indexOf call in onViewCreated relies on.
            pages.add(Page.LIVE_TICKER);

            // Lineups need a finished or live match, or existing lineup or comment data.
            // Statistics additionally skip the third, fourth and regional leagues. Example: an
            // upcoming match with no lineups, not Bundesliga and in one of those leagues gets
            // MATCH_DAY, FIXTURES, LIVE_TICKER and GOAL_SCORER.
            if (match.isFinished() || match.isLive() || match.hasLineupOrComments()) {
                pages.add(Page.LINEUP);
                pages.add(Page.LINEUP_OPPONENT);
                if (!(match.isLiga3(appContext) || match.isLiga4(appContext) || match.isRegional(appContext) || match.isReg(appContext))) {
                    pages.add(Page.STATISTICS);
                }
            }
            // Goal scorers are always shown; the scorer tab uses the same league exclusion as
            // statistics.
            pages.add(Page.GOAL_SCORER);
            if (!(match.isLiga3(appContext) || match.isLiga4(appContext) || match.isRegional(appContext) || match.isReg(appContext))) {
                pages.add(Page.SCORER);
            }
        }

        /**
         * Builds a fresh fragment for the page kind at this position. Kinds without a case get an
         * EmptyFragment.
         */
        @Override
        public Fragment getItem(int position) {

            Page page = pages.get(position);
            switch (page) {
                case FIXTURES: {
                    return MatchCenterScheduleFragment.newInstance(match, MatchCenterScheduleFragment.Type.FIXTURES, clubTournament);
                }
                case MATCH_DAY: {
                    return MatchCenterScheduleFragment.newInstance(match, MatchCenterScheduleFragment.Type.MATCH_DAY, clubTournament);
                }
                case RANKING: {
                    return MatchCenterRankingFragment.newInstance(match, clubTournament);
                }
                case STATISTICS: {
                    return MatchCenterStatisticsFragment.newInstance(match, clubTournament);
                }
                case GOAL_SCORER: {
                    return MatchCenterGoalAssistFairFragment.newInstance(MatchCenterGoalAssistFairFragment.StatisticsType.GOALSCORERS, match, clubTournament);
                }
                case SCORER: {
                    return MatchCenterGoalAssistFairFragment.newInstance(MatchCenterGoalAssistFairFragment.StatisticsType.SCORERS, match, clubTournament);
                }
                case FAIR_PLAY: {
                    return MatchCenterGoalAssistFairFragment.newInstance(MatchCenterGoalAssistFairFragment.StatisticsType.FAIRPLAY, match, clubTournament);
                }
                case LIVE_TICKER: {
                    return MatchEventsFragment.newInstance(match, clubTournament);
                }
                case LINEUP: {
                    return LineupPageFragment.newInstance(match, true);
                }
                case LINEUP_OPPONENT: {
                    return LineupPageFragment.newInstance(match, false);
                }
                case HIGHLIGHTS: {
                    return MatchCenterHighlightsFragment.newInstance();
                }
                default:
                    return EmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Used by the page-change listener to turn a pager position into a page kind.
         */
        public Page getPageType(int position) {
            return pages.get(position);
        }


        /**
         * Titles come from string resources. Kinds without a case fall back to PagerAdapter's
         * default title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Page page = pages.get(position);
            switch (page) {
                case FIXTURES:
                    return appContext.getString(R.string.fixtures);
                case MATCH_DAY:
                    return appContext.getString(R.string.matchday);
                case RANKING:
                    return appContext.getString(R.string.ranking);
                case STATISTICS:
                    return appContext.getString(R.string.statistic);
                case GOAL_SCORER:
                    return appContext.getString(R.string.goalscorer);
                case SCORER:
                    return appContext.getString(R.string.goalassisit);
                case FAIR_PLAY:
                    return appContext.getString(R.string.fairplay);
                case LIVE_TICKER:
                    return appContext.getString(R.string.tab_live_score);
                case LINEUP:
                    return appContext.getString(R.string.lineup);
                case LINEUP_OPPONENT:
                    return appContext.getString(R.string.lineup_opponent);
                case HIGHLIGHTS:
                    return appContext.getString(R.string.tab_highlights);
                default:
                    return super.getPageTitle(position);
            }
        }
    }

    /**
     * Returns the last successful result, or null if no request has succeeded yet.
     */
    @Override
    public List<MatchStatisticsModel> getMatchStats() {
        return matchStatsList;
    }

}
