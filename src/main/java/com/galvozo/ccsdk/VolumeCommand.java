/*
 * Command whose three int parameters are all zero. Its TLV entries add a two-byte volume value.
 */
package com.galvozo.ccsdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VolumeCommand extends MultiParamCommand {

    public int volume;

    protected VolumeCommand() {
        super(0, 0, 0);
    }

	@Override
	public final byte[] encode() {
		// The superclass buildPayload is called directly, because the override below does nothing.
		super.buildPayload();
		return this.getPreGeneratedPayload();
	}

	@Override
	public final void buildPayload() {
	}

	@Override
	public final Map createTlvEntries() {
		// Only the low byte of volume is kept, so 300 is encoded as 0 then 44.
		byte[] volumeBytes = new byte[]{(byte)0, (byte)volume};
		Map entries = MapsKt.toMutableMap(super.createTlvEntries());
		entries.putAll(MapsKt.mapOf(TuplesKt.to((byte) 0x13, volumeBytes)));
		return entries;
	}
}
