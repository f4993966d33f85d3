// Stand-in for the MP3 codec library's manager: hands out the tree's Mp3Decoder and Mp3Encoder.
package com.calverex.smart.mp3codec;

import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface;
import com.calverex.smart.mp3codec.api.ThingMP3EncoderInterface;

public final class ThingMP3CodecManager {
    private ThingMP3CodecManager() {
    }

    /** The native library is not part of this build; the codecs report their own failures. */
    public static void init() {
    }

    public static ThingMP3DecoderInterface createMP3Decoder() {
        return new Mp3Decoder();
    }

    public static ThingMP3EncoderInterface createMP3Encoder() {
        return new Mp3Encoder();
    }
}
