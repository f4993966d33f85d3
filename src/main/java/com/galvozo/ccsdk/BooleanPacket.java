/*
 * One-byte command carrying a flag under a command id chosen by the caller.
 */
package com.galvozo.ccsdk;

public abstract class BooleanPacket extends ParamCommand {
    public final boolean enabled;

    public BooleanPacket(byte commandId, boolean enabled) {
        super(commandId);
        this.enabled = enabled;
    }

    @Override
    public final byte[] encode() {
        // Enabled encodes as 0, disabled as 1.
        return new byte[]{(byte) (enabled ? 0 : 1)};
    }
}
