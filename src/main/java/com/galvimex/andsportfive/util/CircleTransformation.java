/*
 * Picasso transformation that crops a bitmap to its centred square and clips it to a circle. A
 * white anti-aliased oval is drawn first. The source is then drawn in a layer composited with
 * SRC_ATOP, so pixels remain only where the oval is. Every instance returns the same key.
 */
package com.galvimex.andsportfive.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    private static final Paint XFER_PAINT = new Paint();
    private static final Paint MASK_PAINT = new Paint();

    static {
        XFER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        MASK_PAINT.setColor(Color.WHITE);
        MASK_PAINT.setStyle(Paint.Style.FILL);
        MASK_PAINT.setAntiAlias(true);
    }

    @Override
    public Bitmap transform(final Bitmap bmp) {
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        final int size = Math.min(width, height);

        final Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(target);

        // Draw a white circle as the mask
        canvas.drawOval(new RectF(0, 0, size, size), MASK_PAINT);

        // Centres the crop; a 300x200 source gives size 200, x = 50 and y = 0.
        final int x = (width - size) / 2;
        final int y = (height - size) / 2;

        final Rect src = new Rect(x, y, x + size, y + size);
        final RectF dst = new RectF(0, 0, size, size);

        // Layer composited onto the mask, so only the circle stays visible
        int layer = canvas.saveLayer(dst, XFER_PAINT, Canvas.ALL_SAVE_FLAG);

        // Draw the bitmap
        canvas.drawBitmap(bmp, src, dst, null);
        canvas.restoreToCount(layer);
        // Picasso expects a transformation that returns a new bitmap to recycle its input.
        bmp.recycle();

        return target;
    }

    @Override
    public String key() {
        return CircleTransformation.class.getSimpleName();
    }
}
