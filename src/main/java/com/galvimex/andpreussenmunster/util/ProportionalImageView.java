/*
 * Measures itself from the width spec alone and ignores the height spec and the drawable, so the
 * height always comes out as 9/16 of the width.
 */
package com.galvimex.andpreussenmunster.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image as wide as its place and 16:9 high, whatever the image it shows.
 */
public class ProportionalImageView extends AppCompatImageView {

    private static final float RATIO = 9f / 16f;

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 gives 1080 × 0.5625 = 607.5, which rounds to 608.
        setMeasuredDimension(width, Math.round(width * RATIO));
    }
}
