/*
 * Command with three int parameters, sent with an extra TLV entry of tag 16 and value 0.
 */
package com.galvozo.ccsdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ResetCommand extends MultiParamCommand {

    public ResetCommand(int destinationMemory, int sourceMemory, int copySize) {
        super(destinationMemory, sourceMemory, copySize, 0);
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
		Map entries = MapsKt.toMutableMap(super.createTlvEntries());
		entries.putAll(MapsKt.mapOf(TuplesKt.to((byte) 16, (byte) 0)));
		return entries;
	}
}
