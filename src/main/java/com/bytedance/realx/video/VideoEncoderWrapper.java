/*
 * Connects a Java video encoder to native code: native code gets a callback bound to its encoder
 * handle, which flattens each encoded frame into primitives plus its buffer and hands them back
 * through nativeOnEncodedFrame, while static getters expose the scaling settings.
 */
package com.bytedance.realx.video;

import androidx.annotation.Nullable;

import com.bytedance.realx.base.CalledByNative;

import java.nio.ByteBuffer;

class VideoEncoderWrapper {
    @CalledByNative
    static VideoEncoder.Callback createEncoderCallback(final long nativeEncoder) {
        // The lambda captures nativeEncoder, so each frame goes to the same native encoder; the
        // frame type and codec standard are turned into ints before the call.
        return (frame, info) -> nativeOnEncodedFrame(nativeEncoder, frame.buffer, frame.encodedWidth,
                frame.encodedHeight, frame.captureTimeNs, frame.frameType.getNative(),

                info.codec_standard.toInt(),
                frame.svcLayerNum, frame.compositionTimeUs);
    }

    @Nullable
    @CalledByNative
    static Integer getScalingSettingsHigh(VideoEncoder.ScalingSettings scalingSettings) {
        return scalingSettings.high;
    }

    @Nullable
    @CalledByNative
    static Integer getScalingSettingsLow(VideoEncoder.ScalingSettings scalingSettings) {
        return scalingSettings.low;
    }

    @CalledByNative
    static boolean getScalingSettingsOn(VideoEncoder.ScalingSettings scalingSettings) {
        return scalingSettings.on;
    }

    private static native void nativeOnEncodedFrame(long nativeEncoder, ByteBuffer buffer, int encodedWidth,
                                                    int encodedHeight, long captureTimeNs, int frameType, int codecType,
                                                    int svcLayerNum, long compositionTimeUs);
}
