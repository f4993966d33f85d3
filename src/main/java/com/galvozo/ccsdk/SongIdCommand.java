/*
 * PlayerStatusPacket carrying the given value, the byte 1 as its seventh argument, and null for
 * the rest.
 */
package com.galvozo.ccsdk;

public final class SongIdCommand extends PlayerStatusPacket {
    public SongIdCommand(long value) {
        super(value, null, null, null, null, null, (byte) 1, null, null);
    }
}
