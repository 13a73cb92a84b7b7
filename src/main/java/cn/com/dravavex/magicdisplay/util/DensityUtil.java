/*
 * Converts between dp and px using the screen density factor, and returns -1 when the context is
 * null.
 */
package cn.com.dravavex.magicdisplay.util;

import android.content.Context;

/**
 * dp 与 px 互相转换的工具类
 */
public class DensityUtil {

    /**
     * dp 转换为 px
     */
    public static float dp2px(Context context, float dpVal) {
        if (context == null) {
            return -1;
        }
        // The 0.5 is added to the float result, so density 2.0 and 10 dp give 20.5.
        return (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * px 转换为 dp
     */
    public static float px2dp(Context context, float pxVal) {
        if (context == null) {
            return -1;
        }
        return (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
