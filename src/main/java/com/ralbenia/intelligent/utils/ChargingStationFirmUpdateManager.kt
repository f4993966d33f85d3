/*
 * Pushes a downloaded firmware image to a BLE device as hex-encoded command frames, and reports
 * status and progress to an UpdateChangeListener. startUpdate downloads the image into memory and
 * sends a size frame. onFirmSizeAndVersion, onDataPacketAck and onTransferComplete take the
 * device's reply codes and move the transfer forward. Each data frame carries up to 255 bytes and
 * a sequence number, and the next frame is read only after the device acknowledges the current
 * one, so those calls change the shared counters and buffers in a fixed order. Timers on the
 * lifecycle's coroutine scope resend a packet, or report failure, when no reply arrives.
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

class ChargingStationFirmUpdateManager(builder: Builder) : LifecycleObserver{
    private val logTag = "ChargingGunFirmUpdateManager"
    private val maxPacketSize = 255
    /**
     * Sequence number of the frame awaiting acknowledgement; it starts at 1 and rises by one only
     * when an ack carries this same number.
     */
    private var packetNum = 1 //包序列号
    /**
     * An ack carrying this number makes onDataPacketAck report failure with status 1.
     */
    private val invalidPacketNum = -1
    /**
     * Reused read target; its length decides how many bytes the next read takes, so allocateBuffer
     * resizes it before each new packet.
     */
    private var packetBuffer: ByteArray? = null
    /**
     * Buffer of the frame last written, kept so that a resend repeats the same data, length and
     * checksum.
     */
    private var lastPacket:ByteArray? = null
    val bleApi: BleApi by lazy { Ble.getApi() }
    /**
     * Running count of firmware bytes read into frames; it is compared with totalSize to size the
     * last packet and to confirm completion.
     */
    private var sentBytes = 0
    private var bytesRead = 0
    private val progressScale = 100
    /**
     * Image size, read from available() when the transfer begins.
     */
    private var totalSize = 0
    /**
     * Attempt count for the current packet; every matching ack resets it to 1.
     */
    private var retryCount = 1
    /**
     * Set once every byte has been sent and the completion frame has been written.
     */
    private var finished = false
    /**
     * In-memory image; it is set to null after its end is read, so any later sendPacket call only
     * arms the failure timer.
     */
    private var firmwareStream: InputStream? = null
    private var currentPacket:StringBuilder? = null
    /**
     * Single pending timer; both timer starters cancel it before launching, so at most one resend
     * or failure is pending at a time.
     */
    private var timeoutJob: Job? = null
    /**
     * Observed so that destroy clears the OTA flag; its coroutine scope also hosts the timers, so
     * with no lifecycle no timeout ever fires.
     */
    private var lifecycle:Lifecycle?
    private var updateListener:UpdateChangeListener?
    private var firmwareInfo: FirmwareInfoBean? = null
    private var timeoutMillis : Long? = null
    private var deviceSn:String? = null
    private var cmd:Cmd? = null

    /**
     * 固件升级监听
     */
    interface UpdateChangeListener {
        /**
         * 固件升级状态回调
         * @param status 0:下载升级包 1：升级失败 2：升级成功
         *
         */
        fun onStatusChanged(status: Int)

        /**
         * 固件升级进度回调
         */
        fun onProgress(progress: Double)
    }

    /**
     * Copies the builder's settings and registers this object as an observer so that onDestroy
     * runs.
     */
    init {
        lifecycle = builder.lifecycle
        updateListener = builder.listener
        timeoutMillis = builder.timeoutMillis
        firmwareInfo = builder.firmwareInfo
        deviceSn = builder.deviceSn
        cmd = builder.cmd
        lifecycle?.addObserver(this)
    }

    fun getUpdateListener() : UpdateChangeListener?{
        return updateListener
    }

    fun isFinished() : Boolean{
        return finished
    }

    fun getTimeoutMillis() : Long?{
        return timeoutMillis
    }

    fun getDeviceSn() : String?{
        return deviceSn
    }

    fun getRetryCount() : Int{
        return retryCount
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    /**
     * Lets a caller check a device reply against the frame awaiting acknowledgement.
     */
    fun isCurrentPacket(deviceBackPckNum: Int) : Boolean{
        return deviceBackPckNum == packetNum
    }

    /**
     * 升级请求参数
     */
    data class Cmd(
        val sendFirmInfo:String,
        val sendFirmData:String,
        val sendFirmComplete:String,
    )

    /**
     * Collects optional settings; anything left unset stays null, and a null timeoutMillis turns
     * off both timers.
     */
    class Builder{
        var lifecycle:Lifecycle? = null
        var listener:UpdateChangeListener? = null
        var timeoutMillis : Long? = null
        var firmwareInfo: FirmwareInfoBean? = null
        var deviceSn:String? = null
        var cmd:Cmd? = null

        fun setFirmwareInfo(firmwareInfoBean: FirmwareInfoBean?): Builder {
            this.firmwareInfo = firmwareInfoBean
            return this
        }

        fun setTimeoutMillis(timeoutMills: Long):Builder{
            this.timeoutMillis = timeoutMills
            return this
        }

        fun setLifecycle(lifecycle: Lifecycle): Builder {
            this.lifecycle = lifecycle
            return this
        }

        fun setUpdateListener(listener: UpdateChangeListener):Builder{
            this.listener = listener
            return this
        }

        fun setDeviceSn(sn:String):Builder{
            this.deviceSn = sn
            return this
        }

        fun setCmd(cmd: Cmd):Builder{
            this.cmd = cmd
            return this
        }

        fun build() : ChargingStationFirmUpdateManager{
            return ChargingStationFirmUpdateManager(this)
        }
    }

    /**
     * Clears the shared OTA flag when the observed lifecycle ends, whatever state the transfer is
     * in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DeviceInfoModule.getInstance().isOta = false
    }

    private fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    /**
     * Sizes the next read to what remains; for example, 600 bytes in total with 510 sent gives a
     * 90-byte buffer, and anything of 255 or more gives 255.
     */
    private fun allocateBuffer() {
        val remainingBytes = totalSize - this.sentBytes
        this.packetBuffer = if (remainingBytes < this.maxPacketSize) {
            ByteArray(remainingBytes)
        } else {
            ByteArray(this.maxPacketSize)
        }
    }

    /**
     * 发送升级包
     *  @param isNeedReload true 失败后重新发送，false 发送新的升级包
     */
    private fun sendPacket(isNeedReload: Boolean) {
        // A reload neither reads the stream nor changes sentBytes, so the counters stay as they
        // were after the first send of that packet.
        try {
            val firmwareInputStream = this.firmwareStream
            // With no stream left, only the failure timer is armed.
            if (firmwareInputStream == null) {
                this.startTimeout()
            } else {
                // A resend reuses the last frame's buffer unchanged.
                if (isNeedReload) {
                    packetBuffer = lastPacket
                }

                if (!isNeedReload) {
                    this.bytesRead = firmwareInputStream.read(this.packetBuffer)
                    // At end of stream, the completion frame goes out only if every counted byte
                    // was sent, and it carries packetNum as it stands after the final ack.
                    if (this.bytesRead == -1) {
                        Logger.d("上传结束:$packetNum")
                        firmwareInputStream.close()
                        firmwareStream = null
                        if (this.sentBytes == totalSize) {
                            Logger.d("$logTag 全部传输完成")
                            finished = true
                            bleWrite("${cmd?.sendFirmComplete}0003" + toHexPadded(packetNum,4) + "00")
                            startTimeout()
                        }
                        return
                    }
                }

                if (!isNeedReload) {
                    this.sentBytes += this.bytesRead
                }

                /**
                 * cmd + length + packetNum + data + checksum
                 */
                currentPacket = StringBuilder()
                    .append(cmd?.sendFirmData)
                    .append(toHexPadded(this.packetBuffer!!.size + 3,4))
                    .append(toHexPadded(packetNum,4))
                    .append(padHexToEven(BleUtils.bytesToHexString(this.packetBuffer)))
                    .append(packetBuffer.calcChecksumHex())
                // The length field above is the data size plus 3, e.g. 258 for a full 255-byte
                // packet; this buffer is kept so that a timeout or a mismatched ack can resend
                // exactly this frame.
                this.lastPacket = this.packetBuffer
                this.bleWrite(currentPacket.toString())

                Logger.d("postnum_1-->$packetNum")
                Logger.d("${logTag}1：分包：${currentPacket.toString()}")
                // Arms the resend timer; any ack cancels it in onDataPacketAck.
                this.startRetryTimeout()
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * 初始化传输
     */
    private fun initTransfer() {
        // Resets the byte counters and takes totalSize from available(), which for the in-memory
        // stream is the whole image, then sends the frame for the current packetNum.
        try {
            this.sentBytes = 0
            this.packetBuffer = ByteArray(this.maxPacketSize)
            this.bytesRead = 0
            this.firmwareStream?.let {
                totalSize = it.available()
                Logger.d("${logTag} size大小--》 ${it.available()}")
                this.sendPacket(false)
            }
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * 超时后回调升级失败
     */
    private fun startTimeout() {
        // With no timeout configured, failure is never reported by a timer.
        if(this.timeoutMillis == null ){
            return
        }
        timeoutJob?.cancel()
        // Reports failure (status 1) after the delay unless a device reply cancels the job first.
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default) {
            delay(timeoutMillis ?: 6000)
            withContext(Dispatchers.Main) {
                updateListener?.onStatusChanged(1)
            }
        }
    }

    /**
     * 超时后重发当前包，重试次数用尽则回调升级失败
     */
    private fun startRetryTimeout() {
        if(this.timeoutMillis == null ){
            return
        }

        timeoutJob?.cancel()
        timeoutJob = lifecycle?.coroutineScope?.launch(Dispatchers.Default){
            delay(timeoutMillis ?: 6000)
            withContext(Dispatchers.Main) {
                // Trace: retryCount 1 resends and becomes 2, 2 resends and becomes 3, and 3
                // reports failure, so a packet is sent at most three times; each resend rearms
                // this timer through sendPacket.
                if (this@ChargingStationFirmUpdateManager.retryCount >= 3) {
                    updateListener?.onStatusChanged(1)
                } else {
                    this@ChargingStationFirmUpdateManager.sendPacket(true)
                }
                retryCount++
            }
        }
    }

    fun onFirmSizeAndVersion(res: Int) {
        Logger.d("${logTag}1：onReceiveFirmSizeAndVersion：$res")
        // A result of 1 means the device accepted the size frame and the transfer starts; any
        // other value reports failure.
        if (res == 1) {
            this.initTransfer()
        } else {
            updateListener?.onStatusChanged(1)
        }
    }

    fun onDataPacketAck(packageNum: Int) {
        // Every reply stops the pending timer before its packet number is examined.
        cancelTimeout()
        Logger.d("${logTag}2:传输固件数据成功广播")
        when (packageNum) {
            invalidPacketNum ->{
                updateListener?.onStatusChanged(1)
            }
            packetNum -> {
                // Progress is taken before packetNum rises, from the bytes sent so far.
                updateListener?.onProgress(calculateProgress())
                packetNum += 1
                retryCount = 1
                Logger.d("${logTag}3:序列号相同，刷新进度条$packetNum")
                allocateBuffer()
                sendPacket(false)
            }
            else -> {//序列号问题不相同
                // A different number resends lastPacket without advancing packetNum or resetting
                // retryCount.
                Logger.d("${logTag}3:序列号返回不相同，重新发包")
                allocateBuffer()
                sendPacket(true)
            }
        }
    }

    fun onTransferComplete(res: Int) {
        cancelTimeout()
        Logger.d("${logTag}5:传输固件完成广播")
        // A result of 0 is success, and only that path clears the OTA flag here.
        if (res == 0) {
            updateListener?.onStatusChanged(2)
            DeviceInfoModule.getInstance().isOta = false
        } else {
            updateListener?.onStatusChanged(1)
        }

    }

    /**
     * Returns null only if creating the stream throws.
     */
    private fun toInputStream(byteArr: ByteArray) : InputStream?{
        try {
            val byteArrayInputStream = ByteArrayInputStream(byteArr)
            return byteArrayInputStream
        }catch (e:Exception){}
        return null
    }

    /**
     * Percentage from 0 to 100, computed as sentBytes*100/totalSize, e.g. 510 of 600 gives 85.0;
     * it also resets packetBuffer to 255 bytes, which allocateBuffer then resizes.
     */
    private fun calculateProgress() : Double{
        Logger.d("${logTag}4：传输固件数据" + currentPacket)
        packetBuffer = null
        packetBuffer = ByteArray(this.maxPacketSize)
        Logger.d("${logTag}5:已上传=${this.sentBytes} 待上传=$totalSize")
        val progress =
            ((this.sentBytes * progressScale).toFloat() / totalSize).toDouble()
        return progress
    }

    /**
     * Returns true once the download request is made; the result arrives later through the
     * callback, which reads the whole body into memory and sends the size frame, or reports status
     * 1 if the download or the read fails.
     */
    private fun downloadFirmware(info: FirmwareInfoBean?) : Boolean{
        val httpUrl = info?.downloadUrl ?:return false
        if(TextUtils.isEmpty(httpUrl)) return false
        DownloadManager(httpUrl).download(object: DownloadCallBack {
            override fun onSuccess(responseBody: ResponseBody) {
                Logger.d("$logTag 下载升级固件包成功")
                safeCall {
                    firmwareStream = try { toInputStream(responseBody.bytes()) } catch (e: IOException) { null }
                    if(firmwareStream ==null){
                        updateListener?.onStatusChanged(1)
                    }else {
                        sendFirmSizeAndVersion(firmwareStream!!,
                            info.versionName ?: "1.0.0", deviceSn)
                    }
                }
            }

            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                updateListener?.onStatusChanged(1)
            }

            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
            }
        })
        return true
    }

    /**
     * 发送固件请求
     */
    fun sendFirmSizeAndVersion(inputStream: InputStream, versionNum: String,sn: String?) {
        try {
            // The size field is the stream's available byte count, written as 8 hex digits after
            // the info command.
            val firmLength = inputStream.available()
            val sendString = StringBuilder()
                .append(cmd?.sendFirmInfo)
                .append(toHexPadded(firmLength,8))
            Log.e(logTag, "sendFirmSizeAndVersion:发送版本号和文件大小$sendString")

            bleWrite(sendString.toString())
        } catch (e: IOException) {
            Logger.d(e.message!!)
        }
    }

    /**
     * 开始升级
     * @return true:开始下载升级包 false:下载地址为空
     */
    fun startUpdate() :Boolean{
        // Only a started download sets the OTA flag and reports status 0.
        if(downloadFirmware(firmwareInfo)){
            DeviceInfoModule.getInstance().isOta = true
            updateListener?.onStatusChanged(0)
            Logger.d("${logTag}2:开始升级")
            return true
        }
        return false
    }

    /**
     * Turns the hex text into bytes and writes them to the device identified by deviceSn.
     */
    fun bleWrite(value:String){
        Log.e(logTag, "bleWrite $value $deviceSn")
        bleApi.write(BleUtils.hexStringToBytes(value), deviceSn)
    }
}
