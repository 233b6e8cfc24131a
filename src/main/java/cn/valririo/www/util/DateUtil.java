package cn.valririo.www.util;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the server and the local tables keep them: "yyyy-MM-dd HH:mm:ss" for a date time,
 * "yyyy-MM-dd" for a day, "HH:mm:ss" for a time of day, in local time. Receipt and order numbers
 * are "yyyyMMddHHmmss" followed by milliseconds.
 */
public class DateUtil {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm:ss";
    public static final String NUMBER = "yyyyMMddHHmmssSSS";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static String now(String pattern) {
        return format(new Date(), pattern);
    }

    // ---- now ----

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTimeStr() {
        return now(DATE_TIME);
    }

    public static String getCurrentDateTime() {
        return getDateTimeStr();
    }

    public static String getCurrentDatetime() {
        return getDateTimeStr();
    }

    public static String getNowDateTime() {
        return getDateTimeStr();
    }

    public static String getCurDateTime() {
        return getDateTimeStr();
    }

    public static String getNowString() {
        return getDateTimeStr();
    }

    public static String currentDateTime() {
        return getDateTimeStr();
    }

    public static String nowDateTime() {
        return getDateTimeStr();
    }

    public static String now() {
        return getDateTimeStr();
    }

    public static String getDateTime() {
        return getDateTimeStr();
    }

    public static String getReceiptDateTime() {
        return getDateTimeStr();
    }

    public static Date getNowDate() {
        return new Date();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return now(DATE);
    }

    public static String getDateStr() {
        return getToday();
    }

    public static String getDate() {
        return getToday();
    }

    public static String getPrintDate() {
        return getToday();
    }

    /** Now as "HH:mm:ss". */
    public static String getTime() {
        return now(TIME);
    }

    /** The current milliseconds as text. */
    public static String getNowTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String currentTimeString() {
        return getNowTimestamp();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** A receipt number: "yyyyMMddHHmmssSSS". */
    public static String getDateTimeNumber() {
        return now(NUMBER);
    }

    public static String generateNumber() {
        return getDateTimeNumber();
    }

    public static String getSerialNumber() {
        return getDateTimeNumber();
    }

    public static String generateSerialNumber() {
        return getDateTimeNumber();
    }

    // ---- parsing ----

    /**
     * A date time text as a Date. Accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
     * "yyyy-MM-ddTHH:mm:ss" and "yyyy-MM-dd"; null when empty or malformed.
     */
    public static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().replace('T', ' ');
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE};
        for (String pattern : patterns) {
            if (t.length() < pattern.length()) {
                continue;
            }
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(t.substring(0, pattern.length()));
            } catch (ParseException e) {
                // try the next one
            }
        }
        return null;
    }

    public static Date parseDate(String text) {
        return parseDateTime(text);
    }

    public static Date toDateTime(String text) {
        return parseDateTime(text);
    }

    /** Seconds since the epoch of a date time text; 0 when it cannot be read. */
    public static long toSeconds(String text) {
        Date date = parseDateTime(text);
        return date == null ? 0L : date.getTime() / 1000L;
    }

    public static long toSeconds(Date date) {
        return date == null ? 0L : date.getTime() / 1000L;
    }

    // ---- formatting ----

    public static String formatDateTime(Date date) {
        return date == null ? "" : format(date, DATE_TIME);
    }

    /** A date time text in the standard form; text that cannot be read comes back as it is. */
    public static String formatDateTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? (text == null ? "" : text) : format(date, DATE_TIME);
    }

    /** pattern is a SimpleDateFormat pattern, or "onlyTime" for "HH:mm:ss". */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return format(date, "onlyTime".equals(pattern) ? TIME : pattern);
    }

    /** Seconds since the epoch as a UTC date time. */
    public static String formatUtc(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(seconds * 1000L));
    }

    // ---- arithmetic ----

    /** dateTime (pattern) moved by amount of a Calendar field, in the same pattern. */
    public static String addTime(String dateTime, String pattern, int field, int amount) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
        calendar.add(field, amount);
        return sdf.format(calendar.getTime());
    }

    /** A date time text days later ("yyyy-MM-dd HH:mm:ss"). */
    public static String addDays(String dateTime, int days) {
        Date date = parseDateTime(dateTime);
        if (date == null) {
            return dateTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return format(calendar.getTime(), DATE_TIME);
    }

    /** A day ("yyyy-MM-dd") days later; negative days go back. */
    public static String shiftDate(String day, int days) {
        return addTime(day, DATE, Calendar.DATE, days);
    }

    /** Today moved by days, as "yyyy-MM-dd". */
    public static String getDateOffsetDays(int days) {
        return shiftDate(getToday(), days);
    }

    /** Whole days from the day of start to the day of end (both "yyyy-MM-dd..."). */
    public static int getDaysBetween(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE, Locale.getDefault());
        long from = sdf.parse(start.trim().substring(0, Math.min(10, start.trim().length()))).getTime();
        long to = sdf.parse(end.trim().substring(0, Math.min(10, end.trim().length()))).getTime();
        return (int) Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Whole minutes from earlier to later (later first, as the callers pass now first). */
    public static int getMinutesBetween(Date later, Date earlier) {
        return (int) TimeUnit.MILLISECONDS.toMinutes(later.getTime() - earlier.getTime());
    }

    public static int getHoursBetween(Date later, Date earlier) {
        return (int) TimeUnit.MILLISECONDS.toHours(later.getTime() - earlier.getTime());
    }

    /** Whole minutes since a date time text; 0 when it cannot be read. */
    public static long minutesSince(String dateTime) {
        Date date = parseDateTime(dateTime);
        return date == null ? 0L : getMinutesBetween(new Date(), date);
    }

    /** Monday 1 to Sunday 7. */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    // ---- comparisons ----

    /** True when first is strictly earlier than second; false if either cannot be read. */
    public static boolean isBefore(String first, String second) {
        Date a = parseDateTime(first);
        Date b = parseDateTime(second);
        return a != null && b != null && a.before(b);
    }

    /** True when the text (a date time, or milliseconds) falls on today. */
    public static boolean isToday(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        Date date;
        if (!t.isEmpty() && t.chars().allMatch(Character::isDigit)) {
            date = new Date(Long.parseLong(t));
        } else {
            date = parseDateTime(t);
        }
        return date != null && format(date, DATE).equals(getToday());
    }

    /** The largest gap allowed between the server's clock and this device's. */
    private static final long MAX_CLOCK_DIFF_MS = TimeUnit.MINUTES.toMillis(10);

    /** True when the server's time differs from this device's by more than ten minutes. */
    public static boolean isInvalidTime(String serverTime) {
        Date server = parseDateTime(serverTime);
        return server != null && Math.abs(System.currentTimeMillis() - server.getTime()) > MAX_CLOCK_DIFF_MS;
    }

    public static boolean isTimeMismatch(String serverTime) {
        return isInvalidTime(serverTime);
    }

    // ---- lunar calendar ----

    /** A solar date ("yyyy-MM-dd") as the Chinese lunar date "yyyy-MM-dd"; the text itself when it cannot be read. */
    public static String toLunarDate(String solarDate) {
        Date date = parseDateTime(solarDate);
        if (date == null) {
            return solarDate;
        }
        ChineseCalendar lunar = new ChineseCalendar(date);
        // The Chinese calendar's extended year 4637 is the Gregorian year 2000 (epoch 2637 BC).
        int year = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        int month = lunar.get(ChineseCalendar.MONTH) + 1;
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}
