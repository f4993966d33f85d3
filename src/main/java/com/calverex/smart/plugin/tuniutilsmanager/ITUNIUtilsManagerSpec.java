/*
 * Declares the media utility operations a plugin channel exposes: capturing a screenshot,
 * rotating, resizing and album-saving images, splitting a GIF into frames, and turning a video
 * into a GIF or into frames. The asynchronous operations answer through two callbacks. The success
 * callback's ThingPluginResult carries the operation's own result bean, or is a bare
 * ThingPluginResult for rotating and saving. The error callback always receives an untyped
 * ThingPluginResult.
 */
package com.calverex.smart.plugin.tuniutilsmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniutilsmanager.bean.GifToImagesBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.GifToImagesResultBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageEncryptBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageResizeBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageResizeResultBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageRotateBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.PageCloseResponse;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ScreenShotResultBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.VideoToGifBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.VideoToGifResultBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.VideoToImagesBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.VideoToImagesResultBean;

import java.io.IOException;

/**
 * Every request bean except onFrontPageClose's PageCloseResponse is marked non-null, and
 * takeScreenShot is the only operation that takes no bean. resizeImage and convertVideoToGif may
 * also throw IOException, so callers of those two must handle failure both as a thrown exception
 * and through the error callback. onFrontPageClose takes only a PageCloseResponse, has no
 * callbacks and returns nothing.
 */
public interface ITUNIUtilsManagerSpec {

    /**
     * take a screenshot
     */
    void takeScreenShot(ITUNIChannelCallback<ThingPluginResult<ScreenShotResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * rotate image
     */
    void rotateImage(@NonNull ImageRotateBean bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * resize the picture
     */
    void resizeImage(@NonNull ImageResizeBean bean, ITUNIChannelCallback<ThingPluginResult<ImageResizeResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback) throws IOException;

    /**
     * save image to phone album
     */
    void saveToAlbum(@NonNull ImageEncryptBean bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Gif to images
     */
    void convertGifToImages(@NonNull GifToImagesBean bean, ITUNIChannelCallback<ThingPluginResult<GifToImagesResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Video to Gif
     */
    void convertVideoToGif(@NonNull VideoToGifBean bean, ITUNIChannelCallback<ThingPluginResult<VideoToGifResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback) throws IOException;

    /**
     * Video to images
     */
    void convertVideoToImages(@NonNull VideoToImagesBean bean, ITUNIChannelCallback<ThingPluginResult<VideoToImagesResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * notify close back page
     */
    void onFrontPageClose(PageCloseResponse response);

}
