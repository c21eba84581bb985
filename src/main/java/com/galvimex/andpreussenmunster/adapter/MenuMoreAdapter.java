/*
 * Lists the extra "more" menu entries that setData supplies and opens a destination when one of
 * them is tapped. Each row shows only the entry's text. The click handler switches on the entry
 * id: some entries open WebActivity with a URL, a swipe flag and a tag, some use the launch intent
 * of a dedicated activity, and some open WebPagesActivity with a page key. The link stored by
 * setData is used only by the xmas entry.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.PicturesActivity;
import com.galvimex.andpreussenmunster.activity.SettingsActivity;
import com.galvimex.andpreussenmunster.activity.SquadActivity;
import com.galvimex.andpreussenmunster.activity.WebActivity;
import com.galvimex.andpreussenmunster.activity.WebPagesActivity;
import com.galvimex.andsportfive.menu.MenuChildItem;

import java.util.List;

public class MenuMoreAdapter extends RecyclerView.Adapter<MenuMoreAdapter.Holder> {

    /**
     * Intent extra keys read by WebActivity; only EXTRA_URL is visible outside this class.
     */
    public static final String EXTRA_URL = "url";
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_ENABLE_SWIPE = "extra_enable_swipe";

    public class Holder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Stays null until setData is called, and getItemCount reports 0 until then.
     */
    private List<MenuChildItem> data;
    private String xmasLink;

    /**
     * Replaces the list and the xmas link together, then rebinds every row.
     */
    public void setData(List<MenuChildItem> data, String xmasLink) {
        this.data = data;
        this.xmasLink = xmasLink;

        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_more, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MenuChildItem item = data.get(position);

        holder.textView.setText(item.text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An entry id that matches none of these cases makes the tap do nothing.
                switch (item.id) {
                    //TICKERSHOP
                    case R.id.menu_more_tickershop:
                        // Web entries take their URL from a string resource, turn swiping on and
                        // pass a tag; this tag holds a %s placeholder, while the tipspiel and xmas
                        // tags are empty.
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class)
                                .putExtra(EXTRA_URL, v.getContext().getString(R.string.ticket_url))
                                .putExtra(EXTRA_ENABLE_SWIPE, true)
                                .putExtra(EXTRA_TAG, "/mehr/tickets/%s"));
                        break;

                    //FANSHOP
                    case R.id.menu_more_fanshop:
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class)
                                .putExtra(EXTRA_URL, v.getContext().getString(R.string.fanshop_url))
                                .putExtra(EXTRA_ENABLE_SWIPE, true)
                                .putExtra(EXTRA_TAG, "/mehr/shop/%s"));
                        break;

                    //TIPSPIEL
                    case R.id.menu_more_tipspiel:
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class)
                                .putExtra(EXTRA_URL, v.getContext().getString(R.string.tipspiel_url))
                                .putExtra(EXTRA_ENABLE_SWIPE, true)
                                .putExtra(EXTRA_TAG, ""));
                        break;

                    //KADER
                    case R.id.menu_more_squad:
                        v.getContext().startActivity(SquadActivity.getLaunchIntent(v.getContext()));
                        break;

                    case R.id.menu_more_xmas:
                        // Unlike the other web entries, this URL comes from the link given to
                        // setData rather than from a resource.
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class)
                                .putExtra(EXTRA_URL, xmasLink)
                                .putExtra(EXTRA_ENABLE_SWIPE, true)
                                .putExtra(EXTRA_TAG, ""));
                        break;

                    //GALERIE
                    case R.id.menu_more_gallery:
                        v.getContext().startActivity(PicturesActivity.getLaunchIntent(v.getContext()));
                        break;

                    //Einstellungen
                    case R.id.menu_more_settings:
                        v.getContext().startActivity(SettingsActivity.getLaunchIntent(v.getContext()));
                        break;

                    case R.id.menu_more_contact:
                        // These WebPagesActivity entries differ only in the page key string they
                        // pass.
                        v.getContext().startActivity(WebPagesActivity.getLaunchIntent(v.getContext(), "datenschutz_scp"));
                        break;

                    case R.id.menu_more_credits:
                        v.getContext().startActivity(WebPagesActivity.getLaunchIntent(v.getContext(), "impressum_scp"));
                        break;

                    case R.id.menu_more_confidential:
                        v.getContext().startActivity(WebPagesActivity.getLaunchIntent(v.getContext(), "datenschutz_scp"));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing while setData has not yet supplied a list.
        return data != null ? data.size() : 0;
    }

}
