package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 语言 (the language chosen in the app: saved as "zh", "en", "zh_TW", ..., applied to the
 * resources before a screen is built; the phone's language until one is chosen)
 */
public class LanguageManager {
    private static final String PREFERENCES = "language";
    private static final String KEY = "language";

    public static void saveLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, language).commit();
    }

    public static String getSaveLanguage(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY, Locale.getDefault().getLanguage());
    }

    public static void initLanguage(Context context) {
        String[] parts = getSaveLanguage(context).split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
