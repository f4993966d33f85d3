/*
 * Parameter command whose one-byte payload is the raw value of ancMode, which must be set before
 * encoding.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.AncMode;

public final class AncModeCommand extends ParamCommand {
    public AncMode ancMode;

    @Override
    public final byte[] encode() {
        return new byte[]{ancMode.getRawValue()};
    }

    protected AncModeCommand() {
        super((byte) 0);
    }
}
