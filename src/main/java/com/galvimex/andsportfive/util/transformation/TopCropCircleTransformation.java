/*
 * Glide passes in its decoded bitmap, and transform returns a new square whose side is the
 * source's shorter side. The square is drawn as a circle filled through a shader that shows the
 * source shifted left by half of its excess width.
 */
package com.galvimex.andsportfive.util.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that keeps the top square of the image (where a portrait's face is) and
 * masks it to a circle.
 */
public class TopCropCircleTransformation extends BitmapTransformation {

    public TopCropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Reuses a pooled bitmap of this size when Glide has one, else allocates a new one;
        // outWidth and outHeight are not used, so the output size follows the source alone.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // The CLAMP edges never show, because the square lies wholly inside the shifted source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centred horizontally, anchored at the top.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, 0);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // For a 300x500 portrait, size is 300, the shift is 0, and the circle of radius 150 covers
        // the top 300 rows.
        float radius = size / 2f;
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The class name serves as the cache id, so all instances share Glide's cached results.
        return TopCropCircleTransformation.class.getName();
    }
}
