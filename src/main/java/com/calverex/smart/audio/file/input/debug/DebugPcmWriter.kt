/*
 * Dumps raw PCM chunks into a new file per run under the app's external files directory, so
 * decoded audio can be inspected offline. Callers call init once, then write for each chunk, then
 * close. When init fails at any step, the stream stays null and write silently does nothing, so a
 * failed setup never interrupts the audio path. write reads through a duplicate, so the caller's
 * buffer position is left untouched. close flushes, closes and logs the final size, then clears
 * both fields.
 */
package com.calverex.smart.audio.file.input.debug

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * 调试用 PCM 文件写入器
 * 将解码后的 PCM 数据写入到文件中（应用外部存储 files/LocalAudioFiles/{subDirectory}）
 * 文件名格式：{音频文件名}_{subDirectory}_{timestamp}.pcm
 * subDirectory 默认为 "input"
 */
class DebugPcmWriter(
    private val sourceFilePath: String,
    private val subDirectory: String = "input"
) {
    companion object {
        private const val TAG = "AIBUDS_AUDIO_DebugPcmWriter"
    }
    
    /**
     * Kept only so close can report the path and size; it is null before init, after a failed init
     * and after close.
     */
    private var debugPcmFile: File? = null
    private var debugPcmOutputStream: FileOutputStream? = null
    
    /**
     * 初始化调试 PCM 文件
     * 文件保存在 files/LocalAudioFiles/{subDirectory} 目录下
     */
    fun init() {
        try {
            // On Android, getExternalFilesDir returns null when shared storage is unavailable,
            // which is why null is checked below.
            val debugDirPath: File? = MicroContext.getApplication()
                .getExternalFilesDir("LocalAudioFiles")

            if (debugDirPath == null) {
                L.w(TAG, "Failed to get debug directory")
                return
            }
            
            // 使用子目录，如果不存在则创建
            val subDir = File(debugDirPath, subDirectory)
            // If mkdirs fails, init returns before opening any stream, so later write calls are
            // no-ops.
            if (!subDir.exists()) {
                val created = subDir.mkdirs()
                if (!created) {
                    L.w(TAG, "Failed to create sub directory: ${subDir.absolutePath}")
                    return
                }
                L.d(TAG, "Debug sub directory created: ${subDir.absolutePath}")
            }
            
            // 从原始文件名生成 PCM 文件名，添加子目录标识
            val sourceFile = File(sourceFilePath)
            val sourceFileName = sourceFile.nameWithoutExtension // 不包含扩展名的文件名
            val timestamp = System.currentTimeMillis()
            // For example, source "/x/song.mp3", subDirectory "input" and timestamp 12345 give
            // "song_input_12345.pcm". The millisecond timestamp keeps repeated runs on the same
            // source from reusing one file name.
            val pcmFileName = "${sourceFileName}_${subDirectory}_${timestamp}.pcm"
            
            // 创建 PCM 文件并打开输出流
            debugPcmFile = File(subDir, pcmFileName)
            // Opened without the append flag, so an existing file of the same name is truncated.
            debugPcmOutputStream = FileOutputStream(debugPcmFile)
            
            L.d(TAG, "Debug PCM file created: ${debugPcmFile?.absolutePath}")
        } catch (e: Exception) {
            L.e(TAG, "Failed to create debug PCM file: ${e.message}", e)
            // Both fields are reset, so one exception leaves the writer fully disabled rather than
            // half set up.
            debugPcmFile = null
            debugPcmOutputStream = null
        }
    }
    
    /**
     * 将 PCM 数据写入调试文件
     */
    fun write(buffer: ByteBuffer) {
        // This covers three cases: init was never called, init failed, or close already ran.
        if (debugPcmOutputStream == null) {
            return
        }
        
        try {
            // 从 ByteBuffer 中读取数据并写入文件
            val duplicate = buffer.duplicate()
            val size = duplicate.remaining()
            if (size > 0) {
                val data = ByteArray(size)
                duplicate.get(data)
                debugPcmOutputStream?.write(data)
            }
        } catch (e: Exception) {
            // Write failures are logged and swallowed; the stream stays open, so the next chunk is
            // attempted again.
            L.e(TAG, "Failed to write PCM data to debug file: ${e.message}", e)
        }
    }
    
    /**
     * 关闭调试文件
     */
    fun close() {
        try {
            debugPcmOutputStream?.flush()
            debugPcmOutputStream?.close()
            // Once the field is null, any later write returns immediately.
            debugPcmOutputStream = null
            val file = debugPcmFile
            if (file != null) {
                // The length is read after close, so it counts every byte that was written.
                val fileSize = file.length()
                L.d(TAG, "Debug PCM file closed: ${debugPcmFile?.absolutePath}, size: $fileSize bytes")
                debugPcmFile = null
            }
        } catch (e: Exception) {
            L.e(TAG, "Failed to close debug PCM file: ${e.message}", e)
        }
    }
}
