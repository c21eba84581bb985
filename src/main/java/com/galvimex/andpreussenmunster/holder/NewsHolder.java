/*
 * Caches the views of a news item: name, date and title text plus a ProportionalImageView for the
 * picture. Each view is looked up by id once when the holder is built, so binding needs no
 * repeated lookups.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.TextView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.util.ProportionalImageView;

public class NewsHolder extends StreamHolder {
    public final TextView newsName;
    public final TextView newsDate;
    public final TextView newsTitle;

    public final ProportionalImageView newsImage;

    public NewsHolder(View itemView) {
        super(itemView);
        newsName = (TextView) itemView.findViewById(R.id.name);
        newsDate = (TextView) itemView.findViewById(R.id.date);
        newsTitle = (TextView) itemView.findViewById(R.id.title);
        newsImage = (ProportionalImageView) itemView.findViewById(R.id.image);
    }
}
