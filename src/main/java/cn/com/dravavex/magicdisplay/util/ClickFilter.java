/*
 * Drops clicks that arrive within 500 ms of the last accepted click, using one static timestamp
 * that all callers share.
 */
package cn.com.dravavex.magicdisplay.util;

import android.util.Log;

/**
 * 点击过滤
 */
public class ClickFilter {

    private static long lastClickTime;
    private static final long INTERVAL = 500;

    /**
     * 间隔500ms以内的点击都视为误点击
     * 返回是否过滤该点击
     */
    public static boolean filter() {
        long cur = System.currentTimeMillis();
        long temp = cur - lastClickTime;
        // A dropped click leaves lastClickTime unchanged, so a click accepted at 1000 makes 1300
        // dropped and 1600 accepted; a zero or negative gap also passes.
        if (0 < temp && temp < INTERVAL) {
            Log.e("blemanager", "ClickFilter: +++++");
            return true;
        } else {
            lastClickTime = cur;
            return false;
        }
    }
}
