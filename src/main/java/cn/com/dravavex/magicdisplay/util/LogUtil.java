/*
 * Sends log lines to Android's Log only while the static ISLOG flag is true. Each line is tagged
 * with a caller's simple class name, and its message is prefixed with the thread id and the
 * caller's method name. Each call builds two stack traces, one for the tag and one for the
 * message.
 */
package cn.com.dravavex.magicdisplay.util;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    private static boolean ISLOG;
    private static String getTag() {
        StackTraceElement stack[] = (new Throwable()).fillInStackTrace().getStackTrace();
        String tag = "";
        // Frame 0 is getTag and frame 1 is the v/d/i/w/e wrapper, so index 2 is the code that
        // called the wrapper. Its class name is cut after the last dot, so "a.b.MainActivity"
        // gives "MainActivity".
        for (int i = 2; i < stack.length; i++) {
            if (!stack[i].getClass().equals(LogUtil.class)) {
                String clsName = stack[i].getClassName();
                tag = clsName.substring(clsName.lastIndexOf('.') + 1);
                break;
            }
        }
        return tag;
    }

    private static String buildMessage(String format) {
        StackTraceElement stack[] = (new Throwable()).fillInStackTrace().getStackTrace();
        String caller = "";
        for (int i = 2; i < stack.length; i++) {
            if (!stack[i].getClass().equals(LogUtil.class)) {
                caller = stack[i].getMethodName();
                break;
            }
        }
        // The text is inserted through %s, so percent signs in it print as they are. Thread 2
        // calling from onCreate with "ready" gives "[2] onCreate: ready".
        return String.format(Locale.US, "[%d] %s: %s",
                Thread.currentThread().getId(),
                caller,
                format);
    }

    public static void v(String format) {
        if (ISLOG) {
            Log.v(getTag(), buildMessage(format));
        }
    }

    public static void d(String format) {
        if (ISLOG) {
            Log.d(getTag(), buildMessage(format));
        }
    }

    public static void i(String format) {
        if (ISLOG) {
            Log.i(getTag(), buildMessage(format));
        }
    }

    public static void w(String format) {
        if (ISLOG) {
            Log.w(getTag(), buildMessage(format));
        }
    }

    public static void e(String format) {
        if (ISLOG) {
            Log.e(getTag(), buildMessage(format));
        }
    }
}
