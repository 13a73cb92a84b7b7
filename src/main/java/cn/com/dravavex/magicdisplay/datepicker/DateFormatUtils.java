package cn.com.dravavex.magicdisplay.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换 ("yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without the time)
 */
public class DateFormatUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    /** The time the text gives, in milliseconds; 0 if it can't be read. */
    public static long str2Long(String dateStr, boolean showTime) {
        try {
            return new SimpleDateFormat(showTime ? DATE_TIME : DATE, Locale.US).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "HH:mm" of the time given, or its date alone without showTime. */
    public static String long3StrHHmm(long timestamp, boolean showTime) {
        return new SimpleDateFormat(showTime ? "HH:mm" : DATE, Locale.US).format(new Date(timestamp));
    }
}
