/*
 * Exposes media utility operations to the plugin host: splitting a GIF into PNG frames, turning
 * mp4 or mov video into a GIF or into compressed JPEG frames, rotating and resizing images,
 * queueing an encrypted image for saving, taking screenshots, and forwarding page-close events.
 * Most slow work runs on a new Thread or the ThreadEnv.io executor and answers through the success
 * and fail channel callbacks, often from that background thread. currentVideoPath allows one
 * video-to-GIF job at a time, while the convert and compressor fields hold the latest
 * video-to-images converter and compressor so onContainerDestroy can release them. The constructor
 * registers with the SDK event bus and onContainerDestroy unregisters, so the two calls must stay
 * paired.
 */
package com.calverex.smart.plugin.tuniutilsmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.mediaplayer.ThingMedia;
import com.calverex.smart.mediaplayer.api.ThingConvertInterface;
import com.calverex.smart.mediaplayer.callback.ThingConverLister;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniutilsmanager.bean.GifToImagesBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.GifToImagesResultBean;
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageDownLoadBean;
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
import com.calverex.smart.plugin.tuniutilsmanager.compress.CompressHelperKt;
import com.calverex.smart.plugin.tuniutilsmanager.utils.BatchImageCompressor;
import com.calverex.smart.plugin.tuniutilsmanager.utils.EncryptUtils;
import com.calverex.smart.plugin.tuniutilsmanager.utils.FileUtil;
import com.calverex.smart.plugin.tuniutilsmanager.utils.ImageDownLoadManager;
import com.calverex.smart.plugin.tuniutilsmanager.utils.ScreenshotUtil;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.stencil.event.PageCloseEvent;
import com.calverex.stencil.event.type.PageCloseEventModel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the plugin spec and also receives PageCloseEvent callbacks, because the constructor
 * registers the instance on the SDK event bus.
 */
public class TUNIUtilsManager extends ThingBaseUniPlugin implements ITUNIUtilsManagerSpec, PageCloseEvent {

    private static final String TAG = "TUNIUtilsManager";

    /**
     * Download queue that saveToAlbum feeds; it is created in the constructor and shut down in
     * onContainerDestroy.
     */
    private ImageDownLoadManager imageManager;
    /**
     * Starts at 0; saveToAlbum sets it to 1 before it starts a download.
     */
    private int currentType = 0;
    /**
     * Non-empty while a video-to-GIF job holds the single slot. convertVideoToGif checks and sets
     * it under synchronized(this), and the job's failure and completion paths reset it to an empty
     * string. volatile makes a reset done on a converter callback thread visible to the next
     * caller.
     */
    private volatile String currentVideoPath = "";

    public TUNIUtilsManager(TUNIContext context) {
        super(context);
        imageManager = new ImageDownLoadManager(context);
        // Registering here is what makes onEvent receive page-close events. onContainerDestroy
        // unregisters, so any new early exit from the constructor or teardown must keep the pair
        // balanced.
        ThingSdk.getEventBus().register(this);
    }

    /**
     * 从文件路径中提取文件名（不带后缀）
     * 例如：/path/to/image.jpg -> image
     */
    private String getFileName(String filePath) {
        // 先获取文件名（含后缀）
        String fileName = filePath;
        // Only '/' counts as a separator. A path that has none is used whole as the file name.
        int lastSlashIndex = filePath.lastIndexOf('/');
        if (lastSlashIndex != -1) {
            fileName = filePath.substring(lastSlashIndex + 1);
        }

        // 去掉后缀
        int lastDotIndex = fileName.lastIndexOf('.');
        // lastIndexOf strips only the last extension, so archive.tar.gz gives archive.tar. A name
        // with no dot is returned unchanged, and a name like .nomedia becomes empty.
        if (lastDotIndex != -1) {
            fileName = fileName.substring(0, lastDotIndex);
        }

        return fileName;
    }

    /**
     * 将String转换为int，如果转换失败则返回默认值
     *
     * @param str 要转换的字符串
     * @param defaultValue 转换失败时的默认值
     * @return 转换后的int值，或默认值（当输入为null、空字符串或非数字字符串时）
     */
    private static int parseStringToInt(String str, int defaultValue) {
        // The string is trimmed before both the empty check and the parse. As a result " 720 "
        // parses as 720, while "   " returns the default without throwing.
        if (str == null || str.trim().isEmpty()) {
            return defaultValue;
        }

        try {
            // Decimals such as "720.0" and values outside the int range throw
            // NumberFormatException. They fall through to the default, which is logged at debug
            // level.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            L.d(TAG, "parseStringToInt: str=" + str, e);
            return defaultValue;
        }
    }

    /**
     * 将String转换为long，如果转换失败则返回默认值
     *
     * @param str 要转换的字符串
     * @param defaultValue 转换失败时的默认值
     * @return 转换后的long值，或默认值（当输入为null、空字符串或非数字字符串时）
     */
    private static long parseStringToLong(String str, long defaultValue) {
        // Works the same way as the int version but with the long range. "9999999999" is too large
        // for int yet still parses here.
        if (str == null || str.trim().isEmpty()) {
            return defaultValue;
        }

        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            L.d(TAG, "parseStringToLong: str=" + str, e);
            return defaultValue;
        }
    }

    /**
     * Holds the converter created by the most recent convertVideoToImages call so
     * onContainerDestroy can release it. Each call overwrites it from its own worker thread.
     */
    private ThingConvertInterface convert;

    /**
     * Checks the path on the caller's thread, then on a new thread decodes the frames in order and
     * draws each one onto a white canvas the size of the GIF. Each frame is written as
     * frame_NNNNN.png into a fresh gif_frames_ directory under the temp dir and then
     * quality-compressed. The result reports the directory, the saved names and the mean frame
     * delay. Failures inside one frame are counted and skipped, and only errors outside the frame
     * loop report failure.
     */
    @Override
    public void convertGifToImages(@NonNull GifToImagesBean data, ITUNIChannelCallback<ThingPluginResult<GifToImagesResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // An empty path, a missing file and an unreadable file all report
        // BASEKIT_GIF_SOURCE_INVALID before any thread starts.
        if (null == data || TextUtils.isEmpty(data.gifFilePath)) {
            L.i(TAG, "convertGifToImages cannot find gif file path");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GIF_SOURCE_INVALID);
            return;
        }
        File gifFile = new File(data.gifFilePath);
        if (!gifFile.exists() || !gifFile.canRead()) {
            L.i(TAG, "convertGifToImages gif file does not exist");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GIF_SOURCE_INVALID);
            return;
        }
        L.i(TAG, "convertGifToImages begin convertGifToImages: " + gifFile.getAbsolutePath() + ", size: " + gifFile.length() + " bytes");
        // Each call starts its own thread, so concurrent calls decode in parallel. Both callbacks
        // are invoked from that thread, not from the caller's.
        new Thread() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                FutureTarget<GifDrawable> target = null;
                GifDrawable gifDrawable = null;

                try {
                    // 1. 从 Glide 获取 GifDrawable
                    String dirName = "gif_frames_" + System.currentTimeMillis();
                    // The directory name comes from the current millisecond count. The return
                    // value of mkdirs is not checked, so a failure only shows up later when the
                    // frames are saved.
                    File gifFrameDir = new File(TUNIUtilsManager.this.getUniContext().getExtraEnv().getTempDir(), dirName);
                    if(!gifFrameDir.exists()) gifFrameDir.mkdirs();
                    // submit() starts an asynchronous Glide load. target.get() then blocks this
                    // worker thread until the GifDrawable is ready or an exception is thrown,
                    // which lands in the outer catch.
                    target = Glide.with(getContext())
                            .asGif()
                            .load(gifFile)
                            .submit();

                    gifDrawable = target.get(); // 获取 GifDrawable 对象
                    // Glide's frame count sets how many passes the loop makes. The header parsed
                    // below must separately report at least one frame.
                    int frameAllCount = gifDrawable.getFrameCount();
                    L.i(TAG, "convertGifToImages GIF frameAllCount: " + frameAllCount);
                    List<String> imageNameList = new ArrayList<>();

                    // 2. 解析 quality 参数（0-1，默认1）
                    Float quality = data.quality;
                    L.i(TAG, "convertGifToImages quality: " + quality);
                    // Any quality outside (0, 1] resets to 1. For example, 0.5 gives qualityInt
                    // 50, while 0 or 1.5 gives 100. The cast truncates, so 0.999 gives 99.
                    if (quality < 0 || quality == 0 || quality > 1) {
                        quality = 1f;
                    }
                    int qualityInt = (int) (quality * 100);

                    // 3. 准备帧采集环境
                    // 获取 GifDrawable 的字节流
                    ByteBuffer rawData = gifDrawable.getBuffer();
                    // The raw GIF bytes feed a separate StandardGifDecoder below. Frames are
                    // therefore read in order from the byte stream, not from the drawable's own
                    // playback.
                    if (rawData == null) {
                        throw new IllegalStateException("Glide GifDrawable buffer is null");
                    }
                    // 使用自定义的 BitmapProvider，便于将中间 Bitmap 显式 release
                    GifDecoder.BitmapProvider bitmapProvider = new GifDecoder.BitmapProvider() {
                        @Override
                        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
                            return Bitmap.createBitmap(width, height, config);
                        }

                        @Override
                        public void release(@NonNull Bitmap bitmap) {
                            // no-op: 主动管理生命周期
                        }

                        @Override
                        public void release(@NonNull byte[] bytes) {
                        }

                        @NonNull
                        @Override
                        public byte[] obtainByteArray(int size) {
                            return new byte[size];
                        }

                        @Override
                        public void release(@NonNull int[] ints) {
                        }

                        @NonNull
                        @Override
                        public int[] obtainIntArray(int size) {
                            return new int[size];
                        }
                    };
                    StandardGifDecoder decoder = new StandardGifDecoder(bitmapProvider);
                    // 解析 GIF 头并设置数据
                    GifHeaderParser headerParser = new GifHeaderParser();
                    // parseHeader reads the logical screen size and the frame table from the same
                    // buffer. Zero frames throws, and the outer catch turns that into a conversion
                    // error.
                    GifHeader gifHeader = headerParser.setData(rawData).parseHeader();
                    if (gifHeader.getNumFrames() <= 0) {
                        throw new IllegalStateException("GifHeader has no frames");
                    }
                    // The decoder needs the parsed header before advance() is called. After
                    // setData its frame pointer starts before frame 0, so the first advance
                    // selects frame 0.
                    decoder.setData(gifHeader, rawData);

                    int canvasWidth = gifHeader.getWidth();
                    int canvasHeight = gifHeader.getHeight();
                    // A single ARGB_8888 canvas the size of the GIF's logical screen is reused for
                    // every frame. A 200x100 GIF therefore yields 200x100 PNGs.
                    Bitmap finalBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(finalBitmap);

                    // 4. 逐帧采集（按 StandardGifDecoder 的渲染流程，流式取帧，不做随机定位）
                    int totalFrames = frameAllCount;
                    int successFrames = 0;
                    int failedFrames = 0;
                    int totalDelayMs = 0;

                    // Frames are visited strictly in order, one advance per pass. Random seeking
                    // is not used, which keeps the decoder's frame compositing consistent.
                    for (int i = 0; i < totalFrames; i++) {
                        long frameStartTime = System.currentTimeMillis();
                        try {
                            // 流式推进到下一帧：advance() -> getNextFrame()
                            decoder.advance();

                            // The delay is read for the frame just selected. Zero or negative
                            // delays are left out of the sum, but they still count in the divisor
                            // of the average below.
                            int delayMs = decoder.getDelay(decoder.getCurrentFrameIndex());
                            if (delayMs > 0) {
                                totalDelayMs += delayMs;
                            }

                            // 取当前帧的 Bitmap
                            Bitmap frame = decoder.getNextFrame();
                            // A null or recycled frame counts as failed and skips its file.
                            // Because names use the loop index, the saved names can then have
                            // gaps, such as frame_00002 followed by frame_00004.
                            if (frame == null || frame.isRecycled()) {
                                L.w(TAG, "convertGifToImages 第 " + i + " 帧解码失败，frameBitmap为null或已回收");
                                failedFrames++;
                                continue;
                            }
                            // Pauses 50 ms per decoded frame on this worker thread, so 100 frames
                            // add at least 5 seconds to the run.
                            Thread.sleep(50);
                            // 清空画布（保证前一帧残留不影响透明区域）
                            canvas.drawColor(Color.WHITE);

                            // 将帧拉伸绘制到画布大小
                            int frW = frame.getWidth();
                            int frH = frame.getHeight();
                            Rect src = new Rect(0, 0, frW, frH);
                            Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
                            // src covers the whole frame and dst the whole canvas. A frame of a
                            // different size is stretched to fill the canvas without keeping its
                            // aspect ratio.
                            canvas.drawBitmap(frame, src, dst, null);

                            // 释放当前帧
                            bitmapProvider.release(frame);

                            // 保存当前画布为图片
                            String fileName = String.format("%s%05d.png", "frame_", i);
                            File outFile = new File(gifFrameDir, fileName);
                            // The shared canvas is written to disk first. The name is recorded
                            // next, and then the file path is handed to qualityCompress with
                            // qualityInt.
                            FileUtil.INSTANCE.saveFile(finalBitmap, outFile.getAbsolutePath());
                            imageNameList.add(fileName);//保存文件名
                            CompressHelperKt.qualityCompress(outFile.getAbsolutePath(), qualityInt);
                            successFrames++;

                            // 进度日志：每 10 帧及最后一帧输出一次调试日志
                            long frameEndTime = System.currentTimeMillis();
                            long frameDuration = frameEndTime - frameStartTime;
                            // Logs at index 0, every tenth index and the last one. With 25 frames
                            // that is 0, 10, 20 and 24.
                            if (i % 10 == 0 || i == totalFrames - 1) {
                                long elapsed = frameEndTime - startTime;
                                L.d(TAG, String.format("convertGifToImages 已保存 %d/%d 帧, 当前帧耗时: %dms, 总耗时: %.2fs",
                                        i + 1, totalFrames, frameDuration, elapsed / 1000.0));
                            }
                        } catch (Exception e) {
                            // Any exception in a single frame, including an interrupt during the
                            // sleep, is counted as a failure and the loop moves on to the next
                            // frame.
                            failedFrames++;
                            L.e(TAG, "convertGifToImages 保存第 " + i + " 帧失败: " + e.getMessage());
                        }
                    }

                    // 释放全局画布
                    if (!finalBitmap.isRecycled()) {
                        finalBitmap.recycle();
                    }

                    long totalTime = System.currentTimeMillis() - startTime;
                    GifToImagesResultBean resultBean = new GifToImagesResultBean();
                    resultBean.path = gifFrameDir.getAbsolutePath();
                    resultBean.imageNameList = imageNameList;
                    // The divisor is the total frame count, not the number of frames that had a
                    // delay. Delays of 100, 100 and 0 ms over 3 frames give 200 / 3 = 66 ms with
                    // integer division.
                    int avgFrameTime = totalFrames > 0 ? totalDelayMs / totalFrames : 0;
                    resultBean.frameTime = avgFrameTime;
                    L.i(TAG, String.format("convertGifToImages GIF抽帧完成 - 总帧数: %d, 成功: %d, 失败: %d, 总耗时: %.2fs, 平均每帧: %.3fs, 输出: %s",
                            frameAllCount, successFrames, failedFrames, totalTime / 1000.0,
                            successFrames > 0 ? (totalTime / 1000.0 / successFrames) : 0,
                            gifFrameDir.getAbsolutePath()));
                    // Success is reported even when some frames failed. The name list then holds
                    // only the frames that were saved.
                    TUNIResultUtil.success(success, resultBean);
                } catch (Exception e) {
                    long totalTime = System.currentTimeMillis() - startTime;
                    L.e(TAG, "convertGifToImages convertGifToImages error=" + e.getMessage() + ", 耗时: " + (totalTime / 1000.0) + "s");
                    // Reached when the Glide load, the header parse or the canvas setup throws.
                    // None of the per-frame results are returned in that case.
                    TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GIF_TO_IMAGES_CONVERT_ERROR);
                    e.printStackTrace();
                } finally {
                    // 显式释放 GifDrawable 资源
                    if (gifDrawable != null) {
                        try {
                            // This cleanup runs on both outcomes, after the callback has already
                            // fired. Each step is wrapped so that a cleanup exception cannot
                            // escape the thread.
                            gifDrawable.stop();
                        } catch (Exception ignore) {
                        }
                    }

                    // 清除 Glide 的加载请求
                    if (target != null) {
                        try {
                            // Clears the request through the same context-bound RequestManager
                            // that submitted it, which frees the loaded GIF resource.
                            Glide.with(getContext()).clear(target);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Checks the file and its extension, reserves the single video-to-GIF slot and reads the
     * source size. It then fits that size inside the requested box while keeping the aspect ratio.
     * On a new thread, ThingMedia's converter writes a .gif named by millisecond into the temp
     * dir, using frameRate, startTime and durationTime from the request.
     */
    @Override
    public void convertVideoToGif(@NonNull VideoToGifBean data, ITUNIChannelCallback<ThingPluginResult<VideoToGifResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) throws IOException {
        if (null == data || TextUtils.isEmpty(data.videoFilePath)) {
            L.i(TAG, "convertVideoToGif cannot find video file path");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }
        File videoFile = new File(data.videoFilePath);
        if (!videoFile.exists() || !videoFile.isFile()) {
            L.i(TAG, "convertVideoToGif video file does not exist");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }
        // The extension check is case-insensitive, so CLIP.MOV passes. Only the name is checked,
        // not the file's content.
        if (!data.videoFilePath.toLowerCase().endsWith(".mp4") && !(data.videoFilePath.toLowerCase().endsWith(".mov"))) {
            L.i(TAG, "file is not mp4 or mov format,filePath=" + data.videoFilePath);
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }
        // The check and the set happen under the instance lock, so only one conversion runs at a
        // time. A second call while the slot is taken fails immediately with a convert error,
        // whatever its path.
        synchronized (this) {
            if (!currentVideoPath.isEmpty()) {
                L.i(TAG, "A duplicate video exists in the task queue, videoFilePath: " + data.videoFilePath);
                TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_GIF_CONVERT_ERROR);
                return;
            }
            currentVideoPath = data.videoFilePath;
        }
        // Computed before the thread starts, so the callbacks below can report this exact path.
        final String gifFilePath = new File(TUNIUtilsManager.this.getUniContext().getExtraEnv().getTempDir(), System.currentTimeMillis() + ".gif").getAbsolutePath();
        int originWidth = 0;
        int originHeight = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Missing or non-numeric width and height metadata become 0 instead of failing. Only
            // an exception thrown by the retriever frees the slot and reports an invalid source.
            retriever.setDataSource(data.videoFilePath);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            originWidth = parseStringToInt(widthStr, 0);
            originHeight = parseStringToInt(heightStr, 0);
        } catch (Exception e) {
            L.e(TAG, "convertVideoToGif MediaMetadataRetriever error=" + e.getMessage());
            currentVideoPath = "";
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        } finally {
            // The retriever is released on both paths, including the early return from the catch.
            retriever.release();
        }
        // Non-positive requested sizes default to 368. The bean itself is modified, so the
        // caller's object sees the new values.
        if (data.width <= 0) data.width = 368;
        if (data.height <= 0) data.height = 368;
        // 限制缩放后的最大尺寸为 data.width 和 data.height
        int finalWidth = originWidth;
        int finalHeight = originHeight;

        int newWidth = data.width;
        int newHeight = data.height;

        // 检查是否需要缩放
        if (originWidth > newWidth || originHeight > newHeight) {
            // 计算缩放比例，保持宽高比
            float widthScale = (float) originWidth / newWidth;
            float heightScale = (float) originHeight / newHeight;
            // The larger ratio wins so both sides fit. For 1920x1080 into 368x368 the ratios are
            // 5.217 and 2.935, so the scale is 5.217 and the result is 368x207.
            float scale = Math.max(widthScale, heightScale);

            // 计算缩放后的尺寸
            finalWidth = Math.round(originWidth / scale);
            finalHeight = Math.round(originHeight / scale);
        }
        final int gifWidth = finalWidth;
        final int gifHeight = finalHeight;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Each call creates its own converter. Once a result arrives, that converter
                    // is released on a separate thread.
                    final ThingConvertInterface converter = ThingMedia.create();
                    converter.convertMp4ToGif(data.videoFilePath, gifFilePath, gifWidth, gifHeight, data.frameRate, data.startTime, data.durationTime, new ThingConverLister() {
                        @Override
                        public void onError(int errorCode, @NonNull String errorMsg) {
                            L.e(TAG, "convertVideoToGif errorCode=" + errorCode + " errorMsg" + errorMsg);
                            currentVideoPath = "";
                            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_GIF_CONVERT_ERROR);
                            // Releasing on another thread lets this callback return without
                            // waiting for the converter to shut down.
                            new Thread(converter::release).start();
                        }

                        @Override
                        public void onComplete(boolean isSuccess) {
                            // The slot is freed before the outcome is reported. A caller can
                            // therefore start the next conversion from inside its own success or
                            // failure handler.
                            currentVideoPath = "";
                            if (isSuccess) {
                                VideoToGifResultBean resultBean = new VideoToGifResultBean();
                                resultBean.path = gifFilePath;
                                L.i(TAG, "convertVideoToGif result gif file path=" + gifFilePath);
                                TUNIResultUtil.success(success, resultBean);
                            } else {
                                L.i(TAG, "convertVideoToGif Video to Gif conversion failed.");
                                TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_GIF_CONVERT_ERROR);
                            }
                            new Thread(converter::release).start();

                        }
                    });
                } catch (Exception e) {
                    L.e(TAG, "convertVideoToGif error=" + e.getMessage());
                    currentVideoPath = "";
                    // Covers exceptions thrown synchronously by create or convertMp4ToGif. The
                    // slot is freed here as well.
                    TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_GIF_CONVERT_ERROR);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Checks the input on the caller's thread and fills defaults for the start time, duration and
     * crop rectangle. On a new thread, ThingMedia extracts JPEG frames from the cropped region
     * into cache/video_frame_image. The frames are then batch-compressed into
     * cache/compress_image_result to the requested width, height and maxFileSize. Success needs at
     * least one compressed image and a failure rate no higher than 10 percent.
     */
    @Override
    public void convertVideoToImages(@NonNull VideoToImagesBean videoToImagesBean, ITUNIChannelCallback<ThingPluginResult<VideoToImagesResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // 1. 检查视频文件路径是否为空或不存在
        if (videoToImagesBean.videoFilePath == null || videoToImagesBean.videoFilePath.isEmpty()) {
            L.i(TAG, "convertVideoToImages: video file path is null or empty");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        File videoFile = new File(videoToImagesBean.videoFilePath);
        if (!videoFile.exists() || !videoFile.isFile()) {
            L.i(TAG, "convertVideoToImages: video file does not exist");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        // 2. 检查文件格式是否为 mp4 或 mov
        if (!videoToImagesBean.videoFilePath.toLowerCase().endsWith(".mp4")
                && !videoToImagesBean.videoFilePath.toLowerCase().endsWith(".mov")) {
            L.i(TAG, "convertVideoToImages: file is not mp4 or mov, filePath=" + videoToImagesBean.videoFilePath);
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        // 3. 检查必填字段 width, height 和 frameRate 是否大于0
        if (videoToImagesBean.width == null || videoToImagesBean.width <= 0
                || videoToImagesBean.height == null || videoToImagesBean.height <= 0) {
            L.i(TAG, "convertVideoToImages: width and height must be greater than 0");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        if (videoToImagesBean.frameRate == null || videoToImagesBean.frameRate <= 0) {
            L.i(TAG, "convertVideoToImages: frameRate must be greater than 0");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        // startTime 未传或小于0时置为0
        if (videoToImagesBean.startTime == null || videoToImagesBean.startTime < 0) {
            videoToImagesBean.startTime = 0;
        }
        long videoMs = 0;
        MediaMetadataRetriever durRetriever = new MediaMetadataRetriever();
        // A failure to read the duration is only logged, and videoMs stays 0.
        try {
            durRetriever.setDataSource(videoToImagesBean.videoFilePath);
            String durStr = durRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoMs = parseStringToLong(durStr, 0);
        } catch (Exception e) {
            L.e(TAG, "convertVideoToImages: get video duration error=" + e.getMessage());
        } finally {
            try {
                durRetriever.release();
            } catch (Exception e) {
                L.e(TAG, "convertVideoToImages: duration retriever release error=" + e.getMessage());
            }
        }
        // Milliseconds are rounded to the nearest second, so 12,499 ms gives 12 and 12,500 gives
        // 13. The min caps the long value before the int cast.
        int durationSeconds = (int) Math.min(Math.round(videoMs / 1000.0), Integer.MAX_VALUE);

        // 计算 durationSeconds 并赋值到 durationTime
        if (videoToImagesBean.durationTime == null || videoToImagesBean.durationTime <= 0) {
            videoToImagesBean.durationTime = durationSeconds;
        }

        // 4. 检查 maxFileSize 是否大于0
        if (videoToImagesBean.maxFileSize == null || videoToImagesBean.maxFileSize <= 0) {
            L.i(TAG, "convertVideoToImages: maxFileSize must be greater than 0");
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        }

        // 准备输出目录
        String outputFilePath = new File(TUNIUtilsManager.this.context.getExtraEnv().getCacheDir(), "video_frame_image").getAbsolutePath();

        // 使用 MediaMetadataRetriever 获取原始尺寸
        int originX = 0;
        int originY = 0;
        // A second retriever reads the width and height. Unlike the duration read, a failure here
        // reports an invalid source.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoToImagesBean.videoFilePath);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            originX = parseStringToInt(widthStr, 0);
            originY = parseStringToInt(heightStr, 0);
        } catch (Exception e) {
            L.e(TAG, "convertVideoToImages: MediaMetadataRetriever error=" + e.getMessage());
            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_SOURCE_INVALID);
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                L.e(TAG, "convertVideoToImages: retriever release error=" + e.getMessage());
            }
        }

        L.i(TAG, "convertVideoToImages: video original size " + originX + "x" + originY);

        // topLeftX/topLeftY 未传或小于0时置为0
        if (videoToImagesBean.topLeftX == null || videoToImagesBean.topLeftX < 0) {
            videoToImagesBean.topLeftX = 0;
        }
        if (videoToImagesBean.topLeftY == null || videoToImagesBean.topLeftY < 0) {
            videoToImagesBean.topLeftY = 0;
        }

        // bottomRightX/bottomRightY 未传或不大于0时取视频原始宽高
        if (videoToImagesBean.bottomRightX == null || videoToImagesBean.bottomRightX == 0 || videoToImagesBean.bottomRightX < 0) {
            videoToImagesBean.bottomRightX = originX;
        }
        if (videoToImagesBean.bottomRightY == null || videoToImagesBean.bottomRightY == 0 || videoToImagesBean.bottomRightY < 0) {
            videoToImagesBean.bottomRightY = originY;
        }

        // The crop size is bottom-right minus top-left. For example, corners (100,50) and
        // (740,410) give 640x360.
        int width = videoToImagesBean.bottomRightX - videoToImagesBean.topLeftX;
        int height = videoToImagesBean.bottomRightY - videoToImagesBean.topLeftY;

        new Thread() {
            @Override
            public void run() {
                super.run();
                final ThingConvertInterface converter = ThingMedia.create();
                // Each call overwrites this field, so onContainerDestroy can release only the
                // newest converter.
                convert = converter;
                converter.convertMp4ToJPEG(
                        videoToImagesBean.videoFilePath,
                        outputFilePath,
                        width,
                        height,
                        videoToImagesBean.topLeftX,
                        videoToImagesBean.topLeftY,
                        videoToImagesBean.frameRate,
                        videoToImagesBean.startTime,
                        videoToImagesBean.durationTime,
                        new ThingConverLister() {
                            // The two-argument form is left empty. Results arrive through the
                            // overload with file paths below.
                            @Override
                            public void onComplete(boolean isSuccess) {

                            }

                            @Override
                            public void onError(int errorCode, @NonNull String errorMsg) {
                                L.i(TAG, "convertVideoToImages: conversion error, errCode=" + errorCode + ", msg=" + errorMsg);
                                TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_IMAGES_CONVERT_ERROR);
                                new Thread(converter::release).start();
                            }

                            @Override
                            public void onComplete(boolean isSuccess, String[] filePaths, int fileNumbers) {
                                ThingConverLister.super.onComplete(isSuccess, filePaths, fileNumbers);

                                // Only outputs that exist on disk are passed on. Paths that the
                                // converter listed but did not write are logged and dropped.
                                if (isSuccess && filePaths != null && filePaths.length > 0) {
                                    //根据文件路径获取文件名并保存到imageNameList中
                                    ArrayList<String> imageNameList = new ArrayList<String>();
                                    ArrayList<String> imagePathList = new ArrayList<>();
                                    for (int index = 0; index < filePaths.length; ++index) {
                                        File videoFile = new File(filePaths[index]);
                                        if (videoFile.exists()) {
                                            imageNameList.add(videoFile.getName());
                                            imagePathList.add(filePaths[index]);
                                        } else {
                                            L.i(TAG, "convertVideoToImages: convertMp4ToJPEG output file does not exist, filePath=" + filePaths[index]);
                                        }
                                    }

                                    //开始压缩
                                    compressor = new BatchImageCompressor();
                                    File outputDir = new File(context.getExtraEnv().getCacheDir(), "compress_image_result");
                                    String compressImagesPath = outputDir.getAbsolutePath();
                                    compressor.compressImages(imagePathList,
                                            compressImagesPath,
                                            videoToImagesBean.width,
                                            videoToImagesBean.height,
                                            videoToImagesBean.maxFileSize,
                                            new BatchImageCompressor.CompressCallback() {
                                                @Override
                                                public void onCompressSuccess(@NotNull String imagePath, @NotNull String compressImagePath) {
                                                    L.i(TAG, "convertVideoToImages: compress success, imagePath=" + imagePath + ", compressImagePath=" + compressImagePath);

                                                }

                                                @Override
                                                public void onCompressFailure(@NotNull String imagePath, @NotNull Exception e) {
                                                    L.i(TAG, "convertVideoToImages: compress fail, imagePath=" + imagePath + ", errorMsg=" + e.getMessage());


                                                }

                                                @Override
                                                public void onAllCompleted(int successCount, int failureCount) {
                                                    // Fails if nothing was compressed or more than 10
                                                    // percent failed. With 50 images, 5 failures (0.10)
                                                    // passes and 6 failures (0.12) fails.
                                                    if (successCount == 0 || (float) failureCount / imagePathList.size() > 0.1f) {
                                                        //可能全部失败
                                                        L.i(TAG, "convertVideoToImages: conversion failed during compression");
                                                        TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_IMAGES_CONVERT_ERROR);
                                                        new Thread(converter::release).start();
                                                    } else {
                                                        //转换成功
                                                        VideoToImagesResultBean resultBean = new VideoToImagesResultBean();
                                                        // The names come from the extracted JPEG files,
                                                        // while the path points at the compressed output
                                                        // directory.
                                                        resultBean.imageNameList = imageNameList;
                                                        resultBean.path = compressImagesPath;

                                                        L.i(TAG, "convertVideoToImages: result image count=" + filePaths.length);
                                                        TUNIResultUtil.success(success, resultBean);
                                                        new Thread(converter::release).start();

                                                    }
                                                }
                                            });
                                } else {
                                    //转换失败
                                    L.i(TAG, "convertVideoToImages: conversion failed");
                                    // Reached when extraction reports failure or returns no paths.
                                    // The converter is still released.
                                    TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_VIDEO_TO_IMAGES_CONVERT_ERROR);
                                    new Thread(converter::release).start();
                                }
                            }
                        });
            }
        }.start();
    }
    /**
     * Batch compressor from the latest convertVideoToImages call, kept so teardown can release it.
     */
    private BatchImageCompressor compressor;

    /**
     * Shuts down the download manager, releases any compressor and converter still referenced and
     * clears both fields. It then undoes the constructor's event-bus registration. The converter
     * is released on a background thread.
     */
    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        imageManager.onDestroy();
        if(null != compressor) {
            compressor.release();
            compressor = null;
        }
        if(null != convert) {
            new Thread(convert::release).start();
            convert = null;
        }
        ThingSdk.getEventBus().unregister(this);
    }

    /**
     * Runs on the caller's thread: it decodes the file, rotates it by orientation degrees through
     * EncryptUtils and writes the result back to the same path. Calling it twice therefore rotates
     * the file twice.
     */
    @Override
    public void rotateImage(@NonNull ImageRotateBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(data.path)) {
            TUNIResultUtil.error(fail, TUNIPluginError.ThingKIT_IMAGE_URL_INVALID);
            return;
        }
        Bitmap sourceBitmap = BitmapFactory.decodeFile(data.path);
        int degree = data.orientation;
        Bitmap bitmap = EncryptUtils.rotateBitmap(sourceBitmap, degree);
        EncryptUtils.saveBitmapFile(bitmap, data.path);
        TUNIResultUtil.success(success);

    }

    @Override
    @WorkerThread
    public void resizeImage(@NonNull ImageResizeBean data, ITUNIChannelCallback<ThingPluginResult<ImageResizeResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) throws IOException {
        // Only the file's existence is checked before the image is decoded.
        File sourceFile = new File(data.path);
        if (!sourceFile.exists()) {
            TUNIResultUtil.error(fail, TUNIPluginError.ThingKIT_INVALID_IMAGE_PATH_ERROR);
            return;
        } else {
            //压缩图片尺寸
            Bitmap sourceBitmap = CompressHelperKt.resizeImage(data.path, data.aspectFitWidth, data.aspectFitHeight);
            int quality = 100;
            File cacheFile = new File(this.getUniContext().getExtraEnv().getTempDir(), System.currentTimeMillis() + ".jpg");
            CompressHelperKt.saveBitmap(cacheFile, sourceBitmap, quality);

            //压缩图片质量
            CompressHelperKt.loopQualityCompress(cacheFile.getAbsolutePath(), quality, data.maxFileSize);

            ImageResizeResultBean resultBean = new ImageResizeResultBean();
            resultBean.path = cacheFile.getAbsolutePath();
            TUNIResultUtil.success(success, resultBean);
            // The bitmap is recycled only after success has been reported. The result carries just
            // the file path.
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
    }

    /**
     * Only validates and queues the work. url and encryptKey must be non-empty, and a bean with a
     * random UUID task id, the orientation and both callbacks is handed to imageManager before
     * downloadImage is triggered. The callbacks travel with the bean instead of being called here.
     */
    @Override
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveToAlbum(@NonNull ImageEncryptBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(data.url)) {
            TUNIResultUtil.error(fail, TUNIPluginError.ThingKIT_IMAGE_URL_INVALID);
            return;
        }
        if (TextUtils.isEmpty(data.encryptKey)) {
            TUNIResultUtil.error(fail, TUNIPluginError.ThingKIT_ENCRYPT_KEY_INVALID);
            return;
        }
        ImageDownLoadBean imageBean = new ImageDownLoadBean();
        // The random UUID gives each queued request its own task id, even when the same url is
        // queued twice.
        imageBean.setTaskId(UUID.randomUUID().toString());
        imageBean.setImagePath(data.url);
        imageBean.setEncryptKey(data.encryptKey);
        imageBean.setOrientation(data.orientation);
        imageBean.setSuccess(success);
        imageBean.setFail(fail);
        imageManager.addParams(imageBean);
        currentType = 1;
        imageManager.downloadImage();
    }

    @Override
    public void onEvent(PageCloseEventModel show) {
        onFrontPageClose(new PageCloseResponse());
    }

    @Override
    public void onFrontPageClose(PageCloseResponse response) {
        // Sent as TUNIUtilsManager.onFrontPageClose. The event is dropped when the context is
        // already gone.
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(), "TUNIUtilsManager.onFrontPageClose", response);
        }
    }

    /**
     * Captures the activity's content view on the ThreadEnv.io executor, saves it as a .jpg named
     * by millisecond in the temp dir and returns the path.
     */
    @Override
    public void takeScreenShot(ITUNIChannelCallback<ThingPluginResult<ScreenShotResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i(TAG, "takeScreenShot");
        ThreadEnv.io().execute(new Runnable() {
            // Kept as a field of the Runnable so the finally block can recycle it on both the
            // success and the exception paths.
            Bitmap bitmap = null;

            @Override
            public void run() {
                try {
                    // If getActivity returns null, the NullPointerException is caught below. A
                    // null bitmap instead reports BASEKIT_IMAGE_PICKER_ERROR.
                    bitmap = ScreenshotUtil.INSTANCE.takeScreenshot(getActivity(), getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                    if (bitmap == null) {
                        TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_IMAGE_PICKER_ERROR);
                    } else {
                        // 获取临时目录路径，判空后确保目录存在
                        String tempDir = TUNIUtilsManager.this.getUniContext().getExtraEnv().getTempDir();
                        // An empty temp dir reports a file error before anything is written. The
                        // finally block still recycles the bitmap.
                        if (TextUtils.isEmpty(tempDir)) {
                            L.e(TAG, "takeScreenShot tempDir is empty");
                            TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GET_FILE_STATS_ERROR);
                            return;
                        }
                        File dir = new File(tempDir);
                        // The directory is created only when it is missing. A failed mkdirs
                        // reports the same file error.
                        if (!dir.exists()) {
                            boolean created = dir.mkdirs();
                            if (!created) {
                                L.e(TAG, "takeScreenShot create temp dir failed, tempDir=" + tempDir);
                                TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GET_FILE_STATS_ERROR);
                                return;
                            }
                        }
                        String screenShotFilePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        FileUtil.INSTANCE.saveFile(bitmap, screenShotFilePath);
                        ScreenShotResultBean screenShotResultBean = new ScreenShotResultBean();
                        screenShotResultBean.path = screenShotFilePath;
                        TUNIResultUtil.success(success, screenShotResultBean);
                    }
                } catch (Exception e) {
                    L.e(TAG, "takeScreenShot error=" + e.getMessage());
                    e.printStackTrace();
                    TUNIResultUtil.error(fail, TUNIPluginError.BASEKIT_GET_FILE_STATS_ERROR);
                } finally {
                    // Recycling happens after saveFile has finished, so the bitmap stays valid
                    // while it is written.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

}
