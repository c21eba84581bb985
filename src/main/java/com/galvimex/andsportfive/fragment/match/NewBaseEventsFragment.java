package com.galvimex.andsportfive.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.List;

/**
 * Tab of a match that follows the match's statistics: told by a local broadcast when they have
 * been loaded, it reads them from its parent.
 */
public abstract class NewBaseEventsFragment extends NetcoDataFragment {

    public static final String ACTION_MATCH_STATS_CHANGED = "com.andsportfive.ACTION_MATCH_STATS_CHANGED";

    /**
     * The broadcast carries no data, so the statistics are read from the parent at the moment it
     * arrives.
     */
    private final BroadcastReceiver mStatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMatchStatsUpdated(getMatchStats());
        }
    };

    /**
     * Tells the tabs that the statistics of the match have been loaded.
     */
    public static void notifyMatchStatsChanged(Context context) {
        // Local broadcast, delivered only within this process. Tabs that are stopped at that
        // moment miss it, and onStart does not make up for it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MATCH_STATS_CHANGED));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so a tab only hears changes while started;
        // both calls must use the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mStatsReceiver, new IntentFilter(ACTION_MATCH_STATS_CHANGED));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mStatsReceiver);
        super.onStop();
    }

    /**
     * The statistics the parent fragment holds, or null.
     */
    protected List<MatchStatisticsModel> getMatchStats() {
        // Null when there is no parent fragment or the parent does not hold the statistics.
        return getParentFragment() instanceof MatchStatsModelListner
                ? ((MatchStatsModelListner) getParentFragment()).getMatchStats() : null;
    }

    /**
     * The statistics of the match have changed; nothing by default.
     */
    protected void onMatchStatsUpdated(List<MatchStatisticsModel> matchStats) {
    }
}
