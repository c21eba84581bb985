/*
 * Shows one squad player in a vertical RecyclerView built by PlayerDetailAdapter. The player
 * arrives as a Parcelable extra, and the screen is logged under a name formed from the player's
 * name.
 */
package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.adapter.PlayerDetailAdapter;
import com.galvimex.andpreussenmunster.util.AnalyticsTags;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.squad.SquadModel;

/**
 * A player of the squad: his portrait, person data and statistics.
 */
public class PlayerDetailsActivity extends BasePreussenActivity {

    private static final String EXTRA_PLAYER = "extra_player";

    /**
     * Stores the player under EXTRA_PLAYER, which is the key initViews reads back.
     */
    public static Intent getLaunchIntent(Context context, SquadModel player) {
        return new Intent(context, PlayerDetailsActivity.class).putExtra(EXTRA_PLAYER, player);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_player_details);
        // Expects the extra set by getLaunchIntent, because player is dereferenced below without a
        // null check.
        SquadModel player = getIntent().getParcelableExtra(EXTRA_PLAYER);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlayerDetailAdapter(player));
        // The screen name is PROFICE_DETAILS with the player's name formatted into it.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, String.format(AnalyticsTags.PROFICE_DETAILS, player.getName()));
    }
}
