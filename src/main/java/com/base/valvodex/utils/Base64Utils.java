/*
 * Converts between Base64 text and raw bytes: encodeToBytes decodes the string, encodeToString
 * encodes the bytes.
 */
package com.base.valvodex.utils;

import it.sauronsoftware.base64.Base64;

public class Base64Utils {
    public static byte[] encodeToBytes(String str) {
        return Base64.decode(str.getBytes());
    }

    public static String encodeToString(byte[] bytes) {
        return new String(Base64.encode(bytes));
    }
}
