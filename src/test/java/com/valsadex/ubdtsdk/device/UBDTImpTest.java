/*
 * Feeds UBDTImp raw SysEx chunks through accumulateSysEx and catches every completed message with
 * a reflective callback. The test checks that the joined messages come out in the order they went
 * in, byte for byte.
 */
package com.valsadex.ubdtsdk.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SysEx bytes from the MIDI device, as the parser hands them on, joined into whole messages. */
@RunWith(RobolectricTestRunner.class)
public class UBDTImpTest {

    /** A message longer than 4096 bytes arrives whole, and the next message still gets through. */
    @Test
    public void longSysExArrivesWholeAndLaterOnesFollow() {
        UBDTImp ubdt = new UBDTImp();
        List<byte[]> received = new ArrayList<>();
        // A dynamic proxy implements UBDTCallback without naming its other methods; only
        // onMessageReceived is recorded, and every call returns null.
        ubdt.callback = (UBDTImp.UBDTCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UBDTImp.UBDTCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMessageReceived")) {
                        received.add((byte[]) args[0]);
                    }
                    return null;
                });
        // 5000 bytes, past 4096, framed by F0 at index 0 and F7 at index 4999 with zeros between.
        byte[] longMessage = new byte[5000];
        longMessage[0] = (byte) 0xF0;
        longMessage[4999] = (byte) 0xF7;
        byte[] shortMessage = {(byte) 0xF0, 0x01, (byte) 0xF7};

        ubdt.accumulateSysEx(longMessage);
        ubdt.accumulateSysEx(shortMessage);
        // Idling the main looper runs any delivery posted to it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertArrayEquals(longMessage, received.get(0));
        assertArrayEquals(shortMessage, received.get(1));
    }
}
