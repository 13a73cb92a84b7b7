/*
 * Reads versionName of the app's own installed package, and returns an empty string when the
 * package manager can't find it.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本 (the installed app's version name)
 */
public class VersionUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
