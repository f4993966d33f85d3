// Stand-in for the native audio file recorder library's JNI binding: the library is not part of this
// build, so create() hands out no recorder (0) and every call fails.
package com.calverex.smart.audiofilerecorder.jni;

public final class ThingAudioFileRecorderJni {
    private ThingAudioFileRecorderJni() {
    }

    public static long create() {
        return 0;
    }

    public static int initialize(long handle, String path) {
        return -1;
    }

    public static int startRecord(long handle, String path) {
        return -1;
    }

    public static int stopRecord(long handle) {
        return -1;
    }

    public static int deInitialize(long handle) {
        return -1;
    }

    public static int destroy(long handle) {
        return -1;
    }
}
