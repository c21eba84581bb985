/*
 * Overrides two view hooks. Setting a non-null drawable restarts a fade-in from transparent.
 * Measuring sizes the view to the given width, with the height taken from the drawable's aspect
 * ratio.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of the full width, as high as the image's proportions ask, that fades in when it is set.
 */
public class FadeFullWidthImageView extends AppCompatImageView {

    private static final int FADE_DURATION = 300;

    public FadeFullWidthImageView(Context context) {
        super(context);
    }

    public FadeFullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Alpha drops to zero before animating, so each new image fades in even when the view
            // already showed one.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_DURATION);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic width, such as plain colours, fall back to normal
        // measuring, which also avoids a division by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer arithmetic: a 1080-wide view with an 800x600 image measures 1080 by 810.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
