package com.base.baseus.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: eleven digits starting 13 to 19.
 */
public class PhoneNumberUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Masks the middle four digits, "13812345678" -> "138****5678"; other text is kept as it is. */
    public static String formatPhoneNumber(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
