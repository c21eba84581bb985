/*
 * Holds only the FrameLayout with id teaser, a container into which teaser content can be placed.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.andpreussenmunster.R;

public class TeaserHolder extends StreamHolder{

    public final FrameLayout container;

    public TeaserHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.teaser);
    }
}
