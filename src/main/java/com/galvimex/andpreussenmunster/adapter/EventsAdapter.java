/*
 * Shows a match's events in a RecyclerView, one row per MatchEvent. getItemViewType sorts each
 * event into one of five type constants. onCreateViewHolder inflates a shared base row, nests the
 * layout for that type inside it, and wraps the result in the holder subclass for that type.
 * onBindViewHolder works the type out again for the position and casts the holder to match before
 * filling it. Events arrive through setData, and the Match given to the constructor is read only
 * when binding goal rows.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.util.transformation.TopCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.BaseEventHolder> {

    /**
     * View-type ids returned by getItemViewType; TYPE_GENERIC and TYPE_GAME_END share
     * BaseEventHolder and differ only in the inner layout chosen by getInsideLayout.
     */
    public static final int TYPE_GENERIC = 0;
    public static final int TYPE_SUBSTITUTION = 1;
    public static final int TYPE_GOAL = 2;
    public static final int TYPE_GAME_END = 3;
    public static final int TYPE_CARD = 4;

    private final Match mMatch;
    /**
     * Null until setData is called; getItemCount reports 0 while it is null, so RecyclerView never
     * asks to type or bind a position before data exists.
     */
    private List<MatchEvent> mEvents;

    public EventsAdapter(Match match) {
        mMatch = match;
    }

    /**
     * Stores the given list reference as is and refreshes every row, with no item-level change
     * notifications.
     */
    public void setData(List<MatchEvent> events) {
        mEvents = events;
        notifyDataSetChanged();
    }

    @Override
    public BaseEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base row is inflated unattached because RecyclerView adds item views itself; it must
        // contain an inside_container view.
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_match_event_base, parent, false);
        final ViewGroup container = layout.findViewById(R.id.inside_container);
        // Attaches the type-specific layout into the container, so the holders' findViewById calls
        // on the outer row also find the inner views.
        LayoutInflater.from(container.getContext()).inflate(getInsideLayout(viewType), container, true);
        switch (viewType) {
            case TYPE_CARD:
                return new CardEventHolder(layout);
            case TYPE_SUBSTITUTION:
                return new SustitutionEventHolder(layout);
            case TYPE_GOAL:
                return new GoalEventHolder(layout);
            default:
                return new BaseEventHolder(layout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final MatchEvent matchEvent = mEvents.get(position);

        // Checks run in a fixed order, so an event matching several flags takes the first match:
        // substitution wins over goal, goal over game end, and game end over card.
        if (matchEvent.isSubstitution() || matchEvent.isSubstitutionComment()) {
            return TYPE_SUBSTITUTION;
        } else if (matchEvent.isGoal() || matchEvent.isGoalComment()) {
            return TYPE_GOAL;
        } else if (matchEvent.isTimeTableEvent() || matchEvent.isTimeTableCommentEvent()) {
            return TYPE_GAME_END;
        } else if (matchEvent.isCard() || matchEvent.isCardComment()) {
            return TYPE_CARD;
        } else {
            return TYPE_GENERIC;
        }
    }

    @Override
    public void onBindViewHolder(BaseEventHolder holder, int position) {
        final MatchEvent event = mEvents.get(position);

        final String timeToDisplay;
        final Context context = holder.itemView.getContext();
        // The club_id string resource must parse as an int, or binding throws
        // NumberFormatException; the value is only used for substitution rows.
        final int clubId = Integer.parseInt(context.getString(R.string.club_id));
        timeToDisplay = event.getTimeToDisplay();
        holder.minute.setText(timeToDisplay);
        // TextUtils.isEmpty treats null and "" alike, so an event with no time hides the minute
        // view instead of leaving an empty gap.
        holder.minute.setVisibility(TextUtils.isEmpty(timeToDisplay) ? View.GONE : View.VISIBLE);

        // Must yield the same type that was used when the holder was created, otherwise the casts
        // below fail.
        switch (getItemViewType(position)) {
            case TYPE_CARD:
                final CardEventHolder cardHolder = (CardEventHolder) holder;
                cardHolder.card.setText(event.event_comment);
                cardHolder.title.setText(event.event_title);
                cardHolder.cardIcon.setImageResource(getTypeCard(event));
                break;
            case TYPE_SUBSTITUTION:
                final SustitutionEventHolder subHolder = ((SustitutionEventHolder) holder);
                // Substitution and substitution-comment events must carry both players, or
                // getFullName throws a NullPointerException here.
                subHolder.textIn.setText(event.substitutionInPlayer.getFullName());
                subHolder.textOut.setText(event.substitutionOutPlayer.getFullName());
                subHolder.comment.setText(event.event_comment);
                // Photo URLs are used only when the event belongs to the app's own club; for the
                // opponent both stay null.
                String imageIn = null;
                String imageOut = null;
                if (clubId == event.fk_club_id) {
                    imageIn = event.substitutionInPlayer.imageUrl;
                    imageOut = event.substitutionOutPlayer.imageUrl;
                }
                // Each image is fitted inside its view, shows the player placeholder, and is cut
                // by TopCircleTransformation.
                Picasso.with(context).load(imageOut).fit().centerInside().placeholder(R.drawable.placeholder_player)
                        .transform(new TopCircleTransformation()).into(subHolder.imageOut);
                Picasso.with(context).load(imageIn).fit().centerInside().placeholder(R.drawable.placeholder_player)
                        .transform(new TopCircleTransformation()).into(subHolder.imageIn);
                break;
            case TYPE_GOAL:
                // Orients the score to home : away. If the home club id is 5, an event from club 5
                // with final_score 2 and opponent_final_score 1 gives "2 : 1". An event from the
                // away club with final_score 1 and opponent_final_score 2 also gives "2 : 1".
                final boolean my = (int) event.fk_club_id == mMatch.homeTeam.clubId;
                final int home = my ? event.final_score : event.opponent_final_score;
                final int away = my ? event.opponent_final_score : event.final_score;
                GoalEventHolder goalHolder = (GoalEventHolder) holder;
                goalHolder.score.setText(String.format(Locale.ENGLISH, "%s : %s", home, away));
                goalHolder.title.setText(event.event_title);
                goalHolder.comment.setText(event.event_comment);
                break;
            // These rows only show the comment, through BaseEventHolder's private field, which the
            // enclosing adapter can reach.
            case TYPE_GENERIC:
            case TYPE_GAME_END:
                holder.comment.setText(event.event_comment);
                break;

        }

        // Only rows whose layout has a share view get a listener; findViewById leaves the field
        // null otherwise.
        if (holder.shareContainer != null) {
            holder.shareContainer.setTag(event);
            holder.shareContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the event comment as the title; the context behind the clicked view
                    // must resolve to a FragmentActivity, or the cast throws.
                    ShareDialogFragment.newInstance(new ShareData.Builder().setTitle(event.event_comment).build())
                            .show(((FragmentActivity) AppHelper.getActivity(view.getContext())).getSupportFragmentManager(), "ShareDialogFragment");
                }
            });
        }
    }

    /**
     * A red card is checked before yellow-red, and any other event reaching this point, including
     * one with neither flag, gets the yellow icon.
     */
    private Integer getTypeCard(MatchEvent event) {
        if (event.isRedCard()) {
            return R.drawable.ic_red_card;
        } else if (event.isYellowRedCard()) {
            return R.drawable.event_yellow_red_card;
        } else {
            return R.drawable.ic_yellow_card;
        }
    }

    @Override
    public int getItemCount() {
        return mEvents != null ? mEvents.size() : 0;
    }

    /**
     * Maps a view type to its inner layout; TYPE_GENERIC and any unknown value fall through to the
     * plain event layout.
     */
    private int getInsideLayout(int type) {
        switch (type) {
            case TYPE_SUBSTITUTION:
                return R.layout.list_item_match_event_substitution;
            case TYPE_GOAL:
                return R.layout.list_item_match_event_goal;
            case TYPE_GAME_END:
                return R.layout.list_item_match_event_game_end;
            case TYPE_CARD:
                return R.layout.list_item_match_event_card;
            default:
                return R.layout.list_item_match_event;
        }
    }

    /**
     * Holds the player names, photos and comment of a substitution row.
     */
    static class SustitutionEventHolder extends BaseEventHolder {
        public final TextView textIn;
        public final TextView textOut;
        public final ImageView imageIn;
        public final ImageView imageOut;
        /**
         * Shadows the base class's private comment field, but both look up R.id.comment, so they
         * point to the same view.
         */
        private final TextView comment;

        public SustitutionEventHolder(View itemView) {
            super(itemView);
            textIn = itemView.findViewById(R.id.text_in);
            textOut = itemView.findViewById(R.id.text_out);
            imageIn = itemView.findViewById(R.id.image_in);
            imageOut = itemView.findViewById(R.id.image_out);
            comment = itemView.findViewById(R.id.comment);
        }
    }

    /**
     * Holds the score, title and comment of a goal row; comment likewise shadows the base field
     * and resolves to the same view.
     */
    static class GoalEventHolder extends BaseEventHolder {
        public final TextView comment;
        public final TextView score;
        public final TextView title;

        public GoalEventHolder(View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.comment);
            score = itemView.findViewById(R.id.text_score);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Holds the card text, title and icon found in the card inner layout.
     */
    static class CardEventHolder extends BaseEventHolder {
        public final TextView card;
        public final TextView title;
        public final ImageView cardIcon;


        public CardEventHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_text);
            title = itemView.findViewById(R.id.card_title);
            cardIcon = itemView.findViewById(R.id.ic_card);

        }
    }

    /**
     * Finds the views shared by every row; shareContainer is null when the row has no R.id.share
     * view.
     */
    static class BaseEventHolder extends RecyclerView.ViewHolder {

        public final View shareContainer;
        public final TextView minute;
        private final TextView comment;

        public BaseEventHolder(View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.comment);
            minute = itemView.findViewById(R.id.text_time_minutes);
            shareContainer = itemView.findViewById(R.id.share);
        }

    }

}
