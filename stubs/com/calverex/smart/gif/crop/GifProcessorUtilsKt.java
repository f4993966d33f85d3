// Stand-in for the GIF crop library's processor: it has no GIF encoder here, so every crop fails.
package com.calverex.smart.gif.crop;

import android.graphics.Rect;

public final class GifProcessorUtilsKt {
    private GifProcessorUtilsKt() {
    }

    /** Outcome of a GIF crop. */
    public static final class GifProcessResult {
        private final boolean success;

        public GifProcessResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static GifProcessResult processGifBlocking(String srcPath, String dstPath, Rect rect, float angle,
                                                      int outputWidth, int outputHeight) {
        return new GifProcessResult(false);
    }
}
