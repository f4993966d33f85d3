/*
 * Tracks the smart mouse's firmware version reported over Bluetooth and decides whether newer
 * firmware is available. queryBleDeviceVersion sends the BA01 query, and parseVersionFromData
 * turns a reply starting with AA01 into a dotted version in deviceVersionWrap. requestFirmwareInfo
 * then asks the server for firmware using that version, and setFirmwareInfo normalizes the answer
 * and stores it in the SavedStateHandle. checkFirmwareUpdate compares the two versions and sets
 * needUpdateWrap, so it should run only after both steps; before the firmware info is stored, it
 * reports false.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.arch.LiveDataWrap
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

class SmartMouseFragmentSettingVm(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    private val tag: String = "SmartMouseFragmentSettingVm"

    /**
     * Holds the device's dotted version. It is created on first access with key "device_version"
     * and "1.0.0" passed as default, and parseVersionFromData sets it.
     */
    val deviceVersionWrap: LiveDataWrap<String> by lazy { setDeviceVersionWrap() }

    val needUpdateWrap: LiveDataWrap<Boolean> by lazy { setNeedUpdate() }

    private fun setDeviceVersionWrap(): LiveDataWrap<String> {
        return buildLiveDataWrap("device_version", "1.0.0")
    }

    private fun setNeedUpdate(): LiveDataWrap<Boolean> {
        return buildLiveDataWrap("is_need_update", false)
    }

    fun checkFirmwareUpdate() {
        // No stored firmware info means no update. Otherwise both versions must be non-blank. The
        // server version is passed first, so true means the server has a higher version.
        if (getFirmwareInfo() == null) {
            needUpdateWrap.setValue(false)
            return
        }
        val versionName = getFirmwareInfo()?.versionName ?: "1.0.0"
        if (!TextUtils.isEmpty(deviceVersionWrap.value as String?) && !TextUtils.isEmpty(
                versionName.trim()
            )
        ) {
            val isNewConfigVersion =
                isNewerVersion(versionName, deviceVersionWrap.value as String)
            needUpdateWrap.setValue(isNewConfigVersion)
        } else {
            needUpdateWrap.setValue(false)
        }
    }

    /**
     * The dot-separated parts are compared one by one as integers, e.g. "1.2.3" is newer than
     * "1.2.02". Any non-digit part makes toInt throw NumberFormatException.
     */
    private fun isNewerVersion(serviceVersion: String, localVersion: String): Boolean {
        // Missing trailing parts count as 0, and the first differing part decides. For example,
        // server "1.3.0" against local "1.2.9" gives true at index 1. Server "1.2" against local
        // "1.2.0" gives false because all parts are equal.
        if (TextUtils.isEmpty(localVersion)) return false
        val serviceVersionArr: List<String> =
            serviceVersion.split("\\.".toRegex())
        val localVersionArr: List<String> =
            localVersion.split("\\.".toRegex())
        val size = maxOf(serviceVersionArr.size, localVersionArr.size)
        for (i in 0..<size) {
            val service = serviceVersionArr.getOrNull(i)?.toInt() ?: 0
            val local = localVersionArr.getOrNull(i)?.toInt() ?: 0
            if (service != local) return local < service
        }
        return false
    }

    fun requestFirmwareInfo() {
        Logger.d("$tag-->开始获取固件信息")
        deviceDto?.let {
            // Skipped when deviceDto is null. The request uses whatever version deviceVersionWrap
            // holds at call time, so the device version should be parsed first.
            controlRequest.loadFirmwareByVersion(it.model, deviceVersionWrap.value as String)
        }
    }

    companion object {
        private const val FIRM_WARE_STATE_KEY: String = "firm_ware_state_key"
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        return stateHandle.get<FirmwareInfoBean>(FIRM_WARE_STATE_KEY)
    }

    fun setFirmwareInfo(info: FirmwareInfoBean?) {
        info?.let {
            if (it.versionName == null) {
                it.versionName = "1.0.0"
            }
            it.versionName?.let { versionName ->
                val versionArr: List<String> =
                    versionName.split("\\.".toRegex())
                val versionILBuilder: StringBuilder = StringBuilder()
                if (versionArr.size >= 2) {
                    // keep at most the first three version parts
                    val length = minOf(3, versionArr.size)
                    for (i in 0..<length) {
                        versionILBuilder.append(versionArr[i])
                        if (i != length - 1) {
                            versionILBuilder.append(".")
                        }
                    }
                }
                val currentVersion = versionILBuilder.toString()
                it.versionName = currentVersion
            }
        }
        stateHandle[FIRM_WARE_STATE_KEY] = info
    }

    @SuppressLint("LogNotTimber")
    fun parseVersionFromData(data: DistributionNetBean?) {
        Logger.d("$tag parsingData data = ${data?.data}")
        data?.data?.takeIf { it.startsWith("AA01") }?.let {
            // substring needs at least 8 characters and throws otherwise. The four characters
            // after the prefix split as 1, 1 and 2, so "1203" becomes "1.2.03", and isNewerVersion
            // later reads "03" as 3.
            val version = it.substring(4, 8)
            if (!TextUtils.isEmpty(version) && version.length == 4) {
                val versionList =
                    mutableListOf<String>().apply {
                        add(version.substring(0, 1))
                        add(version.substring(1, 2))
                        add(version.substring(2, 4))
                    }
                val versionName = TextUtils.join(".", versionList)
                deviceVersionWrap.setValue(versionName)
                Logger.d("$tag version name = ${deviceVersionWrap.value}")
            }
        }
    }

    @SuppressLint("LogNotTimber")
    fun queryBleDeviceVersion() {
        val stringToBytes: ByteArray = BleUtils.stringToBytes("BA01")
        val sn: String? = deviceDto?.sn
        Logger.d("$tag-->蓝牙 查询设备版本号 stringToBytes= $stringToBytes , sn =$sn")
        // 通过蓝牙进行控制
        Ble.getApi().sendData(BleUtils.stringToBytes("BA01"), deviceDto?.sn)
    }

    /**
     * Incoming data is not processed in this override.
     */
    override fun onBleDataReceived(data: String) {

    }

}
