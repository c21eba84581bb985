/*
 * Binds player statistics rows to scorer list items in a paginated list with pages of 25 rows. The
 * rows come from BasePaginationAdapter through getItem. Each bind first runs the base class's
 * binding, then fills in the place, name, goals, assists, points and the mini team logo.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.sportfive.model.playerstats.PlayerStatsModel;

/**
 * Scorer rows: place, team logo, player, goals, assists and points.
 */
public class ScorersAdapter extends BasePaginationAdapter<PlayerStatsModel, ScorersAdapter.ScorerHolder> {

    @Override
    public ScorerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScorerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scorer, parent, false));
    }

    @Override
    public void onBindViewHolder(ScorerHolder holder, int position) {
        // Called first so that the base class still handles this position before the row is
        // filled.
        super.onBindViewHolder(holder, position);
        final PlayerStatsModel playerStats = getItem(position);
        // String.valueOf hands setText text; an int passed directly would be read as a string
        // resource id.
        holder.rank.setText(String.valueOf(playerStats.getRank()));
        holder.name.setText(playerStats.getName());
        holder.goals.setText(String.valueOf(playerStats.getGoals()));
        holder.assists.setText(String.valueOf(playerStats.getAssists()));
        holder.points.setText(String.valueOf(playerStats.getPoints()));
        // The logo uses the mini URL, which matches the small image view of a list row.
        AppHelper.loadLogo(holder.image, playerStats.getLogoUrlMini());
    }

    @Override
    protected int getLimit() {
        // Page size given to BasePaginationAdapter: 25 rows.
        return 25;
    }

    public static class ScorerHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView name;
        final TextView goals;
        final TextView assists;
        final TextView points;
        final ImageView image;

        /**
         * Looks up the six views once per holder, so binding only sets their content.
         */
        public ScorerHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.player_place);
            name = itemView.findViewById(R.id.player_name);
            goals = itemView.findViewById(R.id.player_goals);
            assists = itemView.findViewById(R.id.player_assists);
            points = itemView.findViewById(R.id.player_points);
            image = itemView.findViewById(R.id.team_logo);
        }
    }
}
