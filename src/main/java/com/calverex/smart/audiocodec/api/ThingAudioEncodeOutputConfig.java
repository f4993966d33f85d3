package com.calverex.smart.audiocodec.api;

/**
 * What the encoder produces: the codec (a {@link ThingAudioCodecConstants.ThingAudioCodec} value)
 * and the file it writes (a {@link ThingAudioCodecConstants.ThingAudioContainerFormat} value).
 */
public class ThingAudioEncodeOutputConfig {
    public final Codec codec = new Codec();
    public final File file = new File();

    public static class Codec {
        public int type;
    }

    public static class File {
        public int format;
        public String outputPath;
    }
}
