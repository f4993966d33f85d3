/*
 * Parses hex-string BLE frames from a portable power device into LiveData fields, and builds hex
 * command frames that read or write the device's status codes. onBleDataReceived sends frames that
 * start with 9AAA03 to dispatchStatusData and frames that start with 9AAA10 to updateScreenStatus.
 * dispatchStatusData picks a field by the four-character code at index 6 and parses the value at
 * index 14..18. Outgoing frames go through writeDeviceStatus, readDeviceStatus or
 * writeScreensaverText, which append a CRC and send with bleWriteWithPriority for the current
 * device serial. initDeviceData reads a model-dependent list of codes, and the first 0010 report
 * starts a 60-second 0010 poll held in tickJob until cancelTick.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainFragmentViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    // ==================== LiveData：设备各状态（由状态码驱动，懒加载） ====================
    /** 温度 */
    val temperature by lazy { buildLiveDataWrap("mobile_temperature", 0) }
    /** 电量 */
    val electricity by lazy { buildLiveDataWrap("mobile_electricity", 0) }
    /** 剩余时间（上限 1440） */
    val remainder by lazy { buildLiveDataWrap("mobile_remainder", 0) }
    /** 充电时间（上限 1440） */
    val chargeTime by lazy { buildLiveDataWrap("mobile_charge_time", 0) }
    /** 端口状态位 */
    val portStatus by lazy { buildLiveDataWrap("mobile_port_status", 0) }
    /** 故障码 */
    val deviceError by lazy { buildLiveDataWrap("mobile_device_error", 0) }
    /** 当前模式 */
    val currentMode by lazy { buildLiveDataWrap("mobile_current_mode", 0) }
    /** 提醒倒计时（上限 1440） */
    val reminderCountdown by lazy { buildLiveDataWrap("reminder_countdown", 0) }
    /** 关机倒计时（上限 1440） */
    val offCountdown by lazy { buildLiveDataWrap("off_countdown", 0) }
    /** 主题 */
    val theme by lazy { buildLiveDataWrap("mobile_theme", 0) }
    /** 屏保文字 */
    val screensaver by lazy { buildLiveDataWrap("mobile_screensaver", "") }
    /** 写指令结果通知 */
    val writeSuccessful by lazy { buildLiveDataWrap("write_successful", CmdInfoBean("", false)) }

    // ==================== LiveData：模块版本号 ====================
    val bluetoothVersion by lazy { buildLiveDataWrap("mobile_bluetooth_module_version", "") }
    val dcVersion by lazy { buildLiveDataWrap("mobile_dc_module_version", "") }
    val bmsVersion by lazy { buildLiveDataWrap("mobile_bms_module_version", "") }

    // ==================== 定时拉取 ====================
    /** 状态定时拉取 Job */
    var tickJob: Job? = null

    // ==================== 计算属性 ====================
    /** 是否已拿到模块版本号（蓝牙 + DC 均可用） */
    fun hasModuleVersions(): Boolean {
        // True only when neither the Bluetooth nor the DC wrapper yields a null or empty string;
        // the BMS version plays no part.
        return !bluetoothVersion.c().isNullOrEmpty() && !dcVersion.c().isNullOrEmpty()
    }

    /** 端口类型：任一端口（各占两位）为 2 时返回 2，为 1 时返回 1，否则返回 0 */
    fun resolvePortType(): Int {
        // Port 1 is bits 0-1 and port 2 is bits 2-3; a 2 on either port outranks a 1. For example
        // 0x09 (1001b) gives port1 = 1 and port2 = 2, so the result is 2.
        val value = portStatus.c()
        if (value <= 0) return 0
        val port1 = value and 0x03
        val port2 = (value shr 2) and 0x03
        return when {
            port1 == 2 || port2 == 2 -> 2
            port1 == 1 || port2 == 1 -> 1
            else -> 0
        }
    }

    /** 将故障位转换为以 "_" 连接的故障序号 */
    fun buildErrorCodes(error: Int): String {
        // Each test checks a pair of bits, one in the low byte and one in the high byte, for
        // example 0x101 is bits 0 and 8. Indices are appended in the fixed order 0, 2, 3, 4. Error
        // 0x0804 matches 0x404 (bit 2) and 0x808 (bit 11), giving "2_3"; with no matching bit the
        // result is an empty string.
        val builder = StringBuilder()
        if ((error and 0x101) > 0) {
            builder.append("0")
        }
        if ((error and 0x404) > 0) {
            if (builder.length > 0) builder.append("_")
            builder.append("2")
        }
        if ((error and 0x808) > 0) {
            if (builder.length > 0) builder.append("_")
            builder.append("3")
        }
        // Bits 4 and 12 both map to index 4.
        if ((error and 0x10) > 0 || (error and 0x1000) > 0) {
            if (builder.length > 0) builder.append("_")
            builder.append("4")
        }
        return builder.toString()
    }

    // ==================== onBleDataReceived：入口分发 ====================
    override fun onBleDataReceived(data: String) {
        Logger.d("$TAG onBleDataReceive data = $data")
        if (data.isEmpty()) return
        val deviceDto = deviceDto
        // Every status value takes the else branch, so routing depends only on the frame prefix.
        when (deviceDto?.status) {
            else -> {
                when {
                    // Frames with any other prefix, or shorter than six characters, fall through
                    // and are ignored.
                    data.startsWith("9AAA03") -> dispatchStatusData(data)
                    data.startsWith("9AAA10") -> updateScreenStatus(data)
                }
            }
        }
    }

    // ==================== 数据解析 ====================
    /** 9AAA03 状态上报解析，按状态码写入对应 LiveData */
    fun dispatchStatusData(data: String?) {
        if (data == null) return
        val cmd = data
        // Frames shorter than 18 characters cannot hold the value field at 14..18 and are dropped.
        if (cmd.length < 18) return
        val status = if (cmd.length > 8) cmd.substring(6, 10) else ""
        val tempData = cmd.substring(14, 18)
        // The four value characters are read as hex; a non-hex character throws
        // NumberFormatException.
        val intValue = tempData.toInt(16)

        when {
            // For example, a value field of 007D is 125, so the temperature is stored as 25.
            status.startsWith("000D") -> temperature.e(intValue - 100)
            status.startsWith("0014") -> electricity.e(intValue)
            // Minute values are clamped to 1440, so 05DC (1500) is stored as 1440.
            status.startsWith("0015") -> remainder.e(if (intValue > 1440) 1440 else intValue)
            status.startsWith("0016") -> chargeTime.e(if (intValue > 1440) 1440 else intValue)
            status.startsWith("0022") -> currentMode.e(intValue)
            status.startsWith("0010") -> {
                portStatus.e(intValue)
                // Bit 4 of the port status also sets the mode, so 0x0010 gives mode 1. startTick
                // returns early while a poll is already active.
                currentMode.e(extractBits(intValue, 4, 1))
                startTick()
            }
            status.startsWith("0011") -> deviceError.e(intValue)
            status.startsWith("001E") -> reminderCountdown.e(if (intValue > 1440) 1440 else intValue)
            status.startsWith("001F") -> offCountdown.e(if (intValue > 1440) 1440 else intValue)
            status.startsWith("0020") -> theme.e(intValue)
            status.startsWith("0030") -> {
                // The text spans from index 14 up to the last four characters; those hex pairs are
                // turned into bytes and decoded as UTF-8.
                val str = cmd.substring(14, cmd.length - 4)
                val bytes = BleUtils.hexStringToBytes(str)
                val text = String(bytes, Charsets.UTF_8)
                screensaver.e(text)
            }
            // The version handlers get the whole frame and re-read characters 14..18 themselves.
            status.startsWith("0013") -> handleDcVersion(data)
            status.startsWith("0023") -> handleBluetoothVersion(data)
            status.startsWith("0024") -> handleBmsVersion(data)
        }
    }

    /** 写指令后的 ACK，回写 writeSuccessful */
    fun updateScreenStatus(data: String?) {
        if (data == null) return
        if (data.length < 18) {
            Logger.d("$TAG === setScreenStatus invalid data = $data")
            return
        }
        // Characters 10..14 equal to 0001 mark success, and the echoed status code at 6..10
        // identifies which write it acknowledges.
        val cmd = data.substring(10, 14)
        val status = data.substring(6, 10)
        writeSuccessful.e(CmdInfoBean(status, cmd == "0001"))
    }

    fun handleBluetoothVersion(version: String?) {
        val v = parseVersion(version)
        // An empty parse result leaves the previously stored version unchanged.
        if (!TextUtils.isEmpty(v)) bluetoothVersion.e(v)
    }

    fun handleDcVersion(version: String?) {
        val v = parseVersion(version)
        if (!TextUtils.isEmpty(v)) dcVersion.e(v)
    }

    fun handleBmsVersion(version: String?) {
        val v = parseVersion(version)
        if (!TextUtils.isEmpty(v)) bmsVersion.e(v)
    }

    fun parseVersion(version: String?): String {
        if (version == null || TextUtils.isEmpty(version) || version.length < 18) {
            Logger.d("Illegal 65w bluetooth modeul version: cmd len < 18 [$version]")
            return ""
        }
        // Only the four characters at 14..18 form the version.
        val versionData = version.substring(14, 18)
        if (versionData.isEmpty() || versionData.length != 4) {
            Logger.d("Illegal 65w bluetooth modeul version: [$versionData]")
            return ""
        }
        // The first two characters become single parts and the last two stay together, so "1203"
        // becomes "1.2.03".
        val versionList = mutableListOf<String>().apply {
            add(versionData.substring(0, 1))
            add(versionData.substring(1, 2))
            add(versionData.substring(2, 4))
        }
        return TextUtils.join(".", versionList)
    }

    /** 取 value 右移 rightShiftCount 位后与 maxValue 相与的结果 */
    fun extractBits(value: Int, rightShiftCount: Int, maxValue: Int): Int {
        // Kotlin evaluates these infix calls left to right, giving (value shr 4) and 1; for 0x13
        // the result is 1.
        return value shr rightShiftCount and maxValue
    }

    // ==================== BLE 写命令                 ====================
    /** 写状态码 0022 开关 */
    fun writeModeFlag(isOpen: Boolean): Boolean {
        // The flag becomes 1 or 0, padded to width 4 by toHexPadded, and is written at priority 0.
        return writeDeviceStatus("0022", (if (isOpen) 1 else 0).toHexPadded(4), 0)
    }

    /** 写状态码 0021 */
    fun writeDisplayFlag(value: String): Boolean {
        return writeDeviceStatus("0021", value, 0)
    }

    /** 写状态码 000E */
    fun writeCommand000E(value: String): Boolean {
        return writeDeviceStatus("000E", value, 0)
    }

    /** 写提醒倒计时，命令码 001E */
    fun writeTimer1E(value: String): Boolean {
        return writeDeviceStatus("001E", value, 0)
    }

    /** 写关机倒计时，命令码 001F */
    fun writeTimer1F(value: String): Boolean {
        return writeDeviceStatus("001F", value, 0)
    }

    /** 写屏保文字 */
    fun writeScreensaverText(value: String): Boolean {
        // The value is hex text with two characters per byte, so "414243" gives a length of 3; an
        // odd length rounds down.
        val cmdParam = (value.length / 2).toHexPadded(2)
        // Unlike writeDeviceStatus, this frame carries the computed byte count followed by 01,
        // instead of the fixed 0201.
        val cmd = StringBuffer("9AAA10").apply {
            append("0030")
            append("0001")
            append(cmdParam)
            append("01")
            append(value)
        }.toString()
        val finalCmd = EnergyStorageUtil.appendCrc(cmd)
        Logger.d("${TAG}setScreensaverText cmd = $finalCmd")
        // Returns the result of bleWriteWithPriority; the serial is null when no device is set.
        return bleWriteWithPriority(finalCmd, deviceDto?.sn, 0)
    }

    /** 读屏保文字 */
    fun readScreensaverText(): Boolean {
        return readDeviceStatus("0030", 0)
    }

    /** 读主题 */
    fun readTheme(): Boolean {
        return readDeviceStatus("0020", 0)
    }

    /** 写主题 */
    fun writeTheme(value: String): Boolean {
        return writeDeviceStatus("0020", value, 0)
    }

    /** 读提醒倒计时 */
    fun readTimer1E(): Boolean {
        return readDeviceStatus("001E", 0)
    }

    /** 读关机倒计时 */
    fun readTimer1F(): Boolean {
        return readDeviceStatus("001F", 0)
    }

    // ==================== BLE 写命令：工具 ====================
    fun writeDeviceStatus(code: String, value: String, tlSelect: Int): Boolean {
        // A null or empty code or value returns false and sends nothing.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(value)) return false
        // 9AAA10 + code + 0001 + 0201 + value
        val finalCmd = StringBuffer().apply {
            append("9AAA").append("10")
            append(code).append("0001").append("0201")
            append(value)
        }.toString()
        val cmd = EnergyStorageUtil.appendCrc(finalCmd)
        Logger.d("${TAG}writeDeviceStatus cmd = $cmd")
        // The return value is whatever bleWriteWithPriority reports for the queued frame.
        return bleWriteWithPriority(cmd, deviceDto?.sn, tlSelect)
    }

    fun readDeviceStatus(cmdPrefix: String?, tlSelect: Int): Boolean {
        // A null or empty code returns false before any frame is built.
        if (TextUtils.isEmpty(cmdPrefix)) return false
        // 9AAA03 + cmdPrefix + 0001
        val cmd = StringBuffer().apply {
            append("9AAA").append("03")
            append(cmdPrefix).append("0001")
        }.toString()
        val finalCmd = EnergyStorageUtil.appendCrc(cmd)
        Logger.d("${TAG} readDeviceStatus cmd = $finalCmd")
        return bleWriteWithPriority(finalCmd, deviceDto?.sn, tlSelect)
    }

    // ==================== BLE 写命令：公开转发 ====================
    /** 默认设备初始化时读取的状态码 */
    val commandCodes = mutableListOf("000D", "0014", "0010", "0015", "0016", "0011", "001E", "001F", "0013", "0023")

    /** Blade 2-140 初始化时读取的状态码 */
    val extendedCommandCodes = mutableListOf("000D", "0014", "0010", "0015", "0016", "0011", "001E", "001F", "0025", "0026", "0013", "0023", "0024")

    /** 以优先级 2 读取状态码 */
    fun requestStatusCode(data: String?): Boolean {
        // Every status read in this class goes through here at priority 2, while writes and the
        // single-code reads use 0.
        return readDeviceStatus(data, 2)
    }

    /** 启动定时拉取（默认 60s 周期读 0010；已在运行则跳过） */
    private fun startTick() {
        // 仅在尚未启动或已结束时重新 launch；已在运行则保持原节奏
        if (tickJob?.isActive == true) return
        // The loop runs in viewModelScope, so it also stops when the view model is cleared. The
        // first 0010 read happens only after one full interval.
        tickJob = launchTick(onTick = {
            Logger.d("$TAG startTick job code 0010")
            requestStatusCode("0010")
        })
    }

    /** 取消定时拉取 */
    fun cancelTick() {
        tickJob?.cancel()
        // Clearing the reference lets the next 0010 report start a fresh loop.
        tickJob = null
    }

    /** 每隔 interval 毫秒调用一次 onTick */
    fun launchTick(interval: Long = 60000L, onTick: () -> Unit): Job {
        // The flow never completes and ends only through cancellation. Because delay comes before
        // each emit, onTick first runs after one interval.
        return viewModelScope.launch {
            flow<Nothing?> {
                while (true) {
                    delay(interval)
                    emit(null)
                }
            }.collect { onTick() }
        }
    }

    companion object

    fun initDeviceData() {
        Logger.d("${TAG}initDeviceData")
        // Blade 2-140 also reads 0025, 0026 and 0024; other models use the shorter list. Each call
        // launches a new collector that sends every read back to back without waiting for replies,
        // so calling it twice sends each read twice.
        when (deviceDto?.model) {
            "Blade 2-140" -> extendedCommandCodes.asFlow().onEach { code: String -> requestStatusCode(code) }.launchIn(viewModelScope)
            else -> commandCodes.asFlow().onEach { code: String -> requestStatusCode(code) }.launchIn(viewModelScope)
        }
    }
}
