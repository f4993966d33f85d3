/*
 * Builds date strings relative to now: the current date in a given pattern, the day of week, and a
 * label that shows a clock time for today, a yesterday prefix, a weekday within the current week
 * or a full date otherwise. isWithinLastDay checks a timestamp against a 24-hour window.
 */
package com.base.valvodex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String getCurrentDateString(String DATE_FORMAT_STR) {

        //设置日期返回格式
        if (TextUtils.isEmpty(DATE_FORMAT_STR)) {
            DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.getDefault());
        System.out.println("getCurrentDateString = " + dateFormat.format(new Date()));
        return dateFormat.format(new Date());
    }


    /**
     * 1为星期天，依次类推
     */
    public static int getDayOfWeek() {

        Calendar calendar = Calendar.getInstance();
        //get day of week
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay;
    }

    public static String formatRelativeDate(Context context, long date, String yesterday) {
        // Only exactly 0 counts as no date; negative stamps are still formatted.
        if (date == 0) {
            return "";
        }
        String valueStr = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(date);
        boolean isToday = c.get(Calendar.ERA) == cl.get(Calendar.ERA) && c.get(Calendar.YEAR) == cl.get(Calendar.YEAR) && c.get(Calendar.MONTH) == cl.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_YEAR) == cl.get(Calendar.DAY_OF_YEAR);
        Locale locale = Locale.getDefault();
        if (isToday) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", locale);
            valueStr = dateFormat.format(cl.getTime());
        } else {
            int day=c.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient, so on the 1st setting day 0 rolls back to the last day of the
            // previous month, and the same field comparison then tests for yesterday.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
            isToday = c.get(Calendar.ERA) == cl.get(Calendar.ERA) && c.get(Calendar.YEAR) == cl.get(Calendar.YEAR) && c.get(Calendar.MONTH) == cl.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_YEAR) == cl.get(Calendar.DAY_OF_YEAR);

            if (isToday) {

                simpleDateFormat = new SimpleDateFormat(" hh:mm aa");
                // The result is the label, a space, then the pattern's own leading space, so two
                // spaces separate label and time; today and yesterday use a 12-hour clock, the
                // fallback 24-hour time.
                valueStr = String.format("%s %s", yesterday, simpleDateFormat.format(cl.getTime()));
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                Calendar calendarNow = Calendar.getInstance();
                int weeksNow = calendarNow.get(Calendar.WEEK_OF_YEAR);
                long millisNow = calendarNow.getTimeInMillis();
                calendarNow.setTime(new Date(date));
                int weeksDate = calendarNow.get(Calendar.WEEK_OF_YEAR);
                // A matching WEEK_OF_YEAR alone could come from another year, so the stamp must
                // also lie within 8 days of now; millisNow is read before setTime overwrites
                // calendarNow.
                boolean isThisWeek = weeksDate == weeksNow && Math.abs(millisNow - date) < 8L * 24 * 60 * 60 * 1000;

                if (isThisWeek) {
                    simpleDateFormat = new SimpleDateFormat("EE hh:mm aa", locale);
                }
                valueStr = simpleDateFormat.format(cl.getTime());
            }
        }
        return valueStr;
    }

    public static boolean isWithinLastDay(long timeStamp) {
        long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 fits in an int; a future stamp gives a negative
        // difference and also returns true.
        return (now - timeStamp) <= 24 * 60 * 60 * 1000;
    }
}
