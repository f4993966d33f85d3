// Stand-in for the media SDK's video converter interface (called members only).
package com.calverex.smart.mediaplayer.api;

import com.calverex.smart.mediaplayer.callback.ThingConverLister;

public interface ThingConvertInterface {
    void convertMp4ToGif(String srcPath, String dstPath, int width, int height, int frameRate,
                         int startTime, int durationTime, ThingConverLister listener);

    void convertMp4ToJPEG(String srcPath, String dstDir, int width, int height, int x, int y,
                          int frameRate, int startTime, int durationTime, ThingConverLister listener);

    void release();
}
