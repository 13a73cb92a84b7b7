/*
 * Reads the hour (0 to 23), minute and second of the phone's clock in its default time zone; each
 * call takes a fresh reading, so three calls are three separate readings.
 */
package cn.com.dravavex.magicdisplay.util;

import java.util.Calendar;

/**
 * 当前时间 (the phone's current hour, minute and second)
 */
public class DateUtils {
    public static int getHourInt() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteInt() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecondInt() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }
}
