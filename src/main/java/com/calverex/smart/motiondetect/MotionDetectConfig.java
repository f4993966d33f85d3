package com.calverex.smart.motiondetect;

import androidx.annotation.Keep;

/**
 * Frame size that the motion detector works on.
 */
@Keep
public class MotionDetectConfig {
    public final int width;
    public final int height;

    public MotionDetectConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
