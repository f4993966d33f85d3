/*
 * Picture kinds with their byte codes 0, 1 and 2.
 */
package com.galvozo.ccsdk;

public enum PictureType {
    ALBUM_COVER((byte) 0),
    PLAY_BACKGROUND((byte) 1),
    LYRIC_BACKGROUND((byte) 2);

    public final byte code;

    PictureType(byte b) {
        this.code = b;
    }
}
