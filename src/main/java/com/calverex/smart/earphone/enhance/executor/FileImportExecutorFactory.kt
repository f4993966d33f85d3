/*
 * Picks the executor that imports one audio file for a recording, based on the mutable importMode,
 * and hands it the shared output bitrate plus, in native mode only, the chunk count. Format checks
 * on the mime type, or on the file extension when the mime type is null or empty, only log; an
 * unsupported file still gets an executor. Any exception while building falls back to the FFmpeg
 * executor. Settings live in volatile fields read at creation time, so changes affect only
 * executors created afterwards.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IFileImportExecutor
import com.calverex.smart.earphone.enhance.common.constant.AudioImportConstants
import com.calverex.smart.earphone.enhance.executor.impl.FFmpegFileImportExecutor
import com.calverex.smart.earphone.enhance.executor.impl.NativeSDKFileImportExecutor

/**
 * 文件导入执行器 Factory
 * 可配置导入模式
 */
object FileImportExecutorFactory {
    
    private const val TAG = "AIBUDS_RECORD_FIExecutorFactory"
    
    /**
     * 导入模式：控制使用哪个执行器
     */
    @Volatile
    var importMode: ImportMode = ImportMode.NATIVE
    
    /**
     * 导入输出码率（编码时使用的码率）
     */
    @Volatile
    private var importOutputBitrate: Int = 64000 // 默认 64kbps
    
    /**
     * 分块导入个数（并发线程数）
     * 默认为 CPU 核心数的一半，至少为 1
     * 
     * 注意：此参数仅对 NativeSDKFileImportExecutor 有效
     * 如果需要调整，请在创建执行器之前设置
     */
    @JvmStatic
    @Volatile
    var chunkCount: Int = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(1)
        set(value) {
            // Values below 1 are stored as 1, e.g. 0 or -3 becomes 1; the default on 8 cores is 4,
            // and on 1 core 0 is raised to 1.
            field = value.coerceAtLeast(1)
        }
    
    /**
     * 创建文件导入执行器
     * @param file 待导入的音频文件
     * @param recordId 录音ID
     */
    fun createExecutor(file: InjectedAudioFile, recordId: String): IFileImportExecutor {
        try {
            // 检查 mimeType，如果为空则尝试通过文件扩展名判断
            val isSupportedByMimeType = file.mimeType?.let { AudioImportConstants.isFFmpegSupported(it) } ?: false
            // True only when no mime type is present and the extension matches; a present but
            // unsupported mime type never falls back to the extension check.
            val isSupportedByExtension = file.mimeType.isNullOrEmpty() && 
                AudioImportConstants.isFFmpegSupportedByExtension(file.filePath)
            
            // When both checks are false an error is logged, but creation still continues below.
            if (isSupportedByExtension) {
                L.w(TAG, "mimeType is null, using extension: ${file.filePath}")
            } else if (!isSupportedByMimeType) {
                // 不支持的格式，记录警告
                L.e(TAG, "format not supported, mimeType=${file.mimeType}, path=${file.filePath}")
            }
                
            // 根据模式选择执行器
            return when (importMode) {
                ImportMode.NATIVE -> {
                    NativeSDKFileImportExecutor(
                        file, 
                        recordId, 
                        importOutputBitrate,
                        chunkCount
                    )
                }
                ImportMode.FFMPEG -> {
                    FFmpegFileImportExecutor(
                        file, 
                        recordId, 
                        importOutputBitrate
                    )
                }
            }
        } catch (e: Exception) {
            // The fallback FFmpeg executor takes no chunk count, so chunkCount has no effect here.
            L.e(TAG, "createExecutor error: ${e.message}", e)
            // 出错时返回兜底执行器
            return FFmpegFileImportExecutor(
                file, 
                recordId, 
                importOutputBitrate
            )
        }
    }
    
    /**
     * 设置导入输出码率
     * @param bitrate 输出码率（比特/秒），如 64000（64kbps）
     */
    @JvmStatic
    fun setImportOutputBitrate(bitrate: Int) {
        // Unlike chunkCount, no lower bound is applied to the bitrate.
        importOutputBitrate = bitrate
    }

    /**
     * 获取导入输出码率
     */
    @JvmStatic
    fun getImportOutputBitrate(): Int = importOutputBitrate
}
