/*
 * Session outcomes with byte codes: success, id mismatch and not existing.
 */
package com.galvozo.ccsdk;

public enum SessionStatus {
    SUCCEED((byte) 0),
    ID_MISMATCH((byte) 1),
    NOT_EXIST((byte) 2);

    public final byte code;

    SessionStatus(byte code) {
        this.code = code;
    }
}
