/*
 * Runs a firmware update over Bluetooth for the current charging station: it downloads the image,
 * wraps it in an in-memory stream, and sends a start command. processData is the single entry
 * point for device replies, and each reply prefix triggers the next step: password check, notify
 * enable, address announcements, data chunks, and the finish command. A 10-second watchdog
 * restarts at each step and sets the update flag to 1 if the device stops answering. Progress goes
 * to progressEvent, and the flag, firmware info and version name are kept in the SavedStateHandle.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.extension.padHexToEven
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.ota.besota.bessdk.utils.ArrayUtil
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ChargingStationBluetoothVersionModel(state: SavedStateHandle) : BleViewModel(state) {

    private val tag = "ChargingStationBluetoothVersionModel"
    private var mCurrentAddress:Int = 0 //当前升级的固件地址
    /**
     * Set to the same device-reported base as mCurrentAddress; during the data phase it becomes
     * the write address and grows by each chunk's byte count.
     */
    private var mBaseAddressNum:Int = 0
    private var mFirmwareStream: InputStream? = null
    /**
     * Total firmware length in bytes; mCurrent counts bytes already sent, and their ratio drives
     * the data-phase progress.
     */
    private var mSize:Int = 0
    private var mCurrent = 0
    /**
     * Chunk buffer recreated by resizeChunkBuffer before every read.
     */
    private var mReadBytes: ByteArray? = null


    //进度
    private val mPasswordProgress = 1.0
    /**
     * Progress milestones on a 0–100 scale: the address phase moves from 10 to 30 and the data
     * phase from 30 to 90.
     */
    private val mHandChkProgress = 3.0
    private val mStartProgress = 5.0
    private val mPaddressProgress = 10.0
    private val mDataProgress = 30.0
    private val mFinishProgress = 90.0
    private val mEndProgress = 100.0

    /**
     * Single watchdog job; restartTimeout and cancelTimeout5 always replace or cancel this one
     * reference.
     */
    private var mTimeout3: Job? = null

    /**
     * Backed by the same state key as updateFlag; this class writes 1 on failure or timeout and 2
     * on completion.
     */
    var mUpdateFlag: MutableLiveData<Int> = state.getLiveData(stateKeyUpdateFlag)
        private set

    var mFirmWareInfoBean: MutableLiveData<FirmwareInfoBean> = state.getLiveData(stateKeyFirmWare)
        private set

    private var _eventVersionName: MutableLiveData<String> = state.getLiveData(stateVersionName)


    private var mProgress = MutableLiveData<Double>()

    private var mAwaitingPwdValidation = false
    /**
     * Matches the -1 that InputStream.read returns at end of stream.
     */
    internal val endPacket: Int = -1
    /**
     * Address step added for each address command after the first.
     */
    internal val limitSize: Int = 0x1000
    /**
     * Maximum number of firmware bytes carried by one data packet.
     */
    internal val iapSize: Int = 235

    /**
     * 进度liveData
     */
    var progressEvent = mProgress as LiveData<Double>
        private set

    /**
     * 固件信息
     */
    val firmWareInfoBean: FirmwareInfoBean?
        get() = getStateHandle()[stateKeyFirmWare]


    /**
     * Falls back to 4 when no flag has been stored yet.
     */
    val updateFlag: Int
        get() = getStateHandle()[stateKeyUpdateFlag]?: 4


    /**
     * 固件版本名称
     */
    val versionName: String?
        get() = getStateHandle()[stateVersionName]

    /**
     * 提供给外部设置固件数据
     */
    fun setFirmWareInfo(firmWareInfo: FirmwareInfoBean?) {
        getStateHandle()[stateKeyFirmWare] = firmWareInfo
    }

    /**
     * 更新状态
     */
    fun setUpdateFlag(flag: Int) {
        getStateHandle()[stateKeyUpdateFlag] = flag
    }

    /**
     * 版本名称
     */
    fun setVersionName(verName: String?) {
        getStateHandle().set(stateVersionName, verName)
    }


    /**
     * Matches the reply hex by exact value or prefix; a reply that matches no branch is ignored,
     * and so is "0100" unless a password read is pending.
     */
    override fun processData(data: String) {
        when {
            data == "0100" -> {
                if (mAwaitingPwdValidation) {
                    mAwaitingPwdValidation = false
                    enableNotifyCharacteristic()
                    setProgress(mHandChkProgress)
                }
            }
            data.startsWith("00010400") -> {
                // The last 8 hex characters hold the base address; they go through
                // ArrayUtil.reverseEvenHex before being parsed as base 16.
                val origin = data.substring(data.length - 8, data.length)
                val baseAddr = ArrayUtil.reverseEvenHex(origin)!!.toInt(16)
                mCurrentAddress = baseAddr
                mBaseAddressNum = baseAddr

                Logger.d("$tag mTempBaseAddressNum = $mBaseAddressNum")
                setProgress(mPaddressProgress)
                sendAddressCommand()
            }
            data.startsWith("00030400") -> {
                if (data.startsWith("00")) {
                    sendNextAddress()
                } else {
                    setUpdateFlag(1)
                }
            }
            data.startsWith("00050600") -> {
                if (data.startsWith("00")) {
                    sendOtaData()
                } else {
                    setUpdateFlag(1)
                }
            }
            data.startsWith("55AA1021") -> {
                verifyPassword()
            }
            data.startsWith("55AA1023") -> {
                //OTA结束
                setProgress(mEndProgress)
                // Cancelled so the pending watchdog cannot overwrite the completion flag with 1.
                cancelTimeout5()
                setUpdateFlag(2)

                Ble.getInstance().write(
                    BleUtils.hexStringToBytes("090000000000000000"),
                    DeviceInfoModule.getInstance().currentDevice.sn,
                    BLE_SERVER_UUID_COMMON,
                    BLE_CHAR_UUID_ADV
                )
            }
        }
    }

    /**
     * 下载固件
     * @return Boolean
     */
    fun downloadFirmWare(): Boolean {
        // A true result only means the download started; success or failure arrives later through
        // the update flag.
        val firmwareInfoBean = firmWareInfoBean ?: return false
        val strUrl = firmwareInfoBean.downloadUrl
        if (strUrl.isNullOrEmpty()) {
            return false
        }
        val manager = DownloadManager(strUrl)
        manager.download(object : DownloadCallBack {
            override fun onSuccess(responseBody: ResponseBody) {
                safeCall {
                    val bytes = try {
                        responseBody.bytes()
                    } catch (e: Throwable) {
                        // Posted to Main because the failure is reported from inside the download
                        // callback.
                        viewModelScope.launch(Dispatchers.Main) { setUpdateFlag(1) }
                        return@safeCall
                    }
                    mFirmwareStream = wrapBytesAsStream(bytes)
                    val stream: InputStream = mFirmwareStream ?: run {
                        setUpdateFlag(1)
                        return@safeCall
                    }
                    // For a ByteArrayInputStream, available() equals the full byte count before
                    // anything is read.
                    mSize = stream.available()
                    sendPrepareCommand(true)
                }
            }

            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {

            }

            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                setUpdateFlag(1)
            }
        })
        return true
    }

    private fun enableNotifyCharacteristic() {
        // The notify enable is sent first; the follow-up command goes out 500 ms later on a
        // one-shot Timer that cancels itself.
        restartTimeout()
        Ble.getInstance().enableNotify(
            DeviceInfoModule.getInstance().currentDevice.sn,
            BLE_SERVER_UUID_COMMON,
            BLE_CHAR_UUID_ENABLE
        )
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                Ble.getInstance().write(BleUtils.hexStringToBytes("010000000000000000"),
                    DeviceInfoModule.getInstance().currentDevice.sn,
                    BLE_SERVER_UUID_COMMON,
                    BLE_CHAR_UUID_ADV)
            }
        }, 500)
    }
    /**
     * 传进度提示
     */
    private fun setProgress(progress: Double) {
        mProgress.value = progress
    }

    private fun cancelTimeout5() {
        mTimeout3?.cancel()
    }

    /**
     * 重置超时时间
     */
    private fun restartTimeout() {
        mTimeout3?.cancel()
        // If no later step restarts the timer within 10 s, the flag becomes 1 on the main thread.
        mTimeout3 = viewModelScope.launch(Dispatchers.Default) {
            delay(10000)
            withContext(Dispatchers.Main) {
                setUpdateFlag(1)
            }
        }
    }

    /**
     * @param data ByteArray
     * @return InputStream?
     */
    private fun wrapBytesAsStream(data: ByteArray): InputStream? {
        return try {
            val inputStream = ByteArrayInputStream(data)
            inputStream
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 准备升级
     */
    fun sendPrepareCommand(isBleOnLineState: Boolean) {
        // Nothing is sent if the device, its sn or its serial is null, but the watchdog is still
        // armed.
        restartTimeout()
        getDevice()?.sn?.let { sn ->
            getDevice()?.serial?.let { serial ->
                ChargingStationDataSendManager.sendMessage(
                    isBleOnLineState,
                    sn,
                    OTA_START,
                    serial
                )
            }
        }
    }

    /**
     * 重置数组
     */
    fun resizeChunkBuffer() {
        // Example: mSize 500 and mCurrent 470 give a 30-byte buffer, and otherwise 235; when
        // mCurrent equals mSize the buffer is empty and the next read reports end of stream.
        val resizeArray = mSize - mCurrent
        Logger.d(tag + " resizeArray = " + resizeArray + "/" + iapSize)
        mReadBytes = if (resizeArray < iapSize) ByteArray(resizeArray) else ByteArray(iapSize)
    }

    /**
     * 地址命令
     */
    fun sendAddressCommand() {
        Ble.getInstance().write(
            BleUtils.hexStringToBytes("030400${ArrayUtil.reverseEvenHex(mCurrentAddress.toHexPadded(8)).uppercase(
                Locale.getDefault())}"),
            DeviceInfoModule.getInstance().currentDevice.sn,
            BLE_SERVER_UUID_COMMON,
            BLE_CHAR_UUID_ADV
        )
    }

    fun sendNextAddress() {
        // Example: with base 0x1000 and mSize 0x2500, replies produce addresses 0x2000, 0x3000 and
        // 0x4000, then the offset 0x3000 is no longer below mSize and the data phase starts.
        if (mCurrentAddress - mBaseAddressNum < mSize) {
            restartTimeout()
            // Integer division happens first: offset 4096 of 8192 gives 50, so progress is 10 + 50
            // × 0.2 = 20.
            setProgress(mPaddressProgress + ((mCurrentAddress - mBaseAddressNum) * 100 / mSize) * 0.2)
            mCurrentAddress += limitSize
            Ble.getInstance().write(
                BleUtils.hexStringToBytes("030400${ArrayUtil.reverseEvenHex(mCurrentAddress.toHexPadded(8)).uppercase(
                    Locale.getDefault())}"),
                DeviceInfoModule.getInstance().currentDevice.sn,
                BLE_SERVER_UUID_COMMON,
                BLE_CHAR_UUID_ADV
            )
        } else {
            setProgress(mDataProgress)
            sendOtaData()
        }
    }

    /**
     * ota 数据
     */
    fun sendOtaData() {
        Logger.d("$tag startSendOtaData mCurrent= $mCurrent/$mSize")
        mFirmwareStream?.run {
            try {
                // For example, 250 of 500 bytes gives 30 + 50 × 0.6 = 60.
                setProgress(mDataProgress + (mCurrent * 100 / mSize) * 0.6)
                resizeChunkBuffer()
                val readNum = read(mReadBytes)
                Logger.d("$tag startSendOtaData readNum= $readNum")
                // At end of stream the stream is closed and dropped, and the finish command is
                // sent only if every byte was counted.
                if (readNum == endPacket) {
                    Logger.d("$tag startSendOtaData 结束")
                    close()
                    mFirmwareStream = null
                    if (mCurrent == mSize) {
                        //发送结束
                        setProgress(mFinishProgress)
                        sendFinishCommand(true)
                    }
                } else {
                    restartTimeout()
                    // The packet is "054102", then the address and the 4-digit chunk length, both
                    // passed through reverseEvenHex, then the chunk bytes as hex.
                    val address = ArrayUtil.reverseEvenHex(mBaseAddressNum.toHexPadded(8))
                    val packetSizeStr = BleUtils.bytesToHexString(mReadBytes).padHexToEven()
                    val lengthStr = ArrayUtil.reverseEvenHex(readNum.toHexPadded(4))
                    Ble.getInstance().write(
                        BleUtils.hexStringToBytes("054102${address}${lengthStr}${packetSizeStr}".uppercase(Locale.getDefault())),
                        DeviceInfoModule.getInstance().currentDevice.sn,
                        BLE_SERVER_UUID_COMMON,
                        BLE_CHAR_UUID_ADV
                    )
                    // Both counters are advanced after the write, so the next packet addresses the
                    // byte after this chunk.
                    mCurrent += readNum
                    mBaseAddressNum += readNum
                }
            } catch (e: IOException) {
                Logger.d(e.message!!)
            }
        }
    }

    /**
     * 结束命令
     */
    fun sendFinishCommand(isBleOnLineState: Boolean) {
        restartTimeout()

        getDevice()?.sn?.let { sn ->
            getDevice()?.serial?.let { serial ->
                ChargingStationDataSendManager.sendMessage(
                    isBleOnLineState,
                    sn,
                    OTA_END,
                    serial
                )
            }
        }
    }




    /**
     * 校验密码
     */
    fun verifyPassword() {
        // The bytes are written to the authorize characteristic, the pending flag is set, and the
        // characteristic is read back 200 ms later; the "0100" reply that read produces continues
        // the flow in processData.
        restartTimeout()
        Ble.getInstance().write(
            "HiLink".toByteArray(),
            DeviceInfoModule.getInstance().currentDevice.sn,
            BLE_SERVER_UUID_COMMON,
            BLE_CHAR_UUID_AUTHORIZE
        )
        setProgress(mPasswordProgress)
        mAwaitingPwdValidation = true
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                Ble.getInstance().read(
                    DeviceInfoModule.getInstance().currentDevice.sn,
                    BLE_SERVER_UUID_COMMON,
                    BLE_CHAR_UUID_AUTHORIZE
                )
            }
        }, 200)
    }

    companion object {
        private const val stateKeyUpdateFlag = "update_flag_state_key"

        private const val stateKeyFirmWare = "firm_ware_state_key"

        private const val stateVersionName = "version_name_state_key"

        /**
         * Service UUID and characteristic UUIDs: the ADV characteristic carries all command and
         * data writes, ENABLE is used for notifications, and AUTHORIZE for the password.
         */
        private const val BLE_SERVER_UUID_COMMON = "02F00000-0000-0000-0000-00000000FE00"
        private const val BLE_CHAR_UUID_ADV = "02F00000-0000-0000-0000-00000000FF01"
        private const val BLE_CHAR_UUID_ENABLE = "02F00000-0000-0000-0000-00000000FF02"
        private const val BLE_CHAR_UUID_AUTHORIZE = "02F00000-0000-0000-0000-00000000FF05"

        private const val OTA_START = "55AA10200002012C"
        private const val OTA_END = "55AA10220000"
    }

}
