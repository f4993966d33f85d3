/*
 * Turns an imported audio file into an MP3 recording. initializeOutput must run first: it builds
 * the FileProperty from the task's output params plus outputBitrate, creates "<recordId>.mp3" and
 * stores its path. processData feeds each chunk to the amplitude analyser, then to the write
 * queue, whose consumer calls doWrite. onImportComplete drains the queue, finishes the encoder and
 * reports the duration and amplitudes.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeAnalyser
import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.FileImportTaskFactory
import com.calverex.smart.earphone.enhance.api.IFileImportTask
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.mp3.LargeMp3FileCreator
import com.calverex.smart.earphone.enhance.executor.AbsFileImportExecutor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

/**
 * 文件导入执行器（FFmpeg实现）
 */
class FFmpegFileImportExecutor(
    file: InjectedAudioFile,
    recordId: String,
    private val outputBitrate: Int
) : AbsFileImportExecutor(file, recordId) {

    override fun TAG() = "AIBUDS_RECORD_FFmpegFileImportExecutor"

    // MP3 文件创建器
    private val mp3FileCreator = LargeMp3FileCreator()
    private var outputFile: File? = null
    private val amplitudeAnalyser = AmplitudeAnalyser(10)
    private var property: FileProperty? = null

    override fun createFileImportTask(): IFileImportTask {
        return FileImportTaskFactory.create(file, this)
    }

    override fun initializeOutput(): Boolean {
        try {
            // The !! on currentTask throws if no task exists yet, and the catch below reports that
            // as MP3_CREATE_FAILED.
            this.property = currentTask!!.outputParams().run {
                FileProperty(
                    sampleRate = sampleRate,
                    channels = channels,
                    bitrate = outputBitrate,
                    bitDepth = bitsPerSample
                )
            }

            // 创建输出 MP3 文件
            val fileName = "$recordId.mp3"
            val file = mp3FileCreator.create(fileName, recordId, property!!)
            // outputFile is assigned even when it is null, so later processData calls skip writing
            // and onImportComplete ends with FILE_NOT_FOUND.
            outputFile = file
            if (file == null) {
                L.e(TAG(), "Failed to create output file: create() returned null")
                onFatalError(
                    FileImportStatus.MP3_CREATE_FAILED.code,
                    FileImportStatus.MP3_CREATE_FAILED.msg
                )
                return false
            }
            val filePath = file.absolutePath
            // The database update runs in its own coroutine, so this method returns true without
            // waiting for it.
            executorScope.launch {
                fileDbManager.updateImportPath(key = this@FFmpegFileImportExecutor.file.key, importFilePath = filePath)
            }
            return true
        } catch (e: Exception) {
            L.e(TAG(), "Failed to create output file: ${e.message}", e)
            onFatalError(FileImportStatus.MP3_CREATE_FAILED.code, FileImportStatus.MP3_CREATE_FAILED.msg)
            return false
        }
    }

    override suspend fun processData(bytes: PooledByteArray) {
        // Amplitude is taken before the null-file check, so chunks add amplitudes even when
        // nothing is written; it throws if property was never set.
        calculateAmplitude(bytes.buffer)
        if (outputFile == null) {
            L.e(TAG(), "Output file is null, cannot write data")
            return
        }
        sendToWriteQueue(bytes)
    }

    override suspend fun doWrite(data: ByteArray) {
        mp3FileCreator.write(outputFile!!, data = data)
    }

    override suspend fun onImportComplete() {
        try {
            // Waits 50 ms, closes the queue and joins the writer, so every queued chunk passes
            // through doWrite before finish() ends the MP3.
            delay(50)
            writeChannel.close()
            writeJob?.join()
            // 结束 MP3 编码并关闭文件
            if (outputFile != null) {
                mp3FileCreator.finish()
            }

            val filePath = outputFile?.absolutePath
            if (filePath == null) {
                L.e(TAG(), "Output file path is null")
                onFatalError(FileImportStatus.FILE_NOT_FOUND.code, "Output file path is null")
                return
            }

            // 计算音频时长（毫秒）
            val durationMs = currentTask?.outputParams()?.let { params ->
                calculateDuration(size.get(), params)
            } ?: 0L
            // 将振幅数组转换为逗号分隔的字符串
            val amplitude = if (amplitudes.isNotEmpty()) {
                // Joins a copy of the list, so [3, 7, 12] becomes "3,7,12"; an empty list gives
                // null.
                ArrayList(amplitudes).joinToString(",")
            } else {
                null
            }
            // 通知成功，并传递文件名、振幅和时长
            notifySuccess(
                fileName = outputFile?.name,
                amplitudeJsonStr = amplitude,
                duration = durationMs
            )
            L.d(
                TAG(),
                "Import complete: fileKey=${file.key}, filePath=$filePath, amplitudeCount=${amplitudes.size}"
            )
        } catch (e: Exception) {
            L.e(TAG(), "Failed to complete import: ${e.message}", e)
            // Any failure during completion is reported as FILE_NOT_FOUND with the exception's
            // message.
            onFatalError(FileImportStatus.FILE_NOT_FOUND.code, e.message ?: "Unknown error")
        }
    }

    /**
     * 计算音频时长（毫秒）
     *
     * @param byteCount 音频数据字节数
     * @return 音频时长（毫秒）
     */
    private fun calculateDuration(byteCount: Int, audioParams: FileOutputAudioParams?): Long {
        // Worked example: 640000 bytes, 16000 Hz, 2 channels, 16 bits give 2 bytes per sample and
        // 640000*1000/64000 = 10000 ms; 12 bits round up to 2 bytes, and the 1000L makes the
        // product a Long.
        if (byteCount <= 0 || audioParams == null) {
            return 0L
        }
        // 计算每个采样的字节数（向上取整）
        val bytesPerSample = (audioParams.bitsPerSample + 7) / 8
        // 转换为毫秒：总字节数 * 1000 / (采样率 * 声道数 * 每个采样的字节数)
        val duration = byteCount * 1000L / (audioParams.sampleRate * audioParams.channels * bytesPerSample)
        return duration
    }

    override fun calculateAmplitude(data: ByteArray) {
        // Only non-null results from the analyser are added to amplitudes.
        amplitudeAnalyser.putAudioData(data, this.property!!.channels)?.let {
            amplitudes.add(it)
        }
    }
}
