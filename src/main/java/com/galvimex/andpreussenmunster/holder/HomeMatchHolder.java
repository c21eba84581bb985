/*
 * View holder for a home match item that caches match day, time, both team logos, half-time and
 * full-time scores, and a horizontal list of match events. The events list is wired to this
 * holder's own adapter in the constructor. eventRecyclerView is private and eventsAdapter is
 * public, so other code reaches the list only through the adapter.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.HomeMatchEventsAdapter;

public class HomeMatchHolder extends StreamHolder {

    public final TextView matchDay;
    public final TextView matchTime;

    public final ImageView homeLogo, awayLogo;

    public final TextView homeHalfTimeScore, awayHalfTimeScore;
    public final TextView homeScore, awayScore;

    /**
     * Each holder creates its own adapter, so recycled holders keep separate event lists.
     */
    public final HomeMatchEventsAdapter eventsAdapter = new HomeMatchEventsAdapter();

    private RecyclerView eventRecyclerView;


    public HomeMatchHolder(View itemView) {
        super(itemView);

        matchDay = (TextView) itemView.findViewById(R.id.match_day);
        matchTime = (TextView) itemView.findViewById(R.id.match_time);

        homeLogo = (ImageView) itemView.findViewById(R.id.home_logo);
        awayLogo = (ImageView) itemView.findViewById(R.id.away_logo);

        homeHalfTimeScore = (TextView) itemView.findViewById(R.id.home_half_score);
        awayHalfTimeScore = (TextView) itemView.findViewById(R.id.away_half_score);

        homeScore = (TextView) itemView.findViewById(R.id.home_score);
        awayScore = (TextView) itemView.findViewById(R.id.away_score);

        eventRecyclerView = (RecyclerView) itemView.findViewById(R.id.events_recycler_view);
        // Horizontal and not reversed, so the first event is at the start of the row.
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                RecyclerView.HORIZONTAL, false));
        eventRecyclerView.setAdapter(eventsAdapter);
    }
}
