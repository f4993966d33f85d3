/*
 * Encodes modeCode followed by value in little-endian order, so value 300 gives modeCode, 0x2C,
 * 0x01, 0x00, 0x00.
 */
package com.galvozo.ccsdk;

public final class ValueCommand extends ParamCommand {

    public int value;

    public byte modeCode;

    @Override
    public final byte[] encode() {
        return new byte[]{modeCode, (byte) (value & 255), (byte) (value >>> 8 & 255), (byte) (value >>> 16 & 255), (byte) (value >>> 24 & 255)};
    }

    protected ValueCommand() {
        super((byte) 0);
    }
}
