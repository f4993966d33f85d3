package com.calverex.smart.device.sharedevice.sdk.utils;

/**
 * Hides the middle of a phone number or e-mail address so that a sharer can be shown without giving it away.
 */
public final class MaskNumberUtil {
    private MaskNumberUtil() {
    }

    /**
     * Keeps the first three and last four characters and stars the rest, e.g. 13812345678 becomes
     * 138****5678; an e-mail keeps its domain and only its name is masked. Seven characters or fewer stay as they are.
     */
    public static String maskPhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        int at = number.indexOf('@');
        if (at > 0) {
            String name = number.substring(0, at);
            int keep = Math.min(2, name.length());
            return name.substring(0, keep) + "****" + number.substring(at);
        }
        if (number.length() <= 7) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.substring(0, 3));
        for (int i = 3; i < number.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - 4)).toString();
    }
}
