/*
 * Lists squad players in a vertical RecyclerView and opens a player detail screen when a row is
 * tapped. The player list and a position string arrive in the arguments. The list is handed to an
 * adapter that is created together with the fragment, and the fragment itself is the row click
 * listener. Each bound row stores its player as the view tag, and onClick reads that tag back to
 * build the launch intent. The adapter field lives as long as the fragment, so onDestroyView
 * detaches it from the recycler.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.PlayerDetailsActivity;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayerListFragment extends NetcoDataFragment implements View.OnClickListener {
    public static final String PARAM_PLAYERS = "param_players";
    public static final String PARAM_POSITION = "param_position";

    private String mPosition;
    /**
     * Created once per fragment instance, so it outlives view re-creation; onViewCreated gives it
     * the list again each time.
     */
    private final PlayerAdapter mAdapter = new PlayerAdapter();

    public static PlayerListFragment newInstance(final String position, final ArrayList<SquadModel> squadModels) {
        final PlayerListFragment fragment = new PlayerListFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_PLAYERS, squadModels);
        args.putString(PARAM_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getString(PARAM_POSITION);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_list;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView rvList = (RecyclerView) view.findViewById(R.id.recycler_view);
        rvList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

        final ArrayList<SquadModel> players = getArguments().getParcelableArrayList(PARAM_PLAYERS);

        // Must come before setAdapter, because onCreateViewHolder copies the current listener onto
        // each new row view.
        mAdapter.setOnClickListener(this);
        mAdapter.setData(players);

        rvList.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so it lets go of this view's list.
        ((RecyclerView) getView().findViewById(R.id.recycler_view)).setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        // The tag is set on every bind, so it holds the player currently shown in the tapped row
        // even after the row has been recycled.
        final SquadModel squad = (SquadModel) v.getTag();
        final Context context = v.getContext();
        context.startActivity(PlayerDetailsActivity.getLaunchIntent(context, squad));
    }

    public static class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerHolder> {

        private List<SquadModel> mPlayers;
        private View.OnClickListener mImplOnClick;

        /**
         * Keeps the caller's list without copying it and rebinds every row through
         * notifyDataSetChanged.
         */
        public void setData(final List<SquadModel> players) {
            mPlayers = players;
            notifyDataSetChanged();
        }

        public void setOnClickListener(final View.OnClickListener implOnClick) {
            mImplOnClick = implOnClick;
        }

        @Override
        public PlayerHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater lf = LayoutInflater.from(parent.getContext());
            final View itemView = lf.inflate(R.layout.list_item_player, parent, false);

            // The listener is set once per created row, not per bind, so changing it later only
            // reaches rows created after the change.
            itemView.setOnClickListener(mImplOnClick);

            return new PlayerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PlayerHolder holder, final int position) {
            final SquadModel player = mPlayers.get(position);

            holder.itemView.setTag(player);

            AppHelper.setPlayerImage(holder.image, player.getPotraitImage());
            holder.number.setText(String.valueOf(player.getNumberInt()));
            holder.name.setText(player.getName());

            String yearsLabel = holder.itemView.getContext().getString(R.string.squad_years);
            // The age is computed at bind time against the current clock and shown with the string
            // resource after it, for example "24 " followed by the label.
            int years = player.getPlayerBirthDayAge(Calendar.getInstance().getTimeInMillis());
            holder.ages.setText(years + " " + yearsLabel);
        }

        @Override
        public int getItemCount() {
            // Before setData runs the list is null and the adapter reports zero rows instead of
            // failing.
            return mPlayers != null ? mPlayers.size() : 0;
        }

        /**
         * Looks up the four child views once per row view, so binding does not search the view
         * tree again.
         */
        public static class PlayerHolder extends RecyclerView.ViewHolder {
            public final ImageView image;
            public final TextView number;
            public final TextView name;
            public final TextView ages;

            public PlayerHolder(final View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.player_photo);
                number = (TextView) itemView.findViewById(R.id.player_number);
                name = (TextView) itemView.findViewById(R.id.player_name);
                ages = (TextView) itemView.findViewById(R.id.player_ages);
            }
        }
    }
}
