/*
 * Shows one team's line-up for a live match as a RecyclerView list: a pitch row that draws the
 * starting players in rows by position, a bench title, then the bench players two per row.
 * setLiveMatch drives everything. It copies the match's card, substitution and goal events, picks
 * which team's players to use, groups them by position into mPlayersMap, then rebuilds the flat
 * mData list. getItemViewType, onCreateViewHolder and onBindViewHolder read that list by the class
 * of each entry. Binding looks each player up in the event lists for substitution, card and goal
 * markers, and in the squad list for a portrait. setPlayersPhotos triggers no refresh, so photos
 * show up only at the next binding.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.Player;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.util.transformation.TopCircleTransformation;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, the club's own team is shown and field player views also get a click listener;
     * when false, the opposing team is shown.
     */
    private final boolean isPreussen;

    /**
     * View types returned by getItemViewType, one for each class of entry in mData: LiveMatch, the
     * String title, and the Pair of bench players.
     */
    public static final int TYPE_FIELD = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_BENCH = 2;

    /**
     * Keys of mPlayersMap. The first four must equal the position strings the players carry, or
     * those players never reach a field row. BENCH is a key set by splitPlayers, not a player
     * position.
     */
    private static final String GOALKEEPERS = "Goalkeeper";
    private static final String DEFENDERS = "Defender";
    private static final String MIDFIELDERS = "Midfielder";
    private static final String FORWARDS = "Attacker";
    private static final String BENCH = "Ersatz";

    /**
     * Flat list backing the adapter: the LiveMatch at index 0, the bench title String at 1, then
     * one Pair per bench row. It is empty when no match is set.
     */
    private final List<Object> mData = new ArrayList<>();

    /**
     * Copies of the match's event lists, refilled on each setLiveMatch; only the cards are kept
     * sorted, by mCardsComparator.
     */
    private final List<MatchEvent> mSubstitutionEvents = new ArrayList<>();
    private final List<MatchEvent> mCardEvents = new ArrayList<>();
    private final List<MatchEvent> mGoalEvents = new ArrayList<>();

    private LiveMatch mLiveMatch;
    private TeamMatch mTeamMatch;
    private List<SquadModel> mPlayersPhoto;

    /**
     * Players of the shown team grouped by position key, in the order each key was first met.
     * splitPlayers clears and refills it, and it keeps its old content when a null match is set.
     */
    private LinkedHashMap<String, ArrayList<Player>> mPlayersMap = new LinkedHashMap<>();
    /**
     * The BENCH list of mPlayersMap, or null when no player went to the bench.
     */
    private List<Player> mBench;

    private final Context appContext;

    public LineupAdapter(Context context, boolean isPreussen) {
        // Holding the application context means the adapter keeps no reference to the calling
        // activity.
        this.appContext = context.getApplicationContext();
        this.isPreussen = isPreussen;
    }

    /**
     * Only stores the list and redraws nothing, so photos appear at the next binding of the field
     * row.
     */
    public void setPlayersPhotos(List<SquadModel> squadModels) {
        this.mPlayersPhoto = squadModels;
    }

    public void setLiveMatch(LiveMatch match) {
        mLiveMatch = match;
        fillEvents(match);
        if (match != null) {
            List<Player> players;
            // Parsed as ((own club id == home club id) == isPreussen). With isPreussen true, the
            // club's own side is picked whether it plays home or away; with false, the opponent is
            // picked. For example, if the club plays away and isPreussen is false, false == false
            // is true, so the home team is shown. club_id must parse as an integer.
            if (Integer.parseInt(appContext.getString(R.string.club_id)) == mLiveMatch.match.homeTeam.clubId == isPreussen) {
                mTeamMatch = mLiveMatch.match.homeTeam;
                players = match.mTeam1Players;
            } else {
                mTeamMatch = mLiveMatch.match.awayTeam;
                players = match.mTeam2Players;
            }
            splitPlayers(players, mPlayersMap);
            // Null when no player is a substitute or lacks a position; buildData then adds no
            // bench rows.
            mBench = mPlayersMap.get(BENCH);
        }
        // Runs for a null match too, leaving mData empty so the list shows nothing.
        buildData();
        notifyDataSetChanged();
    }

    private void fillEvents(LiveMatch match) {
        mSubstitutionEvents.clear();
        mCardEvents.clear();
        mGoalEvents.clear();
        if (match == null) {
            return;
        }
        mCardEvents.addAll(match.cards);
        mSubstitutionEvents.addAll(match.substitutions);
        mGoalEvents.addAll(match.goals);
        // Only the cards are sorted; substitutions and goals keep the order the match gives.
        Collections.sort(mCardEvents, mCardsComparator);
    }

    /**
     * Orders red and yellow-red cards before all others, then by elapsed minute, earliest first.
     * For example, a yellow at 30 and a red at 80 sort as red 80, yellow 30, so getCardEvent shows
     * a sent-off player's red card rather than an earlier yellow.
     */
    private Comparator<MatchEvent> mCardsComparator = new Comparator<MatchEvent>() {
        @Override
        public int compare(MatchEvent lhs, MatchEvent rhs) {
            int lhsRed = (lhs.isRedCard() || lhs.isYellowRedCard()) ? -1 : 0;
            int rhsRed = (rhs.isRedCard() || rhs.isYellowRedCard()) ? -1 : 0;
            int res = Integer.compare(lhsRed, rhsRed);
            return res != 0 ? res : Integer.compare(lhs.event_elapsed, rhs.event_elapsed);
        }
    };

    private void buildData() {
        mData.clear();
        if (mLiveMatch != null) {
            mData.add(mLiveMatch);
            mData.add(appContext.getString(R.string.lineup_bench, mTeamMatch.name));
            if (mBench != null) {
                // Rounds up so an odd count still gets a row: 7 bench players give (7 + 1) / 2 = 4
                // rows, and the last row pairs index 6 with null.
                final int size = (mBench.size() + 1) / 2;
                for (int i = 0; i < size; i++) {
                    final Player leftPlayer = getBenchPlayer(i * 2);
                    final Player rightPlayer = getBenchPlayer(i * 2 + 1);
                    mData.add(new Pair<>(leftPlayer, rightPlayer));
                }
            }
        }
    }

    private Player getBenchPlayer(int position) {
        // Returns null past the end, which fillPlayerItem turns into a hidden half row.
        return position < mBench.size() ? mBench.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = mData.get(position);
        if (data instanceof LiveMatch) {
            return TYPE_FIELD;
        } else if (data instanceof String) {
            return TYPE_TITLE;
        } else if (data instanceof Pair) {
            return TYPE_BENCH;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        if (viewType == TYPE_FIELD) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_field, parent, false);
            final FieldHolder holder = new FieldHolder(view);
            // Field rows are inflated per holder from the current map, and again at each binding.
            final List<List<Player>> splitted = splitTeamFormation(mPlayersMap, mTeamMatch.formation, true);
            for (List<Player> players : splitted) {
                addRow(holder, players, R.layout.lineups_player);
            }
            return holder;
        } else if (viewType == TYPE_TITLE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_lineup_substitution_title, parent, false);
            // Title rows reuse FieldHolder only for its text view; its player list stays empty.
            return new FieldHolder(view);
        } else if (viewType == TYPE_BENCH) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_lineup_substitution_player, parent, false);
            return new BenchHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_TITLE) {
            final String data = (String) mData.get(position);
            final FieldHolder fieldHolder = (FieldHolder) holder;
            fieldHolder.text.setText(data);
        } else if (itemViewType == TYPE_BENCH) {
            final Pair<Player, Player> data = (Pair<Player, Player>) mData.get(position);
            final Player leftPlayer = data.first;
            final Player rightPlayer = data.second;
            final BenchHolder benchHolder = (BenchHolder) holder;
            fillPlayerItem(leftPlayer, benchHolder.left);
            fillPlayerItem(rightPlayer, benchHolder.right);
        } else if (itemViewType == TYPE_FIELD) {
            final FieldHolder fieldHolder = (FieldHolder) holder;
            // The rows are built again, so a line-up set after the holder was made is shown.
            fieldHolder.teamContainer.removeAllViews();
            fieldHolder.playerViews.clear();
            for (List<Player> players : splitTeamFormation(mPlayersMap, mTeamMatch.formation, true)) {
                addRow(fieldHolder, players, R.layout.lineups_player);
            }
            for (PlayerFieldHolder playerHolder : fieldHolder.playerViews) {
                // The tag is the Player set in addRow; each holder in playerViews belongs to one
                // field player.
                final Player player = (Player) playerHolder.itemView.getTag();
                final MatchEvent substitution = getSubstitutionEvent(player);
                final MatchEvent card = getCardEvent(player);

                // The substitution and goal icons use fixed drawables. The card icon passes 0, so
                // fillPlayerIcon asks AppHelper for the icon that matches that card.
                fillPlayerIcon(substitution, playerHolder.substitutionIcon, R.drawable.ic_substitution);
                fillPlayerIcon(card, playerHolder.cardIcon, 0);
                List<MatchEvent> goalEventList = getGoalEvent(player);
                fillPlayerIcon(goalEventList.isEmpty() ? null : goalEventList.get(0), playerHolder.goalIcon, R.drawable.ic_goal);
                if (goalEventList.size() > 0) {
                    // Only the first goal's card_type is checked; when it is an own goal, the goal
                    // icon is redrawn red.
                    if (goalEventList.get(0).card_type.equals("own-goal")) {
                        fillPlayerIcon(goalEventList.isEmpty() ? null : goalEventList.get(0), playerHolder.goalIcon, R.drawable.ic_goal_red);
                    }
                }
                // The count text shows only for two or more goals, e.g. three goals give a visible
                // "x3"; a single goal shows just the icon.
                playerHolder.goalText.setText("x" + goalEventList.size());
                playerHolder.goalText.setVisibility(goalEventList.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the icon with the given drawable, or with AppHelper's icon when iconRes is 0 or less.
     * A null event, or an icon of 0 or less, hides it. INVISIBLE rather than GONE keeps the space
     * the icon takes in the layout.
     */
    private void fillPlayerIcon(MatchEvent event, ImageView icon, int iconRes) {
        if (event != null) {
            if (iconRes <= 0) {
                iconRes = AppHelper.getEventIcon(event);
            }
        } else {
            iconRes = -1;
        }
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills one half of a bench row, and a null player hides that half. A substitution event with
     * the player as incoming or outgoing shows both arrows and the event's outgoing player's name,
     * looked up in mPlayersMap. If that player is not in the map, only the name is hidden.
     */
    private void fillPlayerItem(Player player, BenchItemHolder playerHolder) {
        if (player != null) {
            playerHolder.playerIn.setText(player.name);
            final MatchEvent substitutionEvent = getSubstitutionEvent(player);
            if (substitutionEvent != null) {
                final Player substitutionOut = getPlayer(substitutionEvent.substitutionOutPlayer.id);
                if (substitutionOut != null) {
                    playerHolder.playerOut.setText(substitutionOut.name);
                    playerHolder.playerOut.setVisibility(View.VISIBLE);
                } else {
                    playerHolder.playerOut.setVisibility(View.GONE);
                }
                playerHolder.iconPlayerIn.setVisibility(View.VISIBLE);
                playerHolder.iconPlayerOut.setVisibility(View.VISIBLE);
            } else {
                playerHolder.playerOut.setVisibility(View.GONE);
                playerHolder.iconPlayerIn.setVisibility(View.INVISIBLE);
                playerHolder.iconPlayerOut.setVisibility(View.GONE);
            }
            playerHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            playerHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search over every position group, bench included; returns null when no player has the
     * id.
     */
    private Player getPlayer(long id) {
        if (mPlayersMap != null) {
            for (String position : mPlayersMap.keySet()) {
                final List<Player> players = mPlayersMap.get(position);
                if (players != null) {
                    for (Player player : players) {
                        if (player.id == id) {
                            return player;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first event in match order in which the player came on or went off.
     */
    private MatchEvent getSubstitutionEvent(Player player) {
        for (MatchEvent event : mSubstitutionEvents) {
            if (player.id == event.substitutionInPlayer.id || player.id == event.substitutionOutPlayer.id) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns the first card in sorted order, so a red or yellow-red card wins over any yellow.
     */
    private MatchEvent getCardEvent(Player player) {
        for (MatchEvent event : mCardEvents) {
            if (player.id == event.recipientId) {
                return event;
            }
        }
        return null;
    }

    /**
     * Collects every goal credited to the player, in match order; the result is never null and is
     * empty when there are none.
     */
    private List<MatchEvent> getGoalEvent(Player player) {
        List<MatchEvent> events = new ArrayList<>();
        for (MatchEvent event : mGoalEvents) {
            if (player.id == event.goal_player_id) {
                events.add(event);
            }
        }
        return events;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up one field player's marker views. It is created in addRow and kept in
     * FieldHolder.playerViews, and never returned to RecyclerView.
     */
    private static class PlayerFieldHolder extends RecyclerView.ViewHolder {
        public final ImageView cardIcon;
        public final ImageView substitutionIcon;
        public final ImageView goalIcon;
        public final TextView goalText;

        public PlayerFieldHolder(View playerView) {
            super(playerView);
            cardIcon = (ImageView) playerView.findViewById(R.id.player_card_icon);
            substitutionIcon = (ImageView) playerView.findViewById(R.id.player_substitution_icon);
            goalIcon = (ImageView) playerView.findViewById(R.id.player_goal_icon);
            goalText = (TextView) playerView.findViewById(R.id.player_goal_text);
        }
    }

    private static class BenchItemHolder extends RecyclerView.ViewHolder {
        public final TextView playerIn;
        public final TextView playerOut;
        public final View iconPlayerIn;
        public final View iconPlayerOut;

        public BenchItemHolder(View itemView) {
            super(itemView);
            playerIn = (TextView) itemView.findViewById(R.id.text_player_in);
            playerOut = (TextView) itemView.findViewById(R.id.text_player_out);
            iconPlayerIn = itemView.findViewById(R.id.icon_substitution_in);
            iconPlayerOut = itemView.findViewById(R.id.icon_substitution_out);
        }
    }

    /**
     * One bench row with two halves, each a BenchItemHolder over its own container.
     */
    private static class BenchHolder extends RecyclerView.ViewHolder {
        public final BenchItemHolder left;
        public final BenchItemHolder right;

        public BenchHolder(View itemView) {
            super(itemView);
            left = new BenchItemHolder(itemView.findViewById(R.id.left_container));
            right = new BenchItemHolder(itemView.findViewById(R.id.right_container));
        }
    }

    /**
     * Used for both the field row and the title row: teamContainer and playerViews serve the
     * field, and text serves the title.
     */
    private static class FieldHolder extends RecyclerView.ViewHolder {
        public LinearLayout teamContainer;
        public TextView text;
        public final List<PlayerFieldHolder> playerViews;

        public FieldHolder(View itemView) {
            super(itemView);
            teamContainer = (LinearLayout) itemView.findViewById(R.id.team_container);
            text = (TextView) itemView.findViewById(R.id.text);
            playerViews = new ArrayList<>();
        }
    }

    /**
     * Linear search of the squad list by id; returns null when photos are not set or the player is
     * not in the list.
     */
    private String getPlayerPhoto(Player player) {
        if (mPlayersPhoto != null) {
            for (int i = 0; i < mPlayersPhoto.size(); i++) {
                if (player.id == mPlayersPhoto.get(i).getId()) {
                    return mPlayersPhoto.get(i).getPotraitImage();
                }
            }
        }
        return null;
    }

    private void addRow(FieldHolder parent, List<Player> players, int layoutId) {
        LinearLayout teamContainer = parent.teamContainer;
        LinearLayout row = new LinearLayout(teamContainer.getContext());

        // Height 0 with weight 1 gives every row an equal share of the container's height, so four
        // rows each take a quarter.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        lllp.weight = 1.0f;
        row.setLayoutParams(lllp);
        row.setGravity(Gravity.CENTER_VERTICAL);
        final LayoutInflater from = LayoutInflater.from(teamContainer.getContext());
        for (Player player : players) {
            final View view = from.inflate(layoutId, teamContainer, false);

            if (isPreussen) {
                view.setTag(player);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            String path = getPlayerPhoto(player);
            // Falls back to the team logo for an empty path or one containing "missing".
            if (!TextUtils.isEmpty(path) && !path.contains("missing")
            ) {
                Picasso.with(photo.getContext())
                        .load(path)
                        .fit()
                        .centerInside()
                        .transform(new TopCircleTransformation())
                        .into(photo);
            } else {
                AppHelper.loadLogo(photo, mTeamMatch);
            }
            ((TextView) view.findViewById(R.id.name)).setText(player.firstname);
            ((TextView) view.findViewById(R.id.last_name)).setText(player.lastname);
            ((TextView) view.findViewById(R.id.shirt)).setText(player.shirt + " ");
            // The tag is set for every player whatever isPreussen says, since onBindViewHolder
            // reads it back for each field player.
            view.setTag(player);

            row.addView(view);

            // Registers the view so onBindViewHolder can set its event markers.
            parent.playerViews.add(new PlayerFieldHolder(view));
        }
        teamContainer.addView(row);
    }

    /**
     * Returns rows of goalkeepers, defenders, midfielders and forwards. With reverse, each
     * outfield row is mirrored and the row order flipped, so forwards are drawn on top and the
     * goalkeeper at the bottom; defenders [A, B, C, D], for example, become [D, C, B, A].
     */
    private List<List<Player>> splitTeamFormation(Map<String, ? extends List<Player>> players, String teamFormation, boolean reverse) {
        List<Player> forward = new ArrayList<Player>();
        List<List<Player>> homeTeamCards = new ArrayList<List<Player>>();
        // A missing defender, midfielder or forward group makes addAll or the copy throw on null.
        // The exception is logged and the still empty list is returned, so no field rows are
        // drawn.
        try {
            forward.addAll(players.get(DEFENDERS));
            forward.addAll(players.get(MIDFIELDERS));
            forward.addAll(players.get(FORWARDS));

            // Copies, so that reversing leaves the map's lists in their order.
            List<Player> fieldDefenders = new ArrayList<Player>(players.get(DEFENDERS));
            List<Player> fieldMidfielders = new ArrayList<Player>(players.get(MIDFIELDERS));
            List<Player> fieldForwards = new ArrayList<Player>(players.get(FORWARDS));

            if (reverse) {
                Collections.reverse(fieldDefenders);
                Collections.reverse(fieldMidfielders);
                Collections.reverse(fieldForwards);
            }

            homeTeamCards.add(players.get(GOALKEEPERS));
            homeTeamCards.add(fieldDefenders);
            homeTeamCards.add(fieldMidfielders);
            homeTeamCards.add(fieldForwards);

            if (reverse) {
                Collections.reverse(homeTeamCards);
            }
        } catch (Exception e) {
            Log.w("zzz", "Error while split formation", e);
        }
        return homeTeamCards;
    }

    private void splitPlayers(List<Player> players, Map<String, ArrayList<Player>> splittedPlayers) {
        splittedPlayers.clear();
        for (Player player : players) {
            // players without a position or marked as substitutes go to the bench
            final String position = player.position;
            final String status = player.status;
            // Any other position string is used as the key as it stands and becomes its own group.
            final String key = (position == null || TextUtils.equals(status, "substitute")) ? BENCH : position;
            ArrayList<Player> array = splittedPlayers.get(key);
            if (array == null) {
                array = new ArrayList<>();
            }
            array.add(player);
            // The put matters only for a new list; an existing list is already in the map.
            splittedPlayers.put(key, array);
        }
    }
}
