/*
 * Runs a firmware update of a fridge over BLE. startOta downloads the image into memory, and
 * sendFirmSizeAndVersion announces its version and size. When the device's reply reaches
 * onFirmSizeAndVersionReceived, a timer streams the image in fixed-size packets and, once every
 * byte is sent, writes a completion command; onTransferResult then reports the outcome. The caller
 * must pass device replies into those two methods. State such as firmwareStream, packetBuffer,
 * lastPacket, bytesSent and timeoutJob is shared across these steps, and the listener gets status
 * 0 (started), 1 (failed) or 2 (succeeded).
 */
package com.ralbenia.intelligent.view.activity.fridge

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import com.base.baseus.utils.runDelayed
import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Built through Builder; init registers the instance as a lifecycle observer so that onDestroy can
 * stop the packet timer.
 */
class FridgeFirmUpdateManager(builder: Builder) : LifecycleObserver {

    val bleApi: BleApi by lazy { createBleApi() }

    private var cmd: Cmd? = null

    private var firmwareInfo: FirmwareInfoBean? = null

    /**
     * Bumped each time a retry timeout fires: starting at 1, the first two firings resend the last
     * packet (1→2, 2→3), and the third reports failure.
     */
    var retryCount = 1

    private var lifecycle: Lifecycle? = null

    var listener: UpdateChangeListener? = null
        private set

    var sn: String? = null
        private set

    private var totalSize = 0
    private var bytesSent = 0
    /**
     * Bytes read per packet; a 1000-byte image goes out as three 253-byte reads and a final
     * 241-byte read.
     */
    private val packetSize = 253
    private var packetIndex = 1
    private var intervalDisposable: Disposable? = null
    /**
     * The array last written, kept so that a retry can resend it unchanged.
     */
    private var lastPacket: ByteArray? = null
    private var packetBuffer: ByteArray? = null
    private var firmwareStream: InputStream? = null
    private var readCount = 0
    /**
     * The value InputStream.read returns at end of stream.
     */
    private val eofMarker = -1

    private var timeoutJob: Job? = null
    /**
     * When null, neither timeout method arms a job, so no failure or resend is ever triggered by
     * silence.
     */
    var timeoutMillis: Long? = null
        private set

    private var finished = false

    private val maxProgress = 100

    private fun createBleApi() = Ble.getApi()

    private fun cancelTimeout(){
        timeoutJob?.cancel()
    }

    // 通用的任务调度方法
    private fun scheduleTimeout() {
        // Replaces any pending job, so at most one timeout is live; it runs in the lifecycle's
        // scope and reports failure on the main thread unless cancelled first.
        timeoutMillis?:return
        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis?: 6000L) // 设置超时时间
            withContext(Dispatchers.Main) {  // 切换到主线程
                listener?.onStatusChanged(1)
            }
        }
    }

    // 通用的任务调度方法
    private fun scheduleRetryTimeout() {
        timeoutMillis?:return
        timeoutJob?.cancel()
        // Unlike scheduleTimeout, a firing here resends lastPacket until retryCount reaches 3,
        // then reports failure.
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis?: 6000L) // 设置超时时间
            withContext(Dispatchers.Main) {  // 切换到主线程
                if (retryCount >= 3) {
                    listener?.onStatusChanged(1)
                } else {
                    sendNextPacket(true)
                }
                retryCount += 1
            }
        }
    }

    /**
     * Resets the counters and uses available() as the total; for the in-memory stream this is the
     * full image size. Does nothing if no stream is loaded.
     */
    private fun startPacketTimer() {
        try {
            bytesSent = 0
            packetBuffer = ByteArray(packetSize)
            readCount = 0
            firmwareStream?.let {
                totalSize = it.available()
                Logger.d("otaTag size大小--》 ${firmwareStream!!.available()}")
                // Ticks start at once and repeat every 310 ms on RxJava's computation scheduler by
                // default. Each tick sends a packet, reports progress, then advances packetIndex.
                intervalDisposable = Observable.interval(0, 310, TimeUnit.MILLISECONDS)
                    .subscribe {
                        Logger.d("otaTag 第 $packetIndex 包数据")
                        sendNextPacket(false)
                        listener?.onProgress(calcProgress())
                        packetIndex++
                    }
            }
        } catch (e: IOException) {
        }
    }

    /**
     * Returns a percentage: 506 sent of 1000 gives 50.6. It also swaps in a fresh buffer so the
     * array just written, still held in lastPacket, is not overwritten by the next read. A zero
     * total gives NaN or Infinity from the float division rather than an exception.
     */
    private fun calcProgress(): Double {
        packetBuffer = null
        packetBuffer = ByteArray(packetSize)
        Logger.d("otaTag 5:已上传=$bytesSent 总大小=${totalSize}")

        return (((bytesSent * maxProgress).toFloat() / totalSize)).toDouble()
    }

    /**
     * A normal call reads the next chunk and advances bytesSent; a reload call resends lastPacket
     * without counting it again. With no stream loaded, it only arms the plain timeout.
     */
    private fun sendNextPacket(isNeedReload: Boolean) {
        try {
            val stream = firmwareStream
            // 超时，无响应
            if (stream == null) {
                scheduleTimeout()
                return
            }
            // 重新加载
            val packetBytes = if (!isNeedReload) {
                // 读取不到数据（最后一包），结束循环,读取完毕
                readCount = stream.read(packetBuffer)
                // At end of stream the stream is closed and cleared, so later ticks take the null
                // branch. The interval is stopped and completion scheduled only if the byte count
                // matches the total.
                if (readCount == eofMarker) {
                    Logger.d("otaTag 上传结束")
                    firmwareStream!!.close()
                    firmwareStream = null
                    //发送完成指令
                    if (bytesSent == totalSize) {
                        Logger.d("otaTag 全部传输完成")
                        cancelIntervalTask()
                        finished = true
                        // The completion command goes out 301 ms after the last data packet.
                        runDelayed(301) {
                            sendCompleteCommand()
                        }
                    }
                    return
                }
                packetBuffer
            } else {
                packetBuffer = lastPacket
                packetBuffer
            }
            // Counting readCount rather than the buffer size keeps a short final packet exact.
            if (!isNeedReload) {
                bytesSent += readCount
            }
            lastPacket = packetBytes
            packetBytes?.let { bleWriteBytes(it) }

            //重发时间
            Logger.d("otaTag 分包数据大小：${packetBytes?.size}")
            // Every packet re-arms this timeout, and each tick cancels the previous job, so while
            // ticks continue every 310 ms a longer timeout is replaced before it can fire.
            scheduleRetryTimeout()
        } catch (e: IOException) {
        }
    }

    /**
     * Arms the plain timeout; onTransferResult cancels it when the device answers.
     */
    private fun sendCompleteCommand() {
        bleWrite(cmd?.sendFirmComplete.toString())
        scheduleTimeout()
    }

    /**
     * 接收到升级包大小和版本号
     */
    fun onFirmSizeAndVersionReceived(res: Int) {
        Logger.d("otaTag 1：onReceiveFirmSizeAndVersion：$res")
        // 1 means the device accepted the announcement; any other value ends the update as failed.
        if (res == 1) {
            Logger.d("otaTag 发送第一包数据")
            //发送分包数据
            startPacketTimer()
        }else{
            listener?.onStatusChanged(1)
        }
    }

    /**
     * 发送升级包版本号
     * */
    fun sendFirmSizeAndVersion(
        inputStream: InputStream,
        versionNum: String,
        sn: String?
    ) {
        try {
            // The message is the info command, then the version digits, then the size formatted by
            // toHexPadded with width 8.
            val size = inputStream.available()
            val builder = StringBuilder()
            builder.append(cmd?.sendFirmInfo)
                .append(getVersionDigits())
                .append(toHexPadded(size, 8))
            Log.e("otaTag", "sendFirmSizeAndVersion:发送版本号和文件大小$builder")
            bleWrite(builder.toString())
        } catch (e: IOException) {
        }
    }

    /**
     * 传输升级包结果
     * res:0:升级成功 1：升级失败
     */
    fun onTransferResult(res: Int) {
        // Cancelled first so that a pending timer cannot report failure after the real result.
        cancelTimeout()
        Logger.d("otaTag 5:传输固件完成广播")
        if (res == 0) {
            listener?.onStatusChanged(2)
                DeviceInfoModule.getInstance().isOta = false
        } else {
            listener?.onStatusChanged(1)
        }
    }

    private fun createInputStream(byteArr: ByteArray?): InputStream? {
        return try {
            ByteArrayInputStream(byteArr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true as soon as the download starts, not when it finishes. It returns false, with no
     * listener call, when info or its URL is null or empty.
     */
    private fun downloadFirmware(info: FirmwareInfoBean?): Boolean {
        info?.let { bean ->
            val url = bean.downloadUrl
            if (url != null && !TextUtils.isEmpty(url)) {
                DownloadManager(url).download(object : DownloadCallBack {
                    override fun onFailure(errorMsg: String) {
                        Logger.d(errorMsg)
                        listener?.onStatusChanged(1)
                    }

                    override fun onSuccess(responseBody: ResponseBody) {
                        Logger.d("otaTag 下载升级固件包成功")

                        safeCall {
                            // The whole body is read into memory; if no stream results, failure is
                            // reported.
                            firmwareStream = createInputStream(responseBody.bytes())
                            if (firmwareStream == null) {
                                listener?.onStatusChanged(1)
                            } else {
                                sendFirmSizeAndVersion(
                                    firmwareStream!!,
                                    bean.versionName ?: "1.0.0",
                                    sn
                                )
                            }
                        }
                    }

                    override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
                    }

                })
                return true
            }
        }
        return false
    }

    /**
     * Marks the device as updating and reports status 0 only if the download was started.
     */
    fun startOta(): Boolean {
        return if (downloadFirmware(firmwareInfo)){
            DeviceInfoModule.getInstance().isOta = true
            listener?.onStatusChanged(0)
            Logger.d("otaTag2:开始升级")
            true
        }else{
            false
        }
    }

    fun cancelIntervalTask() {
        intervalDisposable?.let {
            if (!it.isDisposed) {
                intervalDisposable?.dispose()
            }
        }
    }

    /**
     * The string is converted with BleUtils.hexToBytes and written to the device identified by sn.
     */
    fun bleWrite(value: String) {
            Log.e("otaTag", "bleWrite $value $sn")
        bleApi.write(BleUtils.hexToBytes(value), sn)
    }

    fun bleWriteBytes(value: ByteArray) {
        bleApi.write(value, sn)
    }

    /**
     * 获取版本号分割
     * 1 1 0
     */
    fun getVersionDigits(): String {
        return buildString {
            firmwareInfo?.versionName?.split(".")?.let { it ->
                if (it.isNotEmpty()) {
                    it.forEach { append(it) }
                }
            }
        }
    }

    /**
     * Stops packet ticks and clears the update flag; timeout jobs end with the lifecycle's scope.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelIntervalTask()
        DeviceInfoModule.getInstance().isOta = false
    }

    init {
        this.lifecycle = builder.lifecycle
        this.listener = builder.listener
        this.timeoutMillis = builder.timeoutMillis
        this.firmwareInfo = builder.firmwareInfo
        this.sn = builder.sn
        this.cmd = builder.cmd
        lifecycle?.addObserver(this)
    }


    /**
     * Unset fields stay null; a null lifecycle means no timeouts are armed and no destroy handling
     * takes place.
     */
    class Builder {
        internal var lifecycle: Lifecycle? = null
        internal var listener: UpdateChangeListener? = null
        internal var timeoutMillis: Long? = null
        internal var firmwareInfo: FirmwareInfoBean? = null
        internal var sn: String? = null
        internal var cmd: Cmd? = null

        fun build() = FridgeFirmUpdateManager(this)

        fun setCmd(cmd: Cmd) = apply { this.cmd = cmd }

        fun setFirmwareInfo(firmwareInfoBean: FirmwareInfoBean?) = apply { this.firmwareInfo = firmwareInfoBean }

        fun setLifecycle(lifecycle: Lifecycle) = apply { this.lifecycle = lifecycle }

        fun setSn(sn: String) = apply { this.sn = sn }

        fun setTimeoutMillis(timeoutMills: Long) = apply { this.timeoutMillis = timeoutMills }

        fun setListener(listener: UpdateChangeListener) = apply { this.listener = listener }
    }

    interface UpdateChangeListener {
        fun onStatusChanged(status: Int)
        fun onProgress(progress: Double)
    }

    /**
     * Commands are hex strings, converted to bytes by bleWrite.
     */
    data class Cmd(val sendFirmInfo: String, val sendFirmData: String, val sendFirmComplete: String)
}
