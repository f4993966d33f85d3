/*
 * Decodes a local audio file and forwards its PCM to the receiver. init creates the decoder,
 * applies the sample format from outputParams and records success in initialized. start then
 * optionally opens a debug dump, parses the file and starts decoding. The decoder drives the
 * listener, which copies each chunk into a pooled buffer for the receiver, reports errors as fatal
 * and forwards completion. stop releases the writer, the pool and the decoder, then detaches the
 * receiver and cancels the scope.
 */
package com.calverex.smart.audio.file.input.impl

import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audio.file.input.debug.DebugPcmWriter
import com.calverex.smart.audio.file.input.pool.DirectByteBufferPoolNew
import com.calverex.smart.audiocodec.api.ThingAudioDecoderListener
import com.calverex.smart.audiocodec.api.ThingAudioOutputConfig
import com.calverex.smart.audiocodec.impl.ThingAudioDecoderImpl
import com.calverex.smart.avlogger.ThingAvLoggerManager
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import java.nio.ByteBuffer

/**
 * FFmpeg 音频文件输入实现
 * 使用 FFmpeg 解码音频文件
 * @param filepath 本地音频文件路径
 */
open class FFmpegFileInput constructor(
    private val filepath: String,
    receiver: IAudioFileImporterReceiver,
    private val outputParams: FileOutputAudioParams
) : AbsFileInput(receiver) {

    /**
     * Null before init and after stop; createOutputConfig, init and start dereference it with !!,
     * so they require init to have created it.
     */
    private var thingAudioDecoderImpl: ThingAudioDecoderImpl? = null

    // 调试用 PCM 写入器
    private var debugPcmWriter: DebugPcmWriter? = null

    // PCM 数据对象池
    private var directByteBufferPool: DirectByteBufferPoolNew? = null

    /**
     * Must be set before start, because start creates the debug writer; the progress callback
     * reads it on every call.
     */
    var isDebug = false

    /**
     * The last progress value that was logged; starting at -1 makes even a first report of 0% get
     * logged.
     */
    var curProcess = -1

    /**
     * Lazy, so the listener object is created when init first passes it to the decoder.
     */
    private val thingAudioDecoderListener: ThingAudioDecoderListener by lazy {
        object : ThingAudioDecoderListener {
            /**
             * 当一个包中的Pcm被解码成功时被调用
             *
             * @param data Pcm数据
             */
            override fun onPCMDataReceived(data: ByteBuffer?) {
                // Null or empty buffers are dropped before reaching either the debug writer or the
                // pool.
                if (data == null || data.remaining() <= 0) {
                    L.w(TAG, "onPCMDataReceived: buffer is null or empty")
                    return
                }

                if (isDebug) {
                    // 调试模式下将 PCM 数据写入文件（写入前 buffer 仍有数据）
                    debugPcmWriter?.write(data)
                }

                // 通知接收者
                if (directByteBufferPool == null) {
                    // The pool is created on the first non-empty chunk; the log records that
                    // chunk's size.
                    directByteBufferPool = DirectByteBufferPoolNew(50)
                    L.d(TAG, "Pool initialized: initialBufferSize=${data.remaining()}")
                }
                // The receiver gets the pool's copy, not the decoder's buffer; a null copy means
                // the chunk is dropped.
                val pooledByteArray = directByteBufferPool?.copyFromByteBuffer(data)
                if (pooledByteArray != null) {
                    receiver.onReceive(pooledByteArray)
                }
            }

            /**
             * 当误差出现时被调用
             * @param errorCode 错误码
             * @param errorMsg 错误描述
             */
            override fun onError(errorCode: Int, errorMsg: String?) {
                // Every decoder error maps to the same status, whatever errorCode is. The decoder
                // is not released here; that is left to stop.
                L.e(TAG, "onError: $errorCode%, errorMsg: $errorMsg")
                val status = FileImportStatus.DECODE_INTERRUPTED_BY_FILE_ERROR
                receiver.onFatalError(status.code, status.msg)
            }

            /**
             * 解码进度回调，调试模式下进度变化时打印日志
             * @param percentage 解码进度百分比
             */
            override fun onProgress(percentage: Int, currentTimeMs: Long, totalTimeMs: Long) {
                // Logs only in debug mode and only when the percentage changes, so repeated
                // callbacks at 42% produce one line.
                if (isDebug&&curProcess!=percentage){
                    curProcess =percentage
                    L.d(TAG,"Decode progress: $percentage%, currentTime: ${currentTimeMs}ms, totalTime: ${totalTimeMs}ms")
                }
            }

            /**
             * 当解码完成时被调用
             */
            override fun onComplete() {
                L.d(TAG, "Decode completed and notified receiver")
                // 注意：不在这里销毁解码器，改在 stop() 中统一处理
                receiver.onComplete()
            }
        }
    }

    /**
     * Changes the decoder's own config object in place and returns it. Only sample rate, channels
     * and bit depth are overridden; other fields keep the decoder's values.
     */
    fun createOutputConfig(): ThingAudioOutputConfig {
        return thingAudioDecoderImpl!!.outputConfig.apply {
            sampleRate = outputParams.sampleRate
            channels = outputParams.channels
            bitsPerSample = outputParams.bitsPerSample
        }
    }

    fun enableDebugLog() {
        // Enables the logger's debug output, reporting and file dumps; this is independent of
        // isDebug.
        ThingAvLoggerManager.init()
        ThingAvLoggerManager.getInstance().enableDebug(true)
        ThingAvLoggerManager.getInstance().enableLogReport(true)
        ThingAvLoggerManager.getInstance().enableFileDump(true)
    }

    override fun init(): Boolean {
        thingAudioDecoderImpl = ThingAudioDecoderImpl(thingAudioDecoderListener)
        // A return value of 0 from initialize counts as success.
        initialized = thingAudioDecoderImpl!!.initialize() == 0
        // The output format is applied even when initialize did not return 0.
        thingAudioDecoderImpl!!.outputConfig = createOutputConfig()
        return initialized
    }

    override fun start() {
        super.start()
        // Repeated here because super.start returns silently without telling the subclass.
        if (!initialized) return
        L.d(TAG, "start: filepath=$filepath")
        
        // 调试模式下初始化 PCM 文件写入
        if (isDebug) {
            debugPcmWriter = DebugPcmWriter(filepath,"input")
            debugPcmWriter?.init()
        }

        // If parsing fails, the decoder is destroyed and FILE_FORMAT_ERROR_CANNOT_DECODE is
        // reported without any decoding attempt.
        val audioFileInfo = thingAudioDecoderImpl!!.parseFileInfo(filepath)
        if (audioFileInfo == null) {
            thingAudioDecoderImpl!!.destroy()
            val status = FileImportStatus.FILE_FORMAT_ERROR_CANNOT_DECODE
            receiver?.onFatalError(status.code, status.msg)
            return
        }
        val decodeResult = thingAudioDecoderImpl?.decodeFromFile(filepath)
        // A result other than 0, or null when the decoder is absent, clears isRunning and reports
        // DECODE_START_FAILED. A result of 0 means further output arrives only through the
        // listener.
        if (decodeResult != 0) {
            isRunning.set(false)
            val status = FileImportStatus.DECODE_START_FAILED
            receiver?.onFatalError(status.code, status.msg)
            return
        }
    }

    override fun stop() {
        // 先关闭调试 PCM 写入器，确保所有数据都已写入文件
        debugPcmWriter?.close()
        debugPcmWriter = null

        // 释放缓冲池
        directByteBufferPool?.close()
        directByteBufferPool = null

        // Decoding is stopped before the decoder is destroyed.
        thingAudioDecoderImpl?.stopDecode()
        thingAudioDecoderImpl?.destroy()
        thingAudioDecoderImpl = null
        // The receiver is detached only after the decoder has been torn down.
        receiver = null
        // Runs last; it clears isRunning and cancels inputScope.
        super.stop()
    }

    override fun outputParams(): FileOutputAudioParams {
        // Returns the params given to the constructor, not values read back from the decoder.
        return outputParams
    }

    companion object {
        private const val TAG = "AIBUDS_AUDIO_FFmpegFileInput"
    }
}
