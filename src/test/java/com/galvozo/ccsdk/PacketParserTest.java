package com.galvozo.ccsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The earphone link's packet parsers and the command-result packet it sends back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PacketParserTest {

    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    /** The firmware-version notice: three little-endian ints (MCU, SoC, case); any other size is dropped. */
    @Test
    public void firmwareVersionIsThreeLittleEndianInts() {
        FirmwareVersion v = new TripleIntParser(b(1, 0, 0, 0, 0x34, 0x12, 0, 0, 0xff, 0xff, 0xff, 0xff)).call();
        assertEquals(new FirmwareVersion(1, 0x1234, -1), v);
        assertNull(new TripleIntParser(new byte[11]).call());
    }

    /** TLV: id text and key make the device's credentials; a missing key, non-numeric id or truncated entry gives none. */
    @Test
    public void authenticationTlvRules() {
        AuthenticationInfo info = new TlvAuthenticationParser(b(1, 3, '4', '2', '7', 2, 2, 'k', 'y')).call();
        assertEquals(new AuthenticationInfo(427L, "ky"), info);
        assertNull(new TlvAuthenticationParser(b(1, 1, '4')).call());
        assertNull(new TlvAuthenticationParser(b(1, 1, 'x', 2, 1, 'k')).call());
        // length 5 with only 1 byte left
        assertNull(new TlvAuthenticationParser(b(1, 1, '4', 2, 5, 'k')).call());
    }

    private static byte[] pictureTlv(int type, boolean withThumb) {
        byte[] head = b(0, 8, 9, 0, 0, 0, 0, 0, 0, 0,
                1, 1, type,
                2, 4, 0x80, 0x02, 0xe0, 0x01,
                4, 4, 0x00, 0x10, 0, 0);
        if (!withThumb) return head;
        byte[] thumb = b(3, 4, 100, 0, 50, 0);
        byte[] all = new byte[head.length + thumb.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(thumb, 0, all, head.length, thumb.length);
        return all;
    }

    /** A picture query needs every field; a play background also needs its thumbnail size; an unknown type is refused. */
    @Test
    public void pictureQueryRules() {
        PictureQuery q = new PlaybackInfoParser(pictureTlv(0, false)).call();
        assertEquals(9L, q.getSongId());
        assertEquals(PictureType.ALBUM_COVER, q.getPictureType());
        assertEquals(640, q.getImageSize().getWidth());
        assertEquals(480, q.getImageSize().getHeight());
        assertNull(q.getSmallSize());
        assertEquals(4096, q.getBufferSize());

        assertNull(new PlaybackInfoParser(pictureTlv(1, false)).call());
        PictureQuery bg = new PlaybackInfoParser(pictureTlv(1, true)).call();
        assertEquals(100, bg.getSmallSize().getWidth());
        assertEquals(50, bg.getSmallSize().getHeight());
        assertNull(new PlaybackInfoParser(pictureTlv(7, true)).call());
    }

    /** The result packet: timestamp and status always, the value only on success. */
    @Test
    public void commandResultLayout() {
        byte[] ok = new CommandResultPacket(0x0102L, SessionStatus.SUCCEED, 5).encode();
        assertArrayEquals(b(0, 8, 2, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 2, 4, 5, 0, 0, 0), ok);
        byte[] fail = new CommandResultPacket(0x0102L, SessionStatus.NOT_EXIST, null).encode();
        assertArrayEquals(b(0, 8, 2, 1, 0, 0, 0, 0, 0, 0, 1, 1, 2), fail);
    }
}
