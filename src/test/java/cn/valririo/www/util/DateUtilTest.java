/*
 * Exercises DateUtil's static helpers under Robolectric: strings for the current time, parsing and
 * formatting of server texts, day arithmetic, the clock sanity check and the lunar conversion. The
 * tests on "now" check only the shape with a regex, since the value changes each run. Parsed dates
 * are read back through a Calendar in the default time zone.
 */
package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date formats the server and the local tables use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {

    @Test
    public void nowUsesTheServerFormats() {
        assertTrue(DateUtil.getDateTimeStr().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(DateUtil.getToday().matches("\\d{4}-\\d{2}-\\d{2}"));
        // The number form has no separators, so a fixed count of digits is all the regex checks.
        assertTrue(DateUtil.getDateTimeNumber().matches("\\d{17}"));
    }

    @Test
    public void parsesServerTextsAndRejectsOthers() {
        Date date = DateUtil.parseDateTime("2024-03-05 08:09:10");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        // A date-only text parses as midnight of that day.
        assertEquals("2024-03-05 00:00:00", DateUtil.formatDateTime(DateUtil.parseDateTime("2024-03-05")));
        // A "T" between date and time is accepted and formatted back with a space.
        assertEquals("2024-03-05 08:09:10", DateUtil.formatDateTime("2024-03-05T08:09:10"));
        // A pattern the parser does not accept gives null rather than an exception.
        assertNull(DateUtil.parseDateTime("05/03/2024"));
        // Passing "onlyTime" as the pattern keeps only the time of day.
        assertEquals("08:09:10", DateUtil.formatDate(date, "onlyTime"));
    }

    @Test
    public void dayArithmetic() throws ParseException {
        // The time of day is ignored and the leap day counts: 28 Feb to 29 Feb, 1 Mar and 2 Mar
        // gives 3.
        assertEquals(3, DateUtil.getDaysBetween("2024-02-28 10:00:00", "2024-03-02"));
        // Adding 2 days keeps the time of day and passes through 29 Feb.
        assertEquals("2024-03-01 10:00:00", DateUtil.addDays("2024-02-28 10:00:00", 2));
        // shiftDate works on date-only text, and -7 moves back one week.
        assertEquals("2024-02-22", DateUtil.shiftDate("2024-02-29", -7));
        assertTrue(DateUtil.isBefore("2024-01-01 00:00:00", "2024-01-01 00:00:01"));
        assertFalse(DateUtil.isBefore("2024-01-01 00:00:01", "2024-01-01 00:00:00"));
        // 2024-03-04 is a Monday and gives 1, and Sunday the 10th gives 7, so weeks start on
        // Monday, unlike Calendar's numbering.
        assertEquals(1, DateUtil.getDayOfWeek(DateUtil.parseDateTime("2024-03-04")));
        assertEquals(7, DateUtil.getDayOfWeek(DateUtil.parseDateTime("2024-03-10")));
    }

    @Test
    public void serverClockCheckAndLunarDate() {
        assertFalse(DateUtil.isInvalidTime(DateUtil.getDateTimeStr()));
        // A time far from the current clock counts as invalid, while the current time does not.
        assertTrue(DateUtil.isInvalidTime("2000-01-01 00:00:00"));
        // 2020-10-01 (Gregorian) is the 15th of the 8th lunar month of 2020.
        assertEquals("2020-08-15", DateUtil.toLunarDate("2020-10-01"));
    }
}
