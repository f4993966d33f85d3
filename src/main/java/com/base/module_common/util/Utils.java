/*
 * Static helpers for hex strings, decimal rounding, asset text, progress percentages and day
 * counts, with no shared state. Each method stands alone except decodeHexString, which uses
 * isAllZeros to blank an all-zero result. readJsonFromAssets and parseHexInt log failures through
 * Logger instead of throwing: the first returns whatever text was read so far, and the second
 * returns 0.
 */
package com.base.module_common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class Utils {
    public static String decodeHexString(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(str))
            return "";

        // Takes two hex digits per step and appends each byte's decimal value, so "0A1F" gives
        // "1031". An odd trailing digit is ignored, and a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i < str.length() / 2; i++) {
            String solidStr = str.substring(i * 2, i * 2 + 2);
            int decode = Integer.valueOf(solidStr, 16);
            stringBuilder.append(decode);
        }
        String strResult = stringBuilder.toString();
        // A result made only of '0' characters, such as the one from "0000", is returned as an
        // empty string.
        if (isAllZeros(strResult)) {
            return "";
        }

        return stringBuilder.toString();
    }

    /**
     * ROUND_DOWN truncates toward zero, so -1.239f with point 2 gives -1.23. The BigDecimal takes
     * the float's shortest decimal form, so 7.35f stays 7.35.
     */
    public static float roundFloat(float floatValue, int point) {
        BigDecimal decimal = new BigDecimal(String.valueOf(floatValue));
        return decimal.setScale(point, BigDecimal.ROUND_DOWN).floatValue();
    }

    public static String readJsonFromAssets(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // readLine strips line breaks, so lines are joined with no separator; if an exception
            // occurs, the text read so far is still returned.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            Logger.d("[method:getJsonFromAssets]-->" + e.getMessage());
        } finally {
            // bf stays null when open fails, so close is only attempted on a reader that was
            // created.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    Logger.d("[method:getJsonFromAssets1]-->" + e.getMessage());
                }
            }
        }
        return stringBuilder.toString();

    }
    public static String concatTwo(String value1, String value2) {
        return value1 + value2;
    }

    public static String concatThree(String value1, String value2, String value3) {
        return value1 + value2 + value3;
    }

    public static int calculatePercent(long totalValue, long currentValue) {
                    // A non-positive total or current value counts as finished and returns 100.
                    if (totalValue <= 0 || currentValue <= 0) {
            return 100;
        }
                // Gives the percent of total already used up: total 200 and current 50 give
                // 150*100/200 = 75. A current above the total goes negative, so total 200 and
                // current 250 give -25, which is clamped to 0.
                int progress = (int) ((totalValue - currentValue) * 100L / totalValue);
                if (progress > 100) progress = 100;
        if(progress < 0) progress = 0;
                return progress;
    }

    public static String formatDaysRemaining(long currTimeSeconds, long downTimeSeconds) {
                if (currTimeSeconds < 0 || downTimeSeconds <= 0) {
            return "0";
        }
                // Converts the seconds left into days by dividing by 86400. One day or more is
                // rounded to a whole number, so 1.6 gives "2". Under one day it is floored to one
                // decimal, so 0.46 gives "0.4". A past deadline is clamped to 0 and gives "0.0".
                float days = (downTimeSeconds - currTimeSeconds) / 86400.0f;
        if (days < 0.0f) days = 0.0f;
                return days >= 1.0f ? String.valueOf(Math.round(days)) : String.valueOf((float) (Math.floor(days * 10) / 10.0));
    }

    public static int parseHexInt(String hexString) {
        try {
            // An optional sign is accepted; text that is not hex or overflows int is logged and
            // yields 0, the same as "0" itself.
            return Integer.parseInt(hexString, 16);
        } catch (NumberFormatException e) {
            Logger.d(e.toString());
            return 0;
        }
    }

    public static boolean isAllZeros(String value) {
        // Null or empty counts as all zeros and returns true; otherwise every character must be
        // '0'.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < value.length(); i++) {
                if (!"0".equals(value.substring(i, i + 1))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String trimTrailingZeros(String value) {
        // Only strings with a dot after the first character are trimmed. Trailing zeros are
        // removed first, then a dangling dot, so "2.500" becomes "2.5" and "3.00" becomes "3".
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");
            return value.replaceAll("[.]$", "");
        }
        return value;
    }
}
