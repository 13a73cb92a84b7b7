/*
 * Static helpers that read the app's package and manifest meta-data, the phone's brand, model and
 * Android release, and whether location is on, and that hide the soft keyboard for touches outside
 * a text field.
 */
package cn.com.dravavex.magicdisplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 应用与手机信息 (the app's and the phone's details, GPS state, keyboard)
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** A meta-data value of the application in the manifest, or null. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values are turned into text, so an integer meta-data of 5 comes back as
            // "5"; a missing bundle or key gives null.
            return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Counts as open if either the GPS or the network provider is enabled; no location service
        // gives false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Hides the keyboard when a touch lands outside the focused text field. */
    public static void hideKeyboard(MotionEvent event, View focused, Activity activity) {
        // Only a focused EditText is handled; any other view leaves the keyboard alone.
        if (!(focused instanceof EditText)) return;
        int[] location = new int[2];
        focused.getLocationInWindow(location);
        float x = event.getX(), y = event.getY();
        // Edges are inclusive: for a field at (100, 200) sized 300x80, a touch at (400, 280) keeps
        // the keyboard.
        if (x >= location[0] && x <= location[0] + focused.getWidth()
                && y >= location[1] && y <= location[1] + focused.getHeight()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
