/*
 * Shows one switch per social feed and keeps the user's choice in PreferenceUtils as a set of
 * disabled enum names. A switch is on when its item's name is absent from that set, and turning it
 * off adds the name. Each toggle writes the whole updated set back and only then sends the local
 * broadcast ACTION_FILTERS_LIST_UPDATED, so any screen reacting to it reads the already stored
 * state.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.SocialFragment;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The social feeds as switches: a feed switched off is stored as a disabled social filter and the
 * social tab leaves it out.
 */
public class SocialFilterAdapter extends RecyclerView.Adapter<SocialFilterAdapter.Holder> {

    /**
     * A feed of the social tab: its feed type and its title.
     */
    public enum SocialTabItem {
        INSTAGRAM(SocialFragment.FEEDS_TYPE_INSTAGRAM, R.string.instagram),
        FACEBOOK(SocialFragment.FEEDS_TYPE_FACEBOOK, R.string.facebook),
        TWITTER(SocialFragment.FEEDS_TYPE_TWITER, R.string.twitter);

        /**
         * Feed type that SocialListFragment passes to SocialFragment.newInstance when it builds
         * the page for this feed.
         */
        public final String feedsType;
        public final int titleRes;

        SocialTabItem(String feedsType, int titleRes) {
            this.feedsType = feedsType;
            this.titleRes = titleRes;
        }
    }

    private final List<SocialTabItem> items;

    public SocialFilterAdapter(List<SocialTabItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SocialTabItem item = items.get(position);
        // Clears the recycled holder's listener first; otherwise setChecked below would fire the
        // previous item's listener and store a change for the wrong feed.
        holder.filter.setOnCheckedChangeListener(null);
        holder.filter.setText(item.titleRes);
        // The enum name() is the stored key, so renaming a constant makes a choice saved earlier
        // for it stop matching.
        holder.filter.setChecked(!PreferenceUtils.getDisabledSocialFilters().contains(item.name()));
        holder.filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Edits a copy and leaves the set returned by getDisabledSocialFilters unchanged;
                // only setDisabledSocialFilters stores the new state. Adding a name already
                // present or removing an absent one leaves the set as it was.
                Set<String> disabled = new HashSet<>(PreferenceUtils.getDisabledSocialFilters());
                if (isChecked) {
                    disabled.remove(item.name());
                } else {
                    disabled.add(item.name());
                }
                PreferenceUtils.setDisabledSocialFilters(disabled);
                LocalBroadcastManager.getInstance(buttonView.getContext())
                        .sendBroadcast(new Intent("ACTION_FILTERS_LIST_UPDATED"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SwitchCompat filter;

        Holder(View itemView) {
            super(itemView);
            filter = (SwitchCompat) itemView.findViewById(R.id.filter);
        }
    }
}
