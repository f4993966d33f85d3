/*
 * Turns incoming 16-bit PCM into noise-reduced output through an optional algorithm service,
 * falling back to averaging stereo into mono whenever the service, its cipher or a processing step
 * is missing or fails. init runs first: it records the device id, initialises the service with a
 * fixed-length data block, registers a dp listener and, if the device is online, publishes that
 * block as hex on the encrypted_interaction dp. The listener stores the device's reply on that dp
 * as cipherText, which every processing call needs. processWithChunking keeps leftover samples in
 * remainingBuffer between calls, and onDestroy releases the device and drops that buffer.
 */
package com.calverex.smart.ai.audio.utils

import com.calverex.sdk.device.standardproduct.DpConverter
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.common.utils.HexUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsRDXAlgorithmService
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.api.IThingDeviceListManager
import com.calverex.sdk.core.PluginManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

/**
 * 智能音频算法管理器
 *
 * ## 算法处理流程
 *
 * 1. [init] 时初始化 [AbsRDXAlgorithmService]，并通过 dp encrypted_interaction 下发初始化数据
 * 2. 设备上报同名 dp 后，其值作为算法密文 [cipherText] 保存
 * 3. 只有算法服务存在且 [isMeetingModel] == true 时 [check] 才返回 true
 * 4. PCM 累积到 512 点后喂给算法，返回 256 点降噪块
 * 5. 算法不可用或处理失败时，回退为双声道转单声道
 */
class PcmAlgorithmManager {

    /**
     * Each CHUNK_SIZE-point input chunk yields RETURN_SIZE output points, so processed output
     * holds half as many samples as it consumes; e.g. 1024 buffered points give 512 output points,
     * or 1024 bytes.
     */
    companion object {
        const val TAG = "AIBUDS_AUDIO_PcmAlgorithmManager"

        /**
         * 智能音频算法 dp code
         */
        const val ALGORITHM_DP_CODE = "encrypted_interaction"

        /**
         * 智能音频算法处理 chunk 长度（点数）
         */
        const val CHUNK_SIZE = 512

        /**
         * 智能音频算法每次返回的 点数
         */
        const val RETURN_SIZE = 256

        /**
         * 算法初始化数据长度（字节）
         */
        const val ALGORITHM_LENGTH = 16
    }

    /**
     * Set by init; isMeetingModel looks the device up by it and the dp listener ignores updates
     * for any other id.
     */
    private var mDevId: String? = null
    /**
     * Null until the device reports the encrypted_interaction dp; while null, processWithChunking
     * skips the algorithm and returns mono data. Each report replaces the previous value.
     */
    private var cipherText: ByteArray? = null

    private var iThingDevice: IThingDevice? = null


    /**
     * 未满 512 点时跨调用累积的缓冲（不足会等下一次 processWithChunking 补齐）
     */
    private val remainingBuffer = mutableListOf<Short>()

    /**
     * Resolved once on first use; the safe cast leaves it null when no matching service is found,
     * which disables the algorithm path in check and processWithChunking.
     */
    private val algorithmService: AbsRDXAlgorithmService? by lazy {
        MicroContext.findServiceByInterface(AbsRDXAlgorithmService::class.java.name) as? AbsRDXAlgorithmService}

    private val iThingDeviceListManager: IThingDeviceListManager? by lazy {
        PluginManager.service(IThingDevicePlugin::class.java)?.thingSmartDeviceInstance }

    /**
     * Writes samples little-endian, the same order byteArrayToShortArray reads, so the two
     * round-trip; the result is the buffer's backing array of size*2 bytes.
     */
    private fun shortToByte(decodeArray: ShortArray): ByteArray {
        val buffer =
            ByteBuffer.allocate(decodeArray.size * 2)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        val spb = buffer.asShortBuffer()
        spb.put(decodeArray)
        return buffer.array()
    }

    /**
     * Pairs bytes little-endian, e.g. 0x34, 0x12 becomes 0x1234; an odd trailing byte is dropped
     * because the size is halved with integer division.
     */
    fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
        val shortArray = ShortArray(byteArray.size / 2)

        for (i in shortArray.indices) {
            val low = byteArray[i * 2].toInt() and 0xFF
            val high = byteArray[i * 2 + 1].toInt() and 0xFF
            shortArray[i] = ((high shl 8) or low).toShort()
        }

        return shortArray
    }

    /**
     * 是否可以进行算法处理
     * 条件：
     * 1. algorithmService 不为 null
     * 2. 当前设备状态是 meeting 模式
     */
    fun check(): Boolean {
        if (algorithmService == null) {
            L.e(TAG, "algorithmService is null")
            return false
        }
        if (!isMeetingModel()) {
            return false
        }
        return true
    }

    fun init(devId: String) {
        L.i(TAG, "init devId: $devId")
        mDevId = devId
        // The same block goes to the service's init and, hex-encoded, to the device.
        val randomBytes = ByteArray(ALGORITHM_LENGTH)

        algorithmService?.init(randomBytes)

        iThingDevice = ThingOSDevice.newDeviceInstance(devId)
        // The listener is registered before the online check, so a cipher reply can still be
        // stored even when the publish below is skipped.
        iThingDevice?.registerDevListener(iDevListener)

        val data = ThingOSDevice.getDeviceBean(devId)
        val isOnline: Boolean = data.isOnline
        if (!isOnline) {
            L.e(TAG, "devId is offline")
            return
        }

        val dpMap = HashMap<String, Any>()
        val dpStr = HexUtil.bytesToHexString(randomBytes)
        dpMap[ALGORITHM_DP_CODE] = dpStr

        // Maps the dp code to its id using the device's schema; when the list manager is
        // unavailable the schema argument is null.
        val dpAll: String? = DpConverter.convertCodeToIdString(dpMap, iThingDeviceListManager?.getDpCodeSchemaMap(devId))
        L.i(TAG, "publishDps: $dpAll")
        iThingDevice?.publishDps(dpAll, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(TAG, "publishDps onError code:$code, error:$error")
            }
            override fun onSuccess() {
                L.i(TAG, "publishDps onSuccess")
            }
        })
    }

    /**
     * 是否为 会议模式
     */
    fun isMeetingModel(): Boolean {
        val deviceBean = ThingOSDevice.getDeviceBean(mDevId)
        if (deviceBean == null || deviceBean.dps == null) {
            return false
        }
        // Reads dp key "67" directly and treats the device as in meeting mode only when that
        // value's string form is exactly meeting.
        if (!deviceBean.dps.contains("67")) {
            return false
        }
        val modeId = deviceBean.dps["67"]
        return modeId.toString() == "meeting"
    }

    /**
     * 双声道转单声道
     * @param input PCM 数据（双声道）
     * @return PCM 数据（单声道）
     */
    fun mergePcmChannelsToMono(input: ByteArray): ByteArray {
        val inputLength = input.size

        val outputLength = inputLength / 2
        val output = ByteArrayPool.getInstance().obtainBuffer(outputLength)

        // 16bit 双声道需要 4 Byte 来表示 一个点的数据，16bit 单声道只需 2 Byte，输出长度为输入的一半。
        for (index in 0 until outputLength step 2) {
            // index steps over output bytes two at a time, so i = index*2 is the start of the
            // matching 4-byte stereo frame; e.g. output bytes 2..3 come from input bytes 4..7.
            val i = index * 2
            // The high byte is sign-extended and the low byte masked, giving a signed 16-bit
            // value.
            val leftChannelSample =
                (input[i + 1].toInt() shl 8) or (input[i].toInt() and 0xFF)
            val rightChannelSample =
                (input[i + 3].toInt() shl 8) or (input[i + 2].toInt() and 0xFF)

            // 将左右声道的采样值求平均值。
            val averagedSample = (leftChannelSample + rightChannelSample) / 2

            // 将结果存储回PCM数据数组。
            output[index] = (averagedSample and 0xFF).toByte()
            // Integer division truncates toward zero; e.g. left 1000 and right -2000 average to
            // -500, stored as 0x0C then 0xFE.
            output[index + 1] = (averagedSample shr 8 and 0xFF).toByte()
        }

        return output
    }


    fun onDestroy() {
        L.i(TAG, "onDestroy")
        // Only the listener, device instance and sample buffer are released; mDevId and cipherText
        // keep their values.
        iThingDevice?.unRegisterDevListener()
        iThingDevice?.onDestroy()
        remainingBuffer.clear()
    }

    /**
     * 分块处理 PCM 数据。
     * 核心逻辑：
     * 1. 将传入的任意长度数据拼接到未处理缓冲区。
     * 2. 只要缓冲区中的数据足够 512 个采样点，就取出并送入算法。
     * 3. 算法返回 256 个采样点的降噪后数据块。
     * 4. 对于不足 512 个采样点的剩余数据，会缓存起来，等待下一次调用时一起处理。
     * 5. 处理完所有完整的 512 点数据块后，将所有输出结果合并为一个 `ByteArray` 返回。
     *
     * @param inData 输入的 PCM 数据 (任意长度)。
     * @return 经过算法降噪后的 PCM 数据。算法不可用或处理失败时，返回双声道转单声道后的数据。
     */
    fun processWithChunking(inData: ByteArray): ByteArray {
        L.d(TAG, "processWithChunking inData size=${inData.size}")

        // Both early fallbacks return the whole of inData as mono and leave remainingBuffer
        // untouched.
        if (algorithmService == null) {
            L.e(TAG,"algorithmService is null")
            return mergePcmChannelsToMono(inData)
        }

        if (cipherText == null) {
            L.e(TAG,"processWithChunking cipherText is null return inData")
            return mergePcmChannelsToMono(inData)
        }

        val outputDataList = mutableListOf<Short>()
        // Reused for every chunk; its contents are copied into outputDataList before the next
        // process call overwrites them.
        val outputChunk = ShortArray(RETURN_SIZE)

        try {
            // 将新数据转换为 Short 列表并追加到缓存中

            remainingBuffer.addAll(byteArrayToShortArray(inData).toList())

            // E.g. with an empty buffer, 1500 input bytes give 750 points: one 512-point chunk
            // becomes 256 points (512 output bytes) and 238 points stay buffered. With fewer than
            // 512 points buffered the loop never runs and an empty array is returned.
            while (remainingBuffer.size >= CHUNK_SIZE) {
                // 从缓存中取出一个完整的数据块
                val inputChunk = remainingBuffer.subList(0, CHUNK_SIZE).toShortArray()

                // 调用算法处理数据块
                val processedLength = algorithmService!!.process(inputChunk, outputChunk, cipherText!!)

                // On failure, the whole inData is returned as mono. Output from earlier chunks in
                // this call is discarded. remainingBuffer is cleared so these samples are not
                // processed again on the next call.
                if (processedLength == 0) {
                    L.w(TAG, "process returned 0, exiting")
                    remainingBuffer.clear()
                    // 算法处理失败，回退为双声道转单声道
                    return mergePcmChannelsToMono(inData)
                }
                // 将处理后的数据块全部添加到输出列表
                outputDataList.addAll(outputChunk.toList())

                // 从缓存中移除已处理的数据
                remainingBuffer.subList(0, CHUNK_SIZE).clear()
            }

            // outputDataList holds RETURN_SIZE points for each chunk processed in this call,
            // whatever nonzero count process returned.
            L.d(TAG, "processWithChunking outData size=${outputDataList.size}")

            // 当循环结束，所有完整的数据块都已处理完毕，将结果合并成一个 ByteArray 返回
            return shortToByte(outputDataList.toShortArray())

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception returns the whole inData as mono; samples already appended to
            // remainingBuffer stay there for the next call.
            return mergePcmChannelsToMono(inData)
        }
    }


    /**
     * Only updates for the current device that carry encrypted_interaction matter; that value's
     * string form is hex-decoded into cipherText. The other callbacks do nothing.
     */
    private val iDevListener = object : IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            L.i(TAG, "onDpUpdate dpIdStr: $dpStr")
            if (devId != mDevId) {
                return
            }
            val dpCodes: Map<String?, Any?>? =
                DpConverter.convertIdToCodeMap(dpStr, iThingDeviceListManager?.getDpCodeSchemaMap(devId))
            L.i(TAG, "onDpUpdate dpCodes: $dpCodes")

            if (dpCodes != null && dpCodes.isNotEmpty() && dpCodes.containsKey(ALGORITHM_DP_CODE)) {
                val cipher = dpCodes[ALGORITHM_DP_CODE].toString()

                cipherText = HexUtil.hexStringToBytes(cipher)
                L.i(TAG, "cipherText:  ${cipherText?.let { Arrays.toString(it) }}")
            }
        }

        override fun onRemoved(devId: String?) {
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
        }

        override fun onDevInfoUpdate(devId: String?) {
        }
    }
}
