// Stand-in for the native MP3 encoder library's JNI binding: the library is not part of this build, so
// create() hands out no encoder (0) and every call fails.
package com.calverex.smart.mp3codec.jni;

public final class ThingEncodeMp3Jni {
    private ThingEncodeMp3Jni() {
    }

    public static long create() {
        return 0;
    }

    public static int initialize(long handle, int sampleRate, int channels, int encoderCompress) {
        return -1;
    }

    public static int encode(long handle, byte[] pcmData, byte[] encodeData) {
        return -1;
    }

    public static int deInitialize(long handle) {
        return -1;
    }

    public static byte[] encodeFrame(long handle, byte[] pcmData, int length) {
        return null;
    }
}
