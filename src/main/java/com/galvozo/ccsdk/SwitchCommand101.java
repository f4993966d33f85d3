/*
 * Boolean command with id 101; enabled is sent as 0 and disabled as 1.
 */
package com.galvozo.ccsdk;

public final class SwitchCommand101 extends BooleanPacket {

    public SwitchCommand101(boolean enabled) {
        super((byte) 101, enabled);
    }
}
