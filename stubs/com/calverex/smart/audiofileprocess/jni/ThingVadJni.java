// Stand-in for the native voice activity detector's JNI binding: the library is not part of this build,
// so nativeCreate hands out no detector (0) and every call fails or does nothing.
package com.calverex.smart.audiofileprocess.jni;

import com.calverex.smart.audiofileprocess.ThingVadConfig;

public final class ThingVadJni {
    private ThingVadJni() {
    }

    /** Told where speech begins and ends (as frame indexes) and the speech frames in between. */
    public interface NativeVadCallback {
        void onBegin(long frameIndex) throws InterruptedException;

        void onStop(long frameIndex);

        void onUpdate(byte[][] speechFrames);
    }

    public static long nativeCreate(ThingVadConfig config, NativeVadCallback callback) {
        return 0;
    }

    public static int nativeGetInitResult(long handle) {
        return -1;
    }

    public static int nativeReinitialize(long handle, ThingVadConfig config) {
        return -1;
    }

    public static void nativeDetect(long handle, byte[] audioBuffer, int length) {
    }

    public static void nativeInterruptAndRestart(long handle) {
    }

    public static void nativeStop(long handle) {
    }

    public static void nativeDestroy(long handle) {
    }
}
