/*
 * Masks a phone number or email address for display by keeping a few characters and replacing the
 * rest with asterisks.
 */
package com.calverex.smart.personal.account.security.plug.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PrivacyUtils {

    @NonNull
    public static String hideInfo(@Nullable String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        if (phoneNumber.contains("@")) {
            String[] split = phoneNumber.split("@");
            String name = split[0];
            String mailSubfix = "@" + split[1];
            if (name.length() >= 7) {
                return name.substring(0, 3) + "****" + name.substring(7) + mailSubfix;
            } else if (name.length() > 3) {
                return name.substring(0, name.length() - 4) + "****" + mailSubfix;
            } else if (name.length() == 1) {
                return "*" + mailSubfix;
            } else if (name.length() == 2) {
                return "**" + mailSubfix;
            } else {
                return "***" + mailSubfix;
            }
        } else {
            String code = "";
            // Any text before '-' is kept as a prefix, so 86-12345678901 becomes 86-123****8901. A
            // 5- or 6-digit number keeps all but its last four digits, and a shorter one becomes
            // ****.
            if (phoneNumber.contains("-")) {
                String[] split = phoneNumber.split("-");
                code = split[0] + "-";
               phoneNumber = split[1];
            }
            if (phoneNumber.length() >= 7) {
                return  code + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            } else if (phoneNumber.length() > 4) {
                return code + phoneNumber.substring(0, phoneNumber.length() - 4) + "****";
            } else {
                return code + "****";
            }
        }
    }
}
