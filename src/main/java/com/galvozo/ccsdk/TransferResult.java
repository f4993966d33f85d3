/*
 * Transfer outcome codes: 0 for OK, 1 to 5 for specific errors, and -1 for FINISH.
 */
package com.galvozo.ccsdk;

public enum TransferResult {
    OK((byte) 0),
    SEQ_ERROR((byte) 1),
    DATA_LENGTH_ERROR((byte) 2),
    CRC_ERROR((byte) 3),
    SESSION_ID_MISMATCH((byte) 4),
    INTERRUPTED((byte) 5),
    FINISH((byte) -1);

    public final byte code;

    TransferResult(byte code) {
        this.code = code;
    }

}
