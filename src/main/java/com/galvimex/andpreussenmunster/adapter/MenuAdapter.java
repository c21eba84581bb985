/*
 * Shows the fixed bottom menu of five entries, each an icon and a label, and marks one entry as
 * active. The host registers a MenuClickListener and may preset the active id with
 * setActiveMenuId. Every bind compares each row's id with activeMenuId to set the row's activated
 * state and pick its text colour. Tapping an inactive row notifies the listener and then makes
 * that row active, which rebinds the whole list. Icons and labels are tinted by state lists, so
 * pressed or activated rows turn black and all other rows stay white.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.MenuClickListener;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * Ties a menu entry's view id, which is reported to the listener and compared with
     * activeMenuId, to the drawable and string resources shown for it.
     */
    class MenuItem {
        public final int id;
        public final int iconId;
        public final int textId;

        public MenuItem(int id, int iconId, int textId) {
            this.id = id;
            this.iconId = iconId;
            this.textId = textId;
        }
    }

    class MenuHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final ImageView imageView;

        public MenuHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            imageView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Filled once in the constructor and never changed, so adapter position N always shows the Nth
     * entry added there.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();

    private MenuClickListener menuClickListener;
    /**
     * Stays 0 until setActiveMenuId is called, and onBindViewHolder treats 0 as "nothing chosen
     * yet".
     */
    private int activeMenuId;

    public MenuAdapter() {
        menuItems.add(new MenuItem(R.id.menu_home, R.drawable.new_preussen_logo_transparent, R.string.menu_home));
        menuItems.add(new MenuItem(R.id.menu_news, R.drawable.news, R.string.menu_news));
        menuItems.add(new MenuItem(R.id.menu_match_center, R.drawable.menu_matchcenter, R.string.menu_matchcenter));
        menuItems.add(new MenuItem(R.id.menu_social, R.drawable.social, R.string.menu_social));
        menuItems.add(new MenuItem(R.id.menu_more, R.drawable.more_icon, R.string.menu_more));
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Rebinds every row, because both the old and the new active row must redraw their activated
     * state and colours.
     */
    public void setActiveMenuId(int activeMenuId) {
        this.activeMenuId = activeMenuId;
        notifyDataSetChanged();
    }

    public int getActiveMenuId() {
        return activeMenuId;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        final MenuItem menuItem = menuItems.get(position);
        final Context context = holder.itemView.getContext();

        // The activated flag is what the tint and text colour state lists in getTintedDrawable and
        // setTextColor react to.
        holder.itemView.setActivated(menuItem.id == activeMenuId);
        holder.imageView.setImageDrawable(getTintedDrawable(context, menuItem.iconId));
        holder.textView.setText(menuItem.textId);
        // && binds tighter than ||, so this reads (id == active) || (active == 0 && id == home);
        // while nothing is active yet, the home label is black even though its row is not
        // activated.
        if(menuItem.id == activeMenuId || (activeMenuId == 0) && menuItem.id == R.id.menu_home) {
            holder.textView.setTextColor(Color.BLACK);
        } else {
            setTextColor(context, holder.textView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already active does nothing, and so does any tap while
                // no listener is set; the listener runs before the active id changes, so
                // getActiveMenuId still returns the previous id inside the callback.
                if (menuClickListener != null && menuItem.id != activeMenuId) {
                    menuClickListener.onMenuClicked(menuItem.id);
                    setActiveMenuId(menuItem.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * Tint is black when the row is pressed or activated and white otherwise; a ColorStateList
     * uses the first state set that matches, so the empty set must stay last as the fallback.
     */
    private Drawable getTintedDrawable(Context context, int res) {
        Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, res));
        DrawableCompat.setTintList(wrapDrawable, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(context, R.color.app_black),
                        ContextCompat.getColor(context, R.color.app_black),
                        ContextCompat.getColor(context, R.color.app_white)
                }
        ));
        return wrapDrawable;
    }

    /**
     * Uses the same state to colour mapping as the icon tint, so label and icon always change
     * colour together.
     */
    private void setTextColor(Context context, TextView textView) {
        textView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(context, R.color.app_black),
                        ContextCompat.getColor(context, R.color.app_black),
                        ContextCompat.getColor(context, R.color.app_white)
                }
        ));
    }

}
