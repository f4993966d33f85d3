/*
 * Works out whether newer firmware exists for a scent device by comparing the version the device
 * reports over BLE with the latest firmware offered for its model. getFirmwareRequest passes the
 * device model to controlRequest.loadLatestFirmware, setFirmwareInfo trims and stores the result,
 * and processData parses the device's AA07 reply into versionName3. checkUpdate should run after
 * both values are present; until then it writes false to updateFlag. All three values are kept in
 * the SavedStateHandle, so the LiveData getters see every write made through the properties.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.hexStringToUtf8
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.UpdateDeviceEvent
import org.greenrobot.eventbus.EventBus

class ScentSettingViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {
    private var logTag = "ScentMachShowViewModel"
    /**
     * These LiveData objects read the same SavedStateHandle keys that updateFlag, versionName3 and
     * setFirmwareInfo write, so each of those writes reaches their observers.
     */
    private val versionNameLiveData = stateHandle.getLiveData<String>(VERSION_NAME_STATE_KEY)
    private val firmwareLiveData = stateHandle.getLiveData<FirmwareInfoBean?>(FIRM_WARE_STATE_KEY)
    private var isUpdateLiveData = stateHandle.getLiveData<Boolean>(IS_UPDATE_STATE_KEY)

    /**
     * Compares the dot-separated parts one by one as integers, e.g. service "1.2" against local
     * "1.1" differs in the second part, so an update is reported. localVersion needs at least as many
     * parts as serviceVersion, and parts beyond that are ignored. A non-digit part makes toInt
     * throw.
     */
    private fun isUpdateAvailable(serviceVersion: String, localVersion: String): Boolean {
        // An unknown device version never counts as outdated, whatever the service offers.
        if (TextUtils.isEmpty(localVersion)) {
            return false
        }
        val serviceVersionStrs = serviceVersion.split("\\.".toRegex())
            .toTypedArray()
        val localServiceVersionStrs =
            localVersion.split("\\.".toRegex())
                .toTypedArray()
        for (k in serviceVersionStrs.indices) {
            val sServiceVersion = serviceVersionStrs[k].toInt()
            val sLocalVersion = localServiceVersionStrs[k].toInt()
            if (sLocalVersion != sServiceVersion) {
                // Only a smaller local part means an update: local "1.3" against service "1.2"
                // returns false at the second part.
                return sLocalVersion < sServiceVersion
            }
        }
        // All compared parts equal, so the versions match and no update is reported.
        return false
    }

    fun getIsUpdateLiveData() = isUpdateLiveData
    fun getVersionNameLiveData() = versionNameLiveData
    fun getFirmwareLiveData() = firmwareLiveData
    var updateFlag: Boolean
        get() = stateHandle.get<Boolean>(IS_UPDATE_STATE_KEY) ?: false
        set(value) {
            stateHandle[IS_UPDATE_STATE_KEY] = value
        }
    var versionName3: String?
        get() = stateHandle.get<String?>(VERSION_NAME_STATE_KEY)
        set(value) {
            stateHandle[VERSION_NAME_STATE_KEY] = value
        }

    fun featureSupport(): Boolean {
        return isCurrentDevice("BA07")
    }


    override fun processData(data: String) {
        Log.e(logTag, "onBleDataReceive $data")
        // AA07 frame: byte length at [4, 6), then the hex-encoded version string
        data.takeIf { it.startsWith("AA07") }?.let {
            val firmwareBytes: String
            val hexStr: String? = it.substring(4, 6)
            // For example "AA0704..." gives firmByteLen 4, so firmwareBytes is the next 8 hex
            // characters, two per byte.
            val firmByteLen = hexStr?.toInt(16)
            firmwareBytes = it.substring(6, 6 + (firmByteLen ?: 0) * 2)
            // If the conversion yields null, the fallback "v1.0" becomes "1.0" after the prefix is
            // dropped.
            val binStr = firmwareBytes.hexStringToUtf8()
            // Drop the leading version prefix character
            versionName3 = (binStr ?: "v1.0").substring(1)
        }

    }

    fun checkUpdate() {
        // Without firmware info from the service there is nothing to compare against.
        if (getFirmwareInfo() == null) {
            updateFlag = false
            return
        }
        val sFirmVersion = getFirmwareInfo()?.versionName ?: "1.0"
        val sSn = versionName3
        if (TextUtils.isEmpty(sSn) || TextUtils.isEmpty(sFirmVersion.trim())) {
            updateFlag = false
        } else {
            updateFlag = isUpdateAvailable(sFirmVersion, sSn ?: "1.0")
        }
    }

    fun getFirmwareRequest() {
        Log.e(logTag, "开始获取固件信息")
        getDevice()?.let { device ->
            controlRequest.loadLatestFirmware(device.model)
        }
    }

    fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) {
        // A null argument skips the trimming and is stored as is, which clears the firmware info
        // so that checkUpdate reports false.
        if (firmwareInfo != null) {
            // Keep only the first two parts of the version name
            if (firmwareInfo.versionName == null) {
                firmwareInfo.versionName = "1.0"
            }
            if (firmwareInfo.versionName != null) {
                val sName: String = firmwareInfo.versionName
                val dotStr = sName.split("\\.".toRegex()).toTypedArray()
                val versionBuffer = StringBuilder()
                // A name with fewer than two parts leaves the buffer empty, and checkUpdate then
                // reports no update because of its trim check.
                if (dotStr.size >= 2) {
                    for (k in 0..1) {
                        versionBuffer.append(dotStr.get(k))
                        if (k == 0) {
                            versionBuffer.append(".")
                        }
                    }
                }
                firmwareInfo.versionName = versionBuffer.toString()
            }
        }
        stateHandle[FIRM_WARE_STATE_KEY] = firmwareInfo
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        return stateHandle.get<FirmwareInfoBean>(FIRM_WARE_STATE_KEY)
    }

    fun rectifyDevice(newName: String) {
        // An empty name is ignored; otherwise the current device is renamed in place and an
        // UpdateDeviceEvent carrying it is posted.
        if (TextUtils.isEmpty(newName)) {
            return
        }
        getDevice()?.run {
            this.name = newName
            EventBus.getDefault().post(UpdateDeviceEvent(getDevice(), true))
            //发广播
        }
    }

    companion object {
        private const val FIRM_WARE_STATE_KEY: String = "firm_ware_state_key"
        private const val IS_UPDATE_STATE_KEY: String = "is_update_state_key"
        private const val VERSION_NAME_STATE_KEY: String = "version_name_state_key"
    }
}
