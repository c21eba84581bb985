/*
 * Shows a fixed list of match statistics as rows that compare the home and away values, one row
 * per entry in mStats. setData takes the first two models of the list as home and away; until both
 * are set, getItemCount reports zero rows, so no row is ever bound without data. Each bound row
 * gets a title, two labels and a home share from 0 to 100, worked out by fillData for counts or by
 * fillDataInPercent for values that are already percentages. The constructor fixes the four side
 * colours once, and onCreateViewHolder hands them to every new row.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andsportfive.view.StatsTextView;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row order is the order of mStats, and both view types use the same layout and holder.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int MAX_PROGRESS = 100;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PERCENT = TYPE_NORMAL + 1;
    private MatchStatisticsModel awayStats;
    private MatchStatisticsModel homeStats;
    private final int mLeftBgColor;
    private final int mLeftColor;
    private final int mRightBgColor;
    private final int mRightColor;
    /**
     * Filled only in the constructor, with eleven of the enum's constants; any constant left out
     * here never becomes a row.
     */
    protected List<StatsType> mStats = new ArrayList<StatsType>();

    protected enum StatsType {
        CORNERS,
        DUELS_WON,
        OFFSIDES,
        POSSESSION,
        SHOTS,
        SHOTS_ON_GOAL,
        WOODWORK_HITS,
        BALLS_WON,
        DUELS,
        OPPONENT_WOODWORK_HITS,
        FOULS,
        YELLOW_CARDS,
        YELLOW_RED_CARDS,
        RED_CARDS,
        PASSES,
        CROSSES,
        ACCURACY_PASSES,
        ACCURACY_PASSES_OWN_HALF,
        ACCURACY_PASSES_OPPONENT_HALF
    }

    /**
     * Holds the single compound view of a row, which takes the title, both labels and the home
     * share.
     */
    static class StatsHolder extends RecyclerView.ViewHolder {
        public final StatsTextView title;

        public StatsHolder(View itemView) {
            super(itemView);
            this.title = (StatsTextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * leftDark picks which side gets black on white and which gets teal on light blue. Each final
     * colour is assigned exactly once per path, so the early return keeps the second block from
     * assigning them again.
     */
    public StatisticsAdapter(Context context, boolean leftDark) {
        this.mStats.add(StatsType.CORNERS);
        this.mStats.add(StatsType.DUELS_WON);
        this.mStats.add(StatsType.OFFSIDES);
        this.mStats.add(StatsType.POSSESSION);
        this.mStats.add(StatsType.SHOTS);
        this.mStats.add(StatsType.SHOTS_ON_GOAL);
        this.mStats.add(StatsType.DUELS);
        this.mStats.add(StatsType.FOULS);
        this.mStats.add(StatsType.PASSES);
        this.mStats.add(StatsType.ACCURACY_PASSES);
        this.mStats.add(StatsType.CROSSES);
        if (leftDark) {
            this.mLeftColor = ContextCompat.getColor(context, R.color.app_black);
            this.mRightColor = ContextCompat.getColor(context, R.color.app_teal_light);
            this.mLeftBgColor = ContextCompat.getColor(context, R.color.app_white);
            this.mRightBgColor = ContextCompat.getColor(context, R.color.app_blue_light_ultra);
            return;
        }
        this.mRightColor = ContextCompat.getColor(context, R.color.app_black);
        this.mLeftColor = ContextCompat.getColor(context, R.color.app_teal_light);
        this.mRightBgColor = ContextCompat.getColor(context, R.color.app_white);
        this.mLeftBgColor = ContextCompat.getColor(context, R.color.app_blue_light_ultra);
    }

    /**
     * A null list or one with fewer than two entries clears both sides, which drops the count to
     * zero rows. Index 0 is home, index 1 is away, and any later entries are ignored.
     */
    public void setData(List<MatchStatisticsModel> stats) {
        if (stats == null || stats.size() <= 1) {
            this.homeStats = null;
            this.awayStats = null;
        } else {
            this.homeStats = stats.get(0);
            this.awayStats = stats.get(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Percentage statistics get TYPE_PERCENT, all others TYPE_NORMAL; onCreateViewHolder does not
     * use the type.
     */
    public int getItemViewType(int position) {
        switch (this.mStats.get(position)) {
            case POSSESSION:
            case DUELS_WON:
            case ACCURACY_PASSES:
            case ACCURACY_PASSES_OWN_HALF:
            case ACCURACY_PASSES_OPPONENT_HALF:
                return TYPE_PERCENT;
            default:
                return TYPE_NORMAL;
        }
    }

    @Override
    public StatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatsHolder holder = new StatsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats, parent, false));
        holder.title.setColors(this.mLeftColor, this.mRightColor, this.mLeftBgColor, this.mRightBgColor);
        return holder;
    }

    /**
     * Safe to dereference both models here because getItemCount returns rows only when both are
     * set. Constants that have no case, such as WOODWORK_HITS, reach default and leave the row as
     * it was.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatsHolder statsHolder = (StatsHolder) holder;
        switch (this.mStats.get(position)) {
            case CORNERS:
                fillData(statsHolder, this.homeStats.getCorners(), this.awayStats.getCorners(), R.string.stat_corners);
                return;
            case DUELS_WON:
                fillDataInPercent(statsHolder, this.homeStats.getDuelsWon(), this.awayStats.getDuelsWon(), R.string.stat_duels_won);
                return;
            case OFFSIDES:
                fillData(statsHolder, this.homeStats.getOffsides(), this.awayStats.getOffsides(), R.string.stat_offsides);
                return;
            case POSSESSION:
                fillDataInPercent(statsHolder, this.homeStats.getPossession(), this.awayStats.getPossession(), R.string.stat_possession);
                return;
            case SHOTS:
                fillData(statsHolder, this.homeStats.getShots(), this.awayStats.getShots(), R.string.stat_shots);
                return;
            case SHOTS_ON_GOAL:
                fillData(statsHolder, this.homeStats.getShotsOnGoal(), this.awayStats.getShotsOnGoal(), R.string.stat_shots_on_goal);
                return;
            case DUELS:
                fillData(statsHolder, this.homeStats.getDuels(), this.awayStats.getDuels(), R.string.stat_duels);
                return;
            case FOULS:
                fillData(statsHolder, this.homeStats.getFouls(), this.awayStats.getFouls(), R.string.stat_fouls);
                return;
            case PASSES:
                fillData(statsHolder, this.homeStats.getPasses(), this.awayStats.getPasses(), R.string.stat_passes);
                return;
            case ACCURACY_PASSES:
                fillDataInPercent(statsHolder, this.homeStats.getAccuracyPasses(), this.awayStats.getAccuracyPasses(), R.string.stat_accuracy_passes);
                return;
            case CROSSES:
                fillData(statsHolder, this.homeStats.getCrosses(), this.awayStats.getCrosses(), R.string.stat_crosses);
                return;
            default:
                return;
        }
    }

    /**
     * Labels are the rounded values plus a percent sign, so 60.4 and 39.6 give "60%" and "40%".
     * The home share is round(100 * 60.4 / 100.0), which is 60. When both values are zero or their
     * sum is not positive, the bar is set to an even split of 50.
     */
    protected void fillDataInPercent(StatsHolder statsHolder, double homeProgress, double awayProgress, int resourceId) {
        double total;
        String home = String.format(Locale.GERMAN, "%s%%", Math.round(homeProgress));
        String away = String.format(Locale.GERMAN, "%s%%", Math.round(awayProgress));
        int progressLocal;
        if (homeProgress + awayProgress > 0.0d) {
            total = homeProgress;
            progressLocal = (int) Math.round((100.0d * total) / (homeProgress + awayProgress));
        } else {
            progressLocal = 50;
        }
        statsHolder.title.setText(resourceId);
        statsHolder.title.setProgress(progressLocal, home, away);
    }

    /**
     * The home share is truncated rather than rounded, so counts of 2 and 1 give (int) 66.67,
     * which is 66. A zero sum would divide by zero, so it falls back to 50.
     */
    protected void fillData(StatsHolder statsHolder, int homeProgress, int awayProgress, int resourceId) {
        int progressLocal;
        if (homeProgress + awayProgress != 0) {
            progressLocal = (int) ((100.0d * homeProgress) / (homeProgress + awayProgress));
        } else {
            progressLocal = 50;
        }
        statsHolder.title.setText(resourceId);
        statsHolder.title.setProgress(progressLocal, homeProgress + "", awayProgress + "");
    }

    @Override
    public int getItemCount() {
        if (this.homeStats == null || this.awayStats == null) {
            return 0;
        }
        return this.mStats.size();
    }
}
