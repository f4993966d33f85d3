/*
 * Shared base for the charging settings view models that talk to the device over Bluetooth. It
 * keeps screen state in lazily built wraps from buildLiveDataWrap plus a few plain flags. It
 * stores firmware info in the saved state handle under fixed keys and sends commands through
 * ChargingNebulaDataSendManager using the current deviceDto's sn and serial. The empty open
 * methods are hooks for subclasses to override on lifecycle, connection and setting changes. The
 * remaining methods are helpers for time text, repeat-day labels, model checks and version
 * comparison.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.module_common.util.TimeUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

abstract class BaseChargingNebulaSettingViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    /**
     * Keys under which the two firmware infos live in stateHandle; each setter and getter pair
     * below must share a key for a value to round-trip.
     */
    companion object {
        //蓝牙固件信息
        private const val BLUETOOTH_FIRM_WARE_STATE_KEY = "BLUETOOTH_FIRM_WARE_STATE_KEY"

        //固件信息
        private const val FIRM_WARE_STATE_KEY = "firm_ware_state_key"
    }

    val tag = "BaseChargingNebulaSettingViewModel"

    //蓝牙版本号
    val bluetoothVersionWrap by lazy { buildLiveDataWrap("device_bluetooth_version","1.0.0") }

    val updateLiveData = MutableLiveData<Any>()
    //设备版本号
    val deviceVersionWrap by lazy { buildLiveDataWrap<String>("device_version", "1.0.0") }

    //告警列表
    val stationWarningWrap by lazy { buildLiveDataWrap<ArrayList<Any>>("charging_station_warging",ArrayList()) }

    //是否需要升级
    val needUpdateWrap by lazy { buildLiveDataWrap<Boolean>("is_need_update", false) }

    //查询插电充电模式
    val plugChargingQueryWrap by lazy { buildLiveDataWrap<Int>("plug_charging_model_query_result", 0) }

    //查询是否开启功率匹配开关
    val plugCompatibilityQueryWrap by lazy { buildLiveDataWrap<Int>("plug_compatibility_model_query_result",0) }

    //查询是否开启达到最高功率停止充电开关
    val fullStopQueryWrap by lazy { buildLiveDataWrap<Int>("full_stop_model_query_result",0) }

    //设置插电充电模式
    val plugChargingSetWrap by lazy { buildLiveDataWrap<Int>("plug_charging_model_set_result", 0) }

    //恢复出厂设置
    val restoreFactoryWrap by lazy { buildLiveDataWrap<Int>("restore_factory", 0) }

    //订单数据
    val orderDataWrap by lazy { buildLiveDataWrap<OrderChargingNebulaData>("order_charging_data", OrderChargingNebulaData()) }

    //充电记录状态
    val chargingRecordsStateWrap by lazy { buildLiveDataWrap<Int>("charging_records_state", 0) }

    //上传充电记录进度
    val uploadRecordsProgressWrap by lazy { buildLiveDataWrap<Double>("upload_records_progress", 0.0) }

    //设备充电状态
    val chargingStatusWrap by lazy { buildLiveDataWrap<Int>("device_charging_status", 0) }

    //是否开启了定时开关
    var openPlug = false;

    //是否开启了充电开关
    var chargingOpen = false;

    //充电状态 0 为空闲
    var chargingStatus = 0;

    //结果livedata
    val resultLiveData = MutableLiveData<Boolean>()
    val deviceChargingStatusWrap by lazy { buildLiveDataWrap<Int>("device_charging_status", 0) }

    /**
     * These hooks and those below do nothing in the base class; any behavior comes only from
     * subclass overrides.
     */
    open fun onRefreshData() {
    }

    open fun onChargingOpenChanged(isOpen : Boolean) {
    }

    open fun onFullStopChanged(isOpen : Boolean) {
    }

    open fun onNightModeChanged(isOpen : Boolean) {
    }

    /**
     * 插电模式开关修改
     */
    open fun onPlugModelChanged(isOpenPlugModel: Boolean) {
        
    }

    open fun onViewCreated() {
    }

    open fun onRefresh() {
    }

    open fun onDeviceDisconnected() {
    }

    open fun onPageResume() {
    }

    open fun onBleReady() {
    }

    open fun onTimeRangeChanged(startTime: Long, endTime: Long, repeatModel: Int) {
    }

    open fun onDataReset() {
    }

    open fun resetData() {
    }

    /** Called once the device link is up, to clear the device's pending order. */
    open fun onDeviceConnected() {
    }

    /** Called once firmware info has been saved, so subclasses can check for updates. */
    open fun onFirmwareLoaded() {
    }

    open fun onPageStop() {

    }

    /**
     * Nothing is requested while deviceDto is null, and no result is returned here in either case.
     */
    fun requestFirmwareInfo() {
        Logger.d("$tag-->开始获取固件信息")
        deviceDto?.let {
            controlRequest.loadLatestFirmware(it.model)
        }
    }

    fun requestBluetoothFirmwareInfo() {
        Logger.d("$tag-->开始获取蓝牙模块固件信息")
        deviceDto?.let {
            controlRequest.loadFirmwareInfo(it.model)
        }
    }

    /**
     * 通过当前设备的 sn 和 serial 发送指令
     */
    fun sendInstructions(isBleOnLine: Boolean, cmdStr: String) {
        // The command is sent only when deviceDto, its sn and its serial are all non-null;
        // otherwise it is dropped without any log or error.
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingNebulaDataSendManager.sendCommand(isBleOnLine, sn, cmdStr, serial)
            }
        }
    }

    fun updateChargingStatus(status: Int) {
        // The field and the wrap are updated together, so isChargingStatusIdle and observers of
        // chargingStatusWrap see the same status.
        chargingStatus = status
        chargingStatusWrap.setValue(status)
    }

    /** Whether the MCU firmware has an update, kept in openPlug. */
    fun setPlugModelOpen(isOpen: Boolean) {
        // A plain field, not observable: changing it notifies nothing, and isPlugModelOpen only
        // reads it back.
        openPlug = isOpen
    }

    fun isPlugModelOpen() = openPlug

    /** Whether the Bluetooth firmware has an update, kept in chargingOpen. */
    fun setWorking(isWorking: Boolean) {
        // Same pattern with chargingOpen, read back by isWorking without notifying anyone.
        chargingOpen = isWorking
    }

    fun isWorking() = chargingOpen

    fun setNeedUpdate(isNeedUpdate: Boolean) {
        needUpdateWrap.setValue(isNeedUpdate)
    }

    fun setDeviceVersion(version : String){
        deviceVersionWrap.setValue(version)
    }

    fun setBluetoothVersion(version : String){
        bluetoothVersionWrap.setValue(version)
    }

    fun setOrderData(orderData: OrderChargingNebulaData) {
        orderDataWrap.setValue(orderData)
    }

    fun setResult(isSuccess: Boolean) {
        resultLiveData.value = isSuccess
    }

    fun getChargingRecordsState() = chargingRecordsStateWrap.value

    fun setChargingRecordsState(state : Int?) {
        // A null state is ignored, leaving the previous value in place.
        state?.let { chargingRecordsStateWrap.setValue(it) }
    }

    fun setUploadRecordsProgress(progress: Float?) {
        // Null progress is ignored; otherwise the Float is widened to Double for the wrap.
        progress?.let { uploadRecordsProgressWrap.setValue(it.toDouble()) }
    }

    fun setPlugChargingSetResult(result: Int) {
        plugChargingSetWrap.setValue(result)
    }

    fun setPlugCompatibilityQueryResult(model: Int) {
        plugCompatibilityQueryWrap.setValue(model)
    }

    fun setFullStopQueryResult(model: Int) {
        fullStopQueryWrap.setValue(model)
    }

    fun setRestoreFactoryResult(result: Int) {
        restoreFactoryWrap.setValue(result)
    }

    fun setPlugChargingQueryResult(model: Int) {
        plugChargingQueryWrap.setValue(model)
    }

    fun postWarningList(warningList: ArrayList<Any>) {
        stationWarningWrap.setValue(warningList)
    }

    /**
     * 格式化时间段，格式为 "起始时间-结束时间"
     */
    fun getTimePrecessText(startTime: Long?, endTime: Long?): String {
        // Null times are formatted as 0, and the two parts are joined with a hyphen.
        val startTimeStr = TimeUtils.formatMinutesSeconds(startTime ?: 0L)
        val endTimeStr = TimeUtils.formatMinutesSeconds(endTime ?: 0L)
        return "$startTimeStr-$endTimeStr"
    }

    fun getTimePrecess(time: String): Long {
        return TimeUtils.parseTodayTimeMillis(time)
    }

    fun isTimeAfterNow(time: String): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // The result is true only when the time parsed for today is strictly later than the
        // current clock; an equal time gives false.
        return TimeUtils.parseTodayTimeMillis(time) > currentTimeMillis
    }

    fun getBluetoothFirmwareInfo(): FirmwareInfoBean? {
        return stateHandle.get(BLUETOOTH_FIRM_WARE_STATE_KEY)
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        return stateHandle.get(FIRM_WARE_STATE_KEY)
    }

    fun setBluetoothFirmwareInfo(value: FirmwareInfoBean?) {
        // A null versionName is filled with 1.0.0 on the passed object itself before storing; a
        // null value is stored as null.
        value?.let {
            if (it.versionName == null) {
                it.versionName = "1.0.0"
            }
        }
        stateHandle[BLUETOOTH_FIRM_WARE_STATE_KEY] = value
    }

    fun setFirmwareInfo(value: FirmwareInfoBean?) {
        // Same defaulting as setBluetoothFirmwareInfo, under the other key.
        value?.let {
            if (it.versionName == null) {
                it.versionName = "1.0.0"
            }
        }
        stateHandle[FIRM_WARE_STATE_KEY] = value
    }

    fun isBleConnected(): Boolean {
        // Only a connectState of 2 counts as connected; every other value returns false.
        return connectState == 2
    }

    fun isLegacyModelVersion(model: String?, version: String?): Boolean {
        // True for the two listed models when version is null, empty or exactly 2.0.06; any other
        // model gives false regardless of version.
        return (model == "BS-XM002" || model == "BS-XM003") &&
                (version.isNullOrEmpty() || version == "2.0.06")
    }

    fun isChargingStatusIdle(): Boolean {
        return chargingStatus == 0
    }

    fun isActionOne(item: NebulaActionBean?): Boolean {
        // A null item or null action gives false; only the exact string 01 matches.
        return item?.action?.let { it == "01" } ?: false
    }

    fun isActionTwo(item: NebulaActionBean?): Boolean {
        return item?.action?.let { it == "02" } ?: false
    }

    /**
     * 拼接重复标签
     */
    fun buildRepeatText(context: Context?, frequency: Int): String {
        // Without a context the label is empty, with no brackets.
        if (context == null) return ""
        val showRepeatText = StringBuilder()
        showRepeatText.append("(")
        val stringBuffer = StringBuffer()
        // frequency is a weekday bitmask with bit n mapped to array entry n. Three exact values
        // use their own entries: 0 uses entry 9, 31 (bits 0 to 4) uses entry 7, and 127 (all seven
        // bits) uses entry 8.
        when (frequency) {
            0 -> { // 永不
                stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[9])
            }
            31 -> { // 工作日
                stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[7])
            }
            127 -> { // 每天
                stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[8])
            }
            else -> {
                // Other masks list each set bit in ascending order, joined by 、. For example,
                // frequency 5 has bits 0 and 2 and yields (entry 0、entry 2). Bits above 6 are
                // ignored, so 128 yields ().
                if ((frequency and (1 shl 0)) > 0) {
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[0])
                }
                if ((frequency and (1 shl 1)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[1])
                }
                if ((frequency and (1 shl 2)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[2])
                }
                if ((frequency and (1 shl 3)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[3])
                }
                if ((frequency and (1 shl 4)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[4])
                }
                if ((frequency and (1 shl 5)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[5])
                }
                if ((frequency and (1 shl 6)) > 0) {
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.append("、")
                    }
                    stringBuffer.append(context.getResources().getStringArray(R.array.receptacles_week_frequency)[6])
                }
            }
        }
        showRepeatText.append(stringBuffer.toString())
        showRepeatText.append(")")
        return showRepeatText.toString()
    }

    /**
     * 服务器版本是否比本地版本新
     */
    fun isNewerVersion(serviceVersion: String?, localVersion: String?): Boolean {
        // 如果任一版本为空，返回false
        if (TextUtils.isEmpty(serviceVersion) || TextUtils.isEmpty(localVersion)) {
            return false
        }

        // Both strings are walked in step; each loop pass reads one dot-separated segment from
        // each and compares them as numbers.
        var i = 0
        var j = 0
        val serviceLength = serviceVersion!!.length
        val localLength = localVersion!!.length

        // A version that runs out first contributes 0 for its missing segments, so 1.2 against
        // 1.2.0 compares equal and returns false.
        while (i < serviceLength || j < localLength) {
            // 获取一段版本号
            var x = 0
            while (i < serviceVersion.length && serviceVersion[i] != '.') {
                // Digits accumulate in base 10, so 1.2.10 beats 1.2.9 at the third segment (10 >
                // 9). Non-digit characters are not rejected; each just adds its offset from '0'.
                x = x * 10 + (serviceVersion[i] - '0')
                i++
            }
            i++ // 跳过点

            var y = 0
            while (j < localVersion.length && localVersion[j] != '.') {
                y = y * 10 + (localVersion[j] - '0')
                j++
            }
            j++ // 跳过点

            // 遇到不相等的段，直接返回比较结果
            if (x != y) {
                // The first differing segment decides the result; later segments are never read.
                return x > y
            }
        }

        return false // 版本号相等
    }

}
