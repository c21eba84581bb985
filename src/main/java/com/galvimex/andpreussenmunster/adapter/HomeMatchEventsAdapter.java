/*
 * Lists a live match's events for a RecyclerView. Goals, substitutions, cards and timetable
 * actions with non-negative elapsed minutes are wrapped with an icon, sorted by minute, and
 * followed by one marker entry that binds as a "more" row. Each event row is indented in
 * proportion to the minute gap from the previous row, and its club logo is picked by comparing the
 * event's club with the home team.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.holder.HomeMatchEventHolder;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeMatchEventsAdapter extends RecyclerView.Adapter<HomeMatchEventHolder> {

    public static final int TYPE_EVENT = 0;
    public static final int TYPE_MORE = 1;

    /**
     * EventItem entries followed by a single plain Object marker; getItemViewType tells them apart
     * by type.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Kept from the last non-null setLiveMatch call; binding reads its teams to choose logos.
     */
    private LiveMatch liveMatch;

    /**
     * Rebuilds the rows from match. A null match leaves zero rows with no marker, and liveMatch is
     * left as it was.
     */
    public void setLiveMatch(LiveMatch match) {
        events.clear();
        if (match != null) {
            liveMatch = match;
            final List<EventItem> items = new ArrayList<>();
            for (final MatchEvent item : match.goals) {
                final EventItem eventItem = new EventItem(item, R.drawable.ic_goal);
                items.add(eventItem);
            }
            for (final MatchEvent item : match.substitutions) {
                final EventItem eventItem = new EventItem(item, R.drawable.ic_substitution);
                items.add(eventItem);
            }
            for (final MatchEvent item : match.cards) {
                // Card icons vary with the event and come from AppHelper.getEventIcon.
                final EventItem eventItem = new EventItem(item, AppHelper.getEventIcon(item));
                items.add(eventItem);
            }
            for (final MatchEvent item : match.timeTableActions) {
                // Timetable actions with a negative elapsed minute are left out.
                if (item.event_elapsed >= 0) {
                    final EventItem eventItem = new EventItem(item, R.drawable.ic_whistle);
                    items.add(eventItem);
                }
            }
            // Sorting compares only the elapsed minute. Collections.sort is stable, so events in
            // the same minute keep the order goals, substitutions, cards, timetable actions.
            Collections.sort(items);
            events.addAll(items);
            // The marker added after all events becomes the TYPE_MORE row.
            events.add(new Object());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return events.get(position) instanceof EventItem ? TYPE_EVENT : TYPE_MORE;
    }

    @Override
    public HomeMatchEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int eventLayout = viewType == TYPE_EVENT ? R.layout.home_match_item_event : R.layout.home_match_item_event_more;
        View eventItemView = LayoutInflater.from(parent.getContext())
                .inflate(eventLayout, parent, false);
        return new HomeMatchEventHolder(eventItemView);
    }

    @Override
    public void onBindViewHolder(HomeMatchEventHolder holder, int position) {
        final Object item = events.get(position);
        final int type = getItemViewType(position);
        if (type == TYPE_EVENT) {
            EventItem eventItem = (EventItem) item;
            // The minute is shown with an apostrophe, for example 45'.
            holder.minute.setText(String.format(Locale.GERMAN, "%s'", eventItem.event.event_elapsed));
            holder.eventIcon.setImageResource(eventItem.iconResId);
            // Event on the row before, or null for the first row.
            EventItem prevEventItem = getItem(position - 1);

            int lastRightPadding = 0;
            // Right padding is m5 for the row at the last index and zero for all others.
            if (position == events.size() - 1) {
                lastRightPadding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.m5);
            }

            if (prevEventItem != null) {
                // Left padding is the minute gap times m6, so events at 10' and 13' put three
                // units before the second. Events in the same minute get no left padding, and the
                // clamp stops a negative gap from giving negative padding.
                int shift = eventItem.event.event_elapsed - prevEventItem.event.event_elapsed;
                if (shift < 0) {
                    shift = 0;
                }
                holder.externalContainer.setPadding(
                        shift * holder.itemView.getResources().getDimensionPixelSize(R.dimen.m6),
                        holder.externalContainer.getPaddingTop(),
                        lastRightPadding,
                        holder.externalContainer.getPaddingBottom());
            } else {
                // The first event row gets a fixed m5 left padding.
                holder.externalContainer.setPadding(
                        holder.itemView.getResources().getDimensionPixelSize(R.dimen.m5),
                        holder.externalContainer.getPaddingTop(),
                        lastRightPadding,
                        holder.externalContainer.getPaddingBottom());
            }

            // Any club id other than the home team's shows the away team's logo.
            TeamMatch team = eventItem.event.fk_club_id == liveMatch.match.homeTeam.clubId ?
                    liveMatch.match.homeTeam :
                    liveMatch.match.awayTeam;
            AppHelper.loadLogo(holder.clubLogo, team);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Bounds-checked lookup that returns null outside the list and for the marker entry.
     */
    private EventItem getItem(int position) {
        if (position >= 0 && position < events.size()) {
            final Object item = events.get(position);
            return item instanceof EventItem ? (EventItem) item : null;

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Pairs an event with its icon resource; instances order by elapsed minute.
     */
    private class EventItem implements Comparable<EventItem> {

        public final MatchEvent event;
        public final int iconResId;

        private EventItem(MatchEvent event, int iconResId) {
            this.event = event;
            this.iconResId = iconResId;
        }

        @Override
        public int compareTo(EventItem o) {
            // Negative when this event comes earlier: 12 against 30 gives -18.
            return event.event_elapsed - o.event.event_elapsed;
        }
    }

}
