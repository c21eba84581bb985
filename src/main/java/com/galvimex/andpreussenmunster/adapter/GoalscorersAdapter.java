/*
 * Fills a paginated top-scorer list from PlayerStatsModel items taken from BasePaginationAdapter
 * via getItem. Each row shows the player's rank, name, goal count and a mini team logo. getLimit
 * gives the base adapter a value of 25.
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

public class GoalscorersAdapter extends BasePaginationAdapter<PlayerStatsModel, GoalscorersAdapter.FairplayHolder> {

    private long mClubId = Long.parseLong(AppHelper.getCurrentClubId());

    @Override
    public FairplayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goal_scorer, parent, false);
        return new FairplayHolder(view);
    }

    @Override
    public void onBindViewHolder(FairplayHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final PlayerStatsModel playerStats = getItem(position);

        holder.teamName.setText(playerStats.getName());
        holder.rank.setText(String.valueOf(playerStats.getRank()));
        // The field named points holds the player's goal count, not a points total.
        holder.points.setText(String.valueOf(playerStats.getGoals()));
        AppHelper.loadLogo(holder.image, playerStats.getLogoUrlMini());
    }

    @Override
    protected int getLimit() {
        return 25;
    }

    /**
     * Holds the rank, name, goals and team logo views found in list_item_goal_scorer; its fields
     * are package-private and read directly by the adapter.
     */
    public static class FairplayHolder extends RecyclerView.ViewHolder {
        TextView rank;
        TextView teamName;
        TextView points;
        ImageView image;

        public FairplayHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.player_place);
            teamName = itemView.findViewById(R.id.player_name);
            points = itemView.findViewById(R.id.player_goals);
            image = itemView.findViewById(R.id.team_logo);
        }
    }

}
