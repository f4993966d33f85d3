/*
 * Runs a firmware upgrade of an energy storage device over BLE. It downloads the image, announces
 * it to the device, then streams it in 64-byte packets, sending each only after the device
 * acknowledges the one before. startUpgrade starts the download, and its success posts the
 * firmware-info command on EventBus. Device replies then arrive in onRequestStartUpdate,
 * onStartUpdateResult, onFirmwareDataSent and onUpgradeResult. Counters, the open stream and the
 * last sent payload are mutable state shared across these calls. Results reach
 * UpdateChangeListener as percentages and status codes: 0 on start, 2 on confirmed success, 1 on
 * the failure and timeout paths.
 */
package com.ralbenia.intelligent.utils

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.extension.padHexToEven
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * init registers the instance as a lifecycle observer, so destroying the owner clears the global
 * OTA flag. Every collaborator is nullable, so a missing one only shows up at run time, as an
 * empty command or a skipped timer.
 */
class EnergyStorageUpdateManager(builder: Builder) : LifecycleObserver {
    /**
     * onFirmwareDataSent supplies the progress values in percent. Status is 0 when the download
     * starts, 1 on failure or timeout and 2 when the device reports success.
     */
    interface UpdateChangeListener {

        fun onProgress(progress: Double)

        fun onStatus(status: Int)
    }

    /**
     * Holds the four hex command strings written to the device: the firmware-info announcement,
     * the prefix of every data packet, the completion command after the last packet and the reply
     * sent once the device requests an update.
     */
    class Cmd(
        private val sendFirmInfo: String,
        private val sendFirmData: String,
        private val sendFirmComplete: String,
        private val checkUpdateResult: String
    ) {
        fun getCheckUpdateResult(): String {
            return checkUpdateResult
        }

        fun getSendFirmComplete(): String {
            return sendFirmComplete
        }

        fun getSendFirmData(): String {
            return sendFirmData
        }

        fun getSendFirmInfo(): String {
            return sendFirmInfo
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Cmd) return false
            if (sendFirmInfo != other.sendFirmInfo) return false
            if (sendFirmData != other.sendFirmData) return false
            if (sendFirmComplete != other.sendFirmComplete) return false
            if (checkUpdateResult != other.checkUpdateResult) return false
            return true
        }

        /**
         * Combines the field hashes with multiplier 31 in declaration order, which keeps it
         * consistent with equals.
         */
        override fun hashCode(): Int {
            var result = sendFirmInfo.hashCode()
            result = 31 * result + sendFirmData.hashCode()
            result = 31 * result + sendFirmComplete.hashCode()
            result = 31 * result + checkUpdateResult.hashCode()
            return result
        }

        override fun toString(): String {
            return "Cmd(sendFirmInfo=$sendFirmInfo, sendFirmData=$sendFirmData, sendFirmComplete=$sendFirmComplete, checkUpdateResult=$checkUpdateResult)"
        }


    }

    /**
     * build passes the builder to the constructor, which copies each value once. Setter calls made
     * after build therefore do not reach the manager.
     */
    @Suppress("unused")
    class Builder {
        private var cmd: Cmd? = null
        private var firmwareInfo: FirmwareInfoBean? = null
        private var lifecycle: Lifecycle? = null
        private var listener: UpdateChangeListener? = null
        private var controller: NRGController? = null
        private var sn: String? = null
        /**
         * Left null unless set. With null, startTimeoutTimer returns at once and no timeout
         * failure is ever reported.
         */
        private var timeoutMillis: Long? = null

        fun build(): EnergyStorageUpdateManager {
            return EnergyStorageUpdateManager(this)
        }

        fun getCmd(): Cmd? {
            return cmd
        }

        fun getFirmwareInfo(): FirmwareInfoBean? {
            return firmwareInfo
        }

        fun getLifecycle(): Lifecycle? {
            return lifecycle
        }

        fun getListener(): UpdateChangeListener? {
            return listener
        }

        fun getController(): NRGController? {
            return controller
        }

        fun getSn(): String? {
            return sn
        }

        fun getTimeoutMillis(): Long? {
            return timeoutMillis
        }

        fun setCmd(cmd: Cmd): Builder {
            this.cmd = cmd
            return this
        }

        fun setController(controller: NRGController): Builder {
            this.controller = controller
            return this
        }

        fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?): Builder {
            this.firmwareInfo = firmwareInfo
            return this
        }

        fun setLifecycle(lifecycle: Lifecycle): Builder {
            this.lifecycle = lifecycle
            return this
        }

        fun setSn(sn: String): Builder {
            this.sn = sn
            return this
        }

        fun setTimeoutMillis(timeoutMills: Long): Builder {
            this.timeoutMillis = timeoutMills
            return this
        }

        fun setListener(listener: UpdateChangeListener): Builder {
            this.listener = listener
            return this
        }


    }

    //一包一包发送的固件信息
    private var sendInfoBuilder: StringBuilder? = null

    //一包64个字节 必须和下位机一致
    private val chunkSize = 64
    private var cmd: Cmd? = null
    private var controller: NRGController? = null
    /**
     * Counts bytes read from the image. Resends do not add to it, so progress counts each byte
     * once.
     */
    private var sentBytes: Int = 0
    /**
     * Current packet payload. calcProgress swaps in a new array after each acknowledgement, so the
     * next read cannot overwrite the array that lastBuffer still holds.
     */
    private var buffer: ByteArray? = null
    private var inputStream: InputStream? = null
    /**
     * Payload of the most recent packet, reused when sendFirmware is called with isNeedReload
     * true.
     */
    private var lastBuffer: ByteArray? = null
    private var bytesRead: Int = 0
    //文件总大小
    private var totalBytes: Int = 0
    //总包数量
    private var packetCount: Int = 0
    //当前数据包索引
    private var packetIndex: Int = 0
    //读取到最后 返回-1
    private val eosFlag = -1

    private var listener: UpdateChangeListener? = null
    private var timeoutMillis: Long? = null
    private val bleApiLazy = lazy { createBleApi() }
    private var firmwareInfo: FirmwareInfoBean? = null
    private var sn: String? = null
    private var lifecycle: Lifecycle? = null
    /**
     * Each new timer cancels the one before it, so at most one is pending.
     */
    private var timeoutJob: Job? = null
    private var tag: String = "EnergyStorageUpdateManager"

    /**
     * A null lifecycle also leaves no coroutine scope, so the timeout timer is never started.
     */
    init {
        lifecycle = builder.getLifecycle()
        listener = builder.getListener()
        timeoutMillis = builder.getTimeoutMillis()
        firmwareInfo = builder.getFirmwareInfo()
        sn = builder.getSn()
        cmd = builder.getCmd()
        controller = builder.getController()
        lifecycle?.addObserver(this)
    }


    /**
     * Reports failure unless a device reply cancels the job first. It runs in the lifecycle's
     * coroutine scope, which is cancelled when the lifecycle is destroyed, and calls the listener
     * on the main thread.
     */
    private fun startTimeoutTimer() {
        if (null == timeoutMillis) return
        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(getTimeoutMillis() ?: 6000)
            withContext(Dispatchers.Main) {
                Logger.d("exception_2")
                getListener()?.onStatus(1)
            }
        }
    }


    /**
     * Same failure report as startTimeoutTimer, but it runs in the caller's scope on the IO
     * dispatcher and returns the Job for the caller to cancel.
     */
    private fun startTimeoutHandler1(scope: CoroutineScope) = scope.launch(Dispatchers.IO) {
        delay(getTimeoutMillis() ?: 10000)
        withContext(Dispatchers.Main) {
            Logger.d("exception_1")
            getListener()?.onStatus(1)
        }
    }

    /**
     * 将字节数组转换为IO字节流
     */
    private fun toInputStream(byteArr: ByteArray?): InputStream? {
        // A null array makes the ByteArrayInputStream constructor throw. The exception is caught
        // and becomes a null stream, which the download callback reports as failure.
        return try {
            ByteArrayInputStream(byteArr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns sentBytes times 100 over totalBytes in floating point, so 640 of 1000 bytes gives
     * 64.0. It also allocates the next read buffer, which is why onFirmwareDataSent calls it
     * before sendFirmware.
     */
    private fun calcProgress(): Double {
        Logger.d("calcProgress ----------------- ："+"传输固件数据$sendInfoBuilder")
        buffer = null
        buffer = ByteArray(chunkSize)
        Logger.d("${tag}5："+"已经上传=${sentBytes} 需要上传=$totalBytes")
        return ((sentBytes * 100).toFloat() / totalBytes).toDouble()
    }


    /**
     * Returns false at once for a missing or empty URL. Otherwise it starts the download and
     * returns true before the result is known. On success the whole body is held in memory as the
     * stream that startUpdate measures and sendFirmware reads.
     */
    private fun startDownload(firmwareInfoBean: FirmwareInfoBean?): Boolean {
        val downloadUrl = firmwareInfoBean?.downloadUrl
        return if (downloadUrl == null) {
            false
        } else if (TextUtils.isEmpty(downloadUrl)) {
            false
        } else {
            val downloadManager = DownloadManager(downloadUrl)
            downloadManager.download(object : DownloadCallBack {
                override fun onFailure(errorMsg: String) {
                    Logger.d(errorMsg)
                    getListener()?.onStatus(1)
                }

                override fun onSuccess(responseBody: ResponseBody) {
                    Logger.d("${tag}下载升级固件包成功")
                    try {
                        inputStream = toInputStream(responseBody.bytes())
                        if (inputStream != null) {
                            sendUpdateBroadcast()
                        } else {
                            getListener()?.onStatus(1)
                        }
                    } catch (e: Exception) {
                        getListener()?.onStatus(1)
                    }
                }

                // Left empty; only onSuccess drives the upgrade.
                override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
                }
            })
            true
        }
    }

    private fun createBleApi(): BleApi {
        return Ble.getApi()
    }

    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }


    /**
     * available() on the in-memory stream gives its full remaining length. packetCount rounds up,
     * so 130 bytes give 3 packets. Nothing is sent when no stream was downloaded.
     */
    fun startUpdate() {
        try {
            sentBytes = 0
            buffer = ByteArray(chunkSize)
            bytesRead = 0
            inputStream?.let { stream ->
                totalBytes = stream.available()
                packetCount = ceil(totalBytes.toDouble() / chunkSize).toInt()
                Logger.d(tag+"size大小--》"+stream.available())
                sendFirmware(false)
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * Sets the OTA flag and reports status 0 only after the download has actually started. A
     * missing URL returns false and touches neither.
     */
    fun startUpgrade(): Boolean {
        return if (startDownload(firmwareInfo)) {
            DeviceInfoModule.getInstance().isOta = true
            getListener()?.onStatus(0)
            Logger.d("${tag}2:开始升级")
            true
        } else {
            false
        }
    }

    /**
     * With isNeedReload false it reads the next chunk. With true it resends lastBuffer unchanged
     * under the same packetIndex. A null stream, before the download or after the end, only arms
     * the timeout.
     */
    fun sendFirmware(isNeedReload: Boolean) {
        try {
            if (inputStream == null) {
                startTimeoutTimer()
                return
            }
            if (!isNeedReload) {
                // Filling with 0xFF before the last read pads a short final chunk. With 130 bytes,
                // packet 2 reads 2 bytes and keeps 62 bytes of 0xFF.
                if (packetIndex == packetCount - 1) {
                    buffer?.let { it ->
                        Arrays.fill(it, (-1).toByte())
                    }
                }
                // read fills at most 64 bytes and returns the count, or -1 once the stream is
                // exhausted.
                bytesRead = inputStream!!.read(buffer)
                if (bytesRead == eosFlag) {
                    Logger.d("EarpodsVersionActivity上传结束")
                    Logger.d("postnum上传结束:$packetIndex")
                    inputStream?.close()
                    inputStream = null
                    //上传结束 无需等待 直接发送完成广播
                    if (packetIndex == packetCount) {
                        val msg = " EnergyStorageUpdateManager--------全部传输完成"
                        Logger.d(msg)
                        bleWrite(cmd?.getSendFirmComplete() ?: "")
                    }
                    return
                }
            } else {
                buffer = lastBuffer
            }
            if (!isNeedReload) {
                sentBytes += bytesRead
            }
            // Frame text: the data command prefix, then chunkSize plus 4 (68) passed to
            // toHexPadded with 8, packetIndex and packetCount each with 4, then the payload as
            // even-length hex.
            sendInfoBuilder = StringBuilder()
            sendInfoBuilder?.run {
                append(cmd?.getSendFirmData())
                append(toHexPadded(chunkSize + 4, 8))
                append(toHexPadded(packetIndex, 4))
                append(toHexPadded(packetCount, 4))
                append(padHexToEven(BleUtils.bytesToHexString(buffer)))
            }
            // The whole frame text goes through EnergyStorageUtil.appendCrc, then the hex 20 is
            // added at the end.
            val sec = sendInfoBuilder?.run {
                EnergyStorageUtil.appendCrc(this.toString())
            } ?: ""
            val send = "${sec}20"
            // Kept so that a resend writes identical bytes.
            lastBuffer = buffer
            bleWrite(send)
            Logger.d("postnum_1-->$packetIndex")
            Logger.d("sendFirmByEveryPackage 分包--- ：$send")
            // Armed after every packet write; the acknowledgement handler cancels it.
            startTimeoutTimer()
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
    通过蓝牙写入十六进制指令
     **/
    fun bleWrite(value: String) {
        // The hex text is converted to bytes and written to the device identified by sn.
        Logger.d("bleWrite $value $sn")
        getBleApi().write(BleUtils.hexToBytes(value), sn)
    }

    fun getBleApi(): BleApi {
        return bleApiLazy.value
    }

    fun getCmd(): Cmd? {
        return cmd
    }

    fun getListener(): UpdateChangeListener? {
        return listener
    }

    /**
     * Clears the global OTA flag when the owner is destroyed, whether or not the upgrade finished.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DeviceInfoModule.getInstance().isOta = false
    }

    fun getTimeoutMillis(): Long? {
        return timeoutMillis
    }

    /**
     * 传输固件数据成功广播
     */
    fun onFirmwareDataSent(data: String) {
        // An accepted acknowledgement reports progress, advances packetIndex and sends the next
        // packet, so packets go out strictly one at a time. A rejection, or a missing controller,
        // reports failure and sends nothing further.
        cancelTimeout()
        Logger.d("${tag}2:传输固件数据成功广播")
        if (controller?.isOk(data) == true) {
            getListener()?.onProgress(calcProgress())
            packetIndex++
            Logger.d("${tag}3:序列号相同，刷新进度条${packetIndex}")
            sendFirmware(false)
        } else {
            Logger.d("exception_3")
            getListener()?.onStatus(1)
        }
    }

    /**
    请求升级广播
    校验成功则回复
     **/
    fun onRequestStartUpdate(data: String) {
        cancelTimeout()
        // Accepts only a valid frame equal, ignoring case, to one fixed reply. After a 3 second
        // RxJava timer, which runs off the calling thread by default, it writes the check-update
        // result command.
        if (controller != null && controller!!.isValidFrame(data) && "19AA5243000000001AC320".equals(data, true)) {
            Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
                bleWrite(cmd?.getCheckUpdateResult() ?: "")
            }
        } else {
            Logger.d("exception_4")
            getListener()?.onStatus(1)
        }
    }

    /**
    升级回复结果
     **/
    fun onStartUpdateResult(result: String) {
        // A valid frame equal to the fixed accept reply starts the packet transfer. Anything else,
        // or no controller, reports failure.
        if (controller != null && controller!!.isValidFrame(result) && "19AA5553000000006E0320".equals(result, true)) {
            startUpdate()
        } else {
            Logger.d("exception_2")
            getListener()?.onStatus(1)
            Logger.d("------------------------UpdateFlag:   onReceiveRequestStartUpdate   UPGRADE_FAILURE")
        }
    }

    /**
   升级结果
     **/
    fun onUpgradeResult(data: String) {
        cancelTimeout()
        // resolveAck interprets the device's final reply. Success reports status 2 and clears the
        // OTA flag; a null controller or any other result reports failure.
        val rst = controller?.resolveAck(data)
        if (rst?.isSuccess == true) {
            getListener()?.onStatus(2)
            DeviceInfoModule.getInstance().isOta = false
        } else {
            Logger.d("exception_5")
            getListener()?.onStatus(1)
        }
    }

    /**
     * Hands the firmware-info command to another component through EventBus instead of writing it
     * here. An empty string is sent when no Cmd was set.
     */
    fun sendUpdateBroadcast() {
        EventBus.getDefault().post(
            BleSendBean(
                getCmd()?.getSendFirmInfo() ?: "",
                sn, true, 0
            )
        )
    }
}
