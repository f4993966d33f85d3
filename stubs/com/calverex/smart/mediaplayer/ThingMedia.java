// Stand-in for the media SDK's entry point (a native video converter): hands out a converter.
package com.calverex.smart.mediaplayer;

import com.calverex.smart.mediaplayer.api.ThingConvertInterface;
import com.calverex.smart.mediaplayer.callback.ThingConverLister;

public final class ThingMedia {
    /** The native codec library is not in this build: every conversion ends with an error. */
    public static final int ERROR_NO_CODEC = -1;

    private ThingMedia() {
    }

    public static ThingConvertInterface create() {
        return new ThingConvertInterface() {
            @Override
            public void convertMp4ToGif(String srcPath, String dstPath, int width, int height, int frameRate,
                                        int startTime, int durationTime, ThingConverLister listener) {
                fail(listener);
            }

            @Override
            public void convertMp4ToJPEG(String srcPath, String dstDir, int width, int height, int x, int y,
                                         int frameRate, int startTime, int durationTime, ThingConverLister listener) {
                fail(listener);
            }

            @Override
            public void release() {
            }
        };
    }

    private static void fail(ThingConverLister listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_CODEC, "video codec unavailable");
        }
    }
}
