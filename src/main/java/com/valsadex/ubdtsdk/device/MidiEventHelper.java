package com.valsadex.ubdtsdk.device;

import java.io.ByteArrayOutputStream;

/**
 * Splits the raw bytes that a MIDI output port delivers into SysEx pieces. A piece that starts
 * with 0xF0 opens a SysEx message; data bytes (and the closing 0xF7) at the head of a packet
 * continue a message opened in an earlier packet. Channel messages and real-time bytes are skipped.
 */
public final class MidiEventHelper {

    public interface MidiParseListener {
        /** A SysEx piece starting with 0xF0 (it may end with 0xF7 or continue in later packets). */
        void onSysExMessage(byte[] data, long timestamp);

        /** Data bytes continuing a SysEx message begun in an earlier packet. */
        void onDataByte(byte[] data);
    }

    private MidiEventHelper() {
    }

    public static void parseMidiData(byte[] data, int length, MidiParseListener listener) {
        if (data == null || listener == null) {
            return;
        }
        int count = Math.min(length, data.length);
        long timestamp = System.nanoTime();
        ByteArrayOutputStream piece = new ByteArrayOutputStream();
        // Bytes before any status byte continue an earlier SysEx message.
        boolean continuation = true;
        boolean inSysEx = false;
        for (int i = 0; i < count; i++) {
            int b = data[i] & 0xFF;
            if (b >= 0xF8) {
                continue; // real-time bytes may appear anywhere
            }
            if (b == 0xF0) {
                flush(piece, continuation, timestamp, listener);
                piece.write(b);
                continuation = false;
                inSysEx = true;
            } else if (b == 0xF7) {
                if (inSysEx || continuation) {
                    piece.write(b);
                }
                flush(piece, continuation, timestamp, listener);
                continuation = false;
                inSysEx = false;
            } else if (b >= 0x80) {
                flush(piece, continuation, timestamp, listener);
                continuation = false;
                inSysEx = false;
            } else if (inSysEx || continuation) {
                piece.write(b);
            }
        }
        flush(piece, continuation, timestamp, listener);
    }

    private static void flush(ByteArrayOutputStream piece, boolean continuation, long timestamp,
                              MidiParseListener listener) {
        if (piece.size() == 0) {
            return;
        }
        byte[] bytes = piece.toByteArray();
        piece.reset();
        if (continuation) {
            listener.onDataByte(bytes);
        } else {
            listener.onSysExMessage(bytes, timestamp);
        }
    }
}
