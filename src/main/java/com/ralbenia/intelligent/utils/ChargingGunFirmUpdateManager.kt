/*
 * Sends a downloaded firmware image to a BLE device in numbered, hex-framed packets and reports
 * status and progress to a listener. startUpgrade downloads the image into an in-memory stream,
 * and sendFirmInfo announces its size. The device replies through onFirmSizeReceived, onPackageAck
 * and onFirmSent, and each reply drives the next step. Packets go one at a time: each write arms a
 * retry timer that resends the last packet, and an ack that matches sequenceNum advances the
 * counter and reads the next chunk. The packet buffer, counters and timeout job are shared state,
 * and the timer callbacks touch them on the main dispatcher.
 */
package com.ralbenia.intelligent.utils

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope

import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.extension.calcChecksumHex
import com.base.module_common.extension.padHexToEven
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

/**
 * Built through Builder; the init block registers it with the supplied lifecycle so that onDestroy
 * can clear the shared OTA flag.
 */
class ChargingGunFirmUpdateManager(
    builder: Builder
) : LifecycleObserver {

    private var tag = javaClass.simpleName
    var listener: UpdateChangeListener? = builder.getListener()
        private set
    private var lifecycle: Lifecycle? = builder.getLifecycle()
    /**
     * Maximum firmware bytes per data packet; packetBuffer is restored to this length before each
     * fresh read.
     */
    private val packetSize = 88
    /**
     * Running count of firmware bytes put into packets; it rises only on fresh reads, never on
     * resends, and is compared with totalSize for progress and completion.
     */
    private var sentBytes: Int = 0
    var timeoutMillis: Long? = builder.getTimeoutMillis()
        private set
    private var packetBuffer: ByteArray? = null
    /**
     * Sequence number of the packet awaiting acknowledgement; starts at 1 and is incremented only
     * when onPackageAck receives this same number.
     */
    private var sequenceNum = 1
    private val endOfStream = -1
    private var bytesRead: Int = 0
    private var firmwareStream: InputStream? = null
    private var firmwareInfo: FirmwareInfoBean? = builder.getFirmwareInfo()
    var deviceSn: String? = builder.getDeviceSn()
        private set
    private var cmd: Cmd? = builder.getCmd()
    private var totalSize = 0
    private var finished = false
    /**
     * Timeout count for the current packet, reset to 1 on each matching ack. Starting from 1, the
     * first two timeouts resend the packet (counts 1 and 2) and the third reports failure.
     */
    var retryCount = 1
    private val maxProgress = 100
    /**
     * Raw payload of the most recently framed packet, reused when the packet must be resent.
     */
    private var lastPacket: ByteArray? = null
    private var currentPacket: StringBuilder? = null
    val bleApi: BleApi by lazy {
        createBleApi()
    }

    private var timeoutJob: Job? = null

    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    /**
     * One-shot failure timer, armed after the completion frame or when no stream remains. It does
     * nothing when no timeout was configured and launches nothing without a lifecycle. Any earlier
     * timer is cancelled first, so only one is pending.
     */
    private fun startTimeout() {
        if (timeoutMillis == null) return
        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6 * 1000)
            withContext(Dispatchers.Main) {
                listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
            }
        }
    }

    /**
     * Timer for a sent data packet. When it fires, it resends lastPacket, which re-arms this
     * timer, or it gives up once retryCount reaches 3; either way it increments retryCount.
     */
    fun startRetryTimeout() {
        if (timeoutMillis == null) return
        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6 * 1000)
            withContext(Dispatchers.Main) {
                if (retryCount >= 3) {
                    listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
                } else {
                    sendNextPacket(true)
                }
                retryCount++
            }
        }
    }

    /**
     * Resets the per-transfer counters and takes available() as totalSize before anything is read,
     * then sends the first packet; with no stream, nothing is sent.
     */
    private fun startSending() {
        try {
            sentBytes = 0
            packetBuffer = ByteArray(packetSize)
            bytesRead = 0
            firmwareStream?.apply {
                totalSize = available()
                Logger.d("$tag size大小--》 ${available()}")
                sendNextPacket(false)
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * Frames and writes one packet. With isNeedReload false it reads the next chunk from the
     * stream; with true it resends lastPacket and leaves sentBytes unchanged. At end of stream it
     * closes and drops the stream, and sends the completion frame only if sentBytes equals
     * totalSize.
     */
    private fun sendNextPacket(isNeedReload: Boolean) {
        try {
            // When firmwareStream is null, as after end of stream, the elvis branch after this
            // block only arms a failure timer instead of writing.
            firmwareStream?.let { inputStream ->
                if (!isNeedReload) {
                    bytesRead = inputStream.read(packetBuffer)
                    if (bytesRead == endOfStream) {
                        Logger.d("上传结束:${sequenceNum}")
                        inputStream.close()
                        firmwareStream = null
                        if (sentBytes == totalSize) {
                            Logger.d("${tag}全部传输完成")
                            finished = true
                            // Completion frame: a fixed length field 0003, a sequence field one
                            // above the counter, and a 00 byte. The ack handler has already
                            // advanced sequenceNum, so after 10 acked data packets the counter is
                            // 11 and this field carries 12.
                            writeBle("${cmd?.sendFirmComplete}0003" + toHexPadded(sequenceNum + 1, 4) + "00")
                            startTimeout()
                        }
                        return
                    }
                } else {
                    packetBuffer = lastPacket
                }
                if (!isNeedReload) {
                    sentBytes += bytesRead
                    // The final chunk is usually short, and trimming keeps the buffer's stale tail
                    // out of the frame and the checksum. For example, a 1000-byte image ends with
                    // a 32-byte packet, since 11 × 88 = 968.
                    if (bytesRead < packetBuffer!!.size) {
                        packetBuffer = packetBuffer!!.copyOf(bytesRead)
                    }
                }
                currentPacket = StringBuilder().apply {
                    packetBuffer!!.let { fileData ->
                        val size = fileData.size
                        append("${cmd?.sendFirmData}")     // 命令
                        // The length field covers the payload plus three, so a full 88-byte packet
                        // declares 91.
                        append(toHexPadded(size + 3, 4))       // 包长度
                        append(toHexPadded(sequenceNum, 4))    // 序列号
                        append(BleUtils.bytesToHexString(fileData).padHexToEven())
                        append(fileData.calcChecksumHex())
                        // Saved here so that a resend repeats exactly these bytes.
                        lastPacket = fileData
                    }
                }
                writeBle("$currentPacket")
                Logger.d("postnum_1-->$sequenceNum")
                Logger.d("$tag" + "1：分包：${currentPacket}")
                startRetryTimeout()
            } ?: startTimeout()
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    private fun toByteStream(byteArr: ByteArray): InputStream? {
        return try {
            ByteArrayInputStream(byteArr)
        } catch (e: Exception) {
            null
        }
    }

    private fun createBleApi(): BleApi {
        return Ble.getBleApi()
    }

    /**
     * Device reply to the size announcement; 1 starts the packet transfer, and any other value
     * reports failure.
     */
    fun onFirmSizeReceived(res: Int) {
        Logger.d("$tag" + "1：onReceiveFirmSizeAndVersion：${res}")
        when (res) {
            1 -> startSending()
            else -> listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
        }
    }

    /**
     * Device reply to the completion frame; 0 reports success and clears the shared OTA flag, and
     * anything else reports failure.
     */
    fun onFirmSent(res: Int) {
        cancelTimeout()
        Logger.d("$tag" + "5:传输固件完成广播")
        when (res) {
            0 -> {
                listener?.onStatusChanged(UpdateChangeListener.UPGRADE_SUCCESS)
                DeviceInfoModule.getInstance().isOta = false
            }
            else -> {
                listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
            }
        }
    }

    /**
     * Handles a packet ack. A -1 fails the upgrade, and a number equal to sequenceNum reports
     * progress, advances the counter and sends the next chunk. Any other number resends lastPacket
     * under the same sequence number.
     */
    fun onPackageAck(packageNum: Int) {
        cancelTimeout()
        Logger.d("$tag" + "2:传输固件数据成功广播")
        when (packageNum) {
            -1 -> {
                listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
            }
            sequenceNum -> {
                listener?.onProgress(calculateProgress())
                sequenceNum++
                retryCount = 1
                Logger.d("$tag" + "3:序列号相同，刷新进度条$sequenceNum")
                sendNextPacket(false)
            }
            else -> {
                Logger.d("$tag" + "3:序列号返回不相同，重新发包")
                // sendNextPacket(true) replaces this fresh buffer with lastPacket; the next fresh
                // read gets its full-size buffer from calculateProgress.
                packetBuffer = null
                packetBuffer = ByteArray(packetSize)
                sendNextPacket(true)
            }
        }
    }

    /**
     * Writes the info command followed by the image size as an 8-digit hex field. It reads nothing
     * from the stream, so startSending later sees the same available() size.
     */
    fun sendFirmInfo(inputStream: InputStream, versionNum: String, sn: String?) {
        try {
            val firmSize = inputStream.available()
            val infoCmd = StringBuilder().apply {
                append("${cmd?.sendFirmInfo}")     // 命令
                append(toHexPadded(firmSize, 8))       // 固件大小
            }
            Log.e("$tag", "sendFirmSizeAndVersion:发送版本号和文件大小$infoCmd")
            writeBle(infoCmd.toString())
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * Returns true as soon as the download has started. DOWNLOADFIRM_SUCCESS and the OTA flag are
     * set at that point, and the download outcome arrives later through the callback.
     */
    fun startUpgrade(): Boolean {
        if (downloadFirmware(firmwareInfo)) {
            DeviceInfoModule.getInstance().isOta = true
            listener?.onStatusChanged(
                UpdateChangeListener.DOWNLOADFIRM_SUCCESS
            )
            Logger.d("$tag" + "2:开始升级")
            return true
        }
        return false
    }

    fun writeBle(value: String) {
        Log.e("$tag", "bleWrite $value $deviceSn")
        bleApi.write(BleUtils.hexStringToBytes(value), deviceSn)
    }

    /**
     * Besides computing the percentage, restores a full-size packetBuffer so the next read is not
     * limited by a trimmed or resent buffer. Example: 176 of 880 bytes sent gives 20.0.
     */
    fun calculateProgress(): Double {
        Logger.d("$tag" + "4：传输固件数据${currentPacket}")
        packetBuffer = null
        packetBuffer = ByteArray(packetSize)
        Logger.d("$tag" + "5:已上传=$sentBytes" + " 待上传=$totalSize")
        return ((sentBytes * maxProgress).toFloat() / totalSize).toDouble()
    }

    fun isExpectedPacket(deviceBackPckNum: Int): Boolean {
        return (deviceBackPckNum == sequenceNum)
    }

    /**
     * Starts an asynchronous download and returns true, or returns false when the URL is missing
     * or empty. On success the whole body is held as a byte stream and the size announcement is
     * sent; an unreadable body or a failed download reports UPGRADE_FAILED.
     */
    fun downloadFirmware(firmwareInfo: FirmwareInfoBean?): Boolean {
        val downloadUrl = firmwareInfo?.downloadUrl
        return if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
            DownloadManager(downloadUrl).download(object : DownloadCallBack {
                override fun onSuccess(responseBody: ResponseBody) {
                    Logger.d("$tag 下载升级固件包成功")
                    safeCall {
                        firmwareStream = try { toByteStream(responseBody.bytes()) } catch (e: IOException) { null }
                        if (firmwareStream == null) {
                            listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
                        } else {
                            sendFirmInfo(firmwareStream!!, firmwareInfo?.versionName ?: "1.0.0", deviceSn)
                        }
                    }
                }

                override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {}
                override fun onFailure(errorMsg: String) {
                    Logger.d(errorMsg)
                    listener?.onStatusChanged(UpdateChangeListener.UPGRADE_FAILED)
                }
            })
            true
        } else false
    }

    fun isFinished() = finished

    /**
     * Clears the shared OTA flag when the observed lifecycle is destroyed, whatever state the
     * transfer is in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DeviceInfoModule.getInstance().isOta = false
    }

    /**
     * Hex command prefixes placed at the start of the info, data and completion frames.
     */
    data class Cmd(val sendFirmInfo: String, val sendFirmData: String, val sendFirmComplete: String)

    /**
     * Every setting is optional. Without a timeout no timers run, and without a lifecycle there is
     * no observer and no scope to launch timers in.
     */
    class Builder {
        private var lifecycle: Lifecycle? = null
        private var listener: UpdateChangeListener? = null
        private var timeoutMillis: Long? = null
        private var firmwareInfo: FirmwareInfoBean? = null
        private var sn: String? = null
        private var cmd: Cmd? = null
        fun setLifecycle(lifecycle: Lifecycle) = apply { this.lifecycle = lifecycle }
        fun setDeviceSn(sn: String) = apply { this.sn = sn }
        fun setTimeoutMillis(timeoutMills: Long) = apply { this.timeoutMillis = timeoutMills }
        fun setListener(listener: UpdateChangeListener) = apply { this.listener = listener }
        fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) =
            apply { this.firmwareInfo = firmwareInfo }

        fun setCmd(cmd: Cmd) =
            apply { this.cmd = cmd }

        fun getLifecycle() = lifecycle
        fun getListener() = listener
        fun getTimeoutMillis() = timeoutMillis
        fun getDeviceSn() = sn
        fun getFirmwareInfo() = firmwareInfo
        fun getCmd() = cmd
        fun build() = ChargingGunFirmUpdateManager(this)
    }

    /**
     * Status codes passed to onStatusChanged; progress is reported as a percentage of totalSize,
     * from 0 to 100.
     */
    interface UpdateChangeListener {
        companion object {
            const val UPGRADE_FAILED = 1
            const val UPGRADE_SUCCESS = 2
            const val DOWNLOADFIRM_SUCCESS = 0

        }

        fun onStatusChanged(status: Int)

        fun onProgress(progress: Double)
    }

    init {
        lifecycle?.addObserver(this)
    }
}
