package com.galvimex.andsportfive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label of a statistic over a bar that is split at the home team's share, with the home value at
 * the left and the away value at the right.
 */
public class StatsTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftColor;
    private int rightColor;
    private int leftBgColor;
    private int rightBgColor;
    /**
     * Until setProgress is called, the bar is split evenly.
     */
    private int progress = 50;
    private String leftLabel = "";
    private String rightLabel = "";

    public StatsTextView(Context context) {
        super(context);
    }

    public StatsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int leftColor, int rightColor, int leftBgColor, int rightBgColor) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.leftBgColor = leftBgColor;
        this.rightBgColor = rightBgColor;
        invalidate();
    }

    /**
     * The home share of the bar (0 to 100) and the two values shown.
     */
    public void setProgress(int progress, String leftLabel, String rightLabel) {
        // Out-of-range shares are clamped, e.g. 120 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. width 300 at 60 puts the split at 180.
        int split = getWidth() * progress / 100;
        paint.setColor(leftBgColor);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(rightBgColor);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
        // The backgrounds are drawn first so the view's own text lands on top of them.
        super.onDraw(canvas);
        paint.setTextSize(getTextSize());
        // ascent is negative, so this centres the labels' glyphs vertically.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        paint.setColor(leftColor);
        canvas.drawText(leftLabel, getPaddingLeft(), baseline, paint);
        paint.setColor(rightColor);
        // Measured so that the right label ends at the right padding.
        canvas.drawText(rightLabel, getWidth() - getPaddingRight() - paint.measureText(rightLabel), baseline, paint);
    }
}
