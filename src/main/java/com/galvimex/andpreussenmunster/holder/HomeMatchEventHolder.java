/*
 * Holds the views of one match event item: minute text, event icon, club logo and an outer
 * container, each looked up once by id when the holder is created.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;

public class HomeMatchEventHolder extends RecyclerView.ViewHolder {
    public final TextView minute;
    public final ImageView eventIcon, clubLogo;

    public final View externalContainer;

    public HomeMatchEventHolder(View itemView) {
        super(itemView);
        minute = (TextView) itemView.findViewById(R.id.minute);
        eventIcon = (ImageView) itemView.findViewById(R.id.event_icon);
        clubLogo = (ImageView) itemView.findViewById(R.id.club_logo);
        externalContainer = itemView.findViewById(R.id.external_container);
    }
}
