/*
 * Responses to a transfer request, coded 1 for ALLOWED through 7 for IGNORE.
 */
package com.galvozo.ccsdk;

public enum TransferResponseCode {
    ALLOWED((byte) 1),
    SAME_FIRMWARE((byte) 2),
    RESPONSE_TIMEOUT((byte) 3),
    INCOMING_CALL((byte) 4),
    FILE_TOO_BIG((byte) 5),
    VERSION_TOO_LOW((byte) 6),
    IGNORE((byte) 7);

    public final byte code;

    TransferResponseCode(byte code) {
        this.code = code;
    }
}
