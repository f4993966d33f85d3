/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte.
 */
package com.base.module_common.nfc.common;

public class ByteStreamToolkit {
    public static String toHexString(byte[] data) {
        StringBuilder expForHEX = new StringBuilder();
        String hex;
        for (byte datum : data) {
            // Masking with 0xff keeps negative bytes positive, and single digits get a leading
            // zero, e.g. 0x0A becomes "0A".
            hex = Integer.toHexString(0xff & datum);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            expForHEX.append(hex.toUpperCase());
        }
        return expForHEX.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        // Halving the length drops an odd trailing character.
        int bytesLen = hexString.length() / 2;
        byte[] bytes = new byte[bytesLen];
        char[] hexBuffer = hexString.toCharArray();
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) ((
                (hexCharToByte(hexBuffer[2 * i]) << 4) | hexCharToByte(hexBuffer[2 * i + 1])));
        }
        return bytes;
    }

    public static byte hexCharToByte(char hexChar) {
        String code = "0123456789ABCDEF";
        // Only 0-9 and uppercase A-F are found; any other character, lowercase included, gives -1.
        return (byte) code.indexOf(hexChar);
    }
}
