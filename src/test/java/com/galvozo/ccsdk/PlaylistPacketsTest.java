package com.galvozo.ccsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvozo.cccomm.data.api.PlayListItem;
import com.galvozo.cccomm.data.api.PlayListType;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The playlist packets the earphone link sends: the TLV command and the encoded song list. */
public class PlaylistPacketsTest {

    private static Map<Byte, byte[]> tlv(byte[] payload) {
        Map<Byte, byte[]> out = new HashMap<>();
        for (int i = 0; i < payload.length; ) {
            int len = payload[i + 1] & 0xff;
            out.put(payload[i], Arrays.copyOfRange(payload, i + 2, i + 2 + len));
            i += 2 + len;
        }
        return out;
    }

    /** The three values go out as little-endian ints under tags 1 to 3, the list type under tag 0x12. */
    @Test
    public void playListCommandCarriesValuesAndType() {
        PlayListCommand command = new PlayListCommand(PlayListType.FAVORITE, 7, 0x0102, -1);
        assertEquals(80, command.getFlags());
        Map<Byte, byte[]> entries = tlv(command.encode());
        assertEquals(4, entries.size());
        assertArrayEquals(new byte[]{7, 0, 0, 0}, entries.get((byte) 1));
        assertArrayEquals(new byte[]{2, 1, 0, 0}, entries.get((byte) 2));
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, entries.get((byte) 3));
        assertArrayEquals(new byte[]{2}, entries.get((byte) 0x12));
    }

    /** REVERSE reads back from the centre, FORWARD on from it; a song that doesn't fit is left out whole. */
    @Test
    public void playlistDirectionAndLimit() {
        List<PlayListItem> list = Arrays.asList(
                new PlayListItem("a", "x", "y"), new PlayListItem("b", "x", "y"), new PlayListItem("c", "x", "y"));
        // one song: index(1,2,i,0) title(2,1,t) artist(3,1,x) album(4,1,y) = 13 bytes
        byte[] back = PlaylistCodec.INSTANCE.encodePlaylist(list, 100, 1, ScrollDirection.REVERSE);
        assertEquals(26, back.length);
        assertEquals('b', back[6]);
        assertEquals(1, back[13 + 2]);
        assertEquals('a', back[13 + 6]);
        byte[] on = PlaylistCodec.INSTANCE.encodePlaylist(list, 25, 1, ScrollDirection.FORWARD);
        assertEquals(13, on.length);
        assertEquals('b', on[6]);
        assertNull(PlaylistCodec.INSTANCE.encodePlaylist(list, 100, 3, ScrollDirection.FORWARD));
    }

    /** A title past the one-byte length is cut to whole characters, and the fields after it still parse. */
    @Test
    public void longTitleKeepsFieldsAligned() {
        String title = "歌".repeat(100);
        byte[] out = PlaylistCodec.INSTANCE.encodePlaylist(
                Arrays.asList(new PlayListItem(title, "x", "y")), 1000, 0, ScrollDirection.FORWARD);
        Map<Byte, byte[]> entries = tlv(out);
        assertEquals(title.substring(0, 85), new String(entries.get((byte) 2), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{'x'}, entries.get((byte) 3));
        assertArrayEquals(new byte[]{'y'}, entries.get((byte) 4));
    }
}
