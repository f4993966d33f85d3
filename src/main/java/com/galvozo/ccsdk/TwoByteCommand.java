/*
 * Encodes the type, a constant 1 and the value as three bytes, each stored at construction.
 */
package com.galvozo.ccsdk;

public final class TwoByteCommand extends FixedCodeResponse {
    public final byte type;
    public final byte value;

    public TwoByteCommand(byte type, byte value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{type, (byte) 1, value};
    }
}
