/*
 * The current time as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock; Locale.US keeps the digits ASCII
 * whatever the phone's language.
 */
package cn.com.dravavex.magicdisplay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式 (the current time as text)
 */
public class TimeUtils {
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
