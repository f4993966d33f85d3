// Stand-in for the camera SDK's FFmpeg native wrapper; its init prepares a native library the build doesn't have.
package com.calverex.smart.camera.ffmpeg;

public class FFmpegManager {

    private static volatile boolean sInited;

    public static void init() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
