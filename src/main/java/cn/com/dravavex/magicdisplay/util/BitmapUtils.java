package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片 (a view's picture, colour replacement, PNG files in the app's storage)
 */
public class BitmapUtils {

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy in which every pixel of fromColor is toColor. */
    public static Bitmap replaceBitmapColor(Bitmap bitmap, int fromColor, int toColor) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == fromColor) pixels[i] = toColor;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Saves the bitmap as a new PNG named after name; its path, or null if it can't be written. */
    public static String saveToLocalPNG(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getFilesDir(), name + "_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
