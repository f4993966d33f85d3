/*
 * Boolean command with id 103; enabled is sent as 0 and disabled as 1.
 */
package com.galvozo.ccsdk;

public final class SwitchCommand103 extends BooleanPacket {

    public SwitchCommand103(boolean enabled) {
        super((byte) 103, enabled);
    }
}
