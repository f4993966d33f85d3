// Stand-in for the native audio file splitter/decoder's JNI binding: the library is not part of this
// build, so nativeCreate hands out no decoder (0) and every call fails.
package com.calverex.smart.audiofileprocess.jni;

public final class ThingAudioFileSplitterDecoderJni {
    private ThingAudioFileSplitterDecoderJni() {
    }

    /** Told the progress of a decode, its result or its error. */
    public interface Callback {
        void onProgress(int progress);

        void onComplete(boolean success, int errorCode, String mp3Path, String amplitudeStr, double mDuration);

        void onError(int errorCode, String errorMsg);
    }

    public static long nativeCreate(boolean forMp3, int chunkCount, int outputSampleRate, int outputChannels,
                                    int mp3Bitrate, int threadPriority) {
        return 0;
    }

    public static int nativeDecode(long handle, String inputPath, String outputPath, Callback callback) {
        return -1;
    }

    public static boolean nativeIsDecoding(long handle) {
        return false;
    }

    public static int nativeStopDecode(long handle) {
        return -1;
    }

    public static int nativeDestroy(long handle) {
        return -1;
    }
}
