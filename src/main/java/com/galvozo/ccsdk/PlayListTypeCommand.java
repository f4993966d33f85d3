/*
 * Builds TLV entries that select a playlist item: tag 1 holds the playlist type byte and tag 2 the
 * item number converted by shortToBytes, in that order.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.PlayListType;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PlayListTypeCommand extends TlvPacket2 {

    public PlayListType playListType;

    public int itemNumber;

    @Override
    public final Map createTlvEntries() {
        // playListType must be assigned first.
        return MapsKt.mapOf(
            TuplesKt.to(Byte.valueOf((byte) 1), Byte.valueOf(playListType.getType())),
            TuplesKt.to(Byte.valueOf((byte) 2), ByteUtils2.shortToBytes(itemNumber)));
    }

    protected PlayListTypeCommand() {
        super((byte) 0);
    }
}
