/*
 * Four-entry table that maps each index i from 0 to 3 to i + 1.
 */
package com.galvozo.ccsdk;

public abstract class SequenceMapping {

    public static final int[] valueMap;

    static {
        int[] map = new int[IntArrays.firstN(4).length];
        map[0] = 1;
        map[1] = 2;
        map[2] = 3;
        map[3] = 4;
        valueMap = map;
    }
}
