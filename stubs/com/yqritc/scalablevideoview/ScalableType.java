// Stand-in for android-scalablevideoview's ScalableType: how a video is fitted into its view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Stretched to fill the view. */
    FIT_XY,
    /** Whole video shown, scaled down (never up) to fit, centred. */
    CENTER_INSIDE
}
