/*
 * Keeps the state of a scent device's settings screen: the device's version, the server's latest
 * firmware, whether an update is available, and the light's on state and mode. Queries go out as
 * hex strings through writeToBle. processData parses each reply by its AA prefix and stores the
 * value in the SavedStateHandle, whose getLiveData entries the screen observes. checkUpdate
 * compares the stored server firmware version with the stored device version. It gives a
 * meaningful answer only after setFirmwareInfo has run and an AA07 reply has been stored.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.module_common.extension.hexStringToUtf8
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.UpdateDeviceEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class DScentSettingViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {
    private val logTag = "ScentMachShowViewModel"
    companion object {
        private const val VERSION_KEY = "version_name_state_key"
        private const val LIGHT_MODE_KEY = "light_mode_state_key"
        private const val LIGHT_ON_KEY = "is_light_on_state_key"
        private const val FIRMWARE_KEY = "firm_ware_state_key"
        private const val UPDATE_KEY = "is_update_state_key"
    }

    private val versionNameLiveData = stateHandle.getLiveData<String>(VERSION_KEY)
    private val firmwareInfoLiveData = stateHandle.getLiveData<FirmwareInfoBean>(FIRMWARE_KEY)
    private val updateAvailableLiveData = stateHandle.getLiveData<Boolean>(UPDATE_KEY)
    private val lightOnLiveData = stateHandle.getLiveData<Boolean>(LIGHT_ON_KEY)
    private val lightModeLiveData = stateHandle.getLiveData<Int>(LIGHT_MODE_KEY)
    /**
     * Unlike the fields above, this one is not kept in the SavedStateHandle, and only AA16 replies
     * write to it.
     */
    private val lightResultLiveData = MutableLiveData<Boolean>()

    fun getVersionNameLiveData(): MutableLiveData<String> = versionNameLiveData
    fun getFirmwareInfoLiveData(): MutableLiveData<FirmwareInfoBean> = firmwareInfoLiveData
    /**
     * Reads the handle directly, so it returns null until setFirmwareInfo has stored a value.
     */
    fun getFirmwareInfo(): FirmwareInfoBean? = getStateHandle().get(FIRMWARE_KEY)

    //是否为开启状态
    fun getLightOnLiveData(): MutableLiveData<Boolean> = lightOnLiveData

    /**
     * Returns false while no AA17 reply has been stored.
     */
    fun isLightOn() = getStateHandle().get<Boolean>(LIGHT_ON_KEY) ?: false
    fun getLightModeLiveData(): MutableLiveData<Int> = lightModeLiveData
    /**
     * Returns -1 while no AA14 reply has stored a mode.
     */
    fun getLightModeLiveData1(): Int =  getStateHandle().get<Int>(LIGHT_MODE_KEY) ?: -1

    fun getLightResultLiveData(): MutableLiveData<Boolean> = lightResultLiveData

    fun getUpdateAvailableLiveData(): MutableLiveData<Boolean> = updateAvailableLiveData
    fun isUpdateAvailable() = getStateHandle().get<Boolean>(UPDATE_KEY) ?: false
    fun getVersionName2() : String? = getStateHandle().get<String>(VERSION_KEY)

    /**
     * Sends the light state, light mode and version queries in that order, 800 ms apart, on a
     * background coroutine that is cancelled when the ViewModel is cleared. The replies arrive
     * later through processData.
     */
    fun getRemoteBleDevInfo() {
        viewModelScope.launch(Dispatchers.Default) {
            sendLightStateQuery()
            delay(800)
            sendLightModeQuery()
            delay(800)
            sendVersionQuery()
            delay(800)
        }
    }
    fun sendLightStateQuery() = writeToBle( "BA17")

    fun sendLightModeQuery() = writeToBle( "BA14")

    fun sendVersionQuery() = writeToBle( "BA07")

    /**
     * Appends 01 to turn the light on and 00 to turn it off, giving BA1601 or BA1600. The device
     * answers with an AA16 reply.
     */
    fun sendLightSwitch(isOpen: Boolean) = writeToBle( "BA160${if (isOpen) 1 else 0}")

    /**
     * Compares the dot-separated parts one by one as integers, e.g. server "1.3" against local
     * "1.2" gives 3 > 2, so true. Local must have at least as many parts as server, and every
     * part must be numeric, or this throws.
     */
    private fun isNewerVersion(serviceVersion: String, localVersion: String): Boolean {
        // An empty local version is never reported as older.
        if (TextUtils.isEmpty(localVersion)) return false
        val serviceVersionArray = serviceVersion.split(Regex("\\."))
        val localVersionArray = localVersion.split(Regex("\\."))
        for (i in serviceVersionArray.indices) {
            val ss = serviceVersionArray[i].toInt()
            val sb = localVersionArray[i].toInt()
            if (ss != sb) return sb < ss
        }
        // If every compared part is equal, there is no update, for example server 1.2 against
        // local 1.2.5.
        return false
    }

    fun requestFirmwareInfo() {
        Log.e(logTag,"${"开始获取固件信息"}")
        // Does nothing when there is no device; the device's model selects which firmware to load.
        getDevice()?.run { controlRequest.loadLatestFirmware(model) }
    }

    /**
     * Keeps only the first two dot-separated parts, so 1.2.3 becomes 1.2 and 1.2 stays 1.2. A
     * single-part value such as 1 becomes an empty string, and null stays null.
     */
    private fun getRealVersion(info: String?): String? {
        if (info != null) {
            val items = info.split(Regex("\\.")).toTypedArray()
            val sb = StringBuilder()
            for (i in items.indices) {
                if (items.size < 2) {
                    break
                }
                if (i >= 2) {
                    break
                }
                sb.append(items[i])
                if (i == 0) sb.append(".")
            }
            return sb.toString()
        }
        return null
    }

    fun setVersionName(version: String?) {
        getStateHandle().set(VERSION_KEY, version)
    }


    fun setLightOnState(isOn: Boolean) {
        getStateHandle().set(LIGHT_ON_KEY, isOn)
    }

    fun setFirmwareInfo(info: FirmwareInfoBean?) {
        info?.let {
            // A missing server version defaults to 1.0, and any other value is cut to two parts
            // before it is stored.
            if (it.versionName == null) {
                it.versionName = "1.0"
            } else {
                it.versionName = getRealVersion(it.versionName)
            }
        }
        getStateHandle().set(FIRMWARE_KEY, info)
    }

    fun setUpdateAvailable(available: Boolean) {
        getStateHandle().set(UPDATE_KEY, available)
    }

    fun checkUpdate() {
        // With no firmware info stored there is nothing to compare, so no update is reported.
        if (getFirmwareInfo() == null) {
            setUpdateAvailable(false)
            return
        }
        val serverVersion = getFirmwareInfo()?.versionName ?: "1.0"
        val localVersion = getVersionName2()

        // Both versions must be present. A server version emptied by getRealVersion, for example
        // from 1, reports no update.
        if (!localVersion.isNullOrEmpty() && serverVersion.trim().isNotEmpty()) {

            val newer = isNewerVersion(serverVersion, localVersion)
            // 设置LiveData数据

            setUpdateAvailable(newer)
        } else {
            setUpdateAvailable(false)
        }
    }
    fun setLightMode(mode: Int) {
        getStateHandle().set(LIGHT_MODE_KEY, mode)
    }

    fun updateDeviceName(name: String) {
        // Empty names are ignored. The new name is set only on the device object and announced
        // through an UpdateDeviceEvent; nothing is written to the device over BLE.
        if (TextUtils.isEmpty(name)) return
        getDevice()?.let {
            it.name = name
            EventBus.getDefault().post(UpdateDeviceEvent(getDevice(), true))
        }
    }

    /**
     * Each reply has a hex byte value starting at index 4. Replies with any prefix not listed
     * below are ignored.
     */
    override fun processData(needData: String) {
        Log.e(logTag,"onBleDataReceive ${needData}")
        when {
            needData.startsWith("AA07") -> {
                // Characters 4 to 6 hold the byte count of the version text. For example, a count
                // of 04 takes the 8 hex characters from index 6 to 14 and decodes them as UTF-8.
                val str = needData.substring(4,6)
                val count = str.toInt(16)
                val aa07 = needData.substring(6,6+count*2)
                val aa07_new = aa07.hexStringToUtf8() ?: "v1.0"
                // Drops the first character of the decoded text, so the fallback v1.0 is stored as
                // 1.0.
                val version = aa07_new.substring(1)
                setVersionName(version)
            }
            needData.startsWith("AA17") -> {
                val str = needData.substring(4,6)
                // Only the byte value 01 counts as on; any other value is stored as off.
                setLightOnState(str.toInt(16) == 1)
            }
            needData.startsWith("AA14") -> {
                val str = needData.substring(4,6)
                setLightMode(str.toInt(16))
            }
            needData.startsWith("AA16") -> {
                val str = needData.substring(4,6)
                // Reports the outcome of sendLightSwitch: 01 gives true and any other value gives
                // false.
                lightResultLiveData.value = str.toInt(16) == 1
            }
        }
    }


}
