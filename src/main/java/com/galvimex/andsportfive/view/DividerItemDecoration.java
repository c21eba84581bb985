package com.galvimex.andsportfive.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around the rows of a list, or, with a colour, a divider of that size below each row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final Paint paint;

    public DividerItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.paint = null;
    }

    /**
     * A divider of size pixels in the colour below each row, with the given insets.
     */
    public DividerItemDecoration(int size, int left, int top, int right, int color) {
        this.left = left;
        this.top = top;
        this.right = right;
        // In divider mode the only offset is size pixels below each row. Left, top and right
        // become insets of the drawn bar.
        this.bottom = size;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(paint == null ? left : 0, paint == null ? top : 0, paint == null ? right : 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a colour only space is added.
        if (paint == null) {
            return;
        }
        // The bar fills the gap that getItemOffsets reserved, from bottom plus top down to bottom
        // plus size. E.g. size 2 and top 0 fill the whole 2-pixel gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() + left, child.getBottom() + top, child.getRight() - right,
                    child.getBottom() + bottom, paint);
        }
    }
}
