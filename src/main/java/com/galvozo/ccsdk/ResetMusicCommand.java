/*
 * PlayerStatusPacket built with value 0 and all other arguments null.
 */
package com.galvozo.ccsdk;

public final class ResetMusicCommand extends PlayerStatusPacket {
    protected ResetMusicCommand() {
        super(0L, null, null, null, null, null, null, null, null);
    }
}
