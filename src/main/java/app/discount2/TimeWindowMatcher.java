/*
 * Decides whether a moment falls inside a time window described by cron-like text. matchesWindow
 * first rejects dates listed in excludedDates, treats a blank schedule as always open, and
 * otherwise hands off to matchesExpression, which parses "second minute hour day month weekday",
 * optionally followed by "|mode", into a ScheduleExpression. matchesParsed then compares each
 * field with the Calendar values of the date, and in mode 2 replaces the time fields by date
 * ranges checked in matchesDateList.
 */
package app.discount2;

import app.util2.DateFormats;

import java.util.Calendar;
import java.util.Date;

public class TimeWindowMatcher {

    public static boolean matchesWindow(Date date, String schedule, String excludedDates, String timeExpression) {
        // Exclusion is checked before the schedule, so a listed date is rejected even when the
        // schedule would match.
        if (TimeWindowMatcher.isExcludedDate(date, excludedDates)) {
            return false;
        }
        if (schedule == null) {
            return true;
        }
        String normalized = schedule.trim();
        if (normalized.isEmpty()) {
            return true;
        }
        return TimeWindowMatcher.matchesExpression(date, normalized, timeExpression);
    }

    public static boolean matchesExpression(Date source, String expression, String timeExpression) {
        if (source == null) {
            throw new IllegalArgumentException("argumet dateTime is null");
        }
        if (expression == null) {
            throw new IllegalArgumentException("argumet conExpression is null");
        }
        String value = expression.trim();
        if ("".equals(value)) {
            throw new IllegalArgumentException("argumet conExpression is empty");
        }
        ScheduleExpression schedule = TimeWindowMatcher.parseExpression(value, timeExpression);
        return TimeWindowMatcher.matchesParsed(source, schedule);
    }

    private static boolean matchesParsed(Date source, ScheduleExpression expression) {
        // Calendar.getInstance uses the default time zone, so fields are read in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(source);
        // In mode 2 the second, minute and hour fields are not checked at all; day, month and
        // weekday still are.
        if (expression.mode == 2) {
            if (!TimeWindowMatcher.matchesDateList(source, expression.dateExpr)) {
                return false;
            }
        } else if (!expression.matchesSecond(calendar.get(Calendar.SECOND))
                || !expression.matchesMinute(calendar.get(Calendar.MINUTE))) {
            return false;
        } else {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // At 14:45 the slot is (14 * 60 + 45) / 30 = 885 / 30 = 29 after integer division, so
            // the hour field must list 29.
            if (expression.mode == 1) {
                // index of the half-hour slot of the day
                hour = (hour * 60 + calendar.get(Calendar.MINUTE)) / 30;
            }
            if (!expression.matchesHour(hour)) {
                return false;
            }
        }
        if (!expression.matchesDay(calendar.get(Calendar.DAY_OF_MONTH))) {
            return false;
        }
        // Calendar.MONTH counts January as 0 and DAY_OF_WEEK counts Sunday as 1, and the raw
        // values are compared, so expressions must use those numbers.
        if (!expression.matchesMonth(calendar.get(Calendar.MONTH))) {
            return false;
        }
        return expression.matchesWeekday(calendar.get(Calendar.DAY_OF_WEEK));
    }

    private static boolean matchesDateList(Date source, String value) {
        if (value == null) {
            return true;
        }
        String expression = value.trim();
        if (expression.length() <= 0) {
            return true;
        }
        // Each comma-separated entry is start-end, compared as strings and inclusive at both ends,
        // so the bounds must be written in the same text form as formatMonthDay for string order
        // to follow date order; an entry without a dash is skipped, and a blank list matches any
        // date.
        String monthDay = DateFormats.formatMonthDay(source);
        for (String range : expression.split(",")) {
            String[] pair = range.split("-");
            if (pair.length > 1 && pair[0].compareTo(monthDay) <= 0 && pair[1].compareTo(monthDay) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExcludedDate(Date source, String excludedDates) {
        if (excludedDates == null) {
            return false;
        }
        String schedule = excludedDates.trim();
        if ("".equals(schedule)) {
            return false;
        }
        if (source == null) {
            throw new IllegalArgumentException("argumet dateTime is null");
        }
        String currentDate = DateFormats.formatDate(source);
        // The pattern ",{1,}" treats runs of commas as one separator, and each entry is trimmed
        // before being compared with the formatDate text.
        for (String day : schedule.split(",{1,}")) {
            if (day != null && currentDate.equals(day.trim())) {
                return true;
            }
        }
        return false;
    }

    private static ScheduleExpression parseExpression(String source, String timeExpression) {
        int mode;

        // For "0 0 * * * ?|1" the mode is 1 and the fields come from "0 0 * * * ?"; a non-numeric
        // mode throws NumberFormatException.
        if (!source.contains("|")) {
            mode = 0;
        } else {
            String modeText = source.substring(source.indexOf('|') + 1);
            mode = Integer.parseInt(modeText);
            source = source.substring(0, source.indexOf('|'));
        }

        // Fields are split on runs of spaces; fewer than six throws ScheduleException and any
        // beyond the sixth are ignored.
        String[] fields = source.split(" {1,}");
        if (fields.length < 6) {
            throw new TimeWindowMatcher.ScheduleException("时间表达式有误 :" + source);
        }
        ScheduleExpression expression = new ScheduleExpression();
        expression.mode = mode;
        expression.secondExpr = fields[0];
        expression.minuteExpr = fields[1];
        expression.hourExpr = fields[2];
        expression.dayExpr = fields[3];
        expression.monthExpr = fields[4];
        expression.weekdayExpr = fields[5];
        // The date ranges are not part of the expression text but come from the separate
        // timeExpression argument.
        expression.dateExpr = timeExpression;
        return expression;
    }

    private static class ScheduleException extends RuntimeException {

        private static final long serialVersionUID = 4931769980672027319L;

        public ScheduleException(String message) {
            super(message);
        }
    }

    private static class ScheduleExpression {
        private String secondExpr;
        private String minuteExpr;
        private String hourExpr;
        private String dayExpr;
        private String monthExpr;
        private String weekdayExpr;
        private int mode;//0: second and minute fields  1: hour field counts half hours  2: date ranges instead of time fields
        private String dateExpr;

        protected boolean matchesField(int value, String expression) {

            if ("?".equals(expression)) {
                return true;
            }

            if ("*".equals(expression)) {
                return true;
            }

            // Apart from "?" and "*", the expression must be plain numbers separated by commas,
            // such as "0,30" for minutes 0 and 30; a range like "1-5" makes Integer.valueOf throw
            // NumberFormatException.
            for (String number : expression.split(",")) {
                if (value == Integer.valueOf(number)) {
                    return true;
                }
            }
            return false;

        }

        protected boolean matchesDay(int day) {
            return matchesField(day, dayExpr);
        }

        protected boolean matchesHour(int hour) {
            return matchesField(hour, hourExpr);
        }

        protected boolean matchesMinute(int minute) {
            return matchesField(minute, minuteExpr);
        }

        protected boolean matchesMonth(int month) {
            return matchesField(month, monthExpr);
        }

        protected boolean matchesSecond(int second) {
            return matchesField(second, secondExpr);
        }

        protected boolean matchesWeekday(int weekday) {
            return matchesField(weekday, weekdayExpr);
        }
    }
}
