/*
 * Loads the ThingMotionDetectSDK native library when init is called and builds MotionDetectConfig
 * objects for a given frame width and height. Each call logs a message, and the load is skipped
 * only once an earlier load has succeeded.
 */
package com.calverex.smart.motiondetect;

import androidx.annotation.Keep;

@Keep
public class ThingMotionDetectManager {
    private static final String TAG = "ThingMotionDetectManager";

    private static volatile boolean mIsLibLoaded = false;

    private static void loadLibraries() {
        System.out.println("Loading ThingMotionDetectSDK libs");
        if (!mIsLibLoaded) {
            try {
                System.loadLibrary("ThingMotionDetectSDK");
                mIsLibLoaded = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                System.err.println("loadLibrary failed: " + e.getMessage());
                mIsLibLoaded = false;
            }
        }
    }

    public static MotionDetectConfig createDefaultConfig(int width, int height) {
        return new MotionDetectConfig(width, height);
    }

    public static void init() {
        loadLibraries();
    }
}
