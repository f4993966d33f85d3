/*
 * Permission state with a byte code: 0 for denied, 1 for granted.
 */
package com.galvozo.ccsdk;

public enum PermissionState {
    DENIED((byte) 0),
    GRANTED((byte) 1);

    public final byte code;

    PermissionState(byte code) {
        this.code = code;
    }

}
