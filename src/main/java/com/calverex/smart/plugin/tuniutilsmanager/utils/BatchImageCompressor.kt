/*
 * Compresses a batch of image files on a fixed thread pool and writes each one as a JPEG, under
 * its source file name, into the output directory. Each worker decodes with inSampleSize, scales
 * with a Matrix to the target box, then searches JPEG quality toward a target byte size. Results
 * are posted to the main thread, where the counters are incremented and checkCompletion fires
 * onAllCompleted when their sum reaches the list size. A per-call AtomicBoolean allows that
 * callback at most once. The volatile cancel flag is read before submitting, at each task's start
 * and in the quality loop. cancelAllTasks shuts the pool, which the next compressImages call
 * recreates.
 */
package com.calverex.smart.plugin.tuniutilsmanager.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper

import com.calverex.smart.android.common.utils.L

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.max
import kotlin.math.min

/**
 * 批量图片压缩工具
 */
class BatchImageCompressor {
    private val TAG = "BatchImageCompressor"

    /**
     * Written from the caller's thread by compressImages and cancelAllTasks and read by worker
     * threads, hence volatile.
     */
    @Volatile
    private var mIsCanceled = false

    // 常量定义
    private val DEFAULT_THREAD_COUNT = 3
    /**
     * Decodes at four bytes per pixel.
     */
    private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
    /**
     * Every CompressCallback method is invoked through this handler, so it runs on the main
     * thread.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    // 线程池
    private var mExecutorService: ExecutorService? =
        Executors.newFixedThreadPool(maxOf(Runtime.getRuntime().availableProcessors() + 1,DEFAULT_THREAD_COUNT))

    private val MAX_QUALITY = 100
    private val MIN_QUALITY = 10
    private val MAX_ITERATION = 50
    private val QUALITY_STEP_DOWN = 5
    private val QUALITY_STEP_UP = 2
    /**
     * With zero tolerance the quality loop stops early only on an exact byte match; otherwise it
     * ends at MIN_QUALITY, after MAX_ITERATION re-encodes, or on cancel.
     */
    private var SIZE_TOLERANCE_BYTES: Long = 0

    interface CompressCallback {
        /**
         * 单张图片压缩成功回调
         * @param imagePath 图片路径
         * @param compressImagePath 压缩后的图片路径
         */
        fun onCompressSuccess(imagePath: String, compressImagePath: String)

        /**
         * 单张图片压缩失败回调
         * @param imagePath 图片路径
         * @param error 错误信息
         */
        fun onCompressFailure(imagePath: String, error: Exception)

        /**
         * 图片压缩完成回调
         * @param successCount 成功数量
         * @param failureCount 失败数量
         */
        fun onAllCompleted(successCount: Int, failureCount: Int)
    }

    /**
     * 压缩多张图片
     *
     * @param imagePathList 图片路径列表
     * @param outputPath 输出路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高
     * @param targetSize 目标文件大小（单位：KB）
     * @param callback 图片压缩回调
     */
    fun compressImages(
        imagePathList: List<String>,
        outputPath: String,
        targetWidth: Int,
        targetHeight: Int,
        targetSize: Int,
        callback: CompressCallback
    ) {
        // 重置取消标志
        mIsCanceled = false
        // isShutdown != false is true both for a null executor and for one shut down by
        // cancelAllTasks, so either is replaced; the size is max(cores + 1, 3), e.g. 9 threads on
        // 8 cores and 3 on one core.
        if (mExecutorService?.isShutdown != false) {
            mExecutorService = Executors.newFixedThreadPool(maxOf(Runtime.getRuntime().availableProcessors() + 1,DEFAULT_THREAD_COUNT))
        }
        // Created per call, so each compressImages call reports onAllCompleted at most once,
        // whether from validation, cancellation or checkCompletion.
        val finished = AtomicBoolean(false)
        val fireOnAllCompletedOnce = { success: Int, fail: Int ->
            if (finished.compareAndSet(false, true)) {
                mMainHandler.post {
                    callback.onAllCompleted(success, fail)
                }
            }
        }
        // 参数校验
        if (imagePathList.isEmpty()) {
            // Even for invalid input the callback receives onAllCompleted(0, 0), posted to the
            // main thread rather than called directly.
            fireOnAllCompletedOnce(0, 0)
            L.e(TAG, "No images to compress")
            return
        }
        if (outputPath.isEmpty()) {
            fireOnAllCompletedOnce(0, 0)
            L.e(TAG, "Output path is empty")
            return
        }

        // 检查并创建输出目录
        if (!File(outputPath).exists()) {
            // mkdirs also creates missing parent directories; if it fails, nothing is submitted.
            val created = File(outputPath).mkdirs()
            if (!created) {
                fireOnAllCompletedOnce(0, 0)
                L.e(TAG, "Failed to create output directory: $outputPath")
                return
            } else {
                L.d(TAG, "Output directory created: $outputPath")
            }
        }

        // 校验目标尺寸
        if (targetWidth <= 0 || targetHeight <= 0) {
            fireOnAllCompletedOnce(0, 0)
            L.e(TAG, "Invalid target dimensions: ${targetWidth}x$targetHeight")
            return
        }

        // 校验目标大小
        if (targetSize <= 0) {
            fireOnAllCompletedOnce(0, 0)
            L.e(TAG, "Invalid target size: $targetSize byte")
            return
        }
        // 计算目标字节大小
        val targetSizeBytes = targetSize * 1024L
        // These counters are incremented only inside main-thread posts, so checkCompletion reads
        // them on the main thread after its own increment.
        val atomicSuccessCount = AtomicInteger(0)
        val atomicFailureCount = AtomicInteger(0)
        // The return in this lambda leaves compressImages itself, so a cancel during submission
        // stops queuing the remaining paths and reports the counts so far.
        imagePathList.forEachIndexed { _, imagePath ->
            if(mIsCanceled){
                fireOnAllCompletedOnce(atomicSuccessCount.get(), atomicFailureCount.get())
                return
            }
            mExecutorService?.execute {
                // A task queued before a cancel exits here without compressing and reports the
                // current counts.
                if (mIsCanceled) {
                    fireOnAllCompletedOnce(atomicSuccessCount.get(), atomicFailureCount.get())
                    return@execute
                }
                try {
                    // targetSizeBytes is targetSize in KB times 1024 as a Long, e.g. 200 becomes
                    // 204800.
                    val compressImagePath = compressSingleImage(imagePath, outputPath, targetWidth, targetHeight, targetSizeBytes)
                    mMainHandler.post {
                        atomicSuccessCount.incrementAndGet()
                        callback.onCompressSuccess(imagePath, compressImagePath)
                        // Only the post that brings success + failure up to the list size triggers
                        // onAllCompleted.
                        checkCompletion(atomicSuccessCount.get(), atomicFailureCount.get(), imagePathList.size, fireOnAllCompletedOnce)
                    }
                } catch (e: Exception) {
                    mMainHandler.post {
                        atomicFailureCount.incrementAndGet()
                        callback.onCompressFailure(imagePath, e)
                        checkCompletion(atomicSuccessCount.get(), atomicFailureCount.get(), imagePathList.size, fireOnAllCompletedOnce)
                    }
                    // Logged on the worker thread, independently of when the posted failure
                    // callback runs.
                    L.e(TAG, "Compress image failed: $imagePath", e)
                }
            }

        }
    }

    /**
     * 压缩单张图片
     *
     * @param imagePath 图片路径
     * @param outputPath 输出路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param targetSizeBytes 目标字节大小
     * @return 压缩后的图片路径
     * @throws IllegalArgumentException 图片文件不存在时抛出
     * @throws IllegalStateException Bitmap解码失败时抛出
     * @throws IOException 文件写入失败时抛出
     */
    fun compressSingleImage(imagePath: String, outputPath: String, targetWidth: Int, targetHeight: Int, targetSizeBytes: Long): String {
        // Throws for a missing file or an undecodable image; compressImages turns any exception
        // into onCompressFailure.
        val bitmapFile = File(imagePath)
        if (!bitmapFile.exists()) {
            throw IllegalArgumentException("image file does not exist: $imagePath")
        }
        // 使用内存Bitmap 需要手动回收
        // 第一步：使用 inSampleSize 进行快速缩放
        val options = BitmapFactory.Options().apply {
            // 第一次解码：只读取图片尺寸
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this fills only outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(imagePath, options)
        // 计算 inSampleSize
        options.inSampleSize = calculateInSampleSize(
            options.outWidth,
            options.outHeight,
            targetWidth,
            targetHeight
        )
        // 第二次解码：完整解码
        options.apply {
            inJustDecodeBounds = false
            inPreferredConfig = BITMAP_CONFIG
        }
        // 解码生成bitmap
        val decodedBitmap = BitmapFactory.decodeFile(imagePath, options)
            ?: throw IllegalStateException("Failed to decode bitmap: $imagePath")
        // 第二步：使用Matrix进行精确缩放
        val scaledBitmap = scaleBitmap(decodedBitmap, targetWidth, targetHeight)
        // 回收解码后的Bitmap，内存防止内存泄漏
        if (scaledBitmap !== decodedBitmap) {
            decodedBitmap.recycle()
        }
        // 第三步：质量压缩，自适应模式
        val compressedBytes = compressByApproach(scaledBitmap, targetSizeBytes)
        // The output keeps the source file name, and FileOutputStream overwrites any existing file
        // with that name.
        val outputFile = File(outputPath, bitmapFile.name)
        return try {
            // 使用 use 确保输出流关闭
            FileOutputStream(outputFile).use { outputStream ->
                outputStream.write(compressedBytes)
            }
            // The finally block recycles scaledBitmap whether or not the write succeeds; by then
            // the bytes are already encoded.
            outputFile.absolutePath
        } finally {
            // 确保 Bitmap 释放
            scaledBitmap.recycle()
        }
    }

    /**
     * 计算合适的ScaleRatio
     */
    private fun calculateScaleRatio(srcWidth: Int, srcHeight: Int, targetWidth: Int, targetHeight: Int): Float {
        // For 2000x1500 into 1000x1000, scaleX is 0.5 and scaleY is 0.667, so min gives 0.5 and
        // 1000x750. For 500x400 (both sides within target), max(2.0, 2.5) gives 2.5 and 1250x1000.
        val scaleX = targetWidth.toFloat() / srcWidth
        val scaleY = targetHeight.toFloat() / srcHeight
        // 如果原图小于目标尺寸，使用最大缩放比例
        val scale = if (srcWidth <= targetWidth && srcHeight <= targetHeight) {
            max(scaleX, scaleY)
        } else {
            // 正常缩放，选择较小的缩放比例以确保不超出目标尺寸
            min(scaleX, scaleY)
        }
        return scale
    }

    /**
     * 智能缩放Bitmap
     */
    fun scaleBitmap(srcBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val scale = calculateScaleRatio(srcBitmap.width, srcBitmap.height, targetWidth, targetHeight)
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        // One uniform scale keeps the aspect ratio; the filter flag smooths the resampling.
        return Bitmap.createBitmap(
            srcBitmap, 0, 0,
            srcBitmap.width, srcBitmap.height,
            matrix, true // 使用双线性滤波
        )
    }
    /**
     * 计算合适的inSampleSize
     * @param originalWidth 原始宽度
     * @param originalHeight 原始高度
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return inSampleSize 缩放比例，1表示不缩放，2表示缩小一半，4表示缩小四分之一，以此类推
     */
    fun calculateInSampleSize(originalWidth: Int, originalHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        // For 4000x3000 into 1000x1000 this returns min(4, 3) = 3, which the decoder may round
        // down to a power of two. When only one side exceeds the target, the other quotient is 0,
        // which BitmapFactory treats like 1.
        var inSampleSize = 1

        if (originalWidth > targetWidth || originalHeight > targetHeight) {
            val halfWidth = originalWidth / targetWidth
            val halfHeight = originalHeight / targetHeight

            // 选择较小的缩放比例，确保图片不会被过度缩小
            inSampleSize = minOf(halfWidth, halfHeight)
        }
        return inSampleSize
    }

    /**
     * 逐步调整质量参数，使压缩结果接近目标大小
     */
    private fun compressByApproach(bitmap: Bitmap, targetSizeBytes: Long): ByteArray{
        // Starts at quality 100 and steps down by 5 while too large and up by 2 while too small.
        // For example, 85 below target goes to 87, and 87 above target goes to 82. This can
        // alternate until the iteration cap, so the returned bytes are the last encoding, above or
        // below target.
        var finalQuality = MAX_QUALITY
        // 初始尝试压缩
        var finalByteArray = compressToBytes(bitmap, finalQuality)
        var iterationCount = 0
        // 调整质量参数
        while (iterationCount < MAX_ITERATION && !mIsCanceled) {
            val sizeDiff = finalByteArray.size - targetSizeBytes
            // 检查是否在容差范围内
            if (sizeDiff in -SIZE_TOLERANCE_BYTES..SIZE_TOLERANCE_BYTES) {
                break
            }
            when {
                finalByteArray.size > targetSizeBytes + SIZE_TOLERANCE_BYTES -> {
                    // 大于目标大小，降低质量
                    finalQuality = (finalQuality - QUALITY_STEP_DOWN).coerceAtLeast(MIN_QUALITY)
                }
                finalByteArray.size < targetSizeBytes - SIZE_TOLERANCE_BYTES -> {
                    // 小于目标大小，提高质量
                    finalQuality = (finalQuality + QUALITY_STEP_UP).coerceAtMost(MAX_QUALITY)
                }
            }
            // 重新压缩
            finalByteArray = compressToBytes(bitmap, finalQuality)
            iterationCount++
            // 边界处理
            if (finalQuality == MIN_QUALITY) {
                L.w(TAG, "Reach min quality, size: ${finalByteArray.size} bytes (${finalByteArray.size / 1024} KB), target: $targetSizeBytes bytes (${targetSizeBytes / 1024} KB)")
                break
            }
        }
        L.d(TAG, "Final quality: $finalQuality, size: ${finalByteArray.size} bytes (${finalByteArray.size / 1024} KB), target: $targetSizeBytes bytes (${targetSizeBytes / 1024} KB)")

        return finalByteArray
    }

    private fun compressToBytes(bitmap: Bitmap, quality: Int): ByteArray {
        // Each call encodes the whole bitmap again into a fresh in-memory buffer.
        val outputStream = ByteArrayOutputStream()

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * 检查任务完成状态
     */
    private fun checkCompletion(
        successCount: Int,
        failureCount: Int,
        totalCount: Int,
        fireOnAllCompletedOnce: (Int, Int) -> Unit
    ) {
        // Skips the check for an empty list or negative counts.
        if(totalCount <= 0 || successCount < 0 || failureCount < 0) return
        val processedCount = successCount + failureCount
        if (processedCount > totalCount) {
            L.w(TAG, "checkCompletion: invalid counts success=$successCount fail=$failureCount total=$totalCount")
            return
        }
        // Equality is needed, so a list with duplicate paths still needs one result per entry.
        if (processedCount == totalCount) {
            fireOnAllCompletedOnce(successCount, failureCount)
        }
    }

    /**
     * 取消所有任务
     * shutdown() 等待已提交任务完成，同步压缩会尽量及时退出但不强制中断磁盘/编码操作
     * shutdownNow() 立即尝试中断任务，但不保证正在执行的本地IO会立即终止（可能继续写入临时文件）
     */
    fun cancelAllTasks() {
        // Set before shutdown so that queued tasks run below see the cancel.
        mIsCanceled = true
        // shutdownNow returns tasks that never started; each is run here on the calling thread,
        // hits its cancel check and reports counts, and only the first report reaches
        // onAllCompleted.
        mExecutorService?.shutdownNow()?.forEach { it.run() }
    }

    /**
     * 释放资源
     */
    fun release() {
        // 立即取消所有任务
        cancelAllTasks()

        // 清理 Handler 消息
        mMainHandler.removeCallbacksAndMessages(null)
    }

}
