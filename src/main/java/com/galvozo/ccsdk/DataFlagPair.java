/*
 * Immutable pair of a flag and a byte array; the array reference is stored without a copy.
 */
package com.galvozo.ccsdk;

public final class DataFlagPair {
    public final byte[] data;
    public final boolean flag;

    public DataFlagPair(byte[] data, boolean flag) {
        this.data = data;
        this.flag = flag;
    }
}
