// Stand-in for the uCrop image-cropping library, which the registry does not serve: keeps the crop request; with no crop screen, start() opens nothing and no crop result comes back.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private Options options;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** No crop screen exists here, so nothing is started and no result is delivered. */
    public void start(Activity activity) {
    }

    /** The cropped image's uri from a crop result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Look settings of the crop screen. */
    public static class Options {
        private boolean hideBottomControls;
        private int dimmedLayerColor;
        private int cropFrameColor;

        public void setHideBottomControls(boolean hide) {
            hideBottomControls = hide;
        }

        public void setDimmedLayerColor(int color) {
            dimmedLayerColor = color;
        }

        public void setCropFrameColor(int color) {
            cropFrameColor = color;
        }

        private int cropFrameStrokeWidth;
        private int compressionQuality = 90;

        public void setCropFrameStrokeWidth(int width) {
            cropFrameStrokeWidth = width;
        }

        /** JPEG quality, 0 to 100, of the cropped image. */
        public void setCompressionQuality(int quality) {
            compressionQuality = quality;
        }
    }
}
