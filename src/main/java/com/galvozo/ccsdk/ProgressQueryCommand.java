/*
 * PlayerStatusPacket built with value 0 and all other arguments null.
 */
package com.galvozo.ccsdk;

public final class ProgressQueryCommand extends PlayerStatusPacket {
    protected ProgressQueryCommand() {
        super(0L, null, null, null, null, null, null, null, null);
    }
}
