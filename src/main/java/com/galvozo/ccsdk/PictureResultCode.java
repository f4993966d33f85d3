/*
 * Result codes for a picture request, each paired with its byte value from 0 to 4.
 */
package com.galvozo.ccsdk;

public enum PictureResultCode {
    SUCCEED((byte) 0),
    NO_PICTURE((byte) 1),
    ID_MISMATCH((byte) 2),
    FAILED_TO_GENERATE_PICTURE((byte) 3),
    BUFFER_SIZE_TOO_SMALL((byte) 4);

    public final byte code;

    PictureResultCode(byte b) {
        this.code = b;
    }
}
