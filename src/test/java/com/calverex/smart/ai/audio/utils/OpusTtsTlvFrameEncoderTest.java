package com.calverex.smart.ai.audio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The TTS player's frames for the earphones: left and right opus packets packed into TLV frames within the MTU. */
public class OpusTtsTlvFrameEncoderTest {

    private static byte[] packet(int size, int fill) {
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) fill);
        return b;
    }

    private static byte[] frame(int count, byte[]... tracks) {
        int size = 4;
        for (byte[] t : tracks) size += t.length;
        byte[] f = new byte[size];
        f[0] = (byte) 0xA5; f[1] = 0x5A; f[2] = 1; f[3] = (byte) count;
        int at = 4;
        for (byte[] t : tracks) { System.arraycopy(t, 0, f, at, t.length); at += t.length; }
        return f;
    }

    private static byte[] track(int tag, byte[] payload) {
        byte[] t = new byte[3 + payload.length];
        t[0] = (byte) tag; t[1] = (byte) (payload.length >> 8); t[2] = (byte) payload.length;
        System.arraycopy(payload, 0, t, 3, payload.length);
        return t;
    }

    /** Left and right alternate while they fit (4-byte header, 3 bytes a track); the rest starts a new frame, and a packet larger than the MTU still goes, alone. */
    @Test
    public void packetsFillFramesUpToTheMtu() {
        byte[] l1 = packet(200, 1), l2 = packet(100, 2), r1 = packet(150, 3);
        List<byte[]> frames = OpusTtsTlvFrameEncoder.INSTANCE.packFrames(Arrays.asList(l1, l2), Collections.singletonList(r1), 400);
        assertEquals(2, frames.size());
        assertArrayEquals(frame(2, track(1, l1), track(2, r1)), frames.get(0));
        assertArrayEquals(frame(1, track(1, l2)), frames.get(1));

        byte[] big = packet(500, 4);
        List<byte[]> alone = OpusTtsTlvFrameEncoder.INSTANCE.packFrames(Collections.singletonList(big), Collections.<byte[]>emptyList(), 400);
        assertEquals(1, alone.size());
        assertArrayEquals(frame(1, track(1, big)), alone.get(0));
    }
}
