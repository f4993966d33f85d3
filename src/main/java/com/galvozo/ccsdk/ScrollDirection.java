/*
 * Scroll directions, coded 0 for forward and 1 for reverse.
 */
package com.galvozo.ccsdk;

public enum ScrollDirection {
    FORWARD((byte) 0),
    REVERSE((byte) 1);

    public final byte code;

    ScrollDirection(byte code) {
        this.code = code;
    }
}
