/*
 * Shows short toasts. showToast reuses one static Toast built on the application instance, so a
 * new message replaces the text of a toast that is still showing instead of queueing another.
 * cancelToast hides that shared toast. The info methods create a new Toast on the given context
 * for each call, and cancelToast does not reach those.
 */
package cn.com.dravavex.magicdisplay.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.com.dravavex.magicdisplay.MainApplication;

/**
 * 土司的工具类
 *
 */
public final class ToastUtil {
    private static Toast mToast;


    /**
     * 显示吐司的内容
     *
     * @param content 吐司内容
     */
    public static void showToast(String content) {

        if (mToast == null) {
            mToast = Toast.makeText(MainApplication.getInstance(), content, Toast.LENGTH_SHORT);
        } else {
            // 如果Toast已经显示过, 则把以前Toast还没有消失的内容改为现在的内容
            mToast.setText(content);
            // The duration is set again on every reuse, so each message gets the short display
            // time.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 显示吐司的内容Content
     *
     * @param content 字符串资源id
     */
    public static void showToast(int content) {

        if (mToast == null) {
            // Same as the String version, but content is a string resource id that the Toast
            // resolves.
            mToast = Toast.makeText(MainApplication.getInstance(), content, Toast.LENGTH_SHORT);
        } else {
            // 如果Toast已经显示过, 则把以前Toast还没有消失的内容改为现在的内容
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    /**
     * 取消toast显示, 一般用于销毁前调用
     */
    public static void cancelToast() {
        if (mToast != null) {
            // Does nothing if showToast has never been called.
            mToast.cancel();
        }
    }

    /**
     * 消息提示
     *
     */
    public static void info(Activity activity, int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息提示
     *
     */
    public static void info(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息提示
     *
     */
    public static void info(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}
