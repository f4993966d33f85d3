package com.galvozo.ccsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The link's opening exchange: the packet size query goes out framed, and its reply moves the link on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommExchangeTest {

    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    /**
     * Without an authenticator, a reply to the size query makes the link ready, and the request for
     * every device value follows, cut into frames of the writer's limit with rising sequence numbers.
     */
    @Test
    public void sizeQueryReplyLeadsToDeviceInfoRequest() {
        CCCommManager manager = new CCCommManager();
        List<byte[]> frames = new ArrayList<>();
        manager.getConnection().setSink(pair -> {
            frames.add(pair.data);
            return Unit.INSTANCE;
        });

        manager.requestDeviceInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CCCommManager.ST_CONNECTED, manager.getState());
        assertEquals(1, frames.size());
        // seq 0, command 35, type 1 (command), one fragment, 2 bytes: opcode -1 and its zero
        assertArrayEquals(b(0, 35, 1, 0, 2, 0xFF, 0), frames.get(0));

        // the device answers command 35 with a non-empty payload
        manager.getResponseReceiver().parseFrames(b(0, 35, 2, 0, 1, 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CCCommManager.ST_READY, manager.getState());
        int opcodes = OpcodePacket.Companion.getVALID_OPCODES().length;
        int payload = opcodes * 2;
        int limit = 15;
        int count = (payload + limit - 1) / limit;
        assertEquals(1 + count, frames.size());
        for (int i = 0; i < count; i++) {
            byte[] frame = frames.get(1 + i);
            int size = Math.min(limit, payload - i * limit);
            assertArrayEquals(b(1 + i, 35, 1, ((count - 1) << 4) | i, size), Arrays.copyOf(frame, 5));
            assertEquals(5 + size, frame.length);
        }
        // the first fragment starts with the first opcode and its zero
        assertEquals(OpcodePacket.Companion.getVALID_OPCODES()[0], frames.get(1)[5]);
        assertEquals(0, frames.get(1)[6]);
    }
}
