/*
 * Seek directions, with forward coded 0 and reverse coded 1.
 */
package com.galvozo.ccsdk;

public enum SeekDirection {
    FORWARD((byte) 0), REVERSE((byte) 1);

    public final byte code;

    SeekDirection(byte code) {
        this.code = code;
    }
}
