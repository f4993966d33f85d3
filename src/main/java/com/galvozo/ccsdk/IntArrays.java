/*
 * Holds the values 1 to 4; toIndex turns a 1-based value into a 0-based one and rejects 0 by
 * throwing null, which raises a NullPointerException.
 */
package com.galvozo.ccsdk;

public abstract class IntArrays {
    public static final int[] values;

    static {
        values = new int[]{1, 2, 3, 4};
    }

    public static final int toIndex(int i) {
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }

    public static final int[] firstN(int length) {
        int[] array = new int[length];
        // A length above 4 throws IndexOutOfBoundsException.
        System.arraycopy(values, 0, array, 0, length);
        return array;
    }
}
