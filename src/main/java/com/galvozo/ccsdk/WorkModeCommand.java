/*
 * Parameter command that sends the raw value of workMode as its only byte; workMode must be set
 * first.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.WorkMode;

public final class WorkModeCommand extends ParamCommand {

    public WorkMode workMode;

    @Override
    public final byte[] encode() {
        return new byte[]{workMode.getRawValue()};
    }

    protected WorkModeCommand() {
        super((byte) 0);
    }
}
