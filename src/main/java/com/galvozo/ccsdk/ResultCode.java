/*
 * Result codes with byte values; the negative ones are signed bytes, so FINISH's -1 is the byte
 * 0xFF.
 */
package com.galvozo.ccsdk;

public enum ResultCode {
    OK((byte) 0),
    SAME_FIRMWARE((byte) 1),
    TIMEOUT((byte) 66),
    IGNORE((byte) -4),
    PAUSE((byte) -3),
    CONTINUE((byte) -2),
    FINISH((byte) -1);

    public final byte code;

    ResultCode(byte b) {
        this.code = b;
    }
}
