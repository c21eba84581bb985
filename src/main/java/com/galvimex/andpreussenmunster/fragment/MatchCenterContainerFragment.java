/*
 * Shows a pageable strip of one competition's matches, with the selected match's detail fragment
 * underneath and a toolbar carrying team logos, score and a competition spinner. onViewCreated
 * builds the spinner from the stored club tournaments, wires the pager and prev/next buttons, and
 * starts loadData. loadData fetches the competition's matches, fills the pager and picks a
 * starting match. switchMatch swaps the detail fragment and updates the toolbar, but a switch is
 * only applied while resumed; otherwise it is held in mCurPosition until onResume. Choosing
 * another spinner entry goes through changeCompetition, which shows the loading child and loads
 * again.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.adapter.MatchesAdapter;
import com.galvimex.andpreussenmunster.fragment.ad.AdToolbarFragment;
import com.galvimex.andpreussenmunster.fragment.ad.BaseFCAAdFragment;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MatchCenterContainerFragment extends BaseFCAAdFragment implements MatchCenterFragment.OnMatchCenterPageListener {

    private static final String EXTRA_MATCH_ID = "extra_match_id";
    private static final String EXTRA_TOURNAMENT_ID = "extra_tournament_id";
    private static final String EXTRA_FROM_HOME = "extra_home";
    private static final String EXTRA_FROM_PUSH = "extra_from_push";
    private CircleImageView awayLogoBg;
    private ViewSwitcher viewSwitcher;
    private View btnNext;
    private View btnPrev;
    /**
     * Match id from the arguments, 0 when none was given; getMatchPosition looks for it in each
     * loaded list.
     */
    private long mMatchId;
    /**
     * Pager index whose detail fragment is shown; switchMatch does nothing when asked for this
     * same index, and changeCompetition sets it to -1 so any index in a new list counts as new.
     */
    private int mPosition;
    private int mCurPosition = -1;
    private Spinner mButtonBar;
    private ViewPager matchesViewPager;
    private Disposable teamMatchesSubscription;
    /**
     * Set in onResume and cleared in onPause; loadData reads it to decide whether to switch now or
     * defer through mCurPosition.
     */
    private boolean isResumed;
    private List<ClubTournament> mClubTournaments = new ArrayList<>();
    private TextView matchDayName;
    private int competitionId;
    private ImageView toolbarHomeLogo;
    private ImageView toolbarHomeLogoBack;
    private ImageView toolbarAwayLogo;
    private ImageView toolbarAwayLogoBack;
    private TextView toolbarScore;
    private RelativeLayout scoreInToolBar;
    private MatchCenterFragment.Page currentPage;
    boolean isFromHome;
    boolean isFromPush;

    /**
     * Attached only between onResume and onPause, so switches caused by scrolling happen only
     * while resumed. It reacts when scrolling settles rather than on selection, so a swipe across
     * several pages or a smooth setCurrentItem loads one detail fragment at the end.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                switchMatch(matchesViewPager.getCurrentItem());
            }
        }
    };

    private View.OnClickListener prevNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (matchesViewPager != null && matchesViewPager.getAdapter() != null) {
                // Previous steps back one page and any other clicked view steps forward; the
                // bounds check drops a step off either end, e.g. previous on page 0 gives -1 and
                // is ignored.
                int deltaCoeff = view.getId() == R.id.btn_previous ? -1 : 1;
                int position = matchesViewPager.getCurrentItem() + deltaCoeff;
                if (position >= 0 && position < matchesViewPager.getAdapter().getCount()) {
                    // Smooth scrolling ends in the idle state, which switches the detail through
                    // mOnPageChangeListener.
                    matchesViewPager.setCurrentItem(position, true);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Arrows are hidden at the ends; with a single match both are invisible, since 0 is
            // both the first and the last index.
            btnPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            btnNext.setVisibility(position == matchesViewPager.getAdapter().getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_match_center;
    }

    @Override
    public int getAdPageResourceId() {
        // The ad page id depends on both the competition type and the inner page reported through
        // onPageChanged; cup matches use the pokal ids and every other type uses the bundesliga
        // ids.
        switch (ClubTournament.getType(getApplicationContext(), competitionId)) {
            case DFB_POKAL:
                // With no page reported yet, the cup branch falls into the default branch, which
                // finds currentPage null too, so the method returns 0.
                if (currentPage != null) {
                    switch (currentPage) {
                        case MATCH_DAY:
                            return R.string.ad_page_id_pokal_matchday;
                        case FIXTURES:
                            return R.string.ad_page_id_pokal_fixtures;
                        case RANKING:
                            return R.string.ad_page_id_pokal_table;
                        case GOAL_SCORER:
                            return R.string.ad_page_id_pokal_goal_scorer;
                        case SCORER:
                            return R.string.ad_page_id_pokal_scorer;
                        case LINEUP:
                            return R.string.ad_page_id_pokal_squad;
                        case STATISTICS:
                            return R.string.ad_page_id_pokal_statistics;
                        case FAIR_PLAY:
                            return R.string.ad_page_id_pokal_fairplay;
                        // Any page not listed here, such as a live ticker page, maps to the live
                        // ticker id.
                        default:
                            return R.string.ad_page_id_pokal_live_ticker;
                    }
                }
            default:
                if (currentPage != null) {
                    switch (currentPage) {
                        case MATCH_DAY:
                            return R.string.ad_page_id_bundesliga_matchday;
                        case FIXTURES:
                            return R.string.ad_page_id_bundesliga_fixtures;
                        case RANKING:
                            return R.string.ad_page_id_bundesliga_table;
                        case GOAL_SCORER:
                            return R.string.ad_page_id_bundesliga_goal_scorer;
                        case SCORER:
                            return R.string.ad_page_id_bundesliga_scorer;
                        case LINEUP:
                            return R.string.ad_page_id_bundesliga_squad;
                        case STATISTICS:
                            return R.string.ad_page_id_bundesliga_statistics;
                        case FAIR_PLAY:
                            return R.string.ad_page_id_bundesliga_fairplay;
                        default:
                            return R.string.ad_page_id_bundesliga_live_ticker;
                    }
                }
        }
        return 0;
    }

    /**
     * Stores only the ids, so onViewCreated reads neither flag and both default to false.
     */
    public static MatchCenterContainerFragment newInstance(long matchId, long tournamentId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_MATCH_ID, matchId);
        args.putLong(EXTRA_TOURNAMENT_ID, tournamentId);
        MatchCenterContainerFragment fragment = new MatchCenterContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the start as coming from a push; switchMatch passes that flag to the first detail
     * fragment only.
     */
    public static Fragment newInstance(long matchId, long tournamentId, boolean fromPushOs) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_MATCH_ID, matchId);
        args.putLong(EXTRA_TOURNAMENT_ID, tournamentId);
        args.putBoolean(EXTRA_FROM_PUSH, fromPushOs);
        MatchCenterContainerFragment fragment = new MatchCenterContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null match leaves the arguments empty, so onViewCreated falls back to the championship
     * tournament and match id 0.
     */
    public static MatchCenterContainerFragment newInstance(Match match) {
        Bundle args = new Bundle();
        if (match != null) {
            args.putLong(EXTRA_MATCH_ID, match.match_id);
            args.putLong(EXTRA_TOURNAMENT_ID, match.fk_tournament_id);
        }
        MatchCenterContainerFragment fragment = new MatchCenterContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The home flag is stored even when match is null.
     */
    public static MatchCenterContainerFragment newInstance(Match match, boolean isFromHome) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROM_HOME, isFromHome);
        if (match != null) {
            args.putLong(EXTRA_MATCH_ID, match.match_id);
            args.putLong(EXTRA_TOURNAMENT_ID, match.fk_tournament_id);
        }
        MatchCenterContainerFragment fragment = new MatchCenterContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ClubTournament sportFivePreferences = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        // Without a tournament argument the stored championship tournament's id is used; the long
        // argument is narrowed to int.
        competitionId = (int) getArguments().getLong(EXTRA_TOURNAMENT_ID, sportFivePreferences.tournamentId);
        ClubTournament clubTournament = PreferenceUtils.getClubTournament(competitionId);
        mMatchId = getArguments().getLong(EXTRA_MATCH_ID, 0);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        btnNext = view.findViewById(R.id.btn_next);
        btnPrev = view.findViewById(R.id.btn_previous);
        matchDayName = (TextView) view.findViewById(R.id.match_day_name);
        matchesViewPager = (ViewPager) view.findViewById(R.id.matches_view_pager);
        // Must run before the selection loop below, because it fills mClubTournaments and creates
        // the spinner adapter that setSelection indexes into.
        initMatchcenterToolbar();
        getCompetitionViewId(clubTournament);

        // Every equal entry is selected in turn, so the last match wins; when none matches, the
        // spinner keeps its default first entry.
        for (int i = 0; i < mClubTournaments.size(); i++) {
            // Compares by tournament: PreferenceUtils builds new instances on every call.
            if (mClubTournaments.get(i).equals(clubTournament)) {
                mButtonBar.setSelection(i);
            }
        }
        // The adapter is only set after loading, so the pager still reports item 0 here and the
        // previous arrow starts hidden.
        if (matchesViewPager.getCurrentItem() == 0) {
            view.findViewById(R.id.btn_previous).setVisibility(View.INVISIBLE);
        }

        btnPrev.setOnClickListener(prevNextClickListener);
        btnNext.setOnClickListener(prevNextClickListener);
        matchesViewPager.addOnPageChangeListener(pageChangeListener);

        isFromPush = getArguments().getBoolean(EXTRA_FROM_PUSH, false);
        isFromHome = getArguments().getBoolean(EXTRA_FROM_HOME, false);
        toolbarHomeLogo = (ImageView) view.findViewById(R.id.toolbar_home_logo);
        toolbarHomeLogoBack = (ImageView) view.findViewById(R.id.toolbar_home_logo_back);
        toolbarAwayLogo = (ImageView) view.findViewById(R.id.toolbar_away_logo);
        toolbarAwayLogoBack = (ImageView) view.findViewById(R.id.toolbar_away_logo_back);
        toolbarScore = (TextView) view.findViewById(R.id.match_score);
        scoreInToolBar = (RelativeLayout) view.findViewById(R.id.score_in_toolbar);

        // Only layouts that contain the ad container get a toolbar ad child fragment.
        if (view.findViewById(R.id.toolbar_ad_container) != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.toolbar_ad_container, AdToolbarFragment.newInstance(
                            getResources().getInteger(R.integer.ad_toolbar_format_id)))
                    .commit();
        }

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean oldShowTitle = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. With a scroll range of 200 the cut is at 100: offset -80 gives 20 and
                // keeps the spinner, while offset -120 gives -20 and shows the score row instead.
                boolean showTitle = appBarLayout.getTotalScrollRange() / 2 + verticalOffset > 0;
                // Visibility is only touched when the state flips, not on every offset callback.
                if (oldShowTitle != showTitle) {
                    if (showTitle) {
                        mButtonBar.setVisibility(View.VISIBLE);
                        scoreInToolBar.setVisibility(View.GONE);
                    } else {
                        scoreInToolBar.setVisibility(View.VISIBLE);
                        mButtonBar.setVisibility(View.GONE);
                    }
                    oldShowTitle = showTitle;
                }
            }
        });
        // The first load uses the tournament resolved above; the spinner's selection listener can
        // start a further load through changeCompetition.
        loadData(competitionId);
    }

    protected void loadData(int competitionId) {
        // Hands the previous request to releaseDisposable before starting a new one, so a
        // competition change does not keep two subscriptions in this field.
        SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
        teamMatchesSubscription = SportfiveApi.getMediaCenterApiManager().
                getAllTeamMatches(competitionId, MediaCenterApiManager.GROUP_ID).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        // A detached fragment, a missing view or an empty list returns early; in
                        // that case the view switcher stays on the loading child.
                        if (getHost() == null || matches == null || matches.isEmpty()
                                || matchesViewPager == null
                                || getChildFragmentManager() == null) {
                            return;
                        }
                        // Each load builds a new adapter, so pages of the previous competition are
                        // replaced, not merged.
                        matchesViewPager.setAdapter(new MatchesAdapter(getChildFragmentManager(), matches));
                        int position = getMatchPosition(matches);

                        // The jump is without animation, and only the listener calls below apply
                        // the selection; nothing waits for the scroll to settle.
                        matchesViewPager.setCurrentItem(position, false);
                        if (isResumed) {
                            switchMatch(position);
                        } else {
                            // Not resumed: the position is kept and onResume performs the switch.
                            mCurPosition = position;
                        }
                        mOnPageChangeListener.onPageSelected(position);
                        // Calling onPageSelected directly sets the arrow visibility for the
                        // starting page, because setCurrentItem does not report it to this
                        // listener when the item was already 0.
                        pageChangeListener.onPageSelected(position);
                        // Child 1 is the content; changeCompetition shows child 0 while a load
                        // runs.
                        viewSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("zzz", "onError:" + e);
                        // The loading child gives way and the user is told; the spinner loads
                        // again.
                        if (getContext() != null) {
                            viewSwitcher.setDisplayedChild(1);
                            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // -1 stands for "nothing pending"; a deferred switch to any match is replayed here.
        if (mCurPosition != -1) {
            switchMatch(mCurPosition);
            mCurPosition = -1;
        }
        // Added on every resume and removed in onPause, so the listener is attached once per
        // resumed period.
        matchesViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Expects the adapter that loadData sets. After the item is updated, the toolbar shows the
     * match at mPosition, the one on screen, which may differ from the match just passed in.
     */
    public void updateMatch(Match match) {
        MatchesAdapter adapter = (MatchesAdapter) matchesViewPager.getAdapter();
        adapter.updateItem(match);
        setToolbarData(((MatchesAdapter) matchesViewPager.getAdapter()).getMatch(mPosition));
    }

    public void setToolbarData(Match match) {
        if (match == null) return;
        // A team whose club id string equals the app's own club id shows the fixed back image
        // instead of a loaded logo; other teams get their logo loaded into the front view.
        if (String.valueOf(match.homeTeam.clubId).equals(getString(R.string.club_id))) {
            toolbarHomeLogoBack.setVisibility(View.VISIBLE);
            toolbarHomeLogo.setVisibility(View.INVISIBLE);
        } else {
            toolbarHomeLogoBack.setVisibility(View.INVISIBLE);
            toolbarHomeLogo.setVisibility(View.VISIBLE);
            AppHelper.loadLogo(toolbarHomeLogo, match.homeTeam);
        }
        if (String.valueOf(match.awayTeam.clubId).equals(getString(R.string.club_id))) {
            toolbarAwayLogo.setVisibility(View.INVISIBLE);
            toolbarAwayLogoBack.setVisibility(View.VISIBLE);
        } else {
            toolbarAwayLogo.setVisibility(View.VISIBLE);
            toolbarAwayLogoBack.setVisibility(View.INVISIBLE);
            AppHelper.loadLogo(toolbarAwayLogo, match.awayTeam);
        }
        if (toolbarScore != null) {
            if (match.hasScore()) {
                // Formats as home : away, e.g. scores 2 and 1 give "2 : 1"; without a score the
                // placeholder text fills both sides.
                toolbarScore.setText(String.format(Locale.ENGLISH, "%s : %s", match.homeTeam.score, match.awayTeam.score));
            } else {
                String noScoreExist = getString(R.string.no_score_exist);
                toolbarScore.setText(String.format(Locale.ENGLISH, "%s : %s", noScoreExist, noScoreExist));
            }
        }
    }

    @Override
    public void onPause() {
        isResumed = false;
        // Drops the settle-to-switch listener while paused; a load finishing now defers its switch
        // to onResume.
        matchesViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Ends any running match request together with the view, so onSuccess or onError does not
        // reach views of a view that is gone.
        SportfiveRxApplication.releaseDisposable(teamMatchesSubscription);
        super.onDestroyView();
    }

    @Override
    public void onPageChanged(MatchCenterFragment.Page page) {
        // Stores the page reported by the detail fragment, which getAdPageResourceId reads, then
        // refreshes the ad display.
        this.currentPage = page;
        showBannerAndToaster();
    }

    private void switchMatch(int position) {
        // Repeated calls for the same index, e.g. several idle scroll states on one page, keep the
        // detail fragment in place.
        if (mPosition != position) {
            mPosition = position;
            Match match = ((MatchesAdapter) matchesViewPager.getAdapter()).getMatch(position);
            // Replaces the detail area with a new MatchCenterFragment for the match, built for the
            // tournament currently selected.
            getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.fragment_container, getMatchDetailFragment(match, isFromPush, PreferenceUtils.getClubTournament(competitionId), isFromHome)).
                    commit();
            // The push flag is cleared after the first detail fragment, so later swipes open
            // matches as normal views.
            isFromPush = false;
            if (String.valueOf(match.homeTeam.clubId).equals(getString(R.string.club_id))) {
                toolbarHomeLogoBack.setVisibility(View.VISIBLE);
                toolbarHomeLogo.setVisibility(View.INVISIBLE);
            } else {
                toolbarHomeLogoBack.setVisibility(View.INVISIBLE);
                toolbarHomeLogo.setVisibility(View.VISIBLE);
                AppHelper.loadLogo(toolbarHomeLogo, match.homeTeam);
            }
            if (String.valueOf(match.awayTeam.clubId).equals(getString(R.string.club_id))) {
                toolbarAwayLogo.setVisibility(View.INVISIBLE);
                toolbarAwayLogoBack.setVisibility(View.VISIBLE);
            } else {
                toolbarAwayLogo.setVisibility(View.VISIBLE);
                toolbarAwayLogoBack.setVisibility(View.INVISIBLE);
                AppHelper.loadLogo(toolbarAwayLogo, match.awayTeam);
            }
            if (toolbarScore != null) {
                if (match.hasScore()) {
                    toolbarScore.setText(String.format(Locale.ENGLISH, "%s : %s", match.homeTeam.score, match.awayTeam.score));
                } else {
                    String noScoreExist = getString(R.string.no_score_exist);
                    toolbarScore.setText(String.format(Locale.ENGLISH, "%s : %s", noScoreExist, noScoreExist));
                }
            }
            // Shows the tournament name and the match day name joined by a comma.
            matchDayName.setText(String.format(Locale.GERMAN, "%s, %s", match.tournament_name, AppHelper.getMatchDayName(getContext(), match)));
        }
    }

    private Fragment getMatchDetailFragment(Match match, boolean isFromPush, ClubTournament clubTournament, boolean isFromHome) {
        return MatchCenterFragment.newInstance(match, isFromPush, clubTournament, isFromHome);
    }

    private void changeCompetition(int competitionViewId) {
        // Setting -1 makes switchMatch act for any index in the new list, even one equal to the
        // old position.
        mPosition = -1;
        viewSwitcher.setDisplayedChild(0);
        // The field is only updated after loadData is called; loadData uses its parameter, not
        // this field.
        loadData(competitionViewId);
        competitionId = competitionViewId;
    }

    private int getMatchPosition(List<Match> items) {
        // An exact match id wins. Otherwise, when the last match in the list is finished, the last
        // one is chosen, and the rest goes to getClosestMatch.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).match_id == mMatchId) {
                    return i;
                }
            }
            if (!items.isEmpty() && items.get(items.size() - 1).isFinished()) {
                return items.size() - 1;
            }
        }
        return getClosestMatch(items);
    }

    /**
     * Returns the first match whose date is less than a day before now, which also covers all
     * future matches, since their difference is negative. For example, a match 30 hours ago gives
     * 108,000,000 ms, above the 86,400,000 ms limit, and is skipped, while one 2 hours ago is
     * taken.
     */
    private int getClosestMatch(List<Match> items) {
        if (items != null) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < items.size(); i++) {
                if (now - items.get(i).getDate().getTime() < 1000 * 60 * 60 * 24) {
                    return i;
                }
            }
            // With no recent or future match and the last match finished, the last one is shown; a
            // null list or no hit falls back to index 0.
            if (!items.isEmpty() && items.get(items.size() - 1).isFinished()) {
                return items.size() - 1;
            }
        }
        return 0;
    }

    private Comparator<ClubTournament> mTournamentComparator = new Comparator<ClubTournament>() {
        @Override
        public int compare(ClubTournament sportFivePreferences, ClubTournament clubTournament) {
            // Sorts by the declaration order of the tournament type enum; equal types compare as
            // 0.
            return sportFivePreferences.getType(getApplicationContext()).ordinal() - clubTournament.getType(getApplicationContext()).ordinal();
        }
    };

    private void initMatchcenterToolbar() {
        // Friendly and other tournaments are excluded from the spinner, so its indices line up
        // with mClubTournaments only. A recreated view starts the list again.
        mClubTournaments.clear();
        for (final ClubTournament clubTournament : PreferenceUtils.getClubTournaments()) {
            if (!ClubTournament.Type.OTHER.equals(clubTournament.getType(getApplicationContext()))
                    && !ClubTournament.Type.FRIENDLY.equals(clubTournament.getType(getApplicationContext()))) {
                mClubTournaments.add(clubTournament);
            }
        }
        // The sorted order is the spinner order, so spinner positions index straight into
        // mClubTournaments.
        Collections.sort(mClubTournaments, mTournamentComparator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The spinner is created only when the layout has a toolbar; later code uses mButtonBar
        // without checking.
        if (toolbar != null) {

            mButtonBar = (Spinner) findViewById(R.id.button_bar);

            List<CharSequence> titles = new ArrayList<>();
            for (ClubTournament clubTournament : mClubTournaments) {
                titles.add(clubTournament.tournamentName);
            }

            ArrayAdapter<CharSequence> mAdapter;
            // With one or no tournament there is nothing to choose, so the arrowless item layout
            // is used.
            if (titles.size() > 1) {
                mAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, titles);
            } else {
                mAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item_without_arrow, titles);
            }
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mButtonBar.setAdapter(mAdapter);

            if (titles.size() > 1) {
                mButtonBar.setEnabled(true);
                findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
            } else {
                // With one or no tournament the spinner is disabled and the toolbar logo is shown
                // instead; tapping it asks MenuPreussenActivity, when that is the host, to open
                // the home menu entry.
                mButtonBar.setEnabled(false);
                findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
                findViewById(R.id.toolbar_logo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof MenuPreussenActivity) {
                            ((MenuPreussenActivity) getActivity()).onMenuClicked(R.id.menu_home);
                        }
                    }
                });
            }
            // Set after the adapter, so the spinner's first reported selection also starts a
            // competition load.
            mButtonBar.setOnItemSelectedListener(mOnSelectedChangeListener);
        }
    }

    private AdapterView.OnItemSelectedListener mOnSelectedChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Maps the spinner position back to the tournament, then looks up the stored
            // tournament of the same type and loads by that entry's id.
            ClubTournament clubTournament = mClubTournaments.get(position);
            changeCompetition(PreferenceUtils.getClubTournament(clubTournament.getType(getActivity())).tournamentId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Maps a tournament view id to its type; any id not listed, the championship id included,
     * gives CHAMPIONSHIP.
     */
    private ClubTournament.Type getTournamentTypeById(int id) {
        final ClubTournament.Type type;
        switch (id) {
            case R.id.tournament_id_ucl:
                type = ClubTournament.Type.UCL;
                break;
            case R.id.tournament_id_cup:
                type = ClubTournament.Type.DFB_POKAL;
                break;
            case R.id.tournament_id_league_europe:
                type = ClubTournament.Type.LEAGUE_EUROPE;
                break;
            case R.id.tournament_id_championship:
            default:
                type = ClubTournament.Type.CHAMPIONSHIP;
                break;
        }
        return type;
    }

    private Drawable getTintedDrawable(int id) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), id));
        // The tint is white when selected and light gray otherwise; the empty state set matches
        // every state, so it must stay last or it would hide the selected color.
        DrawableCompat.setTintList(drawable, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(getActivity(), R.color.app_white),
                        ContextCompat.getColor(getActivity(), R.color.app_gray_light)
                }
        ));
        return drawable;
    }

    /**
     * The inverse of getTournamentTypeById: cup, UCL and league europe map to their view ids, and
     * every other type maps to the championship id.
     */
    private int getCompetitionViewId(ClubTournament clubTournament) {
        int competitionViewId;
        switch (clubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                competitionViewId = R.id.tournament_id_cup;
                break;
            case UCL:
                competitionViewId = R.id.tournament_id_ucl;
                break;
            case LEAGUE_EUROPE:
                competitionViewId = R.id.tournament_id_league_europe;
                break;
            case CHAMPIONSHIP:
            default:
                competitionViewId = R.id.tournament_id_championship;
                break;
        }
        return competitionViewId;
    }
}
