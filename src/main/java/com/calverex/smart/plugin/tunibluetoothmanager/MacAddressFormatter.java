/*
 * Normalises a MAC address to upper-case hex pairs joined by a separator, colon by default,
 * returning the input unchanged when it cannot.
 */
package com.calverex.smart.plugin.tunibluetoothmanager;

/**
 * @Description 设备mac地址格式化
 *
 * 输入example: 502f3a5796c6
 * 输出example: 50:2F:3A:57:96:C6
 */
public class MacAddressFormatter {
    public static String format(String mac){
        return format(mac, ":");
    }
    public static String format(String mac,String separator) {
        if (mac == null || mac.trim().isEmpty()) {
            return mac;
        }

        // 去除非十六进制字符
        String hex = mac.replaceAll("[^a-fA-F0-9]", "").toUpperCase();

        // 检查MAC地址长度
        if (hex.length() != 12) {
            // Only hex digits are counted, so "50-2f-3a-57-96-c6" passes, but eleven or thirteen
            // digits return the original.
            return mac;
        }

        StringBuilder formattedMac = new StringBuilder();
        int length = hex.length();

        for (int i = 0; i < length; i += 2) {
            formattedMac.append(hex, i, i + 2);
            if (i < length - 2) {
                formattedMac.append(separator);
            }
        }

        return formattedMac.toString();
    }
}
