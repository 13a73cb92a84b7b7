/*
 * Adds two plain views to the activity's decor view, both hidden at first: one as tall as the
 * status bar, at the top, and one as tall as the navigation bar, at the bottom. Callers then show
 * either one, give both the same background drawable, and fade the status one through its alpha.
 */
package cn.com.dravavex.magicdisplay.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 系统栏着色 (tint views behind the translucent status bar, at the top, and navigation bar, at the
 * bottom)
 */
public class SystemBarTintManager {
    private final View statusBarTint;
    private final View navigationBarTint;

    public SystemBarTintManager(Activity activity) {
        statusBarTint = addTint(activity, "status_bar_height", Gravity.TOP);
        navigationBarTint = addTint(activity, "navigation_bar_height", Gravity.BOTTOM);
    }

    private static View addTint(Activity activity, String heightName, int gravity) {
        // Heights come from the system's own dimen resources by name; if the name is not found,
        // the tint is 0 pixels tall.
        int id = activity.getResources().getIdentifier(heightName, "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        View tint = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        tint.setLayoutParams(params);
        tint.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tint);
        return tint;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** A drawable for both tints; 0 for none. */
    public void setTintResource(int res) {
        for (View tint : new View[]{statusBarTint, navigationBarTint}) {
            if (res == 0) {
                tint.setBackground(null);
            } else {
                tint.setBackgroundResource(res);
            }
        }
    }

    public void setStatusBarAlpha(float alpha) {
        statusBarTint.setAlpha(alpha);
    }
}
