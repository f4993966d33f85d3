/*
 * Boolean command with id 99; enabled is sent as 0 and disabled as 1.
 */
package com.galvozo.ccsdk;

public final class SwitchCommand99 extends BooleanPacket {

    public SwitchCommand99(boolean enabled) {
        super((byte) 99, enabled);
    }
}
