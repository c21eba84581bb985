/*
 * Lists matches by date in a RecyclerView, with a date header before the first match of each day.
 * setData sorts the given list in place by match date, then walks it, using AppHelper.getDataKey
 * to tell days apart and inserting the match's Date as a header whenever its key is new. mData
 * thus mixes Date and Match entries, which getItemViewType maps to the two view types. Match rows
 * show both team logos, the kick-off time or a placeholder, and full-time and half-time scores
 * when the match has a score.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.MatchCenterScheduleFragment;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MatchCenterScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_DATE = 1;
    public static final int TYPE_MATCH = 2;

    private final List<Object> mData = new ArrayList<>();

    /**
     * German weekday name with a trailing comma, shown above the day number and full month name
     * from mDayFormat.
     */
    private final SimpleDateFormat onlyDayFormat = new SimpleDateFormat("EEEE,", Locale.GERMAN);
    private FragmentManager fragmentManager;
    private MatchCenterScheduleFragment.Type mType;
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);
    /**
     * Has a leading space and a literal Uhr, so a time becomes " 15:30 Uhr".
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat(" HH:mm 'Uhr'", Locale.GERMAN);

    public MatchCenterScheduleAdapter(FragmentManager fragmentManager, MatchCenterScheduleFragment.Type type) {
        this.fragmentManager = fragmentManager;
        this.mType = type;
    }

    /**
     * Sorts ascending by date; getDate must not return null for any match, or compareTo throws.
     */
    private Comparator<Match> matchComparator = new Comparator<Match>() {
        @Override
        public int compare(Match lhs, Match rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_DATE:
                final View rootDate = inflater.inflate(R.layout.list_item_mc_match_date, parent, false);
                return new DateHolder(rootDate);
            case TYPE_MATCH:
                final View rootMatch = inflater.inflate(R.layout.list_item_mc_match, parent, false);
                return new MatchHolder(rootMatch);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_MATCH) {
            final Match match = (Match) mData.get(position);
            final MatchHolder matchHolder = (MatchHolder) holder;
            AppHelper.loadLogo(matchHolder.homeLogo, match.homeTeam);
            AppHelper.loadLogo(matchHolder.awayLogo, match.awayTeam);
            // Matches without a fixed time show a placeholder string instead of a time.
            if (!match.isTimeDefinite()) {
                matchHolder.matchTime.setText(R.string.not_terminated);
            } else {
                matchHolder.matchTime.setText(mTimeFormat.format(match.getDate()));
            }

            // Without a score, the half-time row is INVISIBLE and keeps its space. Both full-time
            // fields get -1, which setScore turns into the no-score text.
            if (match.hasScore()) {
                matchHolder.halfTimeScoreLayout.setVisibility(View.VISIBLE);

                setScore(matchHolder.homeScore, match.homeTeam.score, "%s");
                setScore(matchHolder.awayScore, match.awayTeam.score, "%s");
                // The formats bracket the half-time pair, so 1 and 0 show as "(1" and "0)".
                setScore(matchHolder.homeHalfScore, match.homeTeam.scorePeriod1, "(%s");
                setScore(matchHolder.awayHalfScore, match.awayTeam.scorePeriod1, "%s)");
            } else {
                matchHolder.halfTimeScoreLayout.setVisibility(View.INVISIBLE);

                setScore(matchHolder.homeScore, -1, "%s");
                setScore(matchHolder.awayScore, -1, "%s");
            }
            matchHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (itemViewType == TYPE_DATE) {
            final Date date = (Date) mData.get(position);
            final DateHolder dateHolder = (DateHolder) holder;

            dateHolder.matchTimeDay.setText(onlyDayFormat.format(date));
            dateHolder.matchTime.setText(mDayFormat.format(date));
        }
    }

    /**
     * Sorts the caller's list in place; a null list clears the adapter.
     */
    public void setData(List<Match> matches) {
        sortAndSplitMatches(matches);
        notifyDataSetChanged();
    }

    /**
     * Returns the index in the mixed list with headers counted, so it matches the RecyclerView
     * position. Returns -1 when the match is absent, with equality decided by Match.equals.
     */
    public int getMatchPosition(Match match) {
        return mData.indexOf(match);
    }

    private void sortAndSplitMatches(List<Match> matches) {
        mData.clear();
        if (matches == null) {
            return;
        }

        // Day keys that already have a header. After sorting, each day's matches are adjacent, so
        // the header lands directly before them.
        Set<Integer> keys = new HashSet<>();
        Collections.sort(matches, matchComparator);
        for (Match match : matches) {
            Integer dataKey = AppHelper.getDataKey(match.getDate());
            if (!keys.contains(dataKey)) {
                keys.add(dataKey);
                mData.add(match.getDate());
            }
            mData.add(match);
        }
    }

    /**
     * Any negative score shows the no-score string instead of a number.
     */
    private void setScore(TextView view, int score, String format) {
        if (score >= 0) {
            view.setText(String.format(Locale.ENGLISH, format, score));
        } else {
            view.setText(view.getContext().getString(R.string.no_score_exist));
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = mData.get(position);
        if (data instanceof Date) {
            return TYPE_DATE;
        } else if (data instanceof Match) {
            return TYPE_MATCH;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        public final TextView matchTime;
        public final TextView matchTimeDay;

        public DateHolder(View itemView) {
            super(itemView);
            matchTime = (TextView) itemView.findViewById(R.id.match_time);
            matchTimeDay = (TextView) itemView.findViewById(R.id.match_time_day_of_week);
        }
    }

    /**
     * Extends DateHolder and redeclares matchTime; both fields look up R.id.match_time in the same
     * view, so they refer to the same TextView.
     */
    static class MatchHolder extends DateHolder {

        public final ImageView homeLogo;
        public final ImageView awayLogo;
        public final TextView homeScore;
        public final TextView awayScore;
        public final TextView homeHalfScore;
        public final TextView awayHalfScore;
        public final TextView matchTime;
        public final LinearLayout halfTimeScoreLayout;
        public final LinearLayout matchLayout;

        public MatchHolder(View itemView) {
            super(itemView);
            homeLogo = (ImageView) itemView.findViewById(R.id.home_logo);
            awayLogo = (ImageView) itemView.findViewById(R.id.away_logo);
            homeScore = (TextView) itemView.findViewById(R.id.home_score);
            awayScore = (TextView) itemView.findViewById(R.id.away_score);
            homeHalfScore = (TextView) itemView.findViewById(R.id.home_half_score);
            awayHalfScore = (TextView) itemView.findViewById(R.id.away_half_score);
            matchTime = (TextView) itemView.findViewById(R.id.match_time);
            halfTimeScoreLayout = (LinearLayout) itemView.findViewById(R.id.half_score);
            matchLayout = (LinearLayout) itemView.findViewById(R.id.match_layout);
        }
    }
}
