/*
 * Reads and writes booleans and strings in the "magicdisplay" preferences file through one static
 * instance.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置 (the app's settings in one SharedPreferences file; init must run first)
 */
public class PreferenceUtil {
    private static SharedPreferences preferences;

    /**
     * Must run before any getter or commit, which would otherwise hit a null preferences; the
     * application context keeps no activity referenced.
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("magicdisplay", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        // commit writes to disk before returning.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
