/*
 * Builds TLV entries that describe a playlist item: tag 1 holds the playlist type byte, tag 2 the
 * item number converted by shortToBytes, and tags 3 to 5 the title, artist and album.
 */
package com.galvozo.ccsdk;

import com.galvozo.cccomm.data.api.PlayListType;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PlayListMetadataCommand extends TlvPacket2 {
    public PlayListType playListType;

    public int itemNumber;

    public String title;

    public String artist;

    public String album;

    @Override
    public final Map createTlvEntries() {
        // Kotlin's mapOf keeps insertion order, so the tags come out as 1 to 5; playListType must
        // be set, or getType throws.
        return MapsKt.mapOf(
            TuplesKt.to(Byte.valueOf((byte) 1), Byte.valueOf(playListType.getType())),
            TuplesKt.to(Byte.valueOf((byte) 2), ByteUtils2.shortToBytes(itemNumber)),
            TuplesKt.to(Byte.valueOf((byte) 3), title),
            TuplesKt.to(Byte.valueOf((byte) 4), artist),
            TuplesKt.to(Byte.valueOf((byte) 5), album));
    }

    protected PlayListMetadataCommand() {
        super((byte) 0);
    }
}
