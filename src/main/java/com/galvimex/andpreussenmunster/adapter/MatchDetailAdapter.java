/*
 * Lists one team's goals and cards from a LiveMatch as rows. The constructor copies that team's
 * players, then turns goals into one item per scorer that collects all of that scorer's minutes,
 * and turns cards into one item each, keeping only events whose player is in the copied list. The
 * items are sorted by their first event's minute and stored once, so later changes to the
 * LiveMatch do not reach the adapter. onBindViewHolder shows each item's player name, shirt,
 * minute list and icon.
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
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchDetailAdapter extends RecyclerView.Adapter<MatchDetailAdapter.EventHolder> {

    /**
     * Holds EventItem objects only; onBindViewHolder casts each entry back.
     */
    private List<Object> mEvents;
    private List<Player> mPlayers = new ArrayList<>();

    /**
     * isTeam1 selects mTeam1Players, otherwise mTeam2Players; events of the other team's players
     * are skipped because getPlayerById returns null for them.
     */
    public MatchDetailAdapter(LiveMatch liveMatch, boolean isTeam1) {
        if (isTeam1) {
            mPlayers.addAll(liveMatch.mTeam1Players);
        } else {
            mPlayers.addAll(liveMatch.mTeam2Players);
        }

        mEvents = new ArrayList<>();

        List<EventItem> tempList = new ArrayList<>();

        // A scorer's goals merge into one item, for example goals at minutes 12 and 70 give times
        // [12, 70]. The item keeps the first goal in liveMatch.goals order as its event, and that
        // event decides its sort position.
        for (MatchEvent matchEvent : liveMatch.goals) {
            if (getPlayerById(matchEvent.goal_player_id) != null) {
                EventItem item = null;
                // Only goal items exist in tempList at this point, so a goal never merges into a
                // card item.
                for (EventItem eventItem : tempList) {
                    if (eventItem.player.equals(getPlayerById(matchEvent.goal_player_id))) {
                        item = eventItem;
                    }
                }
                if (item == null) {
                    tempList.add(new EventItem(matchEvent,
                            R.drawable.ic_play_circle,
                            TYPE_GOAL,
                            getPlayerById(matchEvent.goal_player_id)));
                } else {
                    item.addTime(matchEvent);
                }
            }
        }

        // Cards are not grouped, so a player with two cards gets two rows.
        for (MatchEvent matchEvent : liveMatch.cards) {
            if (getPlayerById(matchEvent.recipientId) != null) {
                tempList.add(new EventItem(matchEvent,
                        AppHelper.getEventIcon(matchEvent),
                        TYPE_CARD,
                        getPlayerById(matchEvent.recipientId)));
            }
        }

        // Collections.sort is stable, so items with equal first minutes keep insertion order, with
        // goals ahead of cards.
        Collections.sort(tempList);
        mEvents.addAll(tempList);
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_match_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        EventItem eventItem = (EventItem) mEvents.get(position);
        holder.name.setText(eventItem.player.getFullName());
        holder.shirt.setText(String.valueOf(eventItem.player.shirt));
        holder.name.setText(eventItem.player.getFullName());
        if (eventItem.type == TYPE_GOAL) {
            String times = "";
            // Builds a string such as "12' 70' " from times [12, 70], including the trailing
            // space.
            for (int j = 0; j < eventItem.times.size(); j++) {
                times = times + String.valueOf(eventItem.times.get(j)) + "' ";
            }
            holder.time.setText(times);
            holder.icon.setImageResource(R.drawable.ic_play_circle);
        } else if (eventItem.type == TYPE_CARD) {
            String times = "";
            for (int j = 0; j < eventItem.times.size(); j++) {
                times = times + String.valueOf(eventItem.times.get(j)) + "' ";
            }
            holder.time.setText(times);
            // Card icons were chosen per event by AppHelper.getEventIcon when the item was built.
            holder.icon.setImageResource(eventItem.iconResId);
        }
    }


    /**
     * Linear search over the copied team players by id; returns null when the id belongs to no
     * player of this team.
     */
    private Player getPlayerById(long playerId) {
        if (mPlayers != null) {
            for (Player player : mPlayers) {
                if (player.id == playerId) {
                    return player;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mEvents != null ? mEvents.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class EventHolder extends RecyclerView.ViewHolder {
        public final TextView shirt;
        public final TextView name;
        public final ImageView icon;
        public final TextView time;

        public EventHolder(final View itemView) {
            super(itemView);
            shirt = (TextView) itemView.findViewById(R.id.shirt);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon_event);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    private final static int TYPE_GENERAL = 0;
    private final static int TYPE_GOAL = 1;
    private final static int TYPE_CARD = 3;

    private class EventItem implements Comparable<EventItem> {

        public final MatchEvent event;
        public final int iconResId;
        private final int type;
        private final Player player;
        /**
         * Starts with the creating event's minute; addTime appends later goals in the order they
         * are met.
         */
        ArrayList<Integer> times = new ArrayList<>();

        private EventItem(MatchEvent event, int iconResId, int type, Player player) {
            this.event = event;
            this.iconResId = iconResId;
            this.type = type;
            this.player = player;
            times.add(event.event_elapsed);
        }

        public void addTime(MatchEvent matchEvent) {
            times.add(matchEvent.event_elapsed);
        }

        /**
         * Only the first event's minute decides the order; minutes added through addTime do not
         * move the item.
         */
        @Override
        public int compareTo(EventItem another) {
            // Elapsed values are small match minutes, so the subtraction does not overflow.
            return this.event.event_elapsed - another.event.event_elapsed;
        }
    }
}
