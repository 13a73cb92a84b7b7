/*
 * Copies an asset byte for byte to destPath in 8 KB chunks, replacing any file there; both streams
 * close even if a read or write fails, and the IOException reaches the caller.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件 (copies an asset to a file)
 */
public class FileUtils {
    public static void copyBigDataToSD(Context context, String assetName, String destPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
