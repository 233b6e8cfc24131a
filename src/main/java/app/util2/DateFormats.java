package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fixed text forms of dates used by the promotion rules and their database rows. A new format is
 * made per call, as SimpleDateFormat is not thread safe.
 */
public class DateFormats {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME = "HH:mm:ss";
    // Month and day without a separator: date ranges are written "0101-0331".
    public static final String MONTH_DAY = "MMdd";

    private static SimpleDateFormat of(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static String formatDate(Date date) {
        return of(DATE).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return of(DATE).parse(text);
    }

    public static String format(Date date) {
        return of(DATE_TIME).format(date);
    }

    public static Date parse(String text) throws ParseException {
        return of(DATE_TIME).parse(text);
    }

    public static Date parseDateTime(String text) throws ParseException {
        return of(DATE_TIME).parse(text);
    }

    public static Date parseTime(String text) throws ParseException {
        return of(TIME).parse(text);
    }

    public static String formatMonthDay(Date date) {
        return of(MONTH_DAY).format(date);
    }
}
