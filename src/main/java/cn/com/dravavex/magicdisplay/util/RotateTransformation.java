/*
 * A Glide bitmap transformation that rotates each loaded picture by a fixed angle, with filtering;
 * the result takes the rotated bounds, so 90 degrees turns a 200x100 picture into 100x200,
 * whatever outWidth and outHeight ask.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：旋转 (turns the picture by the given degrees)
 */
public class RotateTransformation extends BitmapTransformation {
    private final float degrees;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Glide's cache key; 90 gives "rotate90.0", so each angle is cached apart.
        return "rotate" + degrees;
    }
}
