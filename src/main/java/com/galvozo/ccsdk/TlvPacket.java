/*
 * Parses a payload made of repeated groups, each a type byte, one unsigned length byte from 0 to
 * 255, and that many value bytes, into a map keyed by type.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public abstract class TlvPacket extends PayloadCallable {
    public TlvPacket(@NonNull byte[] payload) {
        super(payload);
    }

    public Map<Byte, byte[]> getTlvEntries() {
        var entries = new HashMap<Byte, byte[]>();
        var buf = ByteBuffer.wrap(getPayload())
                .order(ByteOrder.LITTLE_ENDIAN);

        // A trailing single byte is ignored, and a repeated type keeps its last value.
        while (buf.remaining() >= 2) {
            var type = buf.get();
            var length = buf.get() & 0xFF;

            // Validate available payload length
            if (length > buf.remaining()) {
                // One overrun discards every entry: the payload {1, 5, 0xAA} returns null.
                return null;
            }

            var value = new byte[length];
            buf.get(value);
            entries.put(type, value);
        }

        // An empty payload gives null, not an empty map.
        if (entries.size() > 0) return entries;
        else return null;
    }
}
