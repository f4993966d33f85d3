// Stand-in for the native MP3 decoder library's JNI binding: the library is not part of this build, so
// create() hands out no decoder (0) and every call fails.
package com.calverex.smart.mp3codec.jni;

import com.calverex.smart.mp3codec.entity.AudioParameter;

public final class ThingDecodeMp3Jni {
    private ThingDecodeMp3Jni() {
    }

    public static long create() {
        return 0;
    }

    public static int initialize(long handle) {
        return -1;
    }

    public static int deInitialize(long handle) {
        return -1;
    }

    public static AudioParameter decodeFrame(long handle, byte[] data, int length) {
        return null;
    }
}
