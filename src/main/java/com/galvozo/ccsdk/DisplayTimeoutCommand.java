/*
 * Parameter command whose single payload byte is the raw value of displayTimeout, which must be
 * assigned before encode runs.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.DisplayTimeout;

public final class DisplayTimeoutCommand extends ParamCommand {

    public DisplayTimeout displayTimeout;

    @Override
    public final byte[] encode() {
        return new byte[]{displayTimeout.getRawValue()};
    }

    protected DisplayTimeoutCommand() {
        super((byte) 0);
    }
}
