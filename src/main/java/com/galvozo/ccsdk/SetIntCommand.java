/*
 * Command with code 0x53 whose payload is the value converted by ByteUtils2.intToBytes.
 */
package com.galvozo.ccsdk;

public final class SetIntCommand extends ParamCommand {

    public final int value;

    public SetIntCommand(int value) {
        super((byte) 0x53);
        this.value = value;
    }

	@Override
	public final byte[] encode() {
		return ByteUtils2.intToBytes(value);
	}
}
