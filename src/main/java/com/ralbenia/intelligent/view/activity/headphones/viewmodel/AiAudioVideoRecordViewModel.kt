/*
 * Splits hex-encoded BLE replies into length-prefixed frames, checks each frame's CRC, and for
 * code 47 frames appends the frame to a cached opus file and feeds its audio payload to an opus
 * decoder. Decoded PCM comes back through transformPcmData into the queue manager. The queue
 * manager returns data through queueData, which pushes it to BsChatSingleton. The queue manager is
 * built at construction, while the decoder is built on the first feed.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.manager.AiQueueManager
import com.base.module_common.extension.runSafely
import com.valvodex.ble.utils.BleUtils
import com.base.module_common.util.AiCrc16Util
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.coroutines.launch
import vip.inode.demo.opusaudiodemo.IDecodeDataListener
import vip.inode.demo.opusaudiodemo.decode.OpusDecodeManager

class AiAudioVideoRecordViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle),
    IDecodeDataListener, OpusDecodeManager.IOpusDecodeListener, AiQueueManager.IQueueDataResolveListener {

    private var queueManager: AiQueueManager? = null

    private var opusDecodeManager: OpusDecodeManager? = null

    /**
     * Directory under the app cache where code 47 frames are appended as audio_opus.ops.
     */
    private val audioDir =
        FileUtils.getAppCacheDir(BaseApplication.getAppContext()) + File.separator + "audio_file" + File.separator
    private val opusFilePath =
        audioDir + "audio_opus.ops"
    private val pcmFilePath =
        audioDir + "audio_decode.pcm"
    private val testPcmFilePath =
        audioDir + "audio_decode_test.pcm"

    private val audioManager: AudioManager

    init {
        initQueueManager()
        audioManager = ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onBleDataReceived(data: String) {
    }

    /**
     * 回复数据分包解析
     */
    fun getReplyData(data: String) {
        viewModelScope.launch {
            // Fewer than 12 hex characters is under 6 bytes, too short for a frame header.
            if (data.isEmpty() || data.length < 12) return@launch
            val raw = BleUtils.hexStringToBytes(data)
            this.runSafely {
                parseReplyPackets(raw)
            }
        }
    }

    private fun parseReplyPackets(rawData: ByteArray) {
        var cursor = 0
        while (cursor < rawData.size) {
            // 每帧至少 6 字节头，第 2、3 字节为帧长度
            if (rawData.size - cursor < 6) break
            // Big-endian frame length from bytes 2 and 3, counting the whole frame including its
            // CRC; for example 0x00 0x0B gives 11.
            val frameLength = (rawData[cursor + 2].toInt() shl 8 and 0xFFFF) or (rawData[cursor + 3].toInt() and 0xFF)
            // Parsing stops rather than skipping, so any bytes after a frame that is too short are
            // dropped.
            if (frameLength < 7) break
            // A truncated trailing frame is discarded and not kept for the next call.
            if (rawData.size - cursor < frameLength) break
            val end = cursor + frameLength
            val replyData = rawData.copyOfRange(cursor, end)
            Logger.d("AiAudioVideoRecordViewModel getReplyData subArray = " + BleUtils.bytesToHexString(replyData))
            // The last two bytes hold a big-endian CRC16, which is compared with the CRC computed
            // over every byte before them.
            val crcData = (replyData[frameLength - 2].toInt() shl 8 and 0xFFFF) or (replyData[frameLength - 1].toInt() and 0xFF)
            val endIndexData = replyData.copyOfRange(0, replyData.size - 2)
            val crcLocal = AiCrc16Util.computeCrc16(endIndexData)
            Logger.d("AiAudioVideoRecordViewModel getReplyData crcData = $crcData, crcLocal = $crcLocal")
            // When the CRC does not match, the frame is ignored, but the cursor still moves past
            // it by frameLength.
            if (crcData == crcLocal) {
                val code = replyData[4].toInt()
                val index = (replyData[5].toInt() shl 8 and 0xFFFF) or (replyData[6].toInt() and 0xFF)
                Logger.d("AiAudioVideoRecordViewModel code = $code, index = $index")
                when (code) {
                    // 音频流数据帧
                    47 -> {
                        // The whole frame is appended, including its header and CRC, not only the
                        // audio.
                        FileUtils.writeBytesToFile(audioDir, "audio_opus.ops", replyData, true)
                        // 音频部分从索引7到length-2
                        if (replyData.size >= 9) {
                            // The payload runs from byte 7 to just before the CRC; an 11-byte
                            // frame gives 2 bytes.
                            val audioPayload = replyData.copyOfRange(7, replyData.size - 2)
                            feedOpusData(audioPayload)
                        }
                    }
                }
            }
            cursor = end
        }
    }

    private fun initQueueManager() {
        if (queueManager == null) {
            // Registering this view model as the listener makes the manager call back into
            // queueData.
            queueManager = AiQueueManager().apply { setIQueueDataResolveListener(this@AiAudioVideoRecordViewModel) }
        }
    }

    /**
     * 调此方法喂入opus音频数据
     */
    fun feedOpusData(byteData: ByteArray) {
        if (opusDecodeManager == null) {
            // The decoder is created once and reused for all later feeds, and it writes its output
            // to pcmFilePath.
            opusDecodeManager = OpusDecodeManager(pcmFilePath).apply {
                setDecodeListener(this@AiAudioVideoRecordViewModel)
            }
        }
        // Data is split into 40-byte chunks; for example 95 bytes are queued as 40, 40 and 15, and
        // exactly 40 bytes go in as one piece.
        if (byteData.size > 40) {
            var remainingData = byteData
            while (remainingData.size > 40) {
                val chunk = remainingData.copyOfRange(0, 40)
                opusDecodeManager?.enqueueData(chunk)
                remainingData = remainingData.copyOfRange(40, remainingData.size)
            }
            if (remainingData.isNotEmpty()) {
                opusDecodeManager?.enqueueData(remainingData)
            }
        } else {
            opusDecodeManager?.enqueueData(byteData)
        }
    }

    override fun onDecodedData(data: ByteArray) {
    }

    override fun onDecodeFinish() {
    }

    override fun transformPcmData(byteArray: ByteArray) {
        // PCM from the decoder is handed to the queue manager, which later returns it through
        // queueData.
        queueManager?.addData(byteArray)
    }

    override fun queueData(byteArray: ByteArray) {
        // Each buffer the queue manager releases is forwarded as one audio frame to the chat
        // singleton.
        BsChatSingleton.getInstance().pushAudioFrame(byteArray)
    }
}
