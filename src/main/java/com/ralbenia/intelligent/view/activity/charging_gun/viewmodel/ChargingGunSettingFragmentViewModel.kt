/*
 * Reads the charging gun's firmware version over BLE, keeps the latest online firmware info in the
 * SavedStateHandle, and compares the two to decide whether to offer an update.
 * requestDeviceVersion sends a query frame, and onBleDataReceived turns the 55AA1003 reply into a
 * dotted version in the device-version wrap. saveFirmwareInfo trims online info to at most three
 * segments and stores it. checkFirmwareUpdate reads both values and posts the verdict. Because
 * versions arrive through postValue, the check sees a new device version only after that post has
 * been delivered.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel

import android.text.TextUtils

import androidx.lifecycle.SavedStateHandle

import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.view.activity.charging_gun.utils.ChargingGunDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

import unnamed.parseHexInt

class ChargingGunSettingFragmentViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    companion object {
    }

    /**
     * Prefix for the Logger message in requestFirmwareInfo.
     */
    val tag = "ChargingGunSettingFragmentViewModel"  //打印的tag

    private val deviceVersionWrap = lazy { createDeviceVersionWrap() }
    private val needUpdateWrap = lazy { createNeedUpdateWrap() }

    /**
     * Compares the dot-separated parts one by one as integers, missing parts counting as 0. For
     * example, 1.1.0 is newer than 1.0.9 and 2.0 is newer than 1.10. A non-digit segment makes
     * toInt throw NumberFormatException. An empty current version always returns false.
     */
    private fun isNewerVersion(onlineVer: String, currentVer: String): Boolean {
        if (TextUtils.isEmpty(currentVer)) return false

        val onlineDigits = onlineVer.split("\\.".toRegex())
        val currentDigits = currentVer.split("\\.".toRegex())

        for (i in 0 until maxOf(onlineDigits.size, currentDigits.size)) {
            val onlineNum = onlineDigits.getOrNull(i)?.toInt() ?: 0
            val currentNum = currentDigits.getOrNull(i)?.toInt() ?: 0
            // The first differing segment decides the result, so later segments are never read.
            if (onlineNum != currentNum) return currentNum < onlineNum
        }
        return false
    }

    private fun createDeviceVersionWrap() = buildLiveDataWrap("device_version", "1.0.0")

    private fun createNeedUpdateWrap() = buildLiveDataWrap("is_need_update", false)

    fun checkFirmwareUpdate() {
        // No cached online info means no update.
        if (getCachedFirmwareInfo() == null) {
            getNeedUpdateWrap().postValue(false)
            return
        }

        // A null versionName falls back to "1.0.0".
        val onlineVersion = getCachedFirmwareInfo()?.versionName ?: "1.0.0"

        // An empty device version, or an online version that is blank after trimming, posts false
        // rather than comparing.
        if (TextUtils.isEmpty(getDeviceVersionWrap().value as String?) || TextUtils.isEmpty(onlineVersion.trim())) {
            getNeedUpdateWrap().postValue(false)
        } else {
            getNeedUpdateWrap().postValue(isNewerVersion(onlineVersion, getDeviceVersionWrap().value as String))
        }
    }

    fun getDeviceVersionWrap() = deviceVersionWrap.value

    fun requestFirmwareInfo() {
        Logger.d("$tag-->开始获取固件信息")
        deviceDto?.let { deviceDto ->
            controlRequest.loadLatestFirmware(deviceDto.model)
        }
    }

    /**
     * The key is shared with saveFirmwareInfo.
     */
    fun getCachedFirmwareInfo() = stateHandle.get<FirmwareInfoBean?>("firm_ware_state_key")

    fun getNeedUpdateWrap() = needUpdateWrap.value

    fun requestDeviceVersion() {
        // Command 02 with length 0000 has no payload. The answer comes back as a 55AA1003 frame.
        val request = "55AA10020000"
        Ble.getApi().sendData(BleUtils.hexStringToBytes(request), deviceDto?.sn)
    }

    fun updateDeviceName(newName: String) {
        // An empty name is ignored. Otherwise deviceDto is changed in place, and setValue must run
        // on the main thread.
        if (!TextUtils.isEmpty(newName)) {
            deviceDto?.let {
                it.name = newName
                getDeviceDtoLiveData().value = it
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }

    fun saveFirmwareInfo(value: FirmwareInfoBean?) {
        if (value != null) {
            if (value.versionName == null) {
                value.versionName = "1.0.0"
            }

            if (value.versionName != null) {
                val digits = value.versionName.split("\\.".toRegex()).toTypedArray()
                val builder = StringBuilder()

                if (digits.size >= 2) {
                    val last = minOf(digits.size, 3) - 1
                    for (i in 0..last) {
                        builder.append(digits[i])
                        if (i != last) {
                            builder.append(".")
                        }
                    }
                }

                value.versionName = builder.toString()
            }
        }

        // A null value is stored too, which makes checkFirmwareUpdate report no update.
        stateHandle.set("firm_ware_state_key", value)
    }

    // #region BLE数据处理
    override fun onBleDataReceived(data: String) {
        // Only non-empty frames that pass isValidFrame are handled.
        if (data.isNotEmpty() && ChargingGunDataResolveManager.isValidFrame(data)) {
            if (data.startsWith("55AA1003")) {
                // Everything after header, command and length is read as the version number.
                val versionHex = data.substring(12)
                val version = versionHex.parseHexInt()

                // 每一位数字作为一段版本号
                val versionStr = version.toString().split("")
                val list = ArrayList<String>()

                for (item in versionStr) {
                    if (item != "") {
                        list.add(item)
                    }
                }

                val versionBuilder = StringBuilder()
                for (i in list.indices) {
                    val subVersion = list[i]
                    versionBuilder.append(subVersion)
                    if (i != list.size - 1) {
                        versionBuilder.append(".")
                    }
                }

                getDeviceVersionWrap().postValue(versionBuilder.toString())
            }
        }
    }
}
