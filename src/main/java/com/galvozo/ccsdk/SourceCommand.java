/*
 * Command carrying hour, minute and second parameters, plus a TLV entry holding the source's code.
 */
package com.galvozo.ccsdk;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class SourceCommand extends MultiParamCommand {

    public final PictureType source;

	public SourceCommand(PictureType source, int hour, int minute, int second) {
        super(hour, minute, second, 0);
        this.source = source;
    }

	@Override
	public final byte[] encode() {
		// The superclass buildPayload is called explicitly, because this class overrides it with
		// an empty body.
		super.buildPayload();
		return this.getPreGeneratedPayload();
	}
	
	@Override
	public final void buildPayload() {
	}
	
	@Override
	public final Map createTlvEntries() {
		// Adds tag 0x11 to a mutable copy of the superclass entries. The source must not be null
		// here.
		Map entries = MapsKt.toMutableMap(super.createTlvEntries());
		entries.putAll(MapsKt.mapOf(TuplesKt.to((byte) 0x11, source.code)));
		return entries;
	}
}
