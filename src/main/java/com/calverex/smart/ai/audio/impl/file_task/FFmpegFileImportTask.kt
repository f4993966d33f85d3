/*
 * Imports a file through an FFmpeg-backed input and forwards its PCM chunks to the executor
 * receiver via the base class. When isDebug is set, start() opens a .pcm file under the app's
 * external files directory. Each received chunk is then written there in raw form and replaced by
 * the transformer's output, and stop() closes the file before the base cleanup. With isDebug
 * false, chunks pass through without being transformed.
 */
package com.calverex.smart.ai.audio.impl.file_task

import com.calverex.smart.ai.audio.impl.transform.EmptyAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audio.file.input.impl.FFmpegFileInputFactory
import com.calverex.smart.earphone.enhance.api.IAudioFileImport
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import java.io.File
import java.io.FileOutputStream

/**
 * FFmpeg-based file import task.
 *
 * Responsibility: handles file-based import specifically for FFmpeg implementation.
 */
internal class FFmpegFileImportTask(
    filePath: String,
    executorReceiver: IAudioFileImporterReceiver
) : AbsFileImportTask(filePath, executorReceiver) {
    
    private var debugPcmFile: File? = null
    private var debugPcmOutputStream: FileOutputStream? = null

    /**
     * Defaults to false and gates the debug file and the transform step in onReceive, start and
     * transfer.
     */
    private var isDebug = false

    override fun TAG(): String = "AIBUDS_RECORD_FFmpegFileImportTask"

    override fun createAudioTransformer(): IAudioTransformer {
        return EmptyAudioTransformer(AudioCodec.PCM_L16_16KHZ_MONO)
    }

    override fun createInput(): IAudioFileImport {
        return FFmpegFileInputFactory.create(filePath, this)
    }

    override fun onReceive(bytes: PooledByteArray) {
        if (isDebug) {
            // The transformed array replaces the pooled buffer in place, so the base class
            // forwards the transformed bytes, or drops them if the result is empty.
            val transferredData = transfer(bytes.buffer)
            bytes.buffer = transferredData
        }
        super.onReceive(bytes)
    }

    override fun start() {
        if (isDebug) {
            // The file is opened before the input starts, so the first chunks already have a
            // stream to be written to.
            initDebugPcmFile()
        }

        super.start()
    }

    override fun stop() {
        closeDebugPcmFile()
        super.stop()
    }

    override fun transfer(data: ByteArray): ByteArray {
        // Write PCM data to the debug file in debug mode
        if (isDebug) {
            try {
                // Raw bytes are recorded before transformation, and a write failure is only logged
                // so the audio keeps flowing.
                debugPcmOutputStream?.write(data)
            } catch (e: Exception) {
                L.e(TAG(), "Failed to write PCM data to debug file: ${e.message}", e)
            }
        }
        return this.transformer.input(data)
    }

    override fun outputParams(): FileOutputAudioParams {
        // Throws once stop() has run, because the base cleanup sets input to null.
        return input!!.outputParams()
    }

    /**
     * Close debug PCM file for recording.
     */
    private fun closeDebugPcmFile() {
        try {
            // If flush or close throws, the remaining steps are skipped and both references stay
            // set.
            debugPcmOutputStream?.flush()
            debugPcmOutputStream?.close()
            debugPcmOutputStream = null

            if (debugPcmFile != null) {
                val fileSize = debugPcmFile!!.length()
                L.d(TAG(), "Debug PCM file closed: ${debugPcmFile!!.absolutePath}, size: $fileSize bytes")
            }
            debugPcmFile = null
        } catch (e: Exception) {
            L.e(TAG(), "Failed to close debug PCM file: ${e.message}", e)
        }
    }

    /**
     * Initialize debug PCM file for recording.
     */
    private fun initDebugPcmFile() {
        try {
            val application = MicroContext.getApplication()
            // Android returns null here when shared storage is unavailable, in which case debug
            // recording is skipped.
            val debugDir = application.getExternalFilesDir("LocalAudioFiles")

            if (debugDir == null) {
                L.w(TAG(), "Failed to get debug directory")
                return
            }

            if (!debugDir.exists()) {
                val created = debugDir.mkdirs()
                if (!created) {
                    L.w(TAG(), "Failed to create debug directory: ${debugDir.absolutePath}")
                    return
                }
                L.d(TAG(), "Debug directory created: ${debugDir.absolutePath}")
            }

            // Generate filename from the source name and a timestamp
            val timestamp = System.currentTimeMillis()
            // Example: a source "/data/rec/talk.m4a" gives "talk_" followed by the millisecond
            // timestamp and ".pcm", so repeated imports of one file get separate files.
            val fileName = "${File(filePath).nameWithoutExtension}_$timestamp.pcm"
            debugPcmFile = File(debugDir, fileName)

            // Open file output stream
            debugPcmOutputStream = FileOutputStream(debugPcmFile!!)

            L.d(TAG(), "Debug PCM file created: ${debugPcmFile!!.absolutePath}")
        } catch (e: Exception) {
            L.e(TAG(), "Failed to create debug PCM file: ${e.message}", e)
            // Both references are reset so that the safe call in transfer() skips writing when
            // setup failed part way.
            debugPcmFile = null
            debugPcmOutputStream = null
        }
    }
}
