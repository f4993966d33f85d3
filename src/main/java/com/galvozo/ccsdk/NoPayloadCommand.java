/*
 * Parameter command created with id 0 that always encodes an empty payload.
 */
package com.galvozo.ccsdk;

public final class NoPayloadCommand extends ParamCommand {

    @Override
    public final byte[] encode() {
        return new byte[0];
    }

    protected NoPayloadCommand() {
        super((byte) 0);
    }
}
