/*
 * Runs a firmware update for a device over BLE. It downloads the image, keeps it in memory, sends
 * the image's size and version, then sends the image as hex-encoded packets and ends with a
 * completion command. The device's replies arrive through onFirmSizeReceived, onPackageSent and
 * onTransferComplete, and each reply moves the transfer to its next step. First-generation devices
 * get 96-byte packets, and each packet waits for the device to acknowledge its sequence number.
 * Second-generation devices get 17-byte packets, paced by a 30 ms main-thread loop that checks the
 * BLE write-status listener. A coroutine timeout is armed after writes, cancelled by replies, and
 * reports an error if it fires.
 */
package com.ralbenia.intelligent.utils

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.runOnMainThread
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
 * Observes the lifecycle passed in so that onDestroy can stop the transfer. All transfer state
 * lives in the fields below and is shared between the send path and the reply callbacks.
 */
class MouseUpdateManager(builder: Builder) : LifecycleObserver {

    private var lifecycle: Lifecycle? = builder.getLifecycle()
    var changeListener: UpdateChangeListener? = builder.getChangeListener()
        private set
    private var firmwareStream: InputStream? = null
    /**
     * Running count of firmware bytes read into packets. It is compared with totalSize for
     * progress and to decide whether the completion command is sent.
     */
    private var sentBytes: Int = 0
    private var packetBuffer: ByteArray? = null
    /**
     * Firmware bytes per packet: 96 by default, switched to 17 in init for second-generation
     * devices.
     */
    private var packetSize = 96
    private var readCount: Int = 0
    /**
     * On second-generation devices, while this is true each packet write schedules retryRunnable.
     * Destroy, timeout, end of stream and a failed completion clear it, which ends that loop.
     */
    private var awaitingReply: Boolean = false
    private var totalSize: Int = 0
    private var lastPacket: ByteArray? = null
    /**
     * Sequence number of the next packet, starting at 1. First generation advances it only on a
     * matching acknowledgement. Second generation advances it on every write and steps it back for
     * a resend.
     */
    private var sequenceNum: Int = 1
    /**
     * -1 is what InputStream.read returns at end of stream.
     */
    private val eofMarker: Int = -1
    private var lastPacketText: StringBuilder? = null
    private val progressMax = 100
    var timeoutMillis: Long? = builder.getTimeoutMillis()
        private set
    private val bleApiLazy = lazy {
        Ble.getApi()
    }
    private var firmwareInfo: FirmwareInfoBean? = builder.getFirmwareInfo()
    private var timeoutJob: Job? = null
    var serialNumber: String? = builder.getSerialNumber()
        private set
    private var cmd: Cmd? = builder.getCmd()
    private var logTag = "MouseUpdateManager"
    private var isSecondGeneration: Boolean = builder.isSecondGeneration()
    /**
     * Last write status reported by the BLE listener; reset to false when sending starts.
     */
    private var writeReady: Boolean = false
    private val retryDelayMillis: Long = 30L
    //写入未就绪则重发上一包，否则发送下一包
    private val retryRunnable = Runnable { sendNextPacket(!isWriteReady()) }


    init {
        lifecycle?.addObserver(this)
        if (isSecondGeneration) {
            packetSize = 17
            // The listener stores each write's status, so the retry loop knows whether the
            // previous packet went out. First-generation managers instead clear any listener left
            // on the shared API.
            getBleApi().setWriteDataListener { dId, statue, tag ->
                Logger.d("$logTag write data listener statue = $statue")
                writeReady = statue
            }
        } else {
            getBleApi().setWriteDataListener(null)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clears the global OTA flag and stops the second-generation loop. The flag stops new
        // scheduling, and removeCallbacks drops a retry that is already pending.
        DeviceInfoModule.getInstance().isOta = false
        awaitingReply = false
        getMainHandler().removeCallbacks(retryRunnable)
        if (isSecondGeneration) {
            getBleApi().setWriteDataListener(null)
        }
    }

    /**
     * 启动升级
     * @return 是否允许进行升级
     */
    fun startUpgrade() = if (startFirmwareDownload(firmwareInfo)) {
        // True only means the download was started. A download failure is reported later as
        // STATUS_ERROR.
        DeviceInfoModule.getInstance().isOta = true
        changeListener?.onStatus(STATUS_ING)
        Logger.d("${logTag}2:开始升级")
        true
    } else {
        false
    }

    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    /**
     * Arms a single timeout and replaces any earlier one. Nothing is armed without a configured
     * timeout or without a lifecycle. When it fires, it reports STATUS_ERROR and stops the
     * second-generation loop on the main thread. Every reply handler cancels it first.
     */
    private fun timeoutHandler() {
        if (timeoutMillis == null) {
            return
        }

        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6000L)
            withContext(Dispatchers.Main) {
                changeListener?.onStatus(STATUS_ERROR)
                setAwaitingReply(false)
            }
        }
    }

    /**
     * Called once the device accepts size and version. It resets counters and sizes the buffer
     * before the first packet. totalSize comes from available(), which is the whole image because
     * the size/version step did not read from the stream.
     */
    private fun startSending() {
        try {
            sentBytes = 0
            packetBuffer = ByteArray(packetSize)
            readCount = 0
            firmwareStream?.run {
                totalSize = available()
                Logger.d("$logTag" + "size大小--》" + available())
                if (isSecondGeneration) {
                    // Only second generation uses this flag, to drive the retry loop.
                    awaitingReply = true
                }
                writeReady = false
                sendNextPacket(false)
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * With isNeedReload false, reads the next chunk into packetBuffer; with true, reuses
     * lastPacket. It then builds the hex command and writes it. Example for first generation with
     * a 200-byte image: reads of 96, 96 and 8 bytes bring sentBytes to 200, the last buffer is
     * trimmed to 8, and the fourth read hits end of stream.
     */
    private fun sendNextPacket(isNeedReload: Boolean) {
        Logger.d("$logTag" + " 开始处理数据")
        try {
            // With no stream (already finished or never loaded), nothing is sent; only the timeout
            // is re-armed.
            val fwStream = firmwareStream ?: run {
                timeoutHandler()
                return
            }
            if (!isNeedReload) {
                readCount = fwStream.read(packetBuffer)
                if (readCount == eofMarker) {
                    //文件读取完毕
                    Logger.d("$logTag" + " 上传结束:" + sequenceNum)
                    firmwareStream!!.close()
                    firmwareStream = null
                    // The completion command goes out only when the bytes counted equal totalSize.
                    // Otherwise the stream is closed and nothing more is sent.
                    if (sentBytes == totalSize) {
                        Logger.d("$logTag" + "全部传输完成")
                        bleWrite(cmd?.getSendFirmComplete() ?: "")
                        timeoutHandler()
                        awaitingReply = false
                    }
                    return
                }
            } else {
                packetBuffer = lastPacket
                if (isSecondGeneration) {
                    // Undoes the increment made when this packet was first written, so the resend
                    // carries the same sequence number.
                    sequenceNum--
                }
            }

            if (!isNeedReload) {
                sentBytes += readCount
                // A short final read is trimmed so the length field, checksum and payload cover
                // only real bytes. computeProgress later restores a full-size buffer.
                if (readCount < packetBuffer!!.size) {
                    packetBuffer = packetBuffer!!.copyOf(readCount)
                }
            }

            val buffer: StringBuilder = StringBuilder()
            // Second generation sends the prefix, the sequence padded to width 4, and the payload
            // hex. First generation also puts a length padded to width 4 and a checksum between
            // prefix and sequence/payload.
            if (isSecondGeneration) {
                buffer.apply {
                    append(cmd?.getSendFirmData())
                    append(
                        toHexPadded(
                            sequenceNum,
                            4
                        )
                    )
                    append(BleUtils.bytesToHexString(packetBuffer).padHexToEven())
                }
            } else {
                buffer.apply {
                    append(cmd?.getSendFirmData())
                    append(
                        toHexPadded(packetBuffer!!.size, 4)
                    )
                    append(
                        toHexPadded(sequenceNum, 4)
                    )
                    append(calcChecksumHex(packetBuffer!!))
                    append(BleUtils.bytesToHexString(packetBuffer).padHexToEven())
                }
            }
            // Kept for resends and for logging.
            lastPacketText = buffer
            lastPacket = packetBuffer
            // Second generation does not wait for an acknowledgement. It advances the sequence,
            // writes, and lets retryRunnable pick the next step 30 ms later; progress is reported
            // on the main thread.
            if (isSecondGeneration && awaitingReply) {
                sequenceNum++
                bleWrite(buffer.toString())
                getMainHandler().postDelayed(retryRunnable, retryDelayMillis)
                runOnMainThread {
                    changeListener?.onProgress(this.computeProgress())
                }
                return
            }
            bleWrite(buffer.toString())
            Logger.d("$logTag" + " postnum_1-->" + sequenceNum)
            Logger.d("$logTag" + "1：分包：" + lastPacketText)
            // First generation now waits for onPackageSent, and the timeout covers a missing
            // reply.
            timeoutHandler()
        } catch (ex: IOException) {
            Logger.d(ex.message!!)
        }
    }

    /**
     * 固件升级数据大小、版本号下发
     */
    fun sendFirmSizeAndVersion(
        inputStream: InputStream,
        versionNum: String,
        sn: String?
    ) {
        try {
            val fileSize = inputStream.available()
            // The command is the prefix, the version with dots removed ("1.0.00" becomes "1000"),
            // then the size padded to width 8. available() does not consume the stream, so sending
            // can still start from the beginning.
            val builder = StringBuilder()
            builder.apply {
                append(cmd?.getSendFirmInfo())
                append(versionNum.replace(".", ""))
                append(
                    toHexPadded(
                        fileSize,
                        8
                    )
                )
            }
            Log.e(logTag, "sendFirmSizeAndVersion:发送版本号和文件大小$builder")
            bleWrite(builder.toString())
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * 发送固件内容处理完成
     * packageNum:设备返回的包序号；-1：失败
     */
    fun onPackageSent(packageNum: Int) {
        cancelTimeout()
        Logger.d("$logTag" + "2:传输固件数据成功广播")
        // -1 means failure, a reply equal to sequenceNum moves on to the next chunk, and any other
        // number resends the last packet.
        when (packageNum) {
            -1 -> {
                changeListener?.onStatus(STATUS_ERROR)
            }

            sequenceNum -> {
                changeListener?.onProgress(computeProgress())
                // The ++ inside this log message is what advances sequenceNum; moving or dropping
                // the log would stop the count.
                Logger.d("$logTag" + "3:序列号相同，刷新进度条" + ++sequenceNum)
                sendNextPacket(false)
                return
            }

            else -> {
                Logger.d("$logTag" + "3:序列号返回不相同，重新发包")
                packetBuffer = null
                packetBuffer = ByteArray(packetSize)
                // sendNextPacket then replaces the fresh buffer with lastPacket.
                sendNextPacket(true)
            }
        }
    }

    /**
     * 固件大小个版本号下发
     * code:1 成功；-1：失败
     */
    fun onFirmSizeReceived(res: Int) {
        Logger.d("$logTag" + "1：onReceiveFirmSizeAndVersion：$res")
        when (res) {
            1 -> {
                // Packets start only after the device answers 1 here.
                startSending()
            }

            else -> {
                changeListener?.onStatus(STATUS_ERROR)
            }
        }
    }

    /**
     * 发送固件内容下发完成
     * code:1 成功；-1：失败
     */
    fun onTransferComplete(res: Int) {
        cancelTimeout()
        Logger.d("$logTag" + "5:传输固件完成广播")
        when (res) {
            1 -> {
                changeListener?.onStatus(STATUS_COMPLETED)
            }

            else -> {
                changeListener?.onStatus(STATUS_ERROR)
                // Stops any second-generation loop after a failed finish.
                awaitingReply = false
            }
        }
    }

    /**
     * ByteArrayInputStream throws on a null array. That case returns null, which the download
     * callback turns into STATUS_ERROR.
     */
    private fun toInputStream(byteArr: ByteArray?): InputStream? {
        try {
            return ByteArrayInputStream(byteArr)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the percentage of bytes sent; for example, 480 of 960 gives 50.0. It also replaces
     * packetBuffer with a fresh full-size array, undoing the trim of a short final read before the
     * next read.
     */
    private fun computeProgress(): Double {
        Logger.d("$logTag" + "4：传输固件数据" + lastPacketText)
        packetBuffer = null
        packetBuffer = ByteArray(packetSize)
        Logger.d("$logTag" + "5:已上传=" + sentBytes + " 待上传=" + totalSize)
        return (sentBytes * progressMax).toFloat().div(totalSize).toDouble()
    }

    /**
     * Returns false only for missing info or an empty URL. Otherwise it starts the download
     * asynchronously and returns true before the download finishes.
     */
    private fun startFirmwareDownload(b: FirmwareInfoBean?): Boolean {
        val target = b ?: return false

        val downloadUrl = target.downloadUrl
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
            return false
        }

        val downloadManager = DownloadManager(downloadUrl)
        downloadManager.download(object : DownloadCallBack {
            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                changeListener?.onStatus(STATUS_ERROR)
            }

            override fun onSuccess(responseBody: ResponseBody) {
                Logger.d("$logTag" + "下载升级固件包成功")
                safeCall {
                    // The whole image is held in memory. A read error leaves firmwareStream null
                    // and reports STATUS_ERROR.
                    firmwareStream = try { toInputStream(responseBody.bytes()) } catch (e: IOException) { null }
                    firmwareStream?.run {
                        sendFirmSizeAndVersion(
                            this,
                            target.versionName ?: "1.0.00",
                            serialNumber
                        )
                    } ?: let {
                        changeListener?.onStatus(STATUS_ERROR)
                    }
                }
            }

            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {

            }

        })
        return true
    }

    fun getBleApi(): BleApi {
        return bleApiLazy.value
    }

    /**
     * Converts the hex command to bytes and writes it to the device identified by serialNumber.
     */
    fun bleWrite(value: String) {
        Log.e(logTag, "bleWrite $value $serialNumber")
        getBleApi().write(BleUtils.hexToBytes(value), serialNumber)
    }

    fun isWriteReady(): Boolean {
        return writeReady
    }

    interface UpdateChangeListener {
        fun onProgress(progress: Double)
        fun onStatus(status: Int)
    }

    fun setAwaitingReply(value: Boolean) {
        awaitingReply = value
    }

    fun clearAwaitingReply() {
        awaitingReply = false
    }

    /**
     * Collects settings before construction. A value left unset stays null: no timeout means no
     * timeout is armed, and no listener means no callbacks.
     */
    class Builder {
        private var lifecycle: Lifecycle? = null
        private var changeListener: UpdateChangeListener? = null
        private var timeoutMillis: Long? = null
        private var firmwareInfo: FirmwareInfoBean? = null
        private var serialNumber: String? = null
        private var cmd: Cmd? = null
        private var isSecondGeneration: Boolean = false

        fun setCmd(cmd: Cmd) = apply {
            this.cmd = cmd
        }

        fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) = apply {
            this.firmwareInfo = firmwareInfo
        }

        fun setSecondGeneration(isSecondGeneration: Boolean) = apply {
            this.isSecondGeneration = isSecondGeneration
        }

        fun setLifecycle(lifecycle: Lifecycle) = apply {
            this.lifecycle = lifecycle
        }

        fun setSerialNumber(sn: String) = apply {
            this.serialNumber = sn
        }

        fun setTimeoutMillis(timeoutMills: Long) = apply {
            this.timeoutMillis = timeoutMills
        }
        fun setChangeListener(listener: UpdateChangeListener) = apply {
            this.changeListener = listener
        }

        fun getLifecycle(): Lifecycle? = lifecycle
        fun getChangeListener(): UpdateChangeListener? = changeListener
        fun getTimeoutMillis(): Long? = timeoutMillis
        fun getFirmwareInfo(): FirmwareInfoBean? = firmwareInfo
        fun getSerialNumber(): String? = serialNumber
        fun getCmd(): Cmd? = cmd
        fun isSecondGeneration(): Boolean = isSecondGeneration


        fun build(): MouseUpdateManager = MouseUpdateManager(this)
    }

    /**
     * Status codes passed to UpdateChangeListener.onStatus.
     */
    companion object {
        const val STATUS_ING: Int = 0
        const val STATUS_ERROR: Int = 1
        const val STATUS_COMPLETED: Int = 2
    }

    //升级命令
    data class Cmd(
        private var sendFirmInfo: String, //发送固件版本号及固件大小
        private var sendFirmData: String,   //发送固件内容
        private var sendFirmComplete: String //固件升级完成
    ) {
        fun getSendFirmComplete(): String {
            return sendFirmComplete
        }

        fun getSendFirmData(): String {
            return sendFirmData
        }

        fun getSendFirmInfo(): String {
            return sendFirmInfo
        }
    }

}
