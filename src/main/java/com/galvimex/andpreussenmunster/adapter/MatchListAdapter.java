/*
 * Turns a list of matches into a flat RecyclerView list in which match rows are grouped under
 * German day headers. setData sorts the matches by date and inserts a Date entry ahead of the
 * first match of each day. getItemViewType then tells the rows apart by the class of each entry,
 * Date or Match, and onBindViewHolder fills either a DateHolder or a MatchHolder. Taps on a match
 * reach the ItemClickListener only in MATCH_DAY mode and only for matches that have started.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_MATCH = 2;
    /**
     * Holds Date headers and Match rows in display order, so a position counts the headers as
     * well.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * German day header, e.g. "Samstag, 14. März".
     */
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE, dd. MMMM",
            Locale.GERMAN);
    /**
     * The leading space and the quoted literal are kept, so 18:30 becomes " 18:30 Uhr".
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat(" HH:mm 'Uhr'", Locale.GERMAN);
    protected ItemClickListener itemClickListener;
    private MatchCenterScheduleFragment.Type mType;
    /**
     * Orders matches by ascending match_date.
     */
    private Comparator<Match> matchComparator = new Comparator<Match>() {
        @Override
        public int compare(Match o1, Match o2) {
            return o1.match_date.compareTo(o2.match_date);
        }
    };

    public MatchListAdapter(MatchCenterScheduleFragment.Type type, ItemClickListener itemClickListener) {
        mType = type;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MATCH:
                return new MatchHolder(inflater.inflate(R.layout.list_item_mc_match, parent, false));
            case TYPE_DATE:
                return new DateHolder(inflater.inflate(R.layout.list_item_mc_match_date, parent, false));
            // Any view type other than the two constants produces no holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if( type == TYPE_MATCH ) {
            final Match match = (Match) mData.get(position);
            final MatchHolder matchHolder = (MatchHolder) holder;

            AppHelper.loadLogo(matchHolder.homeLogo, match.homeTeam);
            AppHelper.loadLogo(matchHolder.awayLogo, match.awayTeam);

            if (match.isTimeDefinite()) {
                matchHolder.matchTime.setText(mTimeFormat.format(match.getDate()));
            } else {
                matchHolder.matchTime.setText(R.string.not_terminated);
            }
            // Without a score, the half-time row is hidden and the full-time score views show the
            // no-score placeholder.
            if (match.hasScore()) {
                matchHolder.halfTimeScoreLayout.setVisibility(View.VISIBLE);
                setScore(matchHolder.homeScore, match.homeTeam.score, "%s");
                setScore(matchHolder.awayScore, match.awayTeam.score, "%s");
                // Half-time scores carry their own brackets: scores of 1 and 0 show as "(1" and
                // "0)".
                setScore(matchHolder.homeHalfScore, match.homeTeam.scorePeriod1, "(%s");
                setScore(matchHolder.awayHalfScore, match.awayTeam.scorePeriod1, "%s)");
            } else {
                matchHolder.halfTimeScoreLayout.setVisibility(View.INVISIBLE);
                // -1 falls below zero, so setScore shows the no-score text.
                setScore(matchHolder.homeScore, -1, "%s");
                setScore(matchHolder.awayScore, -1, "%s");
            }
            matchHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only started matches in MATCH_DAY mode report their match_id; other taps do
                    // nothing.
                    if (MatchCenterScheduleFragment.Type.MATCH_DAY.equals(mType) && !match.isNotStarted()) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClicked(v, match.match_id);
                        }
                    }
                }
            });
        } else if (type == TYPE_DATE) {
            final Date date = (Date) mData.get(position);
            final DateHolder dateHolder = (DateHolder) holder;
            dateHolder.matchTime.setText(mDayFormat.format(date));
        }
    }

    /**
     * Collections.sort reorders the list the caller passed in, not a copy.
     */
    public void setData(List<Match> matches) {
        sortAndSplitMatches(matches);
        notifyDataSetChanged();
    }

    /**
     * Uses equals on Match and returns -1 when the match is absent; the index counts header rows
     * too.
     */
    public int getMatchPosition(Match match) {
        return mData.indexOf(match);
    }

    /**
     * Because the list is sorted first, the header for each day key is the date of that day's
     * earliest match. Example: Sat 15:30, Sat 18:30 and Sun 13:30 become [Sat 15:30 date, match,
     * match, Sun 13:30 date, match]. A null list leaves the adapter empty.
     */
    private void sortAndSplitMatches(List<Match> matches) {
        mData.clear();
        if (matches == null) {
            return;
        }
        Set<Integer> dateSet = new HashSet<>();
        Collections.sort(matches, matchComparator);
        for (Match match : matches) {
            int key = AppHelper.getDataKey(match.match_date);
            if (!dateSet.contains(key)) {
                dateSet.add(key);
                mData.add(match.match_date);
            }
            mData.add(match);
        }

    }

    /**
     * Zero and above is formatted with the given pattern; any negative score shows the
     * no_score_exist text.
     */
    private void setScore(TextView view, int score, String scoreFormat) {
        if (score >= 0) {
            view.setText(String.format(Locale.ENGLISH, scoreFormat, score));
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

        // Any other object falls back to the default type 0, which matches neither constant.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Extends DateHolder but declares its own matchTime, which hides the parent's field; both
     * point to the same view id.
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
            homeLogo = itemView.findViewById(R.id.home_logo);
            awayLogo = itemView.findViewById(R.id.away_logo);
            homeScore = itemView.findViewById(R.id.home_score);
            awayScore = itemView.findViewById(R.id.away_score);
            homeHalfScore = itemView.findViewById(R.id.home_half_score);
            awayHalfScore = itemView.findViewById(R.id.away_half_score);
            matchTime = itemView.findViewById(R.id.match_time);
            halfTimeScoreLayout = itemView.findViewById(R.id.half_score);
            matchLayout = itemView.findViewById(R.id.match_layout);
        }
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        public final TextView matchTime;

        public DateHolder(View itemView) {
            super(itemView);
            matchTime = itemView.findViewById(R.id.match_time);
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the tapped view and the match_id of its match.
         */
        void onItemClicked(View view, long fixtureId);
    }
}
