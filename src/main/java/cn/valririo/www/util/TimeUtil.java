package cn.valririo.www.util;

import java.util.Date;

/**
 * Times as epoch milliseconds.
 */
public class TimeUtil {

    /** A date time text as milliseconds; 0 when it cannot be read. */
    public static long toTime(String dateTime) {
        Date date = DateUtil.parseDateTime(dateTime);
        return date == null ? 0L : date.getTime();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
