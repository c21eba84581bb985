/*
 * Shows one match card from a Match passed in the fragment arguments and, for matches that are
 * today or live, keeps it fresh by polling the match list every 30 seconds. Each poll result is
 * searched for the same match_id. The hit redraws the card, is passed on to a parent
 * MatchCenterContainerFragment, and fires UpdateMatchListener when the match leaves the
 * after-formation state. It then replaces the stored match, so the next comparison uses the newest
 * status. The polling subscription is held in one Disposable, released before each restart and
 * when the view is destroyed.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The parent fragment supplies the layout through getLayoutId and inflates it; this class only
 * fills and refreshes the views.
 */
public class MatchItemFragment extends NetcoDataFragment {

    public static final String PARAM_MATCH = "param_match";

    /**
     * Starts as the argument copy and is overwritten by each matching poll result, so status
     * checks compare against the last seen state.
     */
    private Match match;

    private Disposable disposable;
    /**
     * Set only when the hosting context implements the interface, so it may stay null for the
     * whole lifetime.
     */
    private UpdateMatchListener updateMatchListener;

    /**
     * Create instances through this factory, because onCreate reads the match back from the
     * arguments and a fragment built without it would fail there.
     */
    public static MatchItemFragment newInstance(final Match match) {
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        final MatchItemFragment fragment = new MatchItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null match would make onViewCreated and onStart fail on their first
        // dereference.
        match = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_item;
    }

    @Override
    public void onDetach() {
        // Cleared so a poll result arriving after detach cannot call into the old host.
        updateMatchListener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof UpdateMatchListener) {
            updateMatchListener = (UpdateMatchListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches that are neither today nor live are drawn once from the arguments and never
        // polled.
        if (match.isToday() || match.isLive()) {
            loadData();
        }
    }

    private void loadData() {
        // onStart can run again after the fragment returns to the foreground; releasing first
        // keeps a single polling chain instead of stacking one per start.
        SportfiveRxApplication.releaseDisposable(disposable);
        // Request errors become an empty list, so a failed poll produces no update and does not
        // end the interval stream through onError.
        final Observable<List<Match>> matches = SportfiveApi.getMediaCenterApiManager()
                .getMatches(1, 1, MediaCenterApiManager.GROUP_ID)
                .onErrorResumeNext(Single.<List<Match>>just(Collections.<Match>emptyList()))
                .toObservable();
        // The first tick fires immediately, then every 30 000 ms; switchMap drops a still-pending
        // request when the next tick arrives, so late answers cannot overwrite newer ones.
        disposable = Observable.interval(0, 30_000, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Long, ObservableSource<List<Match>>>() {
                    @Override
                    public ObservableSource<List<Match>> apply(final Long aLong) throws Exception {
                        return matches;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Match>>() {
                    @Override
                    public void onNext(final List<Match> items) {
                        if (items == null) {
                            return;
                        }
                        final View catalogItem = getView();
                        // Results can arrive after the view is gone but before onDestroyView
                        // disposes the stream, so those results are ignored.
                        if (catalogItem == null) {
                            return;
                        }
                        for (Match item : items) {
                            if (item.match_id == match.match_id) {
                                fillMatchView(getView(), item);
                                if (MatchItemFragment.this.getParentFragment() instanceof MatchCenterContainerFragment) {
                                    ((MatchCenterContainerFragment) MatchItemFragment.this.getParentFragment()).updateMatch(item);
                                }
                                // Fires only on the transition from after-formation to not
                                // after-formation, e.g. stored true and new false, not on every
                                // poll.
                                if (match.isTimeAfterFormation() && !item.isTimeAfterFormation() && updateMatchListener != null) {
                                    updateMatchListener.onMatchStatusUpdated(item);
                                }
                                match = item;
                            }
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillMatchView(view, match);
    }

    /**
     * The match parameter shadows the field, so the whole card and the click target reflect the
     * passed item rather than the stored one.
     */
    private void fillMatchView(final View view, final Match match) {
        final TextView matchDayName = (TextView) view.findViewById(R.id.match_day_name);
        // For other competitions the day-name text is left unchanged.
        if (match.isBundesLiga(getContext()) || match.isPokal(getContext())) {
            matchDayName.setText(String.format(Locale.GERMAN, "%s, %s",
                    match.tournament_name, AppHelper.getMatchDayName(getContext(), match)));
        }
        final TextView matchDayDate = (TextView) view.findViewById(R.id.match_day_date);
        // An indefinite kickoff time shows only the day followed by the not-terminated string.
        if (match.isTimeDefinite()) {
            matchDayDate.setText(AppHelper.getAppVideoSimpleDateFormat().format(match.getDate()));
        } else {
            matchDayDate.setText(String.format(Locale.ENGLISH, "%s - %s",
                    AppHelper.getSimpleDateFormatDay().format(match.getDate()), getString(R.string.not_terminated)));
        }
        AppHelper.loadLogo((ImageView) view.findViewById(R.id.home_logo), match.homeTeam);
        AppHelper.loadLogo((ImageView) view.findViewById(R.id.away_logo), match.awayTeam);

        final TextView matchLive = (TextView) view.findViewById(R.id.match_live);
        if (match.isLive()) {
            matchLive.setVisibility(View.VISIBLE);
            matchDayDate.setVisibility(View.GONE);
        } else {
            matchDayDate.setVisibility(View.VISIBLE);
            matchLive.setVisibility(View.GONE);
        }

        final TextView matchHalfScore = (TextView) view.findViewById(R.id.match_half_score);
        // Half-time score needs both period-one values non-negative; a negative value on either
        // side, e.g. -1, hides the row even when a full score exists.
        if (match.hasScore()) {
            if (match.homeTeam.scorePeriod1 >= 0 && match.awayTeam.scorePeriod1 >= 0) {
                view.findViewById(R.id.half_score).setVisibility(View.VISIBLE);
                matchHalfScore.setText(String.format(Locale.ENGLISH, "%s : %s",
                        match.homeTeam.scorePeriod1, match.awayTeam.scorePeriod1));
            } else {
                view.findViewById(R.id.half_score).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.half_score).setVisibility(View.GONE);
        }

        final TextView matchScore = (TextView) view.findViewById(R.id.match_score);
        if (match.hasScore()) {
            // Formats as home then away, e.g. scores 2 and 1 give "2 : 1".
            matchScore.setText(String.format(Locale.ENGLISH, "%s : %s",
                    match.homeTeam.score, match.awayTeam.score));
        } else {
            matchScore.setText(getString(R.string.no_score));
        }

        if (getActivity() instanceof MenuPreussenActivity) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Friendly and other tournaments stay on the current screen; every other type
                    // opens the match center for this match.
                    if (ClubTournament.getType(getActivity(), match.fk_tournament_id) != ClubTournament.Type.FRIENDLY
                            && ClubTournament.getType(getActivity(), match.fk_tournament_id) != ClubTournament.Type.OTHER) {
                        ((MenuPreussenActivity) getActivity()).replaceFragment(MatchCenterContainerFragment.newInstance(match),
                                "MATCH_CENTER_FRAGMENT", R.id.menu_match_center);
                    }
                }
            });
        }
    }

    /**
     * Implemented by a hosting context to hear when a polled match changes status; see the
     * transition check in loadData.
     */
    public interface UpdateMatchListener {
        void onMatchStatusUpdated(Match match);
    }
}
