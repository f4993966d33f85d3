/*
 * Runs a Bluetooth firmware update. Once the device reports its version in processData, the
 * firmware file is downloaded, and checkOta compares its 16-byte header with that version. The
 * update then goes ahead as a chain of writes. The result of each write comes back through the
 * listener set in registerBleListener, and onBleWriteResult routes it by sendAction: a transfer
 * command leads to a code size request, which leads to data packets that are advanced or resent
 * one at a time. A single restartable 10-second timeout guards the steps and marks failure. The
 * outcome is published as an update flag kept in the SavedStateHandle, next to the firmware info
 * and version name, while progress goes to a separate LiveData.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.model.FileVersionInfo
import com.ralbenia.intelligent.model.VersionInfo
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ChargingNebulaBluetoothVersionModel(
    stateHandle: SavedStateHandle
) :
    BleViewModel(stateHandle) {
    /**
     * Linked to UPDATE_FLAG_STATE_KEY, so every setUpdateFlag call reaches its observers. In the
     * shown code 1 marks a failure, and 2 marks either a finished update or a file that needs no
     * update.
     */
    private val updateFlagLiveData = stateHandle.getLiveData<Int>(UPDATE_FLAG_STATE_KEY)

    fun getUpdateFlag(): Int {
        // 4 is returned while no flag has been stored yet.
        return getStateHandle().get<Int>(UPDATE_FLAG_STATE_KEY) ?: 4
    }

    fun setUpdateFlag(value: Int) {
        getStateHandle().set(UPDATE_FLAG_STATE_KEY, value)
    }

    /**
     * Returned as mutable, so observers holding it can also change the stored flag.
     */
    fun getUpdateFlagLiveData(): MutableLiveData<Int> {
        return updateFlagLiveData
    }

    /**
     * Bound to the same key that getFirmwareInfo and setFirmwareInfo use; startDownload reads the
     * download URL from that stored value.
     */
    private val firmwareLiveData = stateHandle.getLiveData<FirmwareInfoBean?>(FIRM_WARE_STATE_KEY)

    fun getFirmwareInfo(): FirmwareInfoBean? {
        return getStateHandle().get<FirmwareInfoBean?>(FIRM_WARE_STATE_KEY)
    }

    fun setFirmwareInfo(value: FirmwareInfoBean?) {
        getStateHandle().set(FIRM_WARE_STATE_KEY, value)
    }

    private val versionNameLiveData =
        stateHandle.getLiveData<String>(VERSION_NAME_STATE_KEY)

    fun getVersionName(): String? {
        return getStateHandle().get<String>(VERSION_NAME_STATE_KEY)
    }

    fun setVersionName(value: String?) {
        getStateHandle().set(VERSION_NAME_STATE_KEY, value)
    }

    /**
     * Percent of the file, header included, acknowledged so far, from 0 to 100.
     */
    private val mutableProgressLiveData = MutableLiveData<Double>()
    val progressLiveData: LiveData<Double> = mutableProgressLiveData

    private val versionInfoLiveData = MutableLiveData<String?>()
    private var deviceVersionInfo: VersionInfo? = null // 设备版本
    private var combinationInfo: VersionInfo? = null // 待发送的版本信息
    private var fileVersionInfo: FileVersionInfo? = null // 固件版本
    private var firmwareStream: InputStream? = null // 固件流
    /**
     * Length of the whole downloaded file including its 16-byte header; it is the denominator of
     * the progress percentage.
     */
    private var fileSize = 0 // 固件总大小
    /**
     * Byte offset in the payload of the next packet to send; it starts at 16 and moves forward
     * only after a packet's write succeeds.
     */
    private var sendDataIndex = 0 // 已发送大小
    private var sendPacketCount = 0 //已发送包数量
    /**
     * Length of the packet last written; it is added to sendDataIndex when that write succeeds.
     */
    private var chunkSize = 0
    /**
     * Bytes per data write; only the final packet may be shorter.
     */
    private var packetSize = 185

    private val logTag = "ChargingStationBluetoothVersionModel"
    private var timeoutJob2: Job? = null
    /**
     * Step the last write belonged to: 1 transfer command, 2 code size request, 3 data packet, and
     * -1 after the CRC32 request, for which no follow-up is posted.
     */
    private var sendAction = -1

    companion object {
        private const val UPDATE_FLAG_STATE_KEY = "update_flag_state_key"
        private const val FIRM_WARE_STATE_KEY = "firm_ware_state_key"
        private const val VERSION_NAME_STATE_KEY = "version_name_state_key"

        // 根据当前发送动作推进 OTA 流程
        @JvmStatic
        fun onBleWriteResult(
            viewModel: ChargingNebulaBluetoothVersionModel,
            ble_sn: String,
            success: Boolean,
            data: ByteArray
        ) {
            // Follow-up steps are posted to the main handler after a short delay rather than run
            // here. Nothing is posted for an empty data array, for sendAction -1, or for a failed
            // write outside the data phase.
            Logger.d("${viewModel.logTag} write data listener statue = $success mSendAction = ${viewModel.sendAction}")
            if (success) {
                if (data.isNotEmpty()) {
                    when (viewModel.sendAction) {
                        // When called from registerBleListener, data holds only the current
                        // sendAction byte, so these checks compare it with the expected step.
                        1 -> if (data[0] == 1.toByte()) {
                            getMainHandler().postDelayed({ proceedToFileInfo(viewModel) }, 50)
                        }

                        2 -> if (data[0] == 2.toByte()) {
                            getMainHandler().postDelayed({ restartDataTransfer(viewModel) }, 50)
                        }

                        // A successful packet write counts its chunk and asks for the next one
                        // after 100 ms.
                        3 -> {
                            getMainHandler().postDelayed({ advanceProgressAndContinue(viewModel) }, 100)
                        }

                        else -> {}
                    }
                }
            } else if (viewModel.sendAction == 3) {
                // A failed packet write resends the same chunk, since sendDataIndex was not
                // advanced. The timeout is not rearmed here, so failures that keep repeating end
                // with flag 1 ten seconds after the last rearm.
                getMainHandler().postDelayed({ continueDataTransfer(viewModel) }, 100)
            }
        }

        private fun proceedToFileInfo(viewModel: ChargingNebulaBluetoothVersionModel) {
            viewModel.sendFileInfo()
        }

        private fun restartDataTransfer(viewModel: ChargingNebulaBluetoothVersionModel) {
            // The code size request was written, so the timeout is rearmed and packets start again
            // from offset 16.
            viewModel.restartTimeout()
            viewModel.sendDataPacket(true)
        }

        private fun advanceProgressAndContinue(viewModel: ChargingNebulaBluetoothVersionModel) {
            viewModel.sendDataIndex += viewModel.chunkSize
            // Example with a 416-byte file and 185-byte packets: after the first ack sendDataIndex
            // goes from 16 to 201, about 48.3 percent. It then reaches 386, about 92.8 percent,
            // and a final 30-byte chunk brings it to 416, which is 100.
            viewModel.updateProgress(viewModel.sendDataIndex / (viewModel.fileSize * 1.00) * 100)
            Logger.d("${viewModel.logTag} sendDataIndex = ${viewModel.sendDataIndex}, fileSize = ${viewModel.fileSize}, progress = ${viewModel.sendDataIndex/viewModel.fileSize}")
            viewModel.restartTimeout()
            viewModel.sendDataPacket(false)
        }

        private fun continueDataTransfer(viewModel: ChargingNebulaBluetoothVersionModel) {
            viewModel.sendDataPacket(false)
        }
    }

    /**
     * Uses setValue, so it must run on the main thread; the write-result handlers reach it through
     * the main handler.
     */
    private fun updateProgress(progress: Double) {
        Logger.d("$logTag refreshProgress progress = $progress")
        mutableProgressLiveData.setValue(progress)
    }

    // 对比固件版本
    fun checkOta(): Boolean {
        if (deviceVersionInfo == null || fileVersionInfo == null) {
            Logger.d("$logTag checkOta mVersionInfo is null ${deviceVersionInfo == null} or mFileVersionInfo is null ${fileVersionInfo == null}")
            return false
        }
        // combinationInfo starts as a copy of the device version carrying the file's project, and
        // at most one of boot, stack or app is then replaced by the file's value.
        val copy = deviceVersionInfo?.copy()
        combinationInfo = copy
        if (copy == null) {
            Logger.d("$logTag checkOta mCombinationInfo is null")
            return false
        }
        copy.project = fileVersionInfo!!.project
        Logger.d("$logTag checkOta mVersionInfo boot =  ${deviceVersionInfo!!.boot}, " +
                " mFileVersionInfo boot = ${fileVersionInfo!!.boot}"
        )
        // Boot is checked first, then stack, then app, and the first non-zero one in the file
        // decides the result. Example: device boot 3 with file boot 5 sets combinationInfo boot to
        // 5 and returns true, while file boot 3 returns false.
        if (fileVersionInfo!!.boot != 0) {
            if (fileVersionInfo!!.boot == deviceVersionInfo!!.boot) {
                return false
            }
            // Older and newer file versions are both accepted, so a boot or stack that differs in
            // either direction is written.
            if (fileVersionInfo!!.boot > deviceVersionInfo!!.boot) {
                copy.boot = fileVersionInfo!!.boot
            } else if (fileVersionInfo!!.boot < deviceVersionInfo!!.boot) {
                copy.boot = fileVersionInfo!!.boot
            }
            return true
        }

        Logger.d("$logTag checkOta mVersionInfo stack =  ${deviceVersionInfo!!.stack}, " +
                " mFileVersionInfo stack = ${fileVersionInfo!!.stack}"
        )
        if (fileVersionInfo!!.stack != 0) {
            if (fileVersionInfo!!.stack == deviceVersionInfo!!.stack) {
                return false
            }
            if (fileVersionInfo!!.stack > deviceVersionInfo!!.stack) {
                copy.stack = fileVersionInfo!!.stack
            } else if (fileVersionInfo!!.stack < deviceVersionInfo!!.stack) {
                copy.stack = fileVersionInfo!!.stack
            }
            return true
        }

        Logger.d("$logTag checkOta mVersionInfo app =  ${deviceVersionInfo!!.app}, " +
                " mFileVersionInfo app = ${fileVersionInfo!!.app}"
        )
        // Reached only when the file's boot and stack are both 0.
        if (fileVersionInfo!!.app == 0) {
            Logger.d("$logTag checkOta 该固件包不可升级")
            return false
        }

        // An app version equal to the device's means no update.
        if (
            fileVersionInfo!!.app == deviceVersionInfo!!.app
        ) {
            return false;
        }

        Logger.d("$logTag checkOta mVersionInfo boot =  ${deviceVersionInfo!!.boot}, " +
                " mFileVersionInfo appBoot = ${fileVersionInfo!!.appBoot}"
        )
        Logger.d("$logTag checkOta mVersionInfo stack =  ${deviceVersionInfo!!.stack}, " +
                " mFileVersionInfo appBoot = ${fileVersionInfo!!.appStack}"
        )
        // The app update goes ahead only when the file's appBoot and appStack equal the device's
        // current boot and stack. In this branch combinationInfo.app is replaced only when the
        // file's stack, which is 0 here, differs from the device's.
        if (fileVersionInfo!!.appBoot == deviceVersionInfo!!.boot) {
            if (fileVersionInfo!!.appStack == deviceVersionInfo!!.stack) {
                if (fileVersionInfo!!.stack > deviceVersionInfo!!.stack) {
                    copy.app = fileVersionInfo!!.app
                } else if (fileVersionInfo!!.stack < deviceVersionInfo!!.stack) {
                    copy.app = fileVersionInfo!!.app
                }
                return true
            }
        }
        // The app version is copied but false is returned, so startDownload posts flag 2 and
        // sendCombinationInfo is not called.
        copy.app = fileVersionInfo!!.app
        return false;
    }

    // 启动蓝牙OTA升级
    fun startBleSession() {
        // The timeout covers the wait for the device's version report; processData cancels it when
        // the report arrives.
        restartTimeout()
        // OTA mode uses getDevice's serial, while notifications use DeviceInfoModule's current
        // device. Notifications come on the fd02 characteristic that every command is written to.
        Ble.getApi().setOtaMode(getDevice()?.sn, true)
        Ble.getInstance()
            .enableNotify(
                DeviceInfoModule.getInstance().currentDevice.sn,
                "0000fd00-0000-1000-8000-00805f9b34fb",
                "0000fd02-0000-1000-8000-00805f9b34fb"
            )
    }

    fun clearBleListener() {
        // After this, write results no longer reach onBleWriteResult, so the chain of steps stops.
        Ble.getApi().setWriteDataListener(null)
    }

    /**
     * Must be registered before the write from sendCombinationInfo completes; otherwise no step
     * after the transfer command is ever started.
     */
    fun registerBleListener() {
        // The listener reports the written characteristic, not its value; each OTA frame starts
        // with its action byte (1 transfer command, 2 size request), which the result checks.
        Ble.getApi()
            .setWriteDataListener { sn, isSuccess, _ -> onBleWriteResult(this, sn, isSuccess, byteArrayOf(sendAction.toByte())) }
    }

    override fun processData(data: String) {
        Logger.d("$logTag onBleDataReceive data = $data")
        // Device replies are hex strings whose first two bytes name the message: 1001 is the
        // version report, 1002 answers the code size request, and 1003 is the final result.
        if (data.startsWith("1001")) {
            val bytes = ByteUtils.hexToBytes(data)
            if (bytes != null && bytes.size >= 10) {
                // Bytes 2 to 9 hold the version. With fewer than 10 bytes the previous
                // deviceVersionInfo stays, yet the download still starts, and checkOta decides
                // with whatever is stored.
                deviceVersionInfo = VersionInfo(bytes.copyOfRange(2,10))
                versionInfoLiveData.setValue(deviceVersionInfo.toString())
            }
            cancelTimeout3()
            startDownload()
            return
        }
        if (data.startsWith("1002")) {
            // Only the exact reply 100255 is accepted; it rearms the timeout and sends the CRC32
            // request, and any other 1002 reply ends with flag 1.
            if ("100255" == data) {
                restartTimeout()
                sendFileDescriptor()
            } else {
                cancelTimeout3()
                setUpdateFlag(1)
                Logger.d("$logTag update failure 1")
            }
            return
        }
        if (data.startsWith("1003")) {
            cancelTimeout3()
            Logger.d("$logTag update failure 2")
            // The exact reply 100355 sets 2; any other 1003 reply sets 1.
            setUpdateFlag(if ("100355" == data) 2 else 1)
        }
    }

    fun restartTimeout() {
        // Only one timeout is live: each call replaces the previous job, so every step gets its
        // own 10 seconds from the moment it is rearmed.
        timeoutJob2?.cancel()
        timeoutJob2 = viewModelScope.launch(Dispatchers.Default) {
            delay(10000L) // 10秒超时
            // Switches to Main before setting the flag, since the stored flag feeds a LiveData.
            withContext(Dispatchers.Main) {
                Logger.d("$logTag update failure 3")
                setUpdateFlag(1)
            }
        }
    }

    fun cancelTimeout3() {
        timeoutJob2?.cancel()
    }

    // 开始下载固件
    fun startDownload(): Boolean {
        Logger.d("$logTag 开始下载固件包")
        // Returns false without starting anything when no firmware info or URL is stored. True
        // only means the download was started, and its result arrives later through the callback.
        val firmwareInfo = getFirmwareInfo() ?: return false
        val url = firmwareInfo.downloadUrl ?: return false
        if (TextUtils.isEmpty(url)) return false

        val downloadManager = DownloadManager(url)
        downloadManager.download(object : DownloadCallBack {
            override fun onSuccess(responseBody: ResponseBody) {
                safeCall {
                    // If the body cannot be read, flag 1 is posted to the main handler and the
                    // update stops.
                    val byteArr = try {
                        responseBody.bytes()
                    } catch (e: Throwable) {
                        Logger.d("$logTag update failure 6")
                        getMainHandler().post { setUpdateFlag(1) }
                        return@safeCall
                    }
                    firmwareStream = toInputStream(byteArr)

                    if (firmwareStream == null) {
                        Logger.d("$logTag update failure 4")
                        setUpdateFlag(1)
                        return@safeCall
                    }

                    // The header is parsed into FileVersionInfo, while the full file, header
                    // included, becomes the payload that sendDataPacket slices.
                    val bytes = ByteArray(16) // 前16字节是头部
                    // A file shorter than the header sets flag 1.
                    if (byteArr == null || byteArr.size < bytes.size) {
                        Logger.d("$logTag bin文件为空")
                        getMainHandler().post { setUpdateFlag(1) }
                    }else {
                        System.arraycopy(byteArr, 0, bytes, 0, bytes.size)
                        val str = ByteUtils.bytesToHex(bytes)
                        fileVersionInfo = FileVersionInfo(bytes)
                        fileVersionInfo!!.setPayload(byteArr)
                        // fileSize includes the header, so the 16 header bytes count toward the
                        // progress percentage.
                        setFileSize(byteArr.size) // 记录固件总大小
                        Logger.d("$logTag str = $str")
                        // Only a file that checkOta accepts leads to the transfer command;
                        // otherwise flag 2 is posted, the same value as a finished update.
                        if (checkOta()) {
                            sendCombinationInfo()
                        } else {
                            Logger.d("$logTag not need update")
                            getMainHandler().post { setUpdateFlag(2) }
                        }
                    }
                }
            }

            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {}
            // A failed download sets flag 1 and sends nothing to the device.
            override fun onFailure(msg: String) {
                Logger.d(msg)
                Logger.d("$logTag update failure 5")
                setUpdateFlag(1)
            }
        })
        return true
    }

    /**
     * Wraps the bytes for firmwareStream; null is returned only if creating the stream throws.
     */
    fun toInputStream(byteArr: ByteArray): InputStream? {
        var inputStream: InputStream? = null
        try {
            inputStream = ByteArrayInputStream(byteArr)
        } catch (e: Exception) {
        }
        return inputStream
    }

    fun setFileSize(size: Int) {
        this.fileSize = size
    }

    // 发送版本信息，进入传输模式
    fun sendCombinationInfo() {
        if (combinationInfo == null) return

        // Set before the write, so that this command's write result is routed to sendFileInfo.
        sendAction = 1
        Ble.getInstance()
            .write(
                combinationInfo!!.buildTransferCommand(),
                getDevice()?.sn,
                "0000fd00-0000-1000-8000-00805f9b34fb",
                "0000fd02-0000-1000-8000-00805f9b34fb"
            )
    }

    // 发送文件信息
    fun sendFileInfo() {
        if (fileVersionInfo == null) return
        // Set to 2, so a successful write of this request starts the data packets through
        // restartDataTransfer.
        sendAction = 2
        Ble.getInstance()
            .write(
                fileVersionInfo!!.buildCodeSizeRequest(),
                getDevice()?.sn,
                "0000fd00-0000-1000-8000-00805f9b34fb",
                "0000fd02-0000-1000-8000-00805f9b34fb"
            )
    }

    // 发送文件描述 CRC32
    fun sendFileDescriptor() {
        if (fileVersionInfo == null) return
        // -1 leaves onBleWriteResult with no step to post, so the result of the CRC32 write does
        // not continue the transfer.
        sendAction = -1
        Ble.getInstance()
            .write(
                fileVersionInfo!!.buildCrc32Request(),
                getDevice()?.sn,
                "0000fd00-0000-1000-8000-00805f9b34fb",
                "0000fd02-0000-1000-8000-00805f9b34fb"
            )
    }

    // 从16字节头部之后分包发送固件数据
    fun sendDataPacket(isFirstDataPacket: Boolean) {
        if (fileVersionInfo == null) return
        val bytes = fileVersionInfo!!.payload ?: return
        // The first packet resets the offset to just past the 16-byte header and clears the packet
        // count.
        if (isFirstDataPacket) {
            val packetHeadSize = 16
            sendDataIndex = packetHeadSize
            sendPacketCount = 0
        } else {
            // Once the whole payload has been acknowledged, progress is set to 100 and the timeout
            // is rearmed while the device's 1003 result is awaited. An offset below 16 means no
            // transfer has started, and nothing is sent.
            if (sendDataIndex < 16 || sendDataIndex >= bytes.size) {
                if (sendDataIndex >= bytes.size) {
                    updateProgress(100.00)
                    restartTimeout()
                }
                return
            }
        }

        // Bytes still unsent; the value is positive here because sendDataIndex is below the
        // payload size.
        val bytesSize = bytes.size - sendDataIndex

        sendAction = 3
        // A full packet is sent whenever at least packetSize bytes remain, in this branch and the
        // equal case. Data packets go to fd01, not to the command characteristic fd02.
        if (bytesSize > packetSize) {
            val data = bytes.copyOfRange(
                sendDataIndex,
                sendDataIndex + packetSize
            )
            chunkSize = packetSize
            Ble.getInstance()
                .write(
                    data,
                    getDevice()?.sn,
                    "0000fd00-0000-1000-8000-00805f9b34fb",
                    "0000fd01-0000-1000-8000-00805f9b34fb"
                )
        }else if(bytesSize==packetSize){
            val data = bytes.copyOfRange(
                sendDataIndex,
                sendDataIndex + packetSize
            )
            chunkSize = packetSize
            Ble.getInstance()
                .write(
                    data,
                    getDevice()?.sn,
                    "0000fd00-0000-1000-8000-00805f9b34fb",
                    "0000fd01-0000-1000-8000-00805f9b34fb"
                )
        }
        else {
            // The final packet carries exactly the remaining bytes. Example: at offset 386 of 416,
            // bytes 386 to 415 are sent and chunkSize becomes 30.
            val data = bytes.copyOfRange(sendDataIndex, sendDataIndex + bytesSize)
            chunkSize = bytesSize
            Ble.getInstance()
                .write(
                    data,
                    getDevice()?.sn,
                    "0000fd00-0000-1000-8000-00805f9b34fb",
                    "0000fd01-0000-1000-8000-00805f9b34fb"
                )
        }
    }
}
