/*
 * Playlist command with three int parameters, plus a TLV entry carrying the playlist type.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.PlayListType;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PlayListCommand extends MultiParamCommand {

    public final PlayListType playListType;

    public PlayListCommand(PlayListType playListType, int primaryData, int secondaryData, int tertiaryData) {
        super(primaryData, secondaryData, tertiaryData, 0);
        this.playListType = playListType;
    }

	@Override
	public final byte[] encode() {
		// The buildPayload override below is empty, so the superclass version is called explicitly
		// before the pre-generated payload is returned.
		super.buildPayload();
		return this.getPreGeneratedPayload();
	}

	@Override
	public final void buildPayload() {
	}
	
	@Override
	public final Map createTlvEntries() {
		// The superclass entries are copied into a mutable map first. putAll then replaces any
		// existing 0x12 entry.
		Map entries = MapsKt.toMutableMap(super.createTlvEntries());
		entries.putAll(MapsKt.mapOf(TuplesKt.to((byte) 0x12, (byte) playListType.getType())));
		return entries;
	}
}
