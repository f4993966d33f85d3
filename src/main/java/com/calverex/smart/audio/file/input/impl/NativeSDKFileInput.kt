/*
 * Transcodes a source audio file into an MP3 at dstMp3Path through a native splitter-decoder and
 * passes progress, completion and errors on to an IFileTranscodeReceiver. init must succeed first:
 * it creates the decoder with chunkCount, the output sample rate and channels, and the MP3
 * bitrate. start then launches decode with a callback object, and stop halts and frees the native
 * decoder. An AtomicBoolean shared by start, stop and the callbacks lets only the first terminal
 * callback of a run reach the receiver, and blocks progress after a run ends or is stopped.
 */
package com.calverex.smart.audio.file.input.impl

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audiofileprocess.ThingAudioFileProcessManager
import com.calverex.smart.audiofileprocess.impl.ThingAudioFileSplitterDecoderImpl
import com.calverex.smart.audiofileprocess.jni.ThingAudioFileSplitterDecoderJni
import com.calverex.smart.earphone.enhance.api.IFileTranscodeInput
import com.calverex.smart.earphone.enhance.api.IFileTranscodeReceiver
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK 自带解码器
 *
 */
internal class NativeSDKFileInput(
    private val srcPath: String,
    private val dstMp3Path: String,
    private val receiver: IFileTranscodeReceiver,
    private val outputParams: FileOutputAudioParams = FileOutputAudioParams(),
    private val mp3BitrateKbps: Int,
    private val chunkCount: Int = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(1),
) : IFileTranscodeInput {

    companion object {
        private const val TAG = "NativeSDKFileInput"
    }

    /**
     * Null until init succeeds and again after stop, so start reports "Decoder not initialized"
     * unless init runs again.
     */
    private var splitterDecoder: ThingAudioFileSplitterDecoderImpl? = null
    /**
     * True from start until the first onComplete or onError, a failed launch, or stop.
     */
    private val isRunning = AtomicBoolean(false)

    override fun init(): Boolean {
        val decoder = ThingAudioFileProcessManager.createSplitterDecoder()
        // chunkCount defaults to half the available processors, with a floor of 1, so 8 cores give
        // 4 chunks and 1 core gives 1.
        val createResult = decoder.create(
            true, // forMp3
            chunkCount,
            outputParams.sampleRate,
            outputParams.channels,
            mp3BitrateKbps,
            0, // thread priority
        )
        // A nonzero code means creation failed, so the decoder is not stored.
        if (createResult != 0) {
            L.e(TAG, "init failed: code=$createResult")
            return false
        }
        splitterDecoder = decoder
        return true
    }

    override fun start() {
        if (splitterDecoder == null) {
            receiver.onFatalError(null, "Decoder not initialized")
            return
        }
        // Set before decode so that callbacks fired while decode is running pass the gate.
        isRunning.set(true)

        L.d(TAG, "start: src=$srcPath, dst=$dstMp3Path")

        // 调用native解码方法
        val result = splitterDecoder!!.decode(
            srcPath,
            dstMp3Path,
            object : ThingAudioFileSplitterDecoderJni.Callback {
                override fun onProgress(progress: Int) {
                    // Progress that arrives after completion, an error or stop is dropped.
                    if (!isRunning.get()) return
                    receiver.onProgress(progress)
                }

                override fun onComplete(
                    success: Boolean,
                    errorCode: Int,
                    mp3Path: String?,
                    amplitudeStr: String?,
                    mDuration: Double
                ) {
                    // Switching from true to false means whichever of onComplete or onError
                    // arrives first wins, and later terminal callbacks return early.
                    if (!isRunning.compareAndSet(true, false)) return
                    // A success flag with a null path is still reported as a fatal error.
                    if (success && mp3Path != null) {
                        // toLong truncates the fraction, so 1234.9 becomes 1234.
                        val duration = mDuration.toLong()
                        L.d(TAG, "onComplete success: mp3Path=$mp3Path, duration=${duration}ms")
                        receiver.onTranscodeComplete(mp3Path, amplitudeStr, duration)
                    } else {
                        L.e(TAG, "onComplete failed: errorCode=$errorCode")
                        receiver.onFatalError(errorCode, "Native decode failed: errorCode=$errorCode")
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    if (!isRunning.compareAndSet(true, false)) return
                    L.e(TAG, "onError: errorCode=$errorCode, msg=$errorMsg")
                    receiver.onFatalError(errorCode, errorMsg ?: "Native decode error")
                }
            }
        )

        // A nonzero return means decoding never started, so the flag is cleared and any late
        // callbacks are ignored.
        if (result != 0) {
            isRunning.set(false)
            L.e(TAG, "start: decode failed to start, result=$result")
            receiver.onFatalError(result, "Failed to start native decode: $result")
        }
    }

    override fun stop() {
        // The flag is cleared before stopDecode, so callbacks fired while stopping are not
        // forwarded.
        isRunning.set(false)
        splitterDecoder?.stopDecode()
        splitterDecoder?.destroy()
        splitterDecoder = null
    }
}
