/*
 * Parses hex-string frames that arrive as EventBus events for one device into responses or audio
 * chunks, and its command methods write hex payloads over Bluetooth and wait for matching replies.
 * onGetData handles two frame kinds: "789B" frames carry a big-endian length, function id, payload
 * and CRC-16 trailer, and "AA" frames carry a one-byte header, a function id and a raw payload.
 * Parsed replies go into the private responses flow, which startAudio, stopAudio and
 * resetEarPhoneMicTeleConfig wait on for up to 5 seconds, and audio goes to the public audioData
 * flow. register must run first, or no frame is parsed and every wait times out.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.crc.Crc16
import com.base.module_common.util.crc.CrcCalculator
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.hexToBytes

class AiEarphoneControlHelper(val device: HomeAllBean.DevicesDTO) {
    companion object

    /**
     * Checks each "789B" frame over all its bytes except the last two, which hold the received
     * CRC.
     */
    private val crcCalculator = CrcCalculator(Crc16.PACKET_PARAMS)
    /**
     * With no replay, a waiting call only sees replies emitted after its first starts collecting;
     * past 10 unread replies the oldest are dropped.
     */
    private val responses = MutableSharedFlow<EarphoneResponse>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )


    /**
     * Each chunk is a view of one function 0x2F payload, positioned past its first two bytes.
     */
    val audioData = MutableSharedFlow<ByteBuffer>(
        replay = 0,
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * For "789B" frames header is 0x789B; for "AA" frames it is the single leading byte. isSuccess
     * is false on a CRC mismatch or an "AA" frame with no payload.
     */
    data class EarphoneResponse(
        val header: Int,
        val funcId: Int,
        val isSuccess: Boolean,
        val data: ByteBuffer? = null
    )


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        if (bean.data.startsWith("789B")) {
            // 解析二进制命令
            val bytes = try {
                bean.data.hexToBytes()
            } catch (e: Exception) {
                return
            }

            // Seven bytes is the smallest frame: 2 header, 2 length, 1 function id, 2 CRC. Frames
            // from another device's sn are dropped too.
            if (bytes.size < 7 || bean.sn != device.sn) return

            // 使用 ByteBuffer 解析
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)

            val header = buffer.short.toInt() and 0xFFFF
            val length = buffer.short.toInt() and 0xFFFF
            // The length field counts the whole frame, itself and the CRC included; a 10-byte
            // frame must carry 0x000A.
            if (length != buffer.capacity()) {
                return
            }
            val functionId = buffer.get().toInt() and 0xFF
            // Data length = total - header(2) - length(2) - functionId(1) - CRC(2)
            val dataLength = buffer.remaining() - 2

            // In a 10-byte frame, 5 bytes are read by this point, so remaining is 5 and dataLength
            // is 3.
            val data = if (dataLength > 0) {
                // The limit is narrowed only so slice covers just the payload; it is restored and
                // the position advanced so the next short read gets the CRC.
                buffer.limit(buffer.position() + dataLength)
                val dataSlice = buffer.slice()
                buffer.limit(buffer.capacity())
                buffer.position(buffer.position() + dataLength)
                dataSlice
            } else null

            val receivedCrc = buffer.short.toLong() and 0xFFFF

            // 计算 CRC（不包含最后的 CRC 字段）
            val calculatedCrc =
                crcCalculator.checksum(
                    bytes,
                    0,
                    bytes.size - 2
                ) // 计算整个数据包除了最后2字节（CRC）
            val isCrcValid = receivedCrc == calculatedCrc

            if (!isCrcValid) {
                // CRC 校验失败时仍发出响应，标记为失败
                responses.tryEmit(EarphoneResponse(header, functionId, false, data))
                return
            }
            // A waiting call matches these on header 0x789B and the function id.
            if (functionId != 0x2F) {
                responses.tryEmit(EarphoneResponse(header, functionId, true, data))
                return
            }
            // 0x2F 为音频数据，跳过前 2 字节后发出
            if (data!=null && data.remaining() > 2) {
                data.position(2)
                audioData.tryEmit(data)
                return
            }
        } else if (bean.data.startsWith("AA")) {
            if (bean.data.length >= 3) {
                val bytes = try {
                    bean.data.hexToBytes()
                } catch (e: Exception) {
                    return
                }
                // 使用 ByteBuffer 解析
                val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)

                val header = buffer.get().toInt() and 0xFF
                val functionId = buffer.get().toInt() and 0xFF
                // A frame with nothing after the function id is emitted as a failure with null
                // data.
                if (buffer.remaining() > 0) {
                    val data = buffer.slice()
                    responses.tryEmit(EarphoneResponse(header, functionId, true, data))
                } else {
                    responses.tryEmit(EarphoneResponse(header, functionId, false))
                }
            }
        }
    }


    /**
     * Registers at most once.
     */
    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The two commands run in order, each waiting up to 5 seconds; both replies are discarded, so
     * a timeout on the first does not stop the second.
     */
    suspend fun resetEarPhoneMicTeleConfig() {
        BluetoothDataWriteManager.write(
            device.model,
            "BA6E0000", device.sn ?: ""
        )
        val teleConfigRsp = withTimeoutOrNull(5000) {
            responses.first { it.header == 0xAA && it.funcId == 0x6E }
        }

        BluetoothDataWriteManager.write(
            device.model,
            "BA2E69", device.sn ?: ""
        )
        val response = withTimeoutOrNull(5000) {
            responses.first { it.header == 0x789B && it.funcId == 0X2E }
        }
    }

    /**
     * Returns true whatever happens to the write; no reply is awaited.
     */
    fun sendDefaultCommand(): Boolean {
        BluetoothDataWriteManager.write(
            device.model,
            "BA2E68", device.sn ?: ""
        )
        return true
    }

    /**
     * Any mode outside 1 to 4, 0 included, sends the same payload as the first reset command.
     */
    fun setEarphoneMode(mode: Int): Boolean {
        val payload = when (mode) {
            1 -> "BA6E0102"
            2 -> "BA6E0201"
            3 -> "BA6E0002"
            4 -> "BA6E0001"
            else -> "BA6E0000"
        }
        BluetoothDataWriteManager.write(device.model, payload, device.sn ?: "")
        return true
    }

    /**
     * Set before the write in startAudio, so even a failed or timed-out start lets stopAudio send
     * its command.
     */
    private var isAudioStarted = false

    suspend fun startAudio(): Boolean {
        isAudioStarted = true
        BluetoothDataWriteManager.write(
            device.model,
            "BA6F01", device.sn ?: ""
        )
        val resp: EarphoneResponse? = withTimeoutOrNull(5000) {
            responses.first { it.header == 0xAA && it.funcId == 0x6F }
        }
        // A timeout returns false.
        if (resp == null) return false
        Logger.d("${getClassSimpleName()} startAudio SET_BA6F  response = $resp")
        val data = resp.data
        // Success only when the first payload byte is 0x01; get advances the buffer held by the
        // emitted response.
        return data != null && data.hasRemaining() && data.get() == 0x01.toByte()
    }

    suspend fun stopAudio(): Boolean {
        // Nothing is written when no start is recorded, and the stop counts as successful.
        if (!isAudioStarted) return true
        isAudioStarted = false
        BluetoothDataWriteManager.write(
            device.model,
            "BA6F00", device.sn ?: ""
        )
        val resp = withTimeoutOrNull(5000) {
            responses.first { it.header == 0xAA && it.funcId == 0x6F }
        }
        if (resp == null) return false
        Logger.d("${getClassSimpleName()} stopAudio SET_BA6F  response = $resp")

        val data = resp.data
        // Same success test as startAudio.
        return data != null && data.hasRemaining() && data.get() == 0x01.toByte()

    }

    /**
     * After this, frames are no longer parsed, so pending waits run to their timeout.
     */
    fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
