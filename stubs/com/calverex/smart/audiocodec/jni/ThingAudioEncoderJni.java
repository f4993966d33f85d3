// Stand-in for the native audio codec library's encoder binding: the library is not part of this build,
// so create() hands out no encoder (0) and every call fails.
package com.calverex.smart.audiocodec.jni;

import com.calverex.smart.audiocodec.api.ThingAudioEncodeInputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncodeOutputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderListener;

public final class ThingAudioEncoderJni {
    private static final int INIT_FAILED = -7;

    private ThingAudioEncoderJni() {
    }

    public static long create(ThingAudioEncoderListener listener) {
        return 0;
    }

    public static int initializeWithConfig(long handle, ThingAudioEncodeInputConfig inputConfig,
                                           ThingAudioEncodeOutputConfig outputConfig) {
        return INIT_FAILED;
    }

    public static int encodeStream(long handle, byte[] pcmData, int size, boolean isLastFrame) {
        return INIT_FAILED;
    }

    public static int stopEncode(long handle) {
        return INIT_FAILED;
    }

    public static int destroy(long handle) {
        return INIT_FAILED;
    }
}
