/*
 * Sends a given byte array unchanged under a given id; encode returns that same array each time.
 */
package com.galvozo.ccsdk;

public final class RawPayloadCommand2 extends BaseCommand {
    public final byte[] payload;

    public RawPayloadCommand2(byte id, byte[] byteArray) {
        super(id);
        payload = byteArray;
    }

    @Override
    public final byte[] encode() {
        return payload;
    }
}
