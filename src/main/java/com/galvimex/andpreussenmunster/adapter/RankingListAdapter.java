/*
 * Adapts ranking rows to an expandable list in which each team is a group with exactly one child
 * that holds its home and away records. setData replaces the rows and refreshes the whole list.
 * Binding a group asks AppHelper.getPlaceColor for the place kind of its 1-based place and maps
 * that kind through PLACE_COLORS to a colour resource. Group and child ids are their own
 * positions, and the adapter declares stable ids.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.ranking.RankingModel;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of the match's tournament: a row per team, coloured by the place's meaning (promotion,
 * relegation...), that opens to the team's home and away records. The club's row is marked.
 */
public class RankingListAdapter extends AbstractExpandableItemAdapter<RankingListAdapter.TeamHolder, RankingListAdapter.RecordHolder> {

    /** Colours of AppHelper.getPlaceColor's place kinds. */
    private static final int[] PLACE_COLORS = {android.R.color.transparent, R.color.place_promotion,
            R.color.place_promotion_playoff, R.color.place_relegation_playoff, R.color.place_relegation,
            R.color.place_europe, R.color.place_europe_qualifying};

    /**
     * Kept only to be passed to AppHelper.getPlaceColor for each row.
     */
    private final Match mMatch;
    /**
     * The adapter's own copy of the rows, filled by setData; index i is shown as place i + 1.
     */
    private final List<RankingModel> mTeams = new ArrayList<>();

    public RankingListAdapter(Match match) {
        mMatch = match;
        // The ids come from getGroupId and getChildId below.
        setHasStableIds(true);
    }

    public void setData(List<RankingModel> teams) {
        mTeams.clear();
        // A null list leaves the table empty rather than failing.
        if (teams != null) {
            mTeams.addAll(teams);
        }
        // The whole table is redrawn after any replacement.
        notifyDataSetChanged();
    }

    /**
     * Position of the club's row, 0 when the club is not in the table.
     */
    public int getCurrentClubPosition() {
        // Linear scan in table order, where the first matching row wins.
        int clubId = AppHelper.getCurrentClubIdInt();
        for (int i = 0; i < mTeams.size(); i++) {
            if (mTeams.get(i).getTeamId() == clubId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return mTeams.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Each team has exactly one child row, its home and away record.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its index, so after setData a different team at the same index keeps
        // that id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, because each group has only one child.
        return childPosition;
    }

    @Override
    public TeamHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new TeamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ranking, parent, false));
    }

    @Override
    public RecordHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ranking_records, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(TeamHolder holder, int groupPosition, int viewType) {
        RankingModel team = mTeams.get(groupPosition);
        // The place comes from the list index, not from team.getRank(), so the third row gets
        // place 3.
        int place = groupPosition + 1;
        // The result indexes PLACE_COLORS and has to stay within 0 to 6. Example: 0 gives
        // transparent and 4 gives place_relegation.
        int color = AppHelper.getPlaceColor(holder.itemView.getContext(), mMatch, place);
        // ContextCompat resolves the colour resource against the row's context.
        holder.place.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), PLACE_COLORS[color]));
        holder.rank.setText(team.getRank());
        holder.name.setText(team.getName());
        holder.matches.setText(team.getMatches());
        holder.difference.setText(String.valueOf(team.getPointDiff()));
        holder.points.setText(team.getPoints());
        // The activated state marks the club's row. It is set on every bind, so a recycled row
        // loses the mark again.
        holder.itemView.setActivated(team.getTeamId() == AppHelper.getCurrentClubIdInt());
        AppHelper.loadLogo(holder.logo, team.getClubEmblemMedium());
    }

    @Override
    public void onBindChildViewHolder(RecordHolder holder, int groupPosition, int childPosition, int viewType) {
        RankingModel team = mTeams.get(groupPosition);
        // Each record fills a format string with six values in this order: wins, ties, losses,
        // scored for, scored against and points.
        holder.home.setText(holder.itemView.getContext().getString(R.string.ranking_record_home, team.getHomeWins(),
                team.getHomeTies(), team.getHomeLosses(), team.getHomeScoredFor(), team.getHomeScoredAgainst(), team.getHomePoints()));
        holder.away.setText(holder.itemView.getContext().getString(R.string.ranking_record_away, team.getAwayWins(),
                team.getAwayTies(), team.getAwayLosses(), team.getAwayScoredFor(), team.getAwayScoredAgainst(), team.getAwayPoints()));
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(TeamHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Any row can be opened or closed, wherever the tap lands, because the touch coordinates
        // are ignored.
        return true;
    }

    static class TeamHolder extends AbstractExpandableItemViewHolder {
        final View place;
        final TextView rank;
        final ImageView logo;
        final TextView name;
        final TextView matches;
        final TextView difference;
        final TextView points;

        /**
         * Looks up the seven views once per holder, so binding only sets their content.
         */
        TeamHolder(View itemView) {
            super(itemView);
            place = itemView.findViewById(R.id.place);
            rank = (TextView) itemView.findViewById(R.id.rank);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
            matches = (TextView) itemView.findViewById(R.id.matches);
            difference = (TextView) itemView.findViewById(R.id.difference);
            points = (TextView) itemView.findViewById(R.id.points);
        }
    }

    static class RecordHolder extends AbstractExpandableItemViewHolder {
        final TextView home;
        final TextView away;

        /**
         * Looks up the home and away text views once per holder.
         */
        RecordHolder(View itemView) {
            super(itemView);
            home = (TextView) itemView.findViewById(R.id.home);
            away = (TextView) itemView.findViewById(R.id.away);
        }
    }
}
