/*
 * Converts between date strings, Date, Calendar and millisecond timestamps using SimpleDateFormat
 * in the default locale. The current-date helpers build a calendar in the Europe/Moscow zone and
 * print it as yyyy-MM-dd HH:mm:ss, and format uses that string when it is given null. A parse
 * failure is printed and turns into a neutral result: the input string, null or 0, depending on
 * the method.
 */
package ru.zaltelin.cds.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateHelper {
    /**
     * A null date means now: it is replaced by the current Moscow time, and fromFormat is forced
     * to match that text. If parsing fails, the unconverted input string is returned.
     */
    public static String format(String dateString, String fromFormat, String toFormat) {
        if (dateString == null) {
            dateString = getCurrentDate();
            fromFormat = "yyyy-MM-dd HH:mm:ss";
        }

        try {
            SimpleDateFormat fromFmt = new SimpleDateFormat(fromFormat, Locale.getDefault());
            Date date = fromFmt.parse(dateString);
            SimpleDateFormat toFmt = new SimpleDateFormat(toFormat, Locale.getDefault());
            return toFmt.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Returns null when the string does not match the format.
     */
    public static Date getDate(String dateString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getCurrentDate() {
        return getCurrentDate(null);
    }

    /**
     * The formatter adopts the calendar's zone, so the printed time is in that zone rather than
     * the device's.
     */
    public static String getCurrentDate(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            calendar.setTime(new Date());
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(calendar.getTimeZone());

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Shifts the current Moscow time by add days, with negative values going back; for example,
     * add = -1 gives the same time of day one day earlier.
     */
    public static String getDate(int add) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
        calendar.setTime(new Date());

        calendar.add(Calendar.DAY_OF_YEAR, add);

        return getCurrentDate(calendar);
    }

    /**
     * Because 0 is returned on a parse failure, 0 also marks failure; the value includes the
     * Moscow-offset shift from getCalendarDate.
     */
    public static long getTimestamp(String dateString, String format) {
        Calendar date = getCalendarDate(dateString, format);
        if (date != null) {
            return date.getTimeInMillis();
        }

        return 0;
    }

    public static String getFromTimestamp(long dateTimestamp, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date(dateTimestamp);

        return dateFormat.format(date);
    }

    /**
     * Counts the days from date1 to date2, both in yyyy-MM-dd form. The result is negative when
     * date2 is earlier and 0 on a parse error. Two days apart is 172800000 ms, which converts to
     * 2; partial days are truncated.
     */
    public static int getDaysDiff(String date1, String date2) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);

            long diff = d2.getTime() - d1.getTime();

            return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns null when parsing fails; otherwise the result carries the same offset shift that
     * getCalendarDate applies.
     */
    public static Date addDays(String date, int days, String dateFormat) {
        Calendar c = getCalendarDate(date, dateFormat);

        if (c != null) {
            c.add(Calendar.DATE, days);

            return c.getTime();
        }

        return  null;
    }

    /**
     * Parses in the device zone, then adds Moscow's UTC offset as it stands at the current
     * instant. With a 3-hour offset, the timestamp ends up 10800000 ms larger than the parsed one.
     * Returns null on a parse failure, which its callers check.
     */
    private static Calendar getCalendarDate(String dateString, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Date d = dateFormat.parse(dateString);

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
            calendar.setTime(d);
            calendar.add(Calendar.MILLISECOND, offset);

            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
