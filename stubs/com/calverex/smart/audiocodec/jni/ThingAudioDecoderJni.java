// Stand-in for the native audio codec library's decoder binding: the library is not part of this build,
// so create() hands out no decoder (0) and every call fails.
package com.calverex.smart.audiocodec.jni;

import com.calverex.smart.audiocodec.api.ThingAudioDecoderListener;
import com.calverex.smart.audiocodec.api.ThingAudioFileInfo;
import com.calverex.smart.audiocodec.api.ThingAudioOutputConfig;

public final class ThingAudioDecoderJni {
    private static final int INIT_FAILED = -7;

    private ThingAudioDecoderJni() {
    }

    public static long create(ThingAudioDecoderListener listener) {
        return 0;
    }

    public static int initialize(long handle) {
        return INIT_FAILED;
    }

    public static int decodeFromFile(long handle, String filePath) {
        return INIT_FAILED;
    }

    public static int decodeFromStream(long handle, byte[] data, int size) {
        return INIT_FAILED;
    }

    public static int stopDecode(long handle) {
        return INIT_FAILED;
    }

    public static boolean isDecoding(long handle) {
        return false;
    }

    public static ThingAudioFileInfo parseFileInfo(long handle, String filePath) {
        return null;
    }

    public static ThingAudioOutputConfig getOutputConfig(long handle) {
        return null;
    }

    public static int setOutputConfig(long handle, ThingAudioOutputConfig outputConfig) {
        return INIT_FAILED;
    }

    public static int destroy(long handle) {
        return INIT_FAILED;
    }
}
