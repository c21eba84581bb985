/*
 * Builds a RecyclerView list of matches sorted by date, with a date header row inserted before the
 * first match of each distinct day key. setData sorts the caller's list in place, rebuilds mData
 * as a mix of Date and Match entries, and notifies the view. getItemViewType picks the row type
 * from each entry's runtime class, and onCreateViewHolder and onBindViewHolder use that type to
 * choose the layout and the binding. getMatchPosition returns an index in this mixed list, so it
 * counts header rows too.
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

public class MatchCenterScheduleAdapterOld extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_DATE = 1;
    public static final int TYPE_MATCH = 2;

    /**
     * Date headers and Match items interleaved in display order; an index here is the adapter
     * position.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * Renders a header as the full German weekday, a two-digit day and the full German month name.
     */
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE, dd. MMMM",
            Locale.GERMAN);
    /**
     * The leading space and the quoted literal are part of the output, so the time reads as a
     * space, then hours:minutes, then the word Uhr.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat(" HH:mm 'Uhr'",
            Locale.GERMAN);
    private FragmentManager fragmentManager;
    private MatchCenterScheduleFragment.Type mType;

    public MatchCenterScheduleAdapterOld(FragmentManager fragmentManager, MatchCenterScheduleFragment.Type type) {
        this.fragmentManager = fragmentManager;
        this.mType = type;
    }

    /**
     * Orders matches by getDate ascending, earliest first, so the header pass below sees each
     * day's matches together.
     */
    private Comparator<Match> matchComparator = new Comparator<Match>() {
        @Override
        public int compare(final Match lhs, final Match rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the value returned by getItemViewType for this position.
        switch (viewType) {
            case TYPE_DATE:
                return new DateHolder(
                        inflater.inflate(R.layout.list_item_mc_match_date, parent, false));
            case TYPE_MATCH:
                return new MatchHolder(
                        inflater.inflate(R.layout.list_item_mc_match, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        if (type == TYPE_MATCH) {
            final Match match = (Match) mData.get(position);
            final MatchHolder matchHolder = (MatchHolder) holder;
            AppHelper.loadLogo(matchHolder.homeLogo, match.homeTeam.logoMedium);
            AppHelper.loadLogo(matchHolder.awayLogo, match.awayTeam.logoMedium);
            // An indefinite time is hidden with INVISIBLE, so the row keeps its layout space, and
            // its text is still set to the not_terminated string below.
            matchHolder.matchTime
                    .setVisibility(match.isTimeDefinite() ? View.VISIBLE : View.INVISIBLE);
            if (match.isTimeDefinite()) {
                matchHolder.matchTime.setText(mTimeFormat.format(match.match_date));
            } else {
                matchHolder.matchTime.setText(R.string.not_terminated);
            }
            // The half-time scores get bracket templates so the pair reads as one group; for
            // example, 1 and 0 at the break become "(1" and "0)".
            if (match.hasScore()) {
                matchHolder.halfTimeScoreLayout.setVisibility(View.VISIBLE);
                setScore(matchHolder.homeScore, match.homeTeam.score, "%s");
                setScore(matchHolder.awayScore, match.awayTeam.score, "%s");
                setScore(matchHolder.homeHalfScore, match.homeTeam.scorePeriod1, "(%s");
                setScore(matchHolder.awayHalfScore, match.awayTeam.scorePeriod1, "%s)");
            } else {
                matchHolder.halfTimeScoreLayout.setVisibility(View.INVISIBLE);
            }

            matchHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (type == TYPE_DATE) {
            // Header entries are the Date objects added by sortAndSplitMatches.
            final Date date = (Date) mData.get(position);
            ((DateHolder) holder).matchTime.setText(mDayFormat.format(date));
        }
    }

    public void setData(final List<Match> matches) {
        sortAndSplitMatches(matches);
        notifyDataSetChanged();
    }

    /**
     * The index includes header rows, and List.indexOf returns -1 when the match is absent,
     * matching by Match.equals.
     */
    public int getMatchPosition(Match match) {
        return mData.indexOf(match);
    }

    /**
     * Entries that share an AppHelper.getDataKey value get one header, taken from the first match
     * with that key after sorting. For example, sorted matches A and B with one key and C with
     * another give [date of A, A, B, date of C, C].
     */
    private void sortAndSplitMatches(final List<Match> matches) {
        mData.clear();
        // A null list leaves the adapter empty; clearing first ensures no stale rows survive.
        if (matches == null) {
            return;
        }
        final Set<Integer> dates = new HashSet<>();
        Collections.sort(matches, matchComparator);
        for (Match match : matches) {
            final int dayKey = AppHelper.getDataKey(match.getDate());
            if (!dates.contains(dayKey)) {
                dates.add(dayKey);
                mData.add(match.getDate());
            }
            mData.add(match);
        }
    }

    /**
     * A negative score means none is known and shows the no_score_exist string; Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale.
     */
    private void setScore(final TextView textView, final int score, final String template) {
        if (score >= 0) {
            textView.setText(String.format(Locale.ENGLISH, template, score));
        } else {
            textView.setText(textView.getContext().getString(R.string.no_score_exist));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The row type depends only on the entry's class, so mData must hold only Date and Match
        // objects for the casts in onBindViewHolder to hold.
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

    /**
     * Calls DateHolder's constructor and also declares its own matchTime field, which the match
     * binding reads; both look up R.id.match_time.
     */
    static class MatchHolder extends DateHolder {
        public final ImageView homeLogo;
        public final ImageView awayLogo;
        public final TextView homeScore;
        public final TextView awayScore;
        public final TextView homeHalfScore;
        public final TextView awayHalfScore;
        public final LinearLayout halfTimeScoreLayout;
        public final TextView matchTime;
        public final LinearLayout matchLayout;

        public MatchHolder(final View itemView) {
            super(itemView);
            this.homeLogo = (ImageView) itemView.findViewById(R.id.home_logo);
            this.awayLogo = (ImageView) itemView.findViewById(R.id.away_logo);
            this.homeScore = (TextView) itemView.findViewById(R.id.home_score);
            this.awayScore = (TextView) itemView.findViewById(R.id.away_score);
            this.homeHalfScore = (TextView) itemView.findViewById(R.id.home_half_score);
            this.awayHalfScore = (TextView) itemView.findViewById(R.id.away_half_score);
            this.matchTime = (TextView) itemView.findViewById(R.id.match_time);
            this.halfTimeScoreLayout = (LinearLayout) itemView.findViewById(R.id.half_score);
            this.matchLayout = (LinearLayout) itemView.findViewById(R.id.match_layout);

        }
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        public final TextView matchTime;

        public DateHolder(final View itemView) {
            super(itemView);
            this.matchTime = (TextView) itemView.findViewById(R.id.match_time);
        }
    }
}
