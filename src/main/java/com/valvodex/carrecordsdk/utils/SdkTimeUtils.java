/*
 * Formats a Date with a given pattern and gets its day, month and year as integers by formatting
 * that one field and parsing the digits. Each call builds its own SimpleDateFormat, since that
 * class is not safe to share across threads.
 */
package com.valvodex.carrecordsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkTimeUtils {
    public static String dateFormat = "yyyy/MM/dd";

    public static String formatDate(String pattern, Date date) {
        // An English locale keeps month and day names the same whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return format.format(date);
    }

    public static int getDay(Date date) {
        // A null date or any formatting or parsing failure gives 0; a day formatted as "07" parses
        // to 7.
        if (date == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd", Locale.getDefault());
            return Integer.parseInt(format.format(date));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getMonth(Date date) {
        if (date == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM", Locale.getDefault());
            return Integer.parseInt(format.format(date));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getYear(Date date) {
        if (date == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
            return Integer.parseInt(format.format(date));
        } catch (Exception e) {
            return 0;
        }
    }
}
