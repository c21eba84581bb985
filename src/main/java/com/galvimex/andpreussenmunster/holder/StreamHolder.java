/*
 * Common base type that the stream item holders extend; it adds nothing to
 * RecyclerView.ViewHolder.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StreamHolder extends RecyclerView.ViewHolder {

    public StreamHolder(View itemView) {
        super(itemView);
    }
}
