/*
 * Feeds a RecyclerView with a live-ticker list that mixes match events and social feed posts.
 * getItemViewType sorts each entry into a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills it. For a match event that means the minute label, a share
 * button, and one of the fill helpers; for a social post it means the SocialFeedHolder views.
 * setData and addData change the shared mEvents list and the inherited mIsLoading paging flag,
 * then refresh the whole list. The Match given to the constructor supplies the team names, club
 * ids and logos used while binding.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.holder.SocialFeedHolder;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andpreussenmunster.util.TopRoundImageTransform;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The type constants serve both as RecyclerView view types and as keys for getInsideLayoutResId,
 * so a new event type needs a constant, an inner layout, a holder and a branch in getItemViewType.
 */
public class MatchEventsAdapter extends BaseAdapterWithLoader {
    public static final int TYPE_GENERAL = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_GOAL = 2;
    private static final int TYPE_SUBSTITUTION = 3;
    public static final int TYPE_SOCIAL = 4;
    /**
     * Squad list searched by getPlayerById; replacing it through setPlayers rebinds every row.
     */
    List<SquadModel> players = new ArrayList<>();
    /**
     * Ordered entries, each a MatchEvent or a MatchDayItem; a list index is the adapter position.
     */
    private List<ItemDateable> mEvents = new ArrayList<>();
    private final Match match;
    private Activity activity;

    public MatchEventsAdapter(Match match, Activity activity) {
        this.match = match;
        this.activity = activity;
    }

    public void setPlayers(List<SquadModel> players) {
        this.players = players;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and then goes through addData, so the null handling, the page-size rule and
     * the refresh all happen in one place.
     */
    public void setData(List<ItemDateable> events) {
        mEvents.clear();
        if (mEvents != null && mEvents.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        addData(events);
    }

    /**
     * A null argument is treated as an empty page, and the entries are appended after any already
     * held.
     */
    public void addData(List<ItemDateable> events) {
        if (mEvents == null) {
            mEvents = new ArrayList<>();
        }
        if (events == null) {
            events = new ArrayList<>();
        }
        mEvents.addAll(events);
        // The paging flag is cleared only when a full page arrived: 25 new events set mIsLoading
        // to false, while 10 leave it as it was.
        if (events.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // inflate base layout which will be inflated with different item types
        final View root = inflater.inflate(R.layout.list_item_match_event_base, parent, false);
        if (viewType != TYPE_SOCIAL) {
            final ViewGroup insideContainer = (ViewGroup) root.findViewById(R.id.inside_container);
            // inflate concrete layout
            inflater.inflate(getInsideLayoutResId(viewType), insideContainer, true);

            switch (viewType) {
                case TYPE_CARD:
                    return new CardHolder(root);
                case TYPE_GOAL:
                    return new GoalHolder(root);
                case TYPE_SUBSTITUTION:
                    return new SubstitutionEventHolder(root);
                case TYPE_GENERAL:
                default:
                    return new BaseHolder(root);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_social_stream_feed_new, parent, false);
            // Social rows skip the base layout entirely; mActionClick is handed over so their
            // action button reaches the adapter's shared listener.
            return new SocialFeedHolder(view, mActionClick);
        }
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, the store's web page
     * is opened instead. A failure of that second start is not caught here.
     */
    private void directlyOnMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        final ItemDateable event = mEvents.get(position);
        if (event instanceof MatchEvent) {
            MatchEvent matchEvent = (MatchEvent) event;
            if (matchEvent.isCard() || matchEvent.isCardComment()) {
                return TYPE_CARD;
            } else if (matchEvent.isGoal() || matchEvent.isGoalComment()) {
                return TYPE_GOAL;
            } else if (matchEvent.isSubstitution() || matchEvent.isSubstitutionComment()) {
                return TYPE_SUBSTITUTION;
            }
        } else {
            if (event instanceof MatchDayItem) {
                return TYPE_SOCIAL;
            }
        }
        return TYPE_GENERAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (mEvents.get(position) instanceof MatchEvent) {
            final MatchEvent event = (MatchEvent) mEvents.get(position);

            final BaseHolder baseHolder = (BaseHolder) holder;

            if (event.event_elapsed > 0) {

                // show the added minutes when the event occurs in additional time
                if (event.ttable_injury_elapsed > 0 /* extra time */) {
                    baseHolder.minutes.setText(baseHolder.itemView.getContext().getString(R.string.additional_time, String.valueOf(event.event_elapsed), String.valueOf(event.ttable_injury_elapsed)));
                } else {
                    baseHolder.minutes.setText(String.format(Locale.GERMAN, "%s'", event.event_elapsed));
                }

                baseHolder.minutes.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the minute label takes up.
                baseHolder.minutes.setVisibility(View.INVISIBLE);
            }

            // The type is recomputed from the same entry, so each cast matches the holder that
            // onCreateViewHolder built for that position.
            switch (getItemViewType(position)) {
                case TYPE_CARD:
                    fillCardItem((CardHolder) baseHolder, event);
                    break;
                case TYPE_GOAL:
                    fillGoalHolder((GoalHolder) baseHolder, event);
                    break;
                case TYPE_SUBSTITUTION:
                    fillSubstitutionHolder((SubstitutionEventHolder) baseHolder, event);
                    break;
                default:
                    // findViewById returns null when the inner layout has no R.id.text view, so
                    // this check stops the general row from failing.
                    if (baseHolder.text != null) {
                        baseHolder.text.setText(event.event_comment);
                    }
                    break;
            }
            // The listener is set again on every bind, so a recycled holder always shares the
            // event it currently shows.
            baseHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareData.Builder shareBuilder = new ShareData.Builder().setTitle(event.event_comment);
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(activity, String.format(Locale.ENGLISH, "/matchcenter/%s/liveticker/teilen", event.event_comment));

                    // The context must resolve to a FragmentActivity, or this cast throws.
                    ShareDialogFragment.newInstance(shareBuilder.build()).show(((FragmentActivity) AppHelper.getActivity(view.getContext())).getSupportFragmentManager(), "ShareDialogFragment");

                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "Share", String.format(Locale.ENGLISH, "NewsModel:_%s", event.event_comment));
                }
            });
        } else {
            // Any entry that is not a MatchEvent is cast to MatchDayItem, and its item to
            // BaseSocialItem.
            SocialFeedHolder socialFeedHolder = (SocialFeedHolder) holder;
            final MatchDayItem feed = (MatchDayItem) mEvents.get(position);
            BaseSocialItem socialItem = (BaseSocialItem) feed.item;
            final Activity context = (Activity) holder.itemView.getContext();
            // Nothing is bound when the feed item carries no social item.
            if (socialItem != null) {
                socialFeedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.openCustomTab(context, feed.extrernalUrl);
                    }
                });
                // The whole text block is hidden only when both the text and the hashtags are
                // empty; otherwise the body and tag views are toggled one by one.
                if (TextUtils.isEmpty(socialItem.getText()) && socialItem.getHashTags().isEmpty()) {
                    socialFeedHolder.textContent.setVisibility(View.GONE);
                } else {
                    socialFeedHolder.textContent.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(socialItem.getText())) {
                        socialFeedHolder.content.setVisibility(View.GONE);
                    } else {
                        socialFeedHolder.content.setText(Html.fromHtml(socialItem.getText()));
                        socialFeedHolder.content.setVisibility(View.VISIBLE);
                    }
                    if (socialItem.getHashTags().isEmpty()) {
                        socialFeedHolder.tvTags.setVisibility(View.GONE);
                    } else {
                        socialFeedHolder.tvTags.setVisibility(View.VISIBLE);
                        // Example: hashtags ["a", "b"] become "#a #b ", with a trailing space.
                        StringBuilder tags = new StringBuilder();
                        for (String tag : socialItem.getHashTags()) {
                            tags.append("#").append(tag).append(" ");
                        }
                        socialFeedHolder.tvTags.setText(tags.toString());
                    }
                }
                socialFeedHolder.socialLogo.setImageResource(R.drawable.twitter);
                String twitter = context.getString(R.string.twitter);
                Glide.with(context).load(feed.profileImageUrl).transform(new TopRoundImageTransform(context)).placeholder(R.drawable.ic_placeholder).into(socialFeedHolder.authorLogo);
                socialFeedHolder.tvTitleName.setText(feed.accountName);
                // Subtracting feed.date from the current millisecond time means feed.date is taken
                // as epoch milliseconds. The line reads "@account via twitter - <time ago>".
                socialFeedHolder.tvDate.setText("@" + feed.accountName + " "
                        + context.getString(R.string.via) + " "
                        + twitter + " - "
                        + AppHelper.getTimeAgoText(context, new Date().getTime() - feed.date));
                socialFeedHolder.tvAction1.setText(context.getString(R.string.social_hub_button, twitter));
                // The feed item is stored as a tag so mActionClick can read it back when the
                // button is tapped.
                socialFeedHolder.tvAction1.setTag(feed);
                // With no image, the header divider is shown in the image's place, and it is
                // hidden again when an image loads.
                if (TextUtils.isEmpty(feed.imageUrl)) {
                    socialFeedHolder.feedImage.setVisibility(View.GONE);
                    socialFeedHolder.vDividerHeader.setVisibility(View.VISIBLE);
                } else {
                    socialFeedHolder.feedImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(feed.imageUrl).placeholder(R.drawable.ic_placeholder).dontAnimate().into(socialFeedHolder.feedImage);
                    socialFeedHolder.vDividerHeader.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Counts the MatchDayItem entries; the temporary list serves only for its size, and the result
     * is 0 when mEvents is null.
     */
    public int getStreamItemsCount() {
        int count = 0;
        if (mEvents != null) {
            List<MatchDayItem> liveTicketItems = new ArrayList<>();
            for (ItemDateable itemDateable : mEvents) {
                if (itemDateable instanceof MatchDayItem) {
                    liveTicketItems.add((MatchDayItem) itemDateable);
                }
            }
            count = liveTicketItems.size();
        }
        return count;
    }

    /**
     * Both substitution players must be non-null, since their uniform numbers are read directly.
     */
    private void fillSubstitutionHolder(SubstitutionEventHolder holder, MatchEvent matchEvent) {
        holder.playerIn.setText(String.valueOf(matchEvent.substitutionInPlayer.uniformNumber));
        holder.playerOut.setText(String.valueOf(matchEvent.substitutionOutPlayer.uniformNumber));
        holder.comment.setText(String.valueOf(matchEvent.event_comment));
        holder.title.setText(matchEvent.event_title);
    }

    private void fillCardItem(CardHolder holder, MatchEvent event) {
        // Two lines: the player's full name, then the team name, which is empty when getTeamName
        // finds no match.
        holder.playerText.setText(event.goal_player_full_name + "\n" + getTeamName(event.fk_team_id));
        holder.playerName.setText(event.event_comment);
        holder.cardIcon.setImageResource(AppHelper.getEventIcon(event));
    }

    /**
     * Compares the id with the home team first, then the away team; it returns an empty string
     * when the match, both teams or a matching id are missing.
     */
    private String getTeamName(final long fkTeamId) {
        if (match != null) {
            if (match.homeTeam != null && match.homeTeam.teamId == fkTeamId) {
                return match.homeTeam.name;
            } else if (match.awayTeam != null && match.awayTeam.teamId == fkTeamId) {
                return match.awayTeam.name;
            }
        }

        return "";
    }

    private void fillGoalHolder(final GoalHolder holder, MatchEvent event) {
        final Context context = holder.itemView.getContext();

        holder.comment.setText(event.event_comment);
        holder.name.setText(event.goal_player_full_name);

        // show the added minutes when the event occurs in additional time
        if (event.ttable_injury_elapsed > 0 /* extra time */) {
            holder.time.setText(holder.itemView.getContext().getString(R.string.additional_time_goal, String.valueOf(event.event_elapsed), String.valueOf(event.ttable_injury_elapsed)));
        } else {
            holder.time.setText(String.format(Locale.GERMAN, "%s. Minute ", event.event_elapsed));
        }

        // Goals by the app's current club show the scorer's name and an accent-coloured comment;
        // opponents' goals hide the name and use black.
        if (isPreussenTeam(event.fk_club_id)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.comment.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.name.setVisibility(View.GONE);
            holder.comment.setTextColor(ContextCompat.getColor(context, R.color.app_black));
        }

        // The event scores are given from the scoring club's side and are turned round into home :
        // away. Example: the away club scores with final_score 2 and opponent_final_score 1, so
        // the label reads "1 : 2".
        final boolean isHomeTeam = (int) event.fk_club_id == match.homeTeam.clubId;
        final int homeScore = isHomeTeam ? event.final_score : event.opponent_final_score;
        final int awayScore = isHomeTeam ? event.opponent_final_score : event.final_score;

        holder.score.setText(String.format(Locale.ENGLISH, "%s : %s", homeScore, awayScore));

        AppHelper.loadLogo(holder.homeLogo, match.homeTeam.logoMedium);
        AppHelper.loadLogo(holder.awayLogo, match.awayTeam.logoMedium);
    }

    private boolean isPreussenTeam(final long clubId) {
        // Parses the current club id on every call; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        return clubId == Integer.parseInt(AppHelper.getCurrentClubId());
    }

    @Override
    public int getItemCount() {
        return mEvents != null ? mEvents.size() : 0;
    }

    /**
     * Linear search that returns the first player with the id, or null when none matches.
     */
    private SquadModel getPlayerById(final long id) {
        SquadModel player = null;

        for (SquadModel currentPlayer : players) {
            if (currentPlayer.getId() == id) {
                player = currentPlayer;
                break;
            }
        }

        return player;
    }

    /**
     * TYPE_GENERAL and any unknown type both fall back to the base inner layout.
     */
    private int getInsideLayoutResId(int viewType) {
        switch (viewType) {
            case TYPE_CARD:
                return R.layout.item_inside_card;
            case TYPE_GOAL:
                return R.layout.item_inside_goal;
            case TYPE_SUBSTITUTION:
                return R.layout.item_inside_substtuion;
            default:
                return R.layout.item_inside_base;
        }
    }

    /**
     * Views shared by every non-social row; text may be null when the inner layout has no such
     * view.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView minutes;
        public final TextView shareButton;

        public BaseHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            minutes = itemView.findViewById(R.id.text_time_minutes);
            shareButton = itemView.findViewById(R.id.share);
        }
    }

    class SubstitutionEventHolder extends BaseHolder {
        private TextView title;
        private TextView playerIn;
        private TextView playerOut;
        private TextView comment;

        public SubstitutionEventHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            playerIn = itemView.findViewById(R.id.player1_shirt);
            playerOut = itemView.findViewById(R.id.player2_shirt);
            comment = itemView.findViewById(R.id.comment);
        }
    }

    class CardHolder extends BaseHolder {
        private final TextView playerText;
        private TextView playerName;
        private ImageView cardIcon;

        public CardHolder(View itemView) {
            super(itemView);

            playerName = itemView.findViewById(R.id.player_name);
            cardIcon = itemView.findViewById(R.id.player_icon);
            playerText = itemView.findViewById(R.id.player_position);
        }
    }

    class GoalHolder extends BaseHolder {
        private TextView comment;
        private ImageView homeLogo;
        private ImageView awayLogo;
        private TextView score;
        private TextView time;
        private TextView name;

        public GoalHolder(View itemView) {
            super(itemView);

            comment = itemView.findViewById(R.id.comment);
            homeLogo = itemView.findViewById(R.id.home_logo);
            awayLogo = itemView.findViewById(R.id.away_logo);
            score = itemView.findViewById(R.id.match_score);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Package the Twitter intent is pinned to, so the link opens in that app.
     */
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    /**
     * Handles the action button of social rows, using the MatchDayItem stored in its tag; clicks
     * without a tag are ignored.
     */
    private View.OnClickListener mActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MatchDayItem item = (MatchDayItem) v.getTag();
            if (item == null)
                return;

            final Context context = v.getContext();

            switch (v.getId()) {
                case R.id.tv_action1 /* Twitter button */:
                    // Any exception while opening the link in the Twitter app sends the user to
                    // its store page instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.extrernalUrl));
                        intent.setPackage(PACKAGE_NAME_TWITTER);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        directlyOnMarket(context, "com.twitter.android");
                    }
                    // The view event is tracked after either outcome, with the item's external
                    // URL.
                    String contentView = String.format(Locale.ENGLISH, "%s: %s", "twitter", item.extrernalUrl);
                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", contentView);
                    break;
            }
        }
    };
}
