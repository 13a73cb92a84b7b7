package cn.com.dravavex.magicdisplay.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色 (a tint view behind the translucent status bar)
 */
public class SystemBarTintManager {
    private final View statusBarTint;
    private boolean navigationBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusBarTint = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarTint.setLayoutParams(params);
        statusBarTint.setVisibility(View.GONE);
        decor.addView(statusBarTint);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    /** A drawable for the tint; 0 for none. */
    public void setTintResource(int res) {
        if (res == 0) {
            statusBarTint.setBackground(null);
        } else {
            statusBarTint.setBackgroundResource(res);
        }
    }

    public void setStatusBarAlpha(float alpha) {
        statusBarTint.setAlpha(alpha);
    }
}
