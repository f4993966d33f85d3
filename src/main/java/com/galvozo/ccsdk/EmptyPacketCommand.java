/*
 * Command with id -82 whose encoded payload is always empty.
 */
package com.galvozo.ccsdk;

public final class EmptyPacketCommand extends ParamCommand {
    public EmptyPacketCommand() {
        super((byte) -82);
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
