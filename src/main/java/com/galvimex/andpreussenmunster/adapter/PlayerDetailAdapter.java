/*
 * Shows one squad player's profile as a fixed list of rows: a header followed by label and value
 * rows. The constructor fixes the row order in infos. getItemViewType makes only the NAME row a
 * header. onBindViewHolder fills the header from the player's number, name, position, flag or
 * nationality text and age, and fills each other row with a label and a value through fillInfo.
 * The DATE and STATISTICS rows act as section headings: they get no value and are styled by
 * shouldAllCaps.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.AppHelper;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and handled by onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * Row kinds; the order on screen comes from the constructor, not from this declaration order,
     * for example NATIONALITY comes right after WEIGHT.
     */
    enum Info {
        NAME,
        DATE,
        BIRTHDAY,
        HEIGHT,
        WEIGHT,
        STATISTICS,
        GAMES,
        SUBSTITUTION_IN,
        SUBSTITUTION_OUT,
        MINUTES,
        GOALS,
        CARDS_YELLOW,
        CARDS_RED_YELLOW,
        CARDS_RED,
        NATIONALITY
    }

    class InfoHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView value;
        public final View divider;

        public InfoHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.info_name);
            value = (TextView) itemView.findViewById(R.id.info_value);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        public final TextView number;
        public final TextView name;
        public final ImageView flag;
        public final TextView ages;
        public final TextView nationality;
        public final TextView position;

        public HeaderHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.player_number);
            name = (TextView) itemView.findViewById(R.id.player_name);
            flag = (ImageView) itemView.findViewById(R.id.player_flag);
            ages = (TextView) itemView.findViewById(R.id.player_ages);
            nationality = (TextView) itemView.findViewById(R.id.player_nationality);
            position = (TextView) itemView.findViewById(R.id.player_position);
        }
    }

    private final SquadModel player;
    /**
     * Adapter position is the index into this list, so adding, removing or reordering rows only
     * means changing the constructor.
     */
    private final List<Info> infos = new ArrayList<>();

    /**
     * Fifteen rows with NAME first, so position 0 is the header; SUBSTITUTION_OUT is shown before
     * SUBSTITUTION_IN.
     */
    public PlayerDetailAdapter(SquadModel player) {
        infos.add(Info.NAME);
        infos.add(Info.DATE);
        infos.add(Info.BIRTHDAY);
        infos.add(Info.HEIGHT);
        infos.add(Info.WEIGHT);
        infos.add(Info.NATIONALITY);
        infos.add(Info.STATISTICS);
        infos.add(Info.GAMES);
        infos.add(Info.SUBSTITUTION_OUT);
        infos.add(Info.SUBSTITUTION_IN);
        infos.add(Info.MINUTES);
        infos.add(Info.GOALS);
        infos.add(Info.CARDS_YELLOW);
        infos.add(Info.CARDS_RED_YELLOW);
        infos.add(Info.CARDS_RED);

        this.player = player;
    }

    @Override
    public int getItemViewType(int position) {
        // Only NAME maps to the header type, and every other row uses the info layout.
        final Info info = infos.get(position);
        switch (info) {
            case NAME:
                return TYPE_HEADER;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemViewType produces only these two codes, so one of the cases always sets the
        // holder.
        switch (viewType) {
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.list_item_player_info, parent, false);
                holder = new InfoHolder(view);
                break;
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.list_item_player_name, parent, false);
                holder = new HeaderHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        final Context context = holder.itemView.getContext();

        switch (type) {
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.number.setText(String.valueOf(player.getNumberInt()));
                headerHolder.name.setText(String.valueOf(player.getName()));
                headerHolder.position.setText(getPosition(context, player.getPosition()));
                // Shows either the flag image or the nationality text, and sets both visibilities
                // each time so that the two never appear together.
                if (!TextUtils.isEmpty(player.getNationalityCountryFlag())) {
                    final String flagUrl = player.getNationalityCountryFlag();
                    headerHolder.nationality.setVisibility(View.GONE);
                    headerHolder.flag.setVisibility(View.VISIBLE);
                    Glide.with(context).load(flagUrl).fitCenter().into(headerHolder.flag);
                } else {
                    headerHolder.nationality.setText(player.getNationality());
                    headerHolder.nationality.setVisibility(View.VISIBLE);
                    headerHolder.flag.setVisibility(View.GONE);
                }
                String suffix = context.getString(R.string.squad_years);
                // Joins the age from AppHelper and the localized suffix with one space; for
                // example, an age of 27 becomes "27" followed by a space and the suffix.
                headerHolder.ages.setText(String.format(Locale.GERMAN, "%s %s", AppHelper.getPlayerAges(player), suffix));
                break;
            case TYPE_ITEM:
                final InfoHolder infoHolder = (InfoHolder) holder;
                final Info info = infos.get(position);
                switch (info) {
                    // Never reached, because NAME rows are bound as headers; the case only covers
                    // the enum.
                    case NAME:
                        break;
                    case STATISTICS:
                        // Section headings pass a null value, so fillInfo hides the value view and
                        // only the label shows.
                        fillInfo(infoHolder, R.string.statistic_player_detail, null);
                        break;
                    case DATE:
                        fillInfo(infoHolder, R.string.date, null);
                        break;
                    case BIRTHDAY:
                        // Reads the birthdate as year-month-day and shows it as day.month.year; if
                        // parsing fails, date stays null and the value view is hidden.
                        Date date = null;
                        final SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        try {
                            date = inputFormat.parse(player.getBirthdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        fillInfo(infoHolder, R.string.birth_date, date != null ? outputFormat.format(date) : null);
                        break;
                    case HEIGHT:
                        // Height and weight are placed into unit format strings as integers.
                        fillInfo(infoHolder, R.string.height, context.getString(R.string.unit_height, player.getHeightInt()));
                        break;
                    case WEIGHT:
                        fillInfo(infoHolder, R.string.weight, context.getString(R.string.unit_weight, player.getWeightInt()));
                        break;
                    case NATIONALITY:
                        fillInfo(infoHolder, R.string.nationality, player.getNationality());
                        break;
                    case GAMES:
                        // Numeric statistics are turned into text as they are, so zero shows as
                        // "0" rather than being hidden.
                        fillInfo(infoHolder, R.string.games, String.valueOf(player.getMatchesPlayed()));
                        break;
                    case SUBSTITUTION_IN:
                        fillInfo(infoHolder, R.string.substitutions_in, String.valueOf(player.getSubstitutionsIn()));
                        break;
                    case SUBSTITUTION_OUT:
                        fillInfo(infoHolder, R.string.substitutions_out, String.valueOf(player.getSubstitutionsOut()));
                        break;
                    case CARDS_RED:
                        fillInfo(infoHolder, R.string.red, String.valueOf(player.getRedCards()));
                        break;
                    case CARDS_RED_YELLOW:
                        fillInfo(infoHolder, R.string.yellow_red, String.valueOf(player.getYellowRedCards()));
                        break;
                    case CARDS_YELLOW:
                        fillInfo(infoHolder, R.string.yellow, String.valueOf(player.getYellowCards()));
                        break;
                    case GOALS:
                        fillInfo(infoHolder, R.string.goals, String.valueOf(player.getGoals()));
                        break;
                    case MINUTES:
                        fillInfo(infoHolder, R.string.minutes_played, String.valueOf(player.getMinutesPlayed()));
                        break;
                }
                // Sets the caps, weight and divider both ways on every bind, because a recycled
                // InfoHolder may have last shown a heading.
                infoHolder.name.setAllCaps(shouldAllCaps(info));
                infoHolder.name.setTypeface(null, shouldAllCaps(info) ? Typeface.BOLD : Typeface.NORMAL);
                infoHolder.divider.setVisibility(shouldAllCaps(info) ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Maps the position strings from the data to localized labels; any other value gives an empty
     * label.
     */
    private String getPosition(Context context, String position) {
        String result = "";

        switch (position) {
            case "forward":
                result = context.getString(R.string.position_forward);
                break;
            case "defenseman":
                result = context.getString(R.string.position_defender);
                break;
            case "mid-fielder":
                result = context.getString(R.string.position_midfielder);
                break;
            case "goalie":
                result = context.getString(R.string.position_goalkeeper);
                break;
        }
        return result;
    }

    /**
     * True only for the two section heading rows, DATE and STATISTICS.
     */
    private boolean shouldAllCaps(Info info) {
        switch (info) {
            case DATE:
            case STATISTICS:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null value hides the value view, and setText(null) then leaves it empty; a non-null value
     * makes it visible again after recycling.
     */
    private void fillInfo(InfoHolder holder, int nameId, String value) {
        if (value == null) {
            holder.value.setVisibility(View.GONE);
        } else {
            holder.value.setVisibility(View.VISIBLE);
        }
        holder.name.setText(nameId);
        holder.value.setText(value);
    }

    @Override
    public int getItemCount() {
        // Always the fifteen rows added in the constructor.
        return infos.size();
    }

}
