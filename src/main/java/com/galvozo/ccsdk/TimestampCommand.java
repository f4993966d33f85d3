/*
 * Player status packet holding only a timestamp and the fixed byte 1.
 */
package com.galvozo.ccsdk;

public final class TimestampCommand extends PlayerStatusPacket {

    public TimestampCommand(long timestamp) {
        super(timestamp, null, null, null, null, null, null, (byte) 1, null);
    }
}
