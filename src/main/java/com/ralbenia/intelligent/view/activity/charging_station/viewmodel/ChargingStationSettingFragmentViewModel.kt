/*
 * Drives the settings screen of a charging station over Bluetooth or MQTT: builds hex command
 * frames, sends them through ChargingStationDataSendManager and turns the hex replies into
 * LiveData values kept in the saved state handle. Incoming frames from both transports go through
 * onBleDataReceived, which picks a handler by prefix. Charging records are a chained flow:
 * queryChargingRecords asks for them, each reply frame is parsed and appended, the last one
 * triggers the server upload, and a successful upload starts deleting the records from the device
 * in batches of up to 30, each delete reply asking for the next batch. Firmware versions read from
 * the device are compared with the server versions to set needUpdateWrap.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.runOnMainThread
import com.base.baseus.utils.safeCall
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ChargingRecordsBean
import com.valvodex.model.control.DeviceCardBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ModifyDevicePinData
import com.valvodex.model.control.RecordsDataBean
import com.valvodex.model.control.ReportDeviceCardBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.activity.charging_station.utils.ChargingStationDataResolveManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import unnamed.hexToUtf8
import unnamed.parseHexInt
import unnamed.parseHexLong
import unnamed.substringSafe

/**
 * Inherits deviceDto, connectState, stateHandle, controlRequest, timeout helpers and
 * buildLiveDataWrap from BleViewModelV2.
 */
class ChargingStationSettingFragmentViewModel(
    savedStateHandle: SavedStateHandle
): BleViewModelV2(savedStateHandle) {
    private val logTag = "ChargingStationSettingFragmentViewModel"
    private val emptyDataText = "Empty Data"
    /**
     * The wraps are created lazily under fixed saved-state keys with the given defaults, so
     * versions read before any device reply are "1.0.0".
     */
    val deviceVersionWrap by lazy { buildLiveDataWrap("device_version", "1.0.0") }
    val bluetoothVersionWrap by lazy { buildLiveDataWrap("device_bluetooth_version", "1.0.0") }

    val needUpdateWrap by lazy { buildLiveDataWrap("is_need_update", false) }

    val inductiveChargingResultWrap by lazy { buildLiveDataWrap("plug_charging_inductive_charging_result", false) }
    val inductiveChargingWrap by lazy { buildLiveDataWrap("plug_inductive_charging_result_wrap", false) }

    /**
     * Holds the latest PIN change outcome; filled either from a device acknowledgement or from
     * receivePinCodeResult.
     */
    val pinCodeWrap by lazy { buildLiveDataWrap("pin_code_result", ModifyDevicePinData()) }
    val chargingModelQueryWrap by lazy { buildLiveDataWrap("plug_charging_model_query_result", 0) }

    val chargingModelSetWrap by lazy { buildLiveDataWrap("plug_charging_model_set_result", 0) }
    val restoreFactoryWrap by lazy { buildLiveDataWrap("restore_factory", false) }

    val chargingStatusWrap by lazy { buildLiveDataWrap("device_charging_status", 0) }

    /**
     * Holds one of the CHARGING_RECORDS_STATE_* codes; 0 means no record query has reported yet.
     */
    val recordsStateWrap by lazy { buildLiveDataWrap(RECORDS_STATE_KEY, 0) }
    /**
     * Percentage of the current record batch already received, from 0 to 100.
     */
    val uploadProgressWrap by lazy { buildLiveDataWrap(UPLOAD_PROGRESS_KEY, 0.0) }

    val supportLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Backed by the saved state handle, so the value survives process recreation; the setter fills
     * a missing versionName with "1.0.0" on the passed object itself before storing it, so
     * checkFirmwareUpdates always has a version to compare.
     */
    var bluetoothFirmwareInfo: FirmwareInfoBean?
        get() = stateHandle.get(FIRM_WARE_STATE_BLUETOOTH_KEY)
        set(value) { if (value != null && value.versionName == null) { value.versionName = "1.0.0" };stateHandle[FIRM_WARE_STATE_BLUETOOTH_KEY] = value }

    /**
     * Card list last sent by modifyIdCard; reportChargeDeviceCard reads it after the device
     * confirms and then sets it back to null.
     */
    var idCardList: List<DeviceCardBean>? = null

    /**
     * Records collected during the current query; it is replaced when a frame with record number 1
     * arrives.
     */
    var chargingRecords: ChargingRecordsBean? = null
    /**
     * Start-time hex fields of the received records, in arrival order; the device deletes records
     * by these keys.
     */
    var recordKeys: MutableList<String> = mutableListOf()
    /**
     * Index of the first key in recordKeys not yet sent for deletion; reset to 0 once the upload
     * succeeds.
     */
    var recordOffset = 0

    /**
     * Posts to the main thread so timer and network callbacks can call it; a null state is
     * ignored.
     */
    fun setState(state: Int?) {
        runOnMainThread { state?.let { recordsStateWrap.setValue(it) } }
    }

    fun getRecordsState(): Int {
        // Casts the stored value to Number, so both Int and restored numeric values are read as
        // Int.
        return (recordsStateWrap.value as Number).toInt()
    }

    /**
     * Same defaulting rule as bluetoothFirmwareInfo, for the main device firmware.
     */
    var firmwareInfo: FirmwareInfoBean?
        get() = stateHandle.get(FIRM_WARE_STATE_KEY)
        set(value) { if (value != null && value.versionName == null) { value.versionName = "1.0.0" };stateHandle[FIRM_WARE_STATE_KEY] = value }

    var deviceUpdateAvailable = false;

    var bluetoothUpdateAvailable = false;

    /**
     * Volatile because the Timer thread in queryBluetoothVersion reads it while the reply handler
     * clears it.
     */
    @Volatile
    var bluetoothVersionQuerying = false;

    /**
     * Stored as Double; a null progress posts nothing.
     */
    fun postUploadProgress(progress: Float?) {
        runOnMainThread { progress?.let { uploadProgressWrap.setValue(progress.toDouble()) } }
    }

    /**
     * Parses one record frame by fixed hex character offsets: 12 to 16 total count, 16 to 20
     * record number, 22 to 34 start time, 34 to 46 end time, 46 to 54 power, 54 to 56 charge
     * count, and any text after 56 as hex-encoded UTF-8.
     */
    private fun analyzeRecordsResponse(data: String?) {
        if (data.isNullOrEmpty()) return
        // A frame with this exact prefix means the device has nothing stored, so the state goes to
        // NO_RECORDS and no upload follows.
        if (data.startsWith("55AA102900020000")) {
            setState(CHARGING_RECORDS_STATE_NO_RECORDS)
            Logger.d("$logTag 无充电记录")
            return
        }
        // Any parse exception is caught by safeCall, so a malformed frame is dropped without
        // changing state.
        safeCall {
            kotlin.run {
                var recordBean: RecordsDataBean? = null
                // Frames shorter than 56 characters lack the fixed fields and are skipped.
                if (data.length >= 56) {
                    val totalNum = data.substringSafe(12, 16).parseHexInt() // 总条数
                    Logger.d(logTag + " totalNum = " + totalNum + ", value = " + data.substringSafe(12, 16))
                    val recordNum = data.substringSafe(16, 20).parseHexInt() // 当前的条数，1开始
                    Logger.d(logTag + " recordNum = " + recordNum + ", value = " + data.substringSafe(16, 20))
                    // 第一条记录时重新创建记录集合
                    if (recordNum == 1) {
                        chargingRecords = ChargingRecordsBean(deviceDto?.model, deviceDto?.serial, deviceDto?.sn, ArrayList())
                        recordKeys.clear()
                    }
                    val startTimeStr = data.substringSafe(22, 34) // 开始充电时间
                    Logger.d(logTag + " startTimeStr = " + startTimeStr)
                    // The raw start-time hex is kept as the deletion key before it is parsed to a
                    // number.
                    recordKeys.add(startTimeStr)
                    val startTime = startTimeStr.parseHexLong()
                    val endTime = data.substringSafe(34, 46).parseHexLong() // 结束充电时间
                    Logger.d(logTag + " powerValue = " + data.substringSafe(46, 54))
                    val powerValue = data.substringSafe(46, 54).parseHexInt()
                    Logger.d(logTag + " powerValue 2 = $powerValue")
                    val chargingPower = powerValue.toFloat()
                    Logger.d(logTag + " powerValue 3 = " + chargingPower)
                    val chargingTimesValue = data.substringSafe(54, 56).parseHexInt()
                    val ipStr = if (data.length > 56) {
                        data.substringSafe(56, data.length).hexToUtf8() ?: ""
                    } else {
                        ""
                    }
                    recordBean = RecordsDataBean(ipStr, chargingTimesValue, chargingPower, startTime, endTime)
                    Logger.d("$logTag analyzingChargingRecords $recordBean")
                    (chargingRecords?.dataList as MutableList<RecordsDataBean>?)?.add(recordBean)
                    // Example: record 3 of 10 gives 3 * 100 / 10.0 = 30.0 percent.
                    val ratio = recordNum * 100 / totalNum.toFloat()
                    postUploadProgress(ratio) // 发布上报进度


                    // Upload starts only on the frame whose number equals the total, so a lost
                    // last frame leaves the batch unsent until the query timeout fires.
                    if (totalNum == recordNum) {
                        uploadChargingRecords(chargingRecords)
                    }
                }
            }
        }
    }
    /**
     * A null batch counts as success so the screen leaves the querying state; otherwise the result
     * of the upload request decides between UPLOAD_SUCCESS and UPLOAD_FAILED.
     */
    private fun uploadChargingRecords(chargingRecords: ChargingRecordsBean?) {
        if (chargingRecords == null) {
            setState(CHARGING_RECORDS_STATE_UPLOAD_SUCCESS)
            return
        }
        controlServices?.uploadChargingRecords(chargingRecords)?.subscribe(object: RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean) {
                // Deletion starts from the first key only after the server has accepted the
                // records.
                recordOffset = 0
                deleteChargingRecords()
                setState(CHARGING_RECORDS_STATE_UPLOAD_SUCCESS)
            }

            override fun onError(e: ResponseThrowable?) {
                setState(CHARGING_RECORDS_STATE_UPLOAD_FAILED)
            }
        })
    }

    // 充电站版本号 格式  X.Y.Z
    fun setChargingStationVersion(versionNum: Int) {
        val prefix = versionNum / 100
        val middle = (versionNum % 100) / 10
        val suffix = (versionNum % 10)

        val versionName = "$prefix.$middle.$suffix"
        deviceVersionWrap.setValue(versionName)
    }

    fun setChargingStatus(status: Int) {
        chargingStatusWrap.setValue(status)
    }
    /**
     * Feeds two observers: the wrap kept in saved state and a plain LiveData.
     */
    fun setInductiveChargingSupported(isSupported: Boolean) {
        inductiveChargingResultWrap.setValue(isSupported)
        supportLiveData.setValue(isSupported)
    }

    // 修改设备PIN码结果返回
    fun receivePinCodeResult(pinCode: String) {
        Logger.d("$TAG receivePinCodeResult")
        pinCodeWrap.setValue(ModifyDevicePinData(true, pinCode))
    }


    fun setChargingModelResult(result: Int) {
        chargingModelQueryWrap.setValue(result)
    }

    /**
     * Network service used for the records upload; reportChargeDeviceCard creates its own
     * ControlImpl.
     */
    private var controlServices: ControlServices? = ControlImpl()

    /**
     * PIN sent in the last modify request, kept so the acknowledgement handler can report which
     * PIN it applies to.
     */
    private var pendingPinCode = ""

    /**
     * Both firmware requests need deviceDto; without it nothing is requested.
     */
    fun requestFirmwareInfo() {
        Logger.d("$logTag-->开始获取固件信息")
        deviceDto?.let { controlRequest.loadLatestFirmware(it.model) }
    }

    fun requestBluetoothFirmwareInfo() {
        Logger.d("$logTag-->开始获取蓝牙模块固件信息")
        deviceDto?.let { controlRequest.loadFirmwareInfo(it.model) }
    }

    /**
     * Compares dot-separated versions segment by segment as decimal integers and returns true only
     * when the first differing segment is larger on the server side. Example: "1.10.0" against
     * "1.9.3" gives 1 = 1, then 10 > 9, so true. A missing segment counts as 0, so "1.2" against
     * "1.2.0" is false. Either string empty gives false.
     */
    private fun isNewerVersion(serviceVersion: String?, localVersion: String?): Boolean {
        if (TextUtils.isEmpty(serviceVersion) || TextUtils.isEmpty(localVersion)) return false
        val length = serviceVersion!!.length
        val localVersionLength = localVersion!!.length
        var curIndex = 0
        var localIndex = 0
        while (curIndex < length || localIndex < localVersionLength) {
            var currentTotal = 0 //本地和接口版本号各自的版本号值
            while (curIndex < length && serviceVersion[curIndex] != '.') { //服务器版本号
                currentTotal = currentTotal * 10 + (serviceVersion[curIndex] - '0')
                curIndex++
            }
            // Skips the dot; past the end this only pushes the index further, which the loop
            // condition accepts.
            curIndex++
            var localVersionTotal = 0
            while (localIndex < localVersionLength && localVersion[localIndex] != '.') {
                localVersionTotal = localVersionTotal * 10 + (localVersion[localIndex] - '0')
                localIndex++
            }
            localIndex++
            if (currentTotal == localVersionTotal) continue //相等说明还需要再次循环，直到找到比本地版本号大的值

            if (currentTotal > localVersionTotal) return true // 比本地版本号大
            else return false
        }
        return false
    }

    /**
     * Needs firmwareInfo and bluetoothFirmwareInfo to be loaded and the device versions to be
     * known; with either side missing that part counts as no update.
     */
    fun checkFirmwareUpdates() {
        val serviceVersion = firmwareInfo?.versionName // 服务器最新
        deviceUpdateAvailable = if (!(deviceVersionWrap.value as String?).isNullOrEmpty() && !serviceVersion.isNullOrEmpty()) {
            isNewerVersion(serviceVersion, deviceVersionWrap.value as String?)
        } else false

        val serviceBluetoothVersion = bluetoothFirmwareInfo?.versionName
        bluetoothUpdateAvailable = if (!(bluetoothVersionWrap.value as String?).isNullOrEmpty() && !serviceBluetoothVersion.isNullOrEmpty()) {
            isNewerVersion(serviceBluetoothVersion, bluetoothVersionWrap.value as String?)
        } else false

        needUpdateWrap.setValue(deviceUpdateAvailable || bluetoothUpdateAvailable)
    }

    /**
     * Empty arguments keep the current name or position; the updated device is stored and
     * broadcast so other screens can refresh.
     */
    fun updateDeviceInfo(newName: String, address: String) {
        deviceDto?.let {
            if (!TextUtils.isEmpty(newName)) {
                it.name = newName
            }

            if (!TextUtils.isEmpty(address)) {
                it.position = address
            }
            setDeviceDto(it)
            EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
        }
    }



    /**
     * Sends the next batch of at most 30 keys after recordOffset and advances the offset. Example:
     * 45 keys give 30 keys on the first call and 15 on the next, which the delete reply triggers;
     * a third call finds the offset at 45 and returns, ending the chain.
     */
    fun deleteChargingRecords() {
        val stringBuffer = StringBuffer()
        var copyTotal = 0
        if (recordKeys.size > 0) {
            if (recordOffset < recordKeys.size) {
                if (recordKeys.size - recordOffset >= 30) {
                    recordKeys.subList(recordOffset, recordOffset + 30).forEach {
                        Logger.d("LLK deleteChargingRecords startKey 0 = $it")
                        stringBuffer.append(it)
                    }
                    copyTotal = 30
                } else {
                    recordKeys.subList(recordOffset, recordKeys.size).forEach {
                        Logger.d("LLK deleteChargingRecords startKey 1 = $it")
                        stringBuffer.append(it)
                    }
                    copyTotal = recordKeys.size - recordOffset
                }
            } else {
                return
            }
        } else {
            return
        }

        val key = stringBuffer.toString()
        Logger.d("$logTag deleteChargingRecords = $key")
        // The length field counts bytes, so it is half the hex text length; 30 keys of 12 hex
        // characters give 360 characters and 180 bytes.
        val length = toHexPadded(key.length / 2, 4)
        recordOffset += copyTotal
        val cmdStr = StringBuffer(COMMAND_DELETE_DEVICE_RECORDS).append(length).append(key)
        Logger.d("$logTag deleteChargingRecords cmdStr = $cmdStr")
        // Uses the current connection state instead of a caller flag, because this also runs from
        // the upload callback and the reply handler.
        sendCommand(isBleOnLine(), cmdStr.toString())
    }

    /**
     * Sends the list of valid cards to the device; only station versions of 121 and above accept
     * it.
     */
    fun modifyIdCard(isBleOnLine: Boolean, idCard: List<DeviceCardBean>?) {
        if (DeviceInfoModule.getInstance().chargingStationVersionInt < 121) {
            Logger.d("$logTag Version too low to modify id card")
            return
        }
        idCardList = idCard
        val stringBuffer = StringBuffer()
        if (!idCard.isNullOrEmpty()) {
            // Only cards in state 0 or 2 whose number is exactly 8 characters are sent,
            // concatenated without separators.
            idCard.filter { it.state == 0 || it.state == 2 }.forEach {
                if (!it.cardNum.isNullOrEmpty() && it.cardNum?.length == 8) {
                    stringBuffer.append(it.cardNum)
                }
            }
        }

        // An empty list is still sent, as the hex of the fixed placeholder text, so the device
        // also receives an update when every card is removed.
        if (stringBuffer.isEmpty()) {
            stringBuffer.append(ByteUtils.bytesToHex(emptyDataText.toByteArray()))
        }

        // The per-serial cache is filled by reportChargeDeviceCard after a confirmed upload; an
        // identical payload is skipped so an unchanged list is not resent.
        if (DeviceInfoModule.getInstance().validIdCard.containsKey(deviceDto?.serial)) {
            val localIdCard: String? = DeviceInfoModule.getInstance().validIdCard[deviceDto?.serial]
            if (stringBuffer.toString() == localIdCard) {
                Logger.d("$logTag not need id card local =  $localIdCard, service = $stringBuffer")
                return
            }
        }

        Logger.d("$logTag modifyIdCard = $stringBuffer")
        val content = stringBuffer.toString()
        val length = toHexPadded(content.length / 2, 4)
        val cmdStr = StringBuffer(COMMAND_MODIFY_DEVICE_CARD).append(length).append(content)
        Logger.d("$logTag modifyIdCard cmdStr = $cmdStr")
        sendCommand(isBleOnLine, cmdStr.toString())
    }

    fun synchronizeAccount(isBleOnLine: Boolean) {
        if (DeviceInfoModule.getInstance().chargingStationVersionInt < 121) {
            Logger.d("$logTag Version too low to synchronize account to device")
            return
        }
        // Nothing is sent when no user is logged in or the login has no account info.
        val account = UserLoginData.getLoginInfo()?.takeIf { it.accountInfo != null }?.accountInfo?.account
        account?.let {
            // The account text is sent as UTF-8 bytes in hex, preceded by a four-digit byte count.
            val cmd = ByteUtils.bytesToHex(it.toByteArray())
            val content = toHexPadded(cmd.length/2, 4)
            val cmdBuilder = StringBuffer(COMMAND_SYNCHRONIZE_ACCOUNT_OF_DEVICE).append(content).append(cmd)
            Logger.d("$logTag synchronizeAccountToDevice cmd = ${cmdBuilder}")
            sendCommand(isBleOnLine, cmdBuilder.toString())
        }
    }

    /**
     * The open payload carries value 1 for plug mode, while setInductiveChargingMode uses 2 with
     * the same key, so both modes share one setting; closing sends the same zero payload in both
     * methods.
     */
    fun setPlugChargingMode(isOpenPlugModel: Boolean, isBleOnLine: Boolean) {
        val cmdBuilder = StringBuilder()
            .append(COMMAND_PREFIX)
            .append(COMMAND_TYPE_SET)

        if (isOpenPlugModel) {
            cmdBuilder.append("000A")
                .append(COMMAND_KEY_CHARGING)
                .append("00000001")
                .append("1200000000")
        } else {
            cmdBuilder.append("0005")
                .append(COMMAND_KEY_CHARGING)
                .append("00000000")
        }

        // The message is sent only when the device, its sn and its serial are all present;
        // otherwise the call does nothing.
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, cmdBuilder.toString(), it)
        } } } }
    }

    // 设置感应充电模式
    fun setInductiveChargingMode(isOpen: Boolean, isBleOnLine: Boolean) {
        val cmdBuilder = StringBuilder()
        cmdBuilder.append(COMMAND_PREFIX)
            .append(COMMAND_TYPE_SET)
        if (isOpen) {
            cmdBuilder.append("000A")
                .append(COMMAND_KEY_CHARGING)
                .append("00000002")
                .append("1200000000")
        } else {
            cmdBuilder.append("0005")
                .append(COMMAND_KEY_CHARGING)
                .append("00000000")
        }
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, cmdBuilder.toString(), it)
        } } } }
    }

    // 查询蓝牙版本，每秒重发一次，最多5次
    fun queryBluetoothVersion(isBleOnLine: Boolean, delayTime: Long) {
        if (DeviceInfoModule.getInstance().chargingStationVersionInt < 121) {
            Logger.d("$logTag Version too low to support querying Bluetooth version")
            bluetoothVersionWrap.setValue("1.0.0")
            return
        }
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            // retryCount is captured by the task and touched only on the Timer thread.
            var retryCount = 0
            bluetoothVersionQuerying = true
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The first send happens after delayTime, then one per second, stopping once a
                    // reply clears bluetoothVersionQuerying or five sends are done.
                    if (bluetoothVersionQuerying && retryCount < 5) {
                        retryCount++
                        ChargingStationDataSendManager.sendMessage(isBleOnLine,
                            it1, "55AA101E0000", it)
                        return
                    }
                    cancel()
                    timer.cancel()
                    // After five unanswered sends, the next tick falls back to "1.0.0"; if a reply
                    // came, the version it set is left as is.
                    if (retryCount >= 5 && bluetoothVersionQuerying) {
                        bluetoothVersionWrap.setValue("1.0.0")
                    }
                }
            }, delayTime, 1000L)
        } } } }
    }

    /**
     * Starts the records flow; the timeout is cancelled by the first record frame, otherwise the
     * state becomes TIMEOUT.
     */
    fun queryChargingRecords() {
        sendCommand(isBleOnLine(), "55AA10280000")
        setState(CHARGING_RECORDS_STATE_QUERYING)
        timeoutHandler { setState(CHARGING_RECORDS_STATE_TIMEOUT) }
    }

    fun queryChargingModel(isBleOnLine: Boolean) {
        val cmdBuilder = StringBuilder()
            .append("55AA1004")
            .append("0001")
            .append(COMMAND_KEY_CHARGING)
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, cmdBuilder.toString(), it)
        } } } }
    }

    fun queryChargingStationVersion(isBleOnLine: Boolean) {
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, "55AA10020000", it)
        } } } }
    }

    fun restoreFactory(isBleOnLine: Boolean) {
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, COMMAND_SET_RESTORE_FACTORY, it)
        } } } }
    }
    /**
     * The connection is treated as Bluetooth only when connectState equals 2.
     */
    fun isBleOnLine(): Boolean {
        return connectState == 2
    }
    /**
     * Shared send path; the other query and set methods repeat the same device, sn and serial
     * checks inline.
     */
    fun sendCommand(isBleOnLine: Boolean, cmd: String) {
        deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
            ChargingStationDataSendManager.sendMessage(isBleOnLine,
                it1, cmd, it)
        } } } }
    }

    /**
     * The PIN must be decimal digits that fit in an Int, since it is parsed with toInt and sent as
     * an eight-digit padded field; a null PIN sends nothing.
     */
    fun modifyDevicePinCode(isBleOnLine: Boolean, pinCode: String?) {
        pinCode?.let {pin ->
            pendingPinCode = pin
            val cmdBuilder = StringBuilder()
            cmdBuilder.append(COMMAND_PREFIX)
                .append(COMMAND_TYPE_SET)
                .append("0005")
                .append(COMMAND_KEY_MODIFY_DEVICE_PIN)
                .append(toHexPadded(pinCode.toInt(), 8))

            Logger.d("$TAG modifyDevicePinCode")
            deviceDto?.let { it.sn?.let { it1 -> deviceDto?.let { it2 -> it2.serial?.let {
                ChargingStationDataSendManager.sendMessage(isBleOnLine,
                    it1, cmdBuilder.toString(), it)
            } } } }
        }
    }

    /**
     * Runs after the device confirms a card update; it uploads the same filtered list that
     * modifyIdCard sent, with state 0 for each card.
     */
    fun reportChargeDeviceCard() {
        val dto = deviceDto
        if (dto != null) {
            val reportCardList = mutableListOf<DeviceCardBean>()
            val stringBuffer = StringBuffer()
            // Only cards in state 0 or 2 with an 8-character number are reported, and their
            // numbers are concatenated in the same order modifyIdCard uses.
            if (!idCardList.isNullOrEmpty()) {
                val iterator = idCardList?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val idCard = iterator.next()
                        if ((idCard.state == 0 || idCard.state == 2) && idCard.cardNum?.length == 8) {
                            stringBuffer.append(idCard.cardNum)
                            reportCardList.add(
                                DeviceCardBean(
                                    idCard.cardNum,
                                    idCard.sn,
                                    0
                                )
                            )
                        }
                    }
                }

                // Keeps the cached string equal to what modifyIdCard builds for an empty list, so
                // the duplicate check matches next time.
                if (stringBuffer.isEmpty()) {
                    stringBuffer.append(ByteUtils.bytesToHex(emptyDataText.toByteArray()))
                }
                val reportDeviceCardBean = ReportDeviceCardBean(dto.serial, reportCardList)
                val params = GsonUtils.toJson(reportDeviceCardBean)
                Logger.d(logTag + " reportChargeDeviceCard param = " + params)
                // Cleared before the upload, so a second confirmation does not report the same
                // list again.
                idCardList = null

                ControlImpl().saveChargeCard(params)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxSubscriber<Any>() {
                        override fun onSuccess(t: Any?) {
                            // Caching the sent string under the device serial makes later calls to
                            // modifyIdCard with the same cards return early.
                            DeviceInfoModule.getInstance()
                                .validIdCard[deviceDto?.serial] = stringBuffer.toString()
                            Logger.d(logTag + " device card update success param = " + params)
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            Logger.d(logTag + " device card update failed")
                        }
                    })
            }
        }
    }


    /**
     * Frames failing the resolver check are ignored; otherwise the first matching branch wins, so
     * the order of the two branches for the same prefix matters.
     */
    override fun onBleDataReceived(data: String) {
        data.let {
            if (it.isNotEmpty() && ChargingStationDataResolveManager.isValidFrame(it)) {
                when {
                    it.startsWith("55AA1003") -> {
                        // The station version is read from character 12 on, stored globally for
                        // the version gates used by the send methods, and shown as X.Y.Z.
                        DeviceInfoModule.getInstance().chargingStationVersionInt = it.substring(12).parseHexInt()
                        setChargingStationVersion(it.substring(12).parseHexInt())
                    }
                    it.startsWith("55AA101F") -> {
                        // Clearing the flag lets the retry timer stop without applying the default
                        // version.
                        bluetoothVersionQuerying = false
                        val version =
                            String(BleUtils.hexToBytes(it.substring(12))!!, Charsets.UTF_8)
                                .split("(")
                        val version2 = if (version.isNotEmpty()) {
                            val v = version[0]
                            if (version[0].split(".").size < 3) "$v.0" else v
                        } else ""
                        bluetoothVersionWrap.setValue(version2)
                    }
                    // Both set acknowledgements share a prefix and are told apart by the key found
                    // after character 14; the result byte sits at characters 12 to 14.
                    it.length > 14 && it.startsWith("55AA1007") && it.substring(14).contains(COMMAND_KEY_CHARGING) -> {
                        chargingModelSetWrap.setValue(it.substring(12, 14).toInt(16))
                    }
                    it.length > 14 && it.startsWith("55AA1007") && it.substring(14).contains(COMMAND_KEY_MODIFY_DEVICE_PIN) -> {
                        // A result byte of 1 means the change was accepted; the pending PIN is
                        // reported with it and then cleared.
                        pinCodeWrap.setValue(ModifyDevicePinData(it.substring(12, 14).toInt(16) == 1, pendingPinCode))
                        pendingPinCode = ""
                    }
                    it.startsWith("55AA10190001") -> {
                        // A result of 0 is treated as success for the factory reset.
                        restoreFactoryWrap.setValue(it.substring(12).toInt(16) == 0)
                    }
                    it.startsWith("55AA1025") -> {
                        val status = it.substring(12).toInt(16)
                        // On success the confirmed cards are reported to the server.
                        if (status == 1) { // 0 失败，1成功
                            reportChargeDeviceCard()
                        }
                    }
                    it.startsWith("55AA1029") -> {
                        // Each record frame cancels the query timeout before parsing.
                        cancelTimeout()
                        analyzeRecordsResponse(it)
                    }
                    it.startsWith("55AA102B") -> {
                        // Each delete reply sends the next key batch, until all keys are sent.
                        deleteChargingRecords()
                    }
                }
            }
        }
    }

    /**
     * MQTT payloads use the same frame format, so they share the Bluetooth parser.
     */
    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }
    companion object {
        private const val FIRM_WARE_STATE_KEY = "firm_ware_state_key"
        private const val FIRM_WARE_STATE_BLUETOOTH_KEY = "BLUETOOTH_FIRM_WARE_STATE_KEY"


        /**
         * Set frames are built as prefix, type, length field, key and value.
         */
        const val COMMAND_PREFIX = "55AA"
        const val COMMAND_TYPE_SET = "1006"
        const val COMMAND_KEY_CHARGING = "18"
        const val COMMAND_KEY_MODIFY_DEVICE_PIN = "1A"

        private const val COMMAND_SET_RESTORE_FACTORY = "55AA10180000"
        private const val COMMAND_MODIFY_DEVICE_CARD = "55AA1024"
        private const val COMMAND_DELETE_DEVICE_RECORDS = "55AA102A"
        private const val COMMAND_SYNCHRONIZE_ACCOUNT_OF_DEVICE = "55AA1026"

        private const val RECORDS_STATE_KEY = "CHARGING_STATION_RECORDS_STATE"

        /**
         * The record state codes stored in recordsStateWrap; 0 is the unset default.
         */
        const val CHARGING_RECORDS_STATE_NO_RECORDS = 1 // 没有充电记录

        const val CHARGING_RECORDS_STATE_QUERYING = 2 // 查询中

        const val CHARGING_RECORDS_STATE_TIMEOUT = 3 // 查询超时

        const val CHARGING_RECORDS_STATE_UPLOAD_SUCCESS = 4 // 上报成功

        const val CHARGING_RECORDS_STATE_UPLOAD_FAILED = 5 // 上报失败

        private const val UPLOAD_PROGRESS_KEY = "UPLOAD_RECORDS_PROGRESS"
    }

}
