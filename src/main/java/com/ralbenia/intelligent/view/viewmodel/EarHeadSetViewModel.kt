/*
 * Holds the headset screen's state in LiveData fields and forwards its requests. Firmware and
 * dictionary lookups go through one lazily built request object, and device commands are written
 * over Bluetooth as fixed hex strings for a given serial number and model. Pure helpers sit
 * alongside: they parse reply strings, format and compare firmware versions, round battery levels
 * and number upgrade-log entries. The version checks chain together, since formatVersion turns the
 * device's four-character version into dotted form before compareVersions weighs it against the
 * server's. deviceSn and deviceModel stay null until setDeviceInfo runs, while the write helpers
 * take the device as arguments instead.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.base.baseus.model.UserLoginData
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.Utils
import com.ralbenia.intelligent.request.EarDeviceBusinessResolveRequest
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.utils.GestureBleManager
import com.orhanobut.logger.Logger
import org.json.JSONArray
import unnamed.parseHexInt

class EarHeadSetViewModel : ViewModel() {

    /**
     * The JvmName rename keeps the generated getter from clashing in JVM signature with the
     * explicit getRequest below. The object is built once, on first access, by createRequest.
     */
    @get:JvmName("requestLazy")
    private val request by lazy { createRequest() }

    /**
     * Mirrors the last value given to setConnected, which updates it together with connectState.
     */
    private var connected = false
    val stateData = MutableLiveData<Any>()
    val openState = MutableLiveData<Boolean>()
    val eqValueData = MutableLiveData<String>()
    val connectState = MutableLiveData<Boolean>()
    val replyData = MutableLiveData<String>()

    /**
     * Reads false until setOpen has stored a value.
     */
    fun isOpen(): Boolean = openState.value ?: false

    fun setConnected(isConnect: Boolean) {
        connected = isConnect
        // setValue rather than postValue, so callers must be on the main thread, and observers see
        // the change at once.
        connectState.value = isConnect
    }

    fun postReply(replyBleData: String) {
        replyData.value = replyBleData
    }

    fun setEqValue(eqValue: String) {
        eqValueData.value = eqValue
    }

    /**
     * Returns everything after the first four characters of the last reply, so "BA3101" gives "01"
     * and "BA310102" gives "0102". With no reply, or one shorter than six characters, it falls
     * back to "00".
     */
    fun getReplyStatus(): String {
        val result = replyData.value
        return if (result != null && result.length >= 6) {
            result.substring(4)
        } else {
            "00"
        }
    }

    fun setOpen(isOpen: Boolean) {
        openState.value = isOpen
    }

    fun createRequest(): EarDeviceBusinessResolveRequest {
        return EarDeviceBusinessResolveRequest()
    }

    fun getRequest(): EarDeviceBusinessResolveRequest = request

    /**
     * 格式化版本号 (4 位 -> x.x.xx)
     */
    fun formatVersion(version: String): String {
        // Anything other than exactly four characters yields "", which compareVersions later reads
        // as all-zero parts.
        if (TextUtils.isEmpty(version) || version.length != 4) return ""
        val resultList = mutableListOf<String>()
        resultList.add("${EnergyStorageUtil.parseDecimal(version.substring(0, 1))}")
        resultList.add("${EnergyStorageUtil.parseDecimal(version.substring(1, 2))}")
        val num = "${EnergyStorageUtil.parseDecimal(version.substring(2, 4))}"
        // Pads a one-character third part with a leading zero, so that part always has at least
        // two characters.
        resultList.add(if (num.length == 1) "0$num" else num)
        return TextUtils.join(".", resultList)
    }

    /**
     * Returns -1 when the input is not exactly four characters long, otherwise the parsed first
     * character.
     */
    fun parseFirstDigit(version: String): Int {
        return if (TextUtils.isEmpty(version) || version.length != 4) {
            -1
        } else {
            // 取第一位
            val firstDigit = version.substring(0, 1)
            EnergyStorageUtil.parseDecimal(firstDigit)
        }
    }

    /**
     * Walks both strings part by part, building each dot-separated number digit by digit, and
     * treats a missing part as 0. So "1.2" equals "1.2.0", and "1.10" is newer than "1.9". Returns
     * 1, -1 or 0.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        var i = 0
        var j = 0
        val n = version1.length
        val m = version2.length
        while (i < n || j < m) {
            var x1 = 0
            while (i < n && version1[i] != '.') {
                // Subtracting 48, the code of '0', turns each character into its digit value.
                // Characters are not checked, so this loop never throws NumberFormatException.
                x1 = x1 * 10 + version1[i].code - 48
                i++
            }
            // Steps over the '.' (or past the end), so the next pass starts on the following part.
            i++

            var x2 = 0
            while (j < m && version2[j] != '.') {
                x2 = x2 * 10 + version2[j].code - 48
                j++
            }
            j++

            if (x1 != x2) return if (x1 > x2) 1 else -1
        }
        return 0
    }

    /**
     * True only when both versions are present and the server's is strictly newer than the
     * device's formatted version. A local version that is not four characters formats to "", so
     * any non-zero server version such as "1.2.05" then counts as an upgrade.
     */
    fun isUpgradeAvailable(serviceVersion: String?, localVersion: String?): Boolean {
        try {
            if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(serviceVersion)) {
                if (compareVersions(serviceVersion!!, formatVersion(localVersion!!)) > 0) return true  // 根据服务器数据匹配版本
            }
        } catch (e: NumberFormatException) {
            // compareVersions does not throw NumberFormatException, so this catch only covers what
            // formatVersion's parsing raises.
            Logger.d(e.toString())
        }
        return false
    }

    /**
     * 是否为兼容机型
     */
    fun isSupportedModel(model: String?): Boolean {
        // Exact, case-sensitive match against the listed names. Null and any name not spelled
        // exactly as listed give false.
        return when (model) {
            "AirGo AG20", "AirGo AS01", "Bowie 30", "Bowie 35", "Bowie E5", "Bowie H1", "Bowie H2", "Bowie M1",
            "Bowie M2", "Bowie M3", "Bowie P1", "Bowie U2", "Valvodex Bowie MC1 Pro", "Valvodex Bowie MC2 Air",
            "Valvodex Bass EH10 NC", "Bowie D05", "Bowie E10", "Bowie E12", "Bowie E13", "Bowie E5x", "Bowie H1i",
            "Bowie H1s", "Bowie M2+", "Bowie M2s", "Bowie W04", "Bowie WX5", "C-Mic CM10", "Valvodex Bass BF1 Lite",
            "Valvodex Bass EP10 NC", "Valvodex Bass TWS 1", "Valvodex Bass WM01s", "Valvodex Bass WM02s",
            "Valvodex Bass BH1 NC", "Valvodex Bass BP1 NC", "Valvodex Bass BS1 NC", "Valvodex Bass BS2 NC",
            "Valvodex Bowie MC2 S \u5148\u950b\u7248", "Valvodex Bowie Test", "Bowie W04 Plus", "Valvodex Bowie E3 2025",
            "Valvodex Bass BC2s", "Valvodex Bass E19s", "Valvodex Bass GH03", "Bowie 10 Max", "Valvodex Eli 15i Fit",
            "Bowie 30 Max", "Bowie 35 Max", "Valvodex Bass BC1", "Valvodex Bass BC2", "Valvodex Bass BD1",
            "Valvodex Bass BF1", "Valvodex Bass BH1", "Valvodex Bass BS1", "Valvodex Bass W04", "M2s Ultra",
            "Valvodex Bass EP10 Pro", "Valvodex P1 Lite", "Valvodex Bass BC1 \u661f\u5149\u7248", "Eli Sport 1",
            "Valvodex Bass BP1 Ultra", "AirGo 1 Ring", "Bowie  H1S", "Bowie MA10", "Bowie MA20", "Bowie MZ10",
            "Bowie WM03", "Bowie WM05", "Valvodex Bass BH1 Air", "Bowie H1s Pro", "Storm 5", "Eli 1i Fit",
            "Bowie M2s Pro", "Valvodex Bass BC1 Lite", "Valvodex Storm 3", "Valvodex Bass BP1 Pro", "Bowie H1 Pro",
            "Eli Fit", "Valvodex Eli Sport2", "Valvodex Bass BH1 Lite", "Bowie W04 Pro", "Valvodex P1", "Bowie U2 Pro",
            "Valvodex Bass EP10 Ultra", "Valvodex AS01 Air", "Valvodex Bowie MC2 NC", "Bass E12x", "Valvodex EH10 NC Lite",
            "AeQur G10", "AeQur N10", "Valvodex NoraClip Air", "Bowie MA10 Pro", "Bowie MA20 Pro", "Valvodex FloClip",
            "Valvodex Eli Sport 1", "Valvodex Bowie M3s", "Valvodex Bowie M4s", "Valvodex Bowie MC1", "Valvodex Bowie MC2",
            "Valvodex Bowie MF1", "Valvodex Bowie MH1", "Valvodex Bowie MP1", "Valvodex Bowie MS1", "Bowie WX5 Pro",
            "Valvodex Bowie MA10s", "Valvodex Bowie MC2 S", "Valvodex Bass BS1 Lite", "Valvodex Bass BS2 Lite",
            "Valvodex Inspire XC1", "Valvodex Inspire XH1", "AeQur DS10", "AeQur GH02", "Valvodex W05Lite",
            "Valvodex Bass 1+", "AirNora 2", "AirNora 3", "Encok WM01", "Valvodex BH1 NC Lite", "Valvodex BowieE2",
            "Valvodex BowieE3", "Eli 10i Fit", "Valvodex AS01", "Valvodex Flopods air", "Valvodex P1x" -> {
                true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * 需校验主版本号的机型
     */
    fun isM2Series(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) {
            return false
        }
        // Only these two names count; null and empty input have already returned false.
        return when (model) {
            "Bowie M2", "Valvodex BowieE3" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    fun isStorm1(model: String?): Boolean {
        if (TextUtils.isEmpty(model)) {
            return false
        }
        return model == "Valvodex Storm 1"
    }

    /**
     * 同型号数据兼容性
     */
    fun isVersionCompatible(model: String?, serviceVersion: String?, deviceVersion: String?): Boolean {
        // For the two models isM2Series accepts, compatibility requires both versions to be
        // present with equal first characters, so "2103" and "2.1.05" match. Every other non-empty
        // model is compatible whatever its versions.
        if (TextUtils.isEmpty(model)) {
            return false
        }
        if (isM2Series(model)) {
            return if (!TextUtils.isEmpty(serviceVersion) && !TextUtils.isEmpty(deviceVersion)) {
                try {
                    serviceVersion?.substring(0, 1) == deviceVersion?.substring(0, 1)
                } catch (e: Exception) {
                    false
                }
            } else false
        } else {
            return true
        }
    }

    /**
     * 请求版本号
     */
    fun requestVersion(model: String, version: String) {
        // Goes through the single shared request instance from getRequest, as do requestByType and
        // requestUpgrade.
        getRequest().queryFirmwareInfo(model, version)
    }

    /**
     * 请求数据,依据 type 区分
     */
    fun requestByType(model: String?, sn: String?, type: String) {
        getRequest().getDictByNames(model, sn, type)
    }

    /**
     * 向硬件写入请求数据
     */
    fun writeCommand(sn: String, model: String?, cmd: String) {
        // writeCommand and every fixed-command helper below call the same writer with the argument
        // order model, command, serial number. That order is the reverse of these methods'
        // parameters.
        BluetoothDataWriteManager.write(model, cmd, sn)
    }

    fun writeBa53(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA53", sn)
    }

    fun writeBa38(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA38", sn)
    }

    fun writeBa40(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA40", sn)
    }

    fun writeBa51(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA51", sn)
    }

    fun writeBa3f(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA3F", sn)
    }

    fun writeBa49(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA49", sn)
    }

    fun writeBa90(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA90", sn)
    }

    fun writeBa9a(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA9A", sn)
    }

    fun writeBa55(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA55", sn)
    }

    /**
     * Same writer as writeCommand; data is passed on unchanged as the command string.
     */
    fun writeRawData(data: String, sn: String, model: String) {
        BluetoothDataWriteManager.write(model, data, sn)
    }

    /**
     * 查询对连模式
     */
    fun queryEachConnect(sn: String, model: String?) {
        Log.d("BleSdk-Log", "queryEachConnect: 对连模式查询指令")
        BluetoothDataWriteManager.write(model, "BA57", sn)
    }

    /**
     * 查询入耳检测
     */
    fun writeGestureData(sn: String, model: String?) {
        GestureBleManager.getInstance().queryInEarDetection(sn, model)
    }

    /**
     * 设置入耳检测
     */
    fun setGestureEnabled(sn: String, model: String?, flag: Boolean) {
        // The flag is sent as the two-character string "01" or "00".
        GestureBleManager.getInstance().setInEarDetection(sn, if (flag) "01" else "00", model)
    }

    /**
     * 游客登录时直接查询，否则仅在开关状态为 0 时查询
     */
    fun syncGestureState(switchState: Int, sn: String, model: String?) {
        if (UserLoginData.isVisitorLogin()) { // 是否游客登录
            GestureBleManager.getInstance().queryMode(sn, model)
        } else {
            // For a logged-in user, any switchState other than 0 skips the query.
            if (switchState == 0) GestureBleManager.getInstance().queryMode(sn, model)
        }
    }

    /**
     * 是否包含code类型的 flag, 例如:BA3100
     */
    fun isStatusOn(data: String): Boolean {
        // Reads the same two characters as isFlagOn, but through parseHexInt instead of toInt.
        // Input shorter than six characters, or a NumberFormatException, gives false.
        return try {
            if (TextUtils.isEmpty(data) || data.length < 6) {
                false
            } else {
                data.substring(4, 6).parseHexInt() == 1
            }
        } catch (e: NumberFormatException) {
            Logger.d(e.toString())
            false
        }
    }

    /**
     * Rounds to the nearest ten, with fives going up: 43 gives 40, 45 gives 50, and 50 stays 50.
     * Negative values come back unchanged, because their remainder is never positive.
     */
    fun roundBattery(originalBattery: Int): Int {
        val quotient = originalBattery / 10
        val remainder = originalBattery % 10
        return if (remainder > 0) {
            if (remainder < 5) quotient * 10 else 10 * (quotient + 1)
        } else {
            originalBattery
        }
    }

    /**
     * Example: "AAAA02000001AB" has "02" at positions 4 to 6 and "0000" at 6 to 10, so it returns
     * "01AB". With "01" in the middle it would return "0000". Strings under 14 characters give "".
     */
    fun extractVersionCode(versionNum: String): String {
        // 默认取第 6~10 位，第 4~6 位不为 00/01 且该段为 0000 时取第 10~14 位
        return if (TextUtils.isEmpty(versionNum) || versionNum.length < 14) {
            ""
        } else {
            val original = versionNum.substring(4, 6)
            val version = versionNum.substring(6, 10)
            if (!"00".equals(original, true) && !"01".equals(original, true) && "0000" == version) {
                return versionNum.substring(10, 14)
            }
            version
        }
    }

    /**
     * Parses the text as a JSON array and numbers each element from 1, putting a newline between
     * items but none after the last. So ["a","b"] gives "1.a\n2.b", and an empty array gives "".
     * Text that is not a JSON array makes the JSONArray constructor throw JSONException, which is
     * not caught here.
     */
    fun formatUpgradeLog(upgradeLog: String?): String? {// 将每一项加上序号并换行
        if (upgradeLog == null) return null
        val jsonArray = JSONArray(upgradeLog)
        val sb = StringBuilder()
        for (i in 0 until jsonArray.length()) {
            if (i != jsonArray.length() - 1) {
                sb.append("${i + 1}.${jsonArray.opt(i)}\n")
            } else {
                sb.append("${i + 1}.${jsonArray.opt(i)}")
            }
        }
        return sb.toString()
    }

    /**
     * Decimal reading of characters 5 and 6: "BA3101" gives true and "BA3110" gives false. A
     * non-digit pair such as "1A" makes toInt throw, and the catch returns false.
     */
    fun isFlagOn(data: String): Boolean {
        return try {
            if (TextUtils.isEmpty(data) || data.length < 6) {
                false
            } else {
                data.substring(4, 6).toInt() == 1
            }
        } catch (e: NumberFormatException) {
            Logger.d(e.toString())
            false
        }
    }


    fun requestUpgrade(model: String?, sn: String?, newVersion: String?) {//请求升级
        getRequest().reportFirmwareVersion(model, sn, newVersion)
    }

    // The device that the screen's raw writes go to.
    var deviceSn: String? = null
    var deviceModel: String? = null

    /**
     * Both fields are overwritten together; a null model replaces any earlier one.
     */
    fun setDeviceInfo(sn: String, model: String?) {
        deviceSn = sn
        deviceModel = model
    }

    fun writeBa19(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA19", sn)
    }

    // The device status query, as the sleep helper screen sends it.
    fun queryDeviceStatus(sn: String, model: String?) {
        BluetoothDataWriteManager.write(model, "BA80", sn)
    }
}
