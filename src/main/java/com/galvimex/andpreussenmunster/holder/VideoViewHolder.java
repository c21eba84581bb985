/*
 * Looks up the date, title and image views of a video row once in the constructor, so binding code
 * reads the fields instead of searching the view tree each time; the row layout must contain the
 * ids date, title and image.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpreussenmunster.R;

/**
 * Row of a video: thumbnail, date and title.
 */
public class VideoViewHolder extends StreamHolder {

    public final TextView newsDate;
    public final TextView newsTitle;
    public final ImageView newsImage;

    public VideoViewHolder(View itemView) {
        super(itemView);
        newsDate = (TextView) itemView.findViewById(R.id.date);
        newsTitle = (TextView) itemView.findViewById(R.id.title);
        newsImage = (ImageView) itemView.findViewById(R.id.image);
    }
}
