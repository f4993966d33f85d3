package com.base.module_common.util;

/**
 * Byte-array helpers for building device frames.
 */
public class DataOperate {

    /** The bytes of first followed by those of second; a null part counts as empty. */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
