/*
 * Sends the low eight bits of value as one byte, so 300 becomes 44.
 */
package com.galvozo.ccsdk;

public final class ByteParamCommand extends ParamCommand {
    public int value;

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) value};
    }

    protected ByteParamCommand() {
        super((byte) 0);
    }
}
