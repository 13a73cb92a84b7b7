/*
 * Loads each typeface from assets/fonts once and hands it out or applies it to a TextView; the
 * assets come from MainApplication.getApp, which must be ready before the first call.
 */
package cn.com.dravavex.magicdisplay.util;

import android.graphics.Typeface;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体 (the typefaces in assets/fonts: the 5-row LED font, and the font text is drawn in for
 * the 12x48, 14x56 and 16x64 displays)
 */
public class FontUtil {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Synchronized so two threads can't load the same file twice; the map is keyed by file name,
     * so getTypeface1248 and getTypeface1456 share one Typeface object.
     */
    private static synchronized Typeface get(String name) {
        Typeface typeface = TYPEFACES.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MainApplication.getApp().getAssets(), "fonts/" + name);
            TYPEFACES.put(name, typeface);
        }
        return typeface;
    }

    public static Typeface getTypefaceLed5() {
        return get("jd_led5.ttf");
    }

    public static void setjd_led5(TextView textView) {
        textView.setTypeface(getTypefaceLed5());
    }

    public static Typeface getTypeface1248() {
        return get("led.ttf");
    }

    public static void setTypeface1248(TextView textView) {
        textView.setTypeface(getTypeface1248());
    }

    public static Typeface getTypeface1456() {
        return get("led.ttf");
    }

    public static void setTypeface664(TextView textView) {
        textView.setTypeface(getTypeface1456());
    }
}
