/*
 * Fills a paginated fair-play table with Fairness rows: rank, team name, points, red, yellow and
 * yellow-red card counts, and the club logo. Items come from BasePaginationAdapter via getItem.
 * Each row is compared with the current club id, read once per adapter, to choose the displayed
 * name and to mark the club's own row.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.andsportfive.bo.statistic.Fairness;

public class FairplaysAdapter extends BasePaginationAdapter<Fairness, FairplaysAdapter.FairplayHolder> {

    /**
     * Read and parsed once when the adapter is built; AppHelper.getCurrentClubId must return a
     * numeric string, or construction throws NumberFormatException.
     */
    private long mClubId = Long.parseLong(AppHelper.getCurrentClubId());

    @Override
    public FairplayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fairplay, parent, false);
        return new FairplayHolder(view);
    }

    @Override
    public void onBindViewHolder(FairplayHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Fairness fairness = getItem(position);
        // The own club shows its full name, other clubs their nickname. An empty or null nickname
        // falls back to the name for every club; for example, club 7 with nickname "" shows its
        // name.
        String nickname = fairness.club.id == mClubId ? fairness.name : fairness.nickname;
        if (TextUtils.isEmpty(fairness.nickname)) {
            nickname = fairness.name;
        }
        holder.teamName.setText(nickname);
        // Set on every bind, true or false, so a recycled row never keeps the own-club marking
        // from an earlier position.
        holder.itemView.setActivated(mClubId == fairness.club.id);
        holder.rank.setText(String.valueOf(fairness.rank));
        holder.points.setText(String.valueOf(fairness.points));
        holder.red.setText(String.valueOf(fairness.red_cards));
        holder.yellow.setText(String.valueOf(fairness.yellow_cards));
        holder.redyellow.setText(String.valueOf(fairness.yellow_red_cards));
        // Needs fairness.club.emblem to be non-null, or binding throws a NullPointerException.
        AppHelper.loadLogo(holder.image, fairness.club.emblem.img_medium);
    }

    @Override
    protected int getLimit() {
        return 0;
    }

    static class FairplayHolder extends RecyclerView.ViewHolder {

        public final TextView rank;
        public final TextView teamName;
        public final TextView red;
        public final TextView yellow;
        public final TextView redyellow;
        public final TextView points;
        public final ImageView image;

        public FairplayHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.text_place);
            teamName = itemView.findViewById(R.id.text_team_name);
            red = itemView.findViewById(R.id.text_red);
            yellow = itemView.findViewById(R.id.text_yellow);
            redyellow = itemView.findViewById(R.id.text_red_yellow);
            points = itemView.findViewById(R.id.text_points);
            image = itemView.findViewById(R.id.image_club);
        }
    }

}
