package com.galvimex.andsportfive.util.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the top square of the image (horizontally centred) and masks
 * it to a circle, so that a player's head stays in the picture.
 */
public class TopCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque oval is the mask. SRC_IN then keeps the source only where the oval was drawn.
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // E.g. 600x400 gives size 400 and x 100, and 400x600 gives x 0 and the top 400 rows.
        final int x = (source.getWidth() - size) / 2;
        canvas.drawBitmap(source, new Rect(x, 0, x + size, size), new Rect(0, 0, size, size), paint);
        // Picasso requires the input to be recycled when a new bitmap is returned.
        source.recycle();
        return target;
    }

    @Override
    public String key() {
        // Every instance has the same key, so Picasso caches all results of this transformation
        // alike.
        return TopCircleTransformation.class.getSimpleName();
    }
}
