/*
 * Draws the source bitmap through a path with rounded top corners onto an ARGB_8888 bitmap of the
 * same size, taken from Glide's pool when one is available. The result keeps the source's size and
 * does not use outWidth or outHeight.
 */
package com.galvimex.andpreussenmunster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the top corners of an image.
 */
public class TopRoundImageTransform extends BitmapTransformation {

    private static final float RADIUS_RATIO = 0.05f;

    public TopRoundImageTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The radius is 5% of the shorter side: a 400×300 image gets 300 × 0.05 = 15 px.
        float radius = Math.min(width, height) * RADIUS_RATIO;
        Path path = new Path();
        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two top corners are rounded.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // Every instance returns the same id, which fits because the radius depends only on the
        // image size.
        return TopRoundImageTransform.class.getName();
    }
}
