/*
 * Drives a firmware update over BLE: startUpdate downloads the package from the firmware info's
 * URL, holds it in memory and writes a header with the dotted version and byte length to the
 * device identified by sn. The device's replies come in through onFirmInfoReceived, onPacketAck
 * and onSendComplete. An accepted header starts a stop-and-wait loop: each matching
 * acknowledgement reads and sends the next chunk of up to 128 bytes, and a mismatched number
 * resends the last payload. Shared counters compare bytes sent with the stream size for progress,
 * and an optional coroutine timer reports failure when no reply arrives in time.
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
 * Downloads a firmware package and transfers it to a BLE device packet by packet.
 */
internal class FirmUpdateManager(builder: Builder) : LifecycleObserver {

    private val tag = "FirmUpdateManager"

    /**
     * Maximum payload bytes per data packet, and the size of each freshly allocated read buffer.
     */
    private val packetSize: Int = 128

    /**
     * Number of the packet awaiting acknowledgement; it starts at 1 and advances only when
     * onPacketAck sees a matching number, so a resend carries the same number.
     */
    private var packetNum: Int = 1

    /**
     * Stream size captured by initTransfer; it is the progress divisor and the count sentBytes
     * must reach before the completion command is sent.
     */
    private var totalBytes = 0

    private var sentBytes = 0

    /**
     * Result of the last read: bytes read, or -1 at end of stream.
     */
    private var bytesRead = 0

    /**
     * Payload of the current packet; a short final read trims it to bytesRead, so it is
     * reallocated at full size after each acknowledgement.
     */
    private var buffer: ByteArray? = null

    private var firmStream: InputStream? = null

    private val endOfStream: Int = -1

    private val maxProgress: Int = 100

    val bleApi: BleApi by lazy {
        Ble.getBleApi()
    }

    /**
     * Payload of the most recently sent packet, reused when the device acknowledges a different
     * number.
     */
    private var lastPacket: ByteArray? = null

    /**
     * Full hex text of the last packet, used only for logging.
     */
    private var lastPacketBuilder: StringBuilder? = null

    private var lifecycle: Lifecycle? = null

    private var firmwareInfo: FirmwareInfoBean? = null

    var listener: UpdateChangeListener? = null
        private set

    var sn: String? = null
        private set

    private var timeoutJob: Job? = null

    var timeoutMills: Long? = null
        private set

    private var cmd: Cmd? = null

    /**
     * Returns false with no side effects when there is no firmware info or URL; true only means
     * the download began, because its result arrives asynchronously.
     */
    fun startUpdate(): Boolean {
        val result = startDownload(firmwareInfo)
        return if (result) {
            DeviceInfoModule.getInstance().isOta = true
            listener?.onStatusChanged(0)
            Logger.d("$tag" + "2:开始升级")
            true
        } else false
    }

    /**
     * 开始传输固件升级数据
     *  1、SN   应答
     *  2、发送版本号
     *  3、SN   应答
     *  4、传输固件数据
     *  5、每包数据应答进度完成
     */
    fun onFirmInfoReceived(res: Int) {
        Logger.d("$tag" + "1：onReceiveFirmSizeAndVersion：$res")
        // Any reply other than 1 rejects the header and reports failure.
        if (res == 1)initTransfer()
        else listener?.onStatusChanged(1)
    }

    // packageNum is the packet number acknowledged by the device; -1 means the transfer failed
    fun onPacketAck(packageNum: Int) {
        // Every reply, good or bad, stops the pending timer; sendPacket arms a new one.
        cancelTimeout()
        Logger.d("$tag" + "2:传输固件数据成功广播")
        if (packageNum == -1) {
            listener?.onStatusChanged(1)
        } else if (packageNum == packetNum) {
            listener?.onProgress(computeProgress())
            packetNum += 1
            Logger.d("$tag" + "3:序列号相同，刷新进度条" + packetNum)
            sendPacket(false)
        } else {
            Logger.d("$tag" + "3:序列号返回不相同，重新发包")
            // The new buffer is replaced by lastPacket inside sendPacket, so the same payload goes
            // out under the unchanged packetNum.
            buffer = null
            buffer = ByteArray(packetSize)
            sendPacket(true)
        }
    }

    fun onSendComplete(res: Int) {
        cancelTimeout()
        Logger.d("$tag" + "5:传输固件完成广播")
        // Only a success reply clears the OTA flag here; otherwise onDestroy clears it.
        if (res == 1) {
            listener?.onStatusChanged(2)
            DeviceInfoModule.getInstance().isOta = false
        } else listener?.onStatusChanged(1)
    }

    init {
        this.lifecycle = builder.lifecycle
        this.listener = builder.listener
        this.timeoutMills = builder.timeoutMills
        this.firmwareInfo = builder.firmwareInfo
        this.sn = builder.sn
        this.cmd = builder.cmd
        // Being an observer lets onDestroy clear the OTA flag and ties the timeout coroutines to
        // this lifecycle's scope.
        lifecycle?.addObserver(this)
    }

    private fun startDownload(firmBean: FirmwareInfoBean?): Boolean {
        firmBean?.let { info ->
            val url = info.downloadUrl
            url?.let {
                // An empty URL is treated like a missing one.
                if (TextUtils.isEmpty(url)) return false
                DownloadManager(url).download(object : DownloadCallBack {
                    override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {}
                    override fun onSuccess(responseBody: ResponseBody) {
                        Logger.d("$tag" + "下载升级固件包成功")
                        this.safeCall {
                            // The whole body is read into memory, so available() later reports the
                            // exact firmware length.
                            firmStream = try { initStream(responseBody.bytes()) } catch (e: IOException) { null }
                            //固件包下载后按照协议要求  发送大小 和 版本号
                            firmStream?.let { f ->
                                sendFirmSizeAndVersion(f, info.versionName?:"1.0.0", sn)
                            } ?: run {
                                // Reached when reading the body failed.
                                listener?.onStatusChanged(1)
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        Logger.d(errorMsg)
                        listener?.onStatusChanged(1)
                    }
                })
                // Returned before the download finishes; its failure is reported only through the
                // listener.
                return true
            }
        }
        return false
    }

    /**
     * 准备固件传输相关事项
     */
    private fun initTransfer() {
        try {
            // Counters and buffer are reset before the first read of the transfer.
            sentBytes = 0
            buffer = ByteArray(packetSize)
            bytesRead = 0
            // With no stream the method returns without sending anything or arming a timer.
            firmStream?.let {
                totalBytes = it.available()
                Logger.d("$tag" + "size大小--》" + it.available())
                sendPacket(false)
            }?:return
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clears the OTA flag when the lifecycle ends, including after failures that never reached
        // onSendComplete's success branch.
        DeviceInfoModule.getInstance().isOta = false
    }

    /**
     * Status values used here: 0 download started, 1 any failure or timeout, 2 completed; progress
     * is a 0 to 100 percentage.
     */
    interface UpdateChangeListener {
        fun onStatusChanged(status: Int)
        fun onProgress(progress: Double)
    }

    /**
     * 通过输入流传输大小和版本号
     */
    fun sendFirmSizeAndVersion(
        inputStream: InputStream,

        /**
         * "1.0.0"
         */
        versionNum: String,
        sn: String?
    ) {
        try {
            // For the in-memory stream this is the full firmware length, since nothing has been
            // read yet.
            val firmLength: Int = inputStream.available()
            val packet = StringBuilder()
            packet.append(cmd?.sendFirmInfo)
            // The version is split on dots and each part goes through toHexPadded(2), e.g. "1.2.3"
            // appends fields for 1, 2 and 3; only IOException is caught, so a non-numeric part
            // lets toInt's exception propagate.
            val verIds: List<String> = versionNum.split("\\.".toRegex())
            for (verid in verIds) {
                val tempS = verid.toInt()
                packet.append(tempS.toHexPadded(2))
            }
            packet.append(firmLength.toHexPadded(8))
            Log.e(tag, "sendFirmSizeAndVersion:发送版本号和文件大小$packet")
            writeBle(packet.toString())
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * 发送固件数据包
     */
    private fun sendPacket(isNeedReload: Boolean) {
        try {
            firmStream?.let { stream ->
                if (!isNeedReload) {
                    // Reads up to buffer.size bytes into the current buffer.
                    bytesRead = stream.read(buffer)
                    // At end of stream the stream is closed and dropped, and the completion
                    // command is sent only when sentBytes equals totalBytes.
                    if (bytesRead == endOfStream) {
                        Logger.d("上传结束:$packetNum")
                        stream.close()
                        firmStream = null
                        if (sentBytes == totalBytes) {
                            Logger.d("$tag" + "全部传输完成")
                            val command = cmd?.sendFirmComplete
                            writeBle(command?:"")
                            // The timer now waits for onSendComplete.
                            resetTimeout()
                        }
                        return
                    }
                } else {
                    // A resend reuses the stored payload and skips the byte count, so sentBytes is
                    // not counted twice.
                    buffer = lastPacket
                }
                if (!isNeedReload) {
                    sentBytes += bytesRead
                    // A short final read, e.g. 40 bytes, trims the payload to 40 so no leftover
                    // bytes from the previous chunk are sent.
                    if (bytesRead < buffer!!.size) buffer = buffer!!.copyOf(bytesRead)
                }
                // Packet layout in order: data command, payload length via toHexPadded(4), packet
                // number via toHexPadded(4), payload checksum, then the payload as hex.
                val packet = StringBuilder()
                packet.append(cmd?.sendFirmData)
                packet.append(buffer!!.size.toHexPadded(4))
                packet.append(packetNum.toHexPadded(4))
                packet.append(buffer!!.calcChecksumHex())
                val bufStr = BleUtils.bytesToHexString(buffer!!)
                packet.append(bufStr.padHexToEven())
                // Stored so a mismatched acknowledgement can resend this exact payload.
                lastPacketBuilder = packet
                lastPacket = buffer
                writeBle(packet.toString())
                Logger.d("postnum_1-->$packetNum")
                Logger.d("$tag" + "1：分包：" + lastPacketBuilder)
                resetTimeout()
            }?:run {
                // With no stream only the timer is armed, so a failure status follows unless a
                // reply cancels it.
                resetTimeout()
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    private fun computeProgress(): Double {
        // Percentage of bytes sent, e.g. 256 of 1000 bytes gives 25.6.
        val progress = (sentBytes * maxProgress).toFloat() / totalBytes
        Logger.d("$tag" + "4：传输固件数据" + lastPacketBuilder)
        // A fresh full-size array is needed because the previous one may be trimmed and is still
        // held as lastPacket.
        buffer = null
        buffer = ByteArray(packetSize)
        Logger.d("$tag" + "5:" + "已上传=$sentBytes 待上传=$totalBytes")
        return progress.toDouble()
    }

    fun writeBle(value: String) {
        Log.e(tag, "bleWrite $value $sn")
        // The hex command is converted back to bytes and written to the device identified by sn.
        bleApi.write(BleUtils.hexToBytes(value), sn)
    }

    /**
     * Wraps the downloaded bytes so available, read and close work on an in-memory stream.
     */
    private fun initStream(bs: ByteArray): InputStream? {
        try {
           return ByteArrayInputStream(bs)
        } catch (e: Exception) {
           return null
        }
    }

    private fun resetTimeout() {
        // Without a configured timeout no timer is ever started.
        if (timeoutMills == null) return
        timeoutJob?.cancel()
        // With a null lifecycle the safe call yields no job and no timeout runs; otherwise the job
        // ends with the lifecycle's scope.
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMills ?: 6000L)
            withContext(Dispatchers.Main) {
                // Failure is reported on the main thread after the delay unless cancelTimeout or a
                // later resetTimeout cancels the job first.
                listener?.onStatusChanged(1)
            }
        }
    }

    /**
     * Command prefixes, as hex strings, placed before the header, data and completion messages.
     */
    data class Cmd(val sendFirmInfo: String,//version cmd
                   val sendFirmData: String,//data cmd
                   val sendFirmComplete: String//complete cmd
    )

    /**
     * Collects configuration; build passes the builder to the constructor, whose init copies each
     * field.
     */
    class Builder {
        fun build() = FirmUpdateManager(this)

        var lifecycle: Lifecycle? = null
        fun setLifecycle(lifecycle: Lifecycle): Builder {
            this.lifecycle = lifecycle
            return this
        }

        var timeoutMills: Long? = null
        fun setTimeoutMills(timeoutMills: Long): Builder {
            this.timeoutMills = timeoutMills
            return this
        }

        var firmwareInfo: FirmwareInfoBean? = null
        fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?): Builder {
            this.firmwareInfo = firmwareInfo
            return this
        }

        var sn: String? = null
        fun setSn(sn: String): Builder {
            this.sn = sn
            return this
        }

        var listener: UpdateChangeListener? = null
        fun setListener(listener: UpdateChangeListener): Builder {
            this.listener = listener
            return this
        }

        var cmd: Cmd? = null
        fun setCmd(cmd: Cmd): Builder {
            this.cmd = cmd
            return this
        }
    }
}
