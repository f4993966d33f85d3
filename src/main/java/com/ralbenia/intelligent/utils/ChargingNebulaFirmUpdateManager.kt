/*
 * Downloads a firmware package and sends it to a BLE device in numbered packets, reporting status
 * and progress to a listener. startUpgrade starts the download, and on success
 * sendFirmSizeAndVersion writes the version and size. The caller passes the device's reply to
 * onFirmSizeAndVersionReceived, which sizes the transfer and sends the first packet. Each device
 * acknowledgement goes to onPacketAck, which either advances to the next chunk or resends the last
 * one. After the stream ends, a confirmation command is written and onTransferComplete reports the
 * result. The transfer counters, the stream and a single timeout job are shared by all these
 * calls, so they must arrive in that order.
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
import com.base.module_common.extension.padHexToEven
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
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
 * Built only through Builder; the init block copies its fields and registers this object with the
 * given lifecycle.
 */
class ChargingNebulaFirmUpdateManager(builder: Builder) :
    LifecycleObserver {
    private var tag = "ChargingNebulaFirmUpdateManager"
    var listener: UpdateChangeListener? = null
        private set
    /**
     * When null, startTimeout and startRetryTimeout return at once, so no timeout or automatic
     * resend ever happens.
     */
    var timeoutMillis: Long? = null //接收设备响应命令的超时时间（毫秒）
        private set
    private var lifecycle: Lifecycle? = null
    private var firmwareStream: InputStream? = null
    var deviceSn: String? = null
        private set
    private var cmd: Cmd? = null
    private var timeoutJob: Job? = null
    private var firmwareInfo: FirmwareInfoBean? = null
    /**
     * Ble.getApi is called only on the first write, not at construction.
     */
    private val bleApiLazy: Lazy<BleApi> = lazy { createBleApi() }
    val bleApi: BleApi
        get() = bleApiLazy.value

    /**
     * Matches the value InputStream.read returns at end of stream; onPacketAck also treats a
     * device packet number of -1 as failure.
     */
    private val endOfStream: Int = -1 //文件流结束点
    private var totalSize: Int = 0 //待传输文件数据总大小
    private var sentBytes: Int = 0 //已传输文件数据的总长度
    private var readCount: Int = 0 //每次从文件流中读取到的实际字节数
    /**
     * Payload bytes per packet: a 1000-byte firmware gives 5 full packets and one of 70 bytes, 6
     * in all.
     */
    private val maxChunkSize: Int = 186 //将要读取的数据
    private var chunkBuffer: ByteArray? = null
    private var packetBuilder: StringBuilder? = null //发送的数据包字符串
    /**
     * Starts at 1 and is compared with the device's acknowledgement; only a matching
     * acknowledgement increments it.
     */
    private var sequenceNum: Int = 1  //序列号
    private var packetCount: Int = 0 //包的个数
    private var transferDone: Boolean = false //数据是否传输完成
    /**
     * Kept so that a resend writes exactly the same bytes under the same sequence number.
     */
    private var lastChunk: ByteArray? = null //上一次发送的数据包
    /**
     * A retry timeout that finds 1 resends and sets it to 2, and at 2 resends again and sets it to
     * 3. At 3 it reports failure, so there are two resends per packet before giving up; a matching
     * acknowledgement resets it to 1.
     */
    var retryCount: Int = 1 //重试发送次数
    private val maxProgress = 100
    /**
     * 初始化方法
     */
    init {
        lifecycle = builder.lifecycle
        listener = builder.listener
        timeoutMillis = builder.timeoutMillis
        firmwareInfo = builder.firmwareInfo
        deviceSn = builder.sn
        cmd = builder.cmd
        // Registration lets onDestroy clear the OTA flag, and the timeout coroutines run in this
        // lifecycle's scope.
        lifecycle?.addObserver(this)
    }

    /**
     * 取消超时等待任务
     */
    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    /**
     * 初始化传输固件数据的字节数组
     * 作用：分配缓冲区
     */
    private fun allocateChunkBuffer() {
        // Sizes the next read to what is left, so the final packet carries only real data: with
        // 1000 total and 930 sent, the buffer is 70 bytes.
        val bufferSize = totalSize - sentBytes
        //剩余待发送数据长度
        if (bufferSize < maxChunkSize) {
            chunkBuffer = ByteArray(bufferSize)
            return
        }
        chunkBuffer = ByteArray(maxChunkSize)
    }

    /**
     * 分包发送固件数据
     */
    private fun sendFirmwareData(isNeedReload: Boolean) {
        // With isNeedReload true, lastChunk is resent without reading the stream or advancing
        // sentBytes.
        try {
            // Without a stream, for example after the end was already reached, only a plain
            // timeout is armed.
            val inputStream = firmwareStream ?: run {
                startTimeout()
                return
            }
            if (!isNeedReload) {
                readCount = inputStream.read(chunkBuffer)
                // At end of stream the stream is closed and dropped. The confirmation command is
                // sent only if the counted bytes equal the announced total, and its timeout then
                // waits for onTransferComplete.
                if (readCount == endOfStream) {
                    //上传结束
                    Logger.d("上传结束:${sequenceNum}")
                    inputStream.close()
                    firmwareStream = null
                    if (sentBytes == totalSize) {
                        Logger.d("${tag}全部传输完成")
                        transferDone = true
                        val verifyCmd =
                            ChargingNebulaDataResolveManager.buildCommand("1D", "03")
                        Logger.d("${tag} 确认指令 $verifyCmd")
                        bleWrite(verifyCmd)
                        startTimeout()
                    }
                    return
                }
            } else {
                chunkBuffer = lastChunk
            }
            if (!isNeedReload) {
                // Only fresh reads are counted, so resends do not inflate progress.
                sentBytes += readCount
            }
            //02+PackCount+SequNum+PackData
            packetBuilder = StringBuilder().apply {
                append("02")
                append(packetCount.toHexPadded(4)) //包的个数
                append(sequenceNum.toHexPadded(4)) //序列号
                append(BleUtils.bytesToHexString(chunkBuffer).padHexToEven()) //数据
            }
            lastChunk = chunkBuffer
            val rawChunk = ChargingNebulaDataResolveManager.buildCommand("1D", packetBuilder.toString())
            bleWrite(rawChunk)
            // The retry timer, not the plain one, is armed so a lost acknowledgement leads to a
            // resend.
            startRetryTimeout()
        } catch (e: IOException) {
            Logger.d(e.message)
        }
    }

    /**
     * 准备固件数据的传输操作
     */
    private fun prepareTransfer() {
        try {
            // Resets the byte counters and the buffer, but sequenceNum and retryCount keep their
            // current values.
            sentBytes = 0
            chunkBuffer = ByteArray(maxChunkSize)
            readCount = 0
            val inputStream = firmwareStream ?: return
            // Nothing has been read from the stream yet, so available() here gives the full
            // firmware size.
            totalSize = inputStream.available()//待发送文件数据总大小
            // Ceiling division: 1000 / 186 gives 5 with remainder 70, so packetCount becomes 6.
            packetCount = totalSize / maxChunkSize
            if ((totalSize % maxChunkSize) > 0) packetCount++
            Logger.d("${tag} size大小--》 ${inputStream.available()}")
            sendFirmwareData(false)
        } catch (e: IOException) {
            Logger.d(e.message)
        }
    }

    /**
     * 开始超时等待
     */
    private fun startTimeout() {
        if (timeoutMillis == null) return
        timeoutJob?.cancel()
        // The job belongs to the lifecycle's coroutine scope; with no lifecycle, no job is
        // created.
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6000)
            withContext(Dispatchers.Main) {
                // Status 1 tells the listener the update failed; it is delivered on the main
                // thread.
                listener?.onStatusChanged(1)
            }
        }
    }

    /**
     * 开始超时重发操作
     */
    private fun startRetryTimeout() {
        if (timeoutMillis == null) return
        timeoutJob?.cancel()
        // Shares timeoutJob with startTimeout, so arming either one cancels the other's pending
        // job.
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6000)
            withContext(Dispatchers.Main) {
                if (retryCount >= 3) {
                    listener?.onStatusChanged(1)
                } else {
                    sendFirmwareData(true)
                }
                retryCount++
            }
        }
    }

    /**
     * 字节数组转输入流
     */
    private fun ByteArray.toInputStream(): InputStream? {
        // ByteArrayInputStream reads straight from this array.
        try {
            val inputStream: InputStream = ByteArrayInputStream(this)
            return inputStream
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 计算固件传输进度
     */
    private fun calcProgress(): Double {
        Logger.d(tag + "4：传输固件数据" + packetBuilder)
        // Gives the next packet a full-size buffer; onPacketAck then resizes it with
        // allocateChunkBuffer.
        chunkBuffer = null
        chunkBuffer = ByteArray(maxChunkSize)
        Logger.d("${tag}5:已上传=${sentBytes} 待上传=${totalSize}")
        // Percentage of announced bytes read so far: 930 of 1000 gives 93.0.
        return ((sentBytes * maxProgress) / totalSize.toFloat()).toDouble()
    }

    /**
     * 开始下载固件升级包文件
     */
    private fun startDownloadFirmware(firmwareInfo: FirmwareInfoBean?): Boolean {
        val url = firmwareInfo?.downloadUrl
        // With a null or empty URL, nothing is downloaded and startUpgrade returns false without
        // notifying the listener.
        if (TextUtils.isEmpty(url)) return false
        DownloadManager(url!!).download(object : DownloadCallBack {
            override fun onSuccess(responseBody: ResponseBody) {
                Logger.d("${tag} 下载升级固件包成功")
                safeCall {
                    // The whole body is loaded into memory; if reading it fails, the stream stays
                    // null and failure is reported.
                    firmwareStream = try { responseBody.bytes().toInputStream() } catch (e: IOException) { null }
                    if (firmwareStream == null) {
                        listener?.onStatusChanged(1)
                        return@safeCall
                    }
                    // A missing version name is announced as "1.0.0".
                    sendFirmSizeAndVersion(
                        firmwareStream!!,
                        firmwareInfo?.versionName ?: "1.0.0",
                        deviceSn
                    )
                }
            }

            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
            }

            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                listener?.onStatusChanged(1)
            }
        })
        // True means the download was started, not that it succeeded; the outcome arrives through
        // the callbacks.
        return true
    }

    /**
     * 创建蓝牙通信API实例
     */
    private fun createBleApi() = Ble.getApi()

    /**
     * 收到设备端对固件版本号和固件文件大小的应答结果
     * @param res Int 01 接收成功，其他 接收失败
     */
    fun onFirmSizeAndVersionReceived(res: Int) {
        Logger.d(tag + "1：onReceiveFirmSizeAndVersion：" + res)
        // Any reply other than 1 is treated as the device refusing the firmware.
        if (res != 1) {
            listener?.onStatusChanged(1)
            return
        }
        prepareTransfer()
    }

    /**
     * 发送固件的版本号和固件文件大小
     * 发送数据格式：指令类型+固件版本号+固件大小
     */
    fun sendFirmSizeAndVersion(inputStream: InputStream, versionNum: String, sn: String?) {
        try {
            // Read before any bytes are consumed, so it is the full size; prepareTransfer reads it
            // the same way.
            val size = inputStream.available()
            val sizeHex = size.toHexPadded(8)
            //最多4个字节
            val cmdStr = "01" + encodeVersion(versionNum) + sizeHex
            val rawSizeAndVerion =
                ChargingNebulaDataResolveManager.buildCommand("1D", cmdStr)
            Log.e(tag, "sendFirmSizeAndVersion:发送版本号和文件大小" + rawSizeAndVerion)
            bleWrite(rawSizeAndVerion)
        } catch (e: IOException) {
            Logger.d(e.message)
        }
    }

    /**
     * 开始升级
     */
    fun startUpgrade(): Boolean {
        if (startDownloadFirmware(firmwareInfo)) {
            // Sets the shared OTA flag, which is cleared only by a successful onTransferComplete
            // or by onDestroy.
            DeviceInfoModule.getInstance().isOta = true
            listener?.onStatusChanged(0)
            Logger.d("${tag}2:开始升级")
            return true
        }
        return false
    }

    /**
     * 发送数据到蓝牙设备
     * @param data 十六进制字符串命令
     */
    fun bleWrite(data: String) {
        Log.e(tag,"bleWrite ${data} ${deviceSn}");
        // The hex string is converted to bytes and written to the device identified by deviceSn.
        bleApi.write(BleUtils.hexStringToBytes(data), deviceSn)
    }

    /**
     * 判断是否序列号相同
     * @param deviceBackPckNum Int 设备返回的包序号
     */
    fun isSequenceMatch(deviceBackPckNum: Int): Boolean {
        return deviceBackPckNum == sequenceNum
    }

    /**
     * 固件传输结束时通知代理
     * @param res Int    固件传输结果
     */
    fun onTransferComplete(res: Int) {
        cancelTimeout()
        Logger.d(tag + "5:传输固件完成广播")
        // A result of 0 means success and reports status 2. Any other result reports status 1 and
        // leaves the OTA flag set until onDestroy.
        if (res == 0) {
            listener?.onStatusChanged(2)
            DeviceInfoModule.getInstance().isOta = false
            return
        }
        listener?.onStatusChanged(1)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DeviceInfoModule.getInstance().isOta = false
    }

    /**
     * 处理设备确认数据包的反馈
     * @param packageNum Int   包序列号
     */
    fun onPacketAck(packageNum: Int) {
        cancelTimeout()
        Logger.d(tag + "2:传输固件数据成功广播")
        // The acknowledgement timeout is cancelled first, and the packet number decides between
        // failure, advancing and resending.
        when (packageNum) {
            endOfStream -> {
                listener?.onStatusChanged(1)
                return
            }
            // Progress is reported before the sequence advances, so it already counts the
            // acknowledged chunk. The retry count is then reset and the next chunk is read.
            sequenceNum -> {
                //序号相同，刷新进度条
                listener?.onProgress(calcProgress())
                sequenceNum++
                retryCount = 1
                Logger.d(tag + "3:序列号相同，刷新进度条" + sequenceNum)
                allocateChunkBuffer()
                sendFirmwareData(false)
            }
            else -> {
                Logger.d(tag + "3:序列号返回不相同，重新发包")
                allocateChunkBuffer()
                sendFirmwareData(true)
            }
        }
    }

    /**
     * 版本号转成2字节16进制
     * @param versionNum String 固件版本号
     */
    fun encodeVersion(versionNum: String): String {
        // Packs the version into 16 bits: major in the top 4 bits, minor in the next 4, revision
        // in the low 8. For example "1.2.3" gives 0x1203. A version that does not have three parts
        // gives "1000", and a non-numeric part makes toInt throw NumberFormatException.
        val parts = versionNum.split(".")
        if (parts.size != 3) return "1000"
        val major = (parts[0].toInt() shl 12) and 0xF000
        val minor = (parts[1].toInt() shl 8) and 0x0F00
        val revision = parts[2].toInt()
        return (major or minor or revision).toHexPadded(4)
    }

    /**
     * 接口监听
     */
    interface UpdateChangeListener {
        /**
         * 下载和升级状态回调
         * status 状态码《0，开始下载；1，失败，2，升级成功》
         */
        fun onStatusChanged(status: Int)

        /**
         * 进度回调 取值范围为 (0.00 -- 100.00)
         */
        fun onProgress(progress: Double)
    }

    /**
     * 数据通信协议指令类
     */
    class Cmd(sendFirmInfo: String, sendFirmData: String, sendFirmComplete: String) {
        /**
         * The three command strings define equals, hashCode and toString.
         */
        var sendInfoCmd: String = ""
        var sendDataCmd: String = ""
        var sendCompleteCmd: String = ""

        init {
            this.sendInfoCmd = sendFirmInfo
            this.sendDataCmd = sendFirmData
            this.sendCompleteCmd = sendFirmComplete
        }


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Cmd) return false

            if (sendInfoCmd != other.sendInfoCmd) return false
            if (sendDataCmd != other.sendDataCmd) return false
            if (sendCompleteCmd != other.sendCompleteCmd) return false

            return true
        }

        override fun hashCode(): Int {
            var result = sendInfoCmd.hashCode()
            result = 31 * result + sendDataCmd.hashCode()
            result = 31 * result + sendCompleteCmd.hashCode()
            return result
        }


        override fun toString(): String {
            return "Cmd(sendFirmInfo=$sendInfoCmd, sendFirmData=$sendDataCmd, sendFirmComplete=$sendCompleteCmd)"
        }
    }

    /**
     * Every setting is optional and starts as null; build passes the builder itself to the
     * manager's constructor.
     */
    class Builder {
        var lifecycle: Lifecycle? = null
        var listener: UpdateChangeListener? = null
        var timeoutMillis: Long? = null
        var firmwareInfo: FirmwareInfoBean? = null
        var sn: String? = null
        var cmd: Cmd? = null
        fun setLifecycle(lifecycle: Lifecycle) = apply {
            this.lifecycle = lifecycle
        }

        fun setListener(listener: UpdateChangeListener) = apply {
            this.listener = listener
        }

        fun setTimeoutMillis(timeoutMills: Long) = apply {
            this.timeoutMillis = timeoutMills
        }

        fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) = apply {
            this.firmwareInfo = firmwareInfo
        }

        fun setSn(sn: String) = apply {
            this.sn = sn
        }

        fun setCmd(cmd: Cmd) = apply {
            this.cmd =
                cmd
        }

        /**
         * 最终构建方法
         **/
        fun build(): ChargingNebulaFirmUpdateManager {
            return ChargingNebulaFirmUpdateManager(this)
        }
    }
}
