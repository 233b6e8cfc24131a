package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the report printers: pattern conversion and the print time. The formats are
 * DateUtil's.
 */
public class DateUtils {

    /** text in fromPattern re-written in toPattern; text that does not match comes back as it is. */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        if (text == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return text;
        }
    }

    public static String convert(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String formatDateTime(Date date) {
        return DateUtil.formatDateTime(date);
    }

    public static String formatDateTime(String text) {
        return DateUtil.formatDateTime(text);
    }

    public static String currentDateTime() {
        return DateUtil.getDateTimeStr();
    }

    public static String getNowDateTime() {
        return DateUtil.getDateTimeStr();
    }

    public static String nowText() {
        return DateUtil.getDateTimeStr();
    }

    public static String now() {
        return DateUtil.getDateTimeStr();
    }

    /** True when the milliseconds fall on today (local time). */
    public static boolean isValidDayTimestamp(long millis) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        return millis >= start.getTimeInMillis() && millis < end.getTimeInMillis();
    }
}
