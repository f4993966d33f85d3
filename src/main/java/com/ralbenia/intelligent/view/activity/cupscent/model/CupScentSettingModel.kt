/*
 * Keeps the settings state for one cup scent device. Commands go out as short hex strings through
 * writeToDevice, and onBleDataReceived turns the matching replies into saved-state wrappers for
 * light state, the light-set result and the device version. Firmware info is stored in the
 * SavedStateHandle after its version is cut to at most three dot parts. checkUpdate compares that
 * stored version with the device's reported version, so setFirmwareInfo and a version query should
 * both come before it. Renaming changes the shared device object and posts an UpdateDeviceEvent on
 * the default EventBus.
 */
package com.ralbenia.intelligent.view.activity.cupscent.model

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.hexStringToUtf8
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class CupScentSettingModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle),
    CupScentCommandModel {

    companion object {
        private const val KEY_FIRMWARE_INFO = "firm_ware_state_key"

        //灯带状态
        private const val KEY_CUP_SCENT_LIGHT_STATE = "cup_scent_light_state"

        //版本号
        private const val KEY_VERSION_NUM = "version_num"

        //是否需要升级
        private const val KEY_IS_NEED_UPDATE = "is_need_update"

        //设置灯带状态结果
        private const val KEY_SET_LIGHT_ON_OFF_RESULT = "set_light_on_off_result"
    }

    private val logTag = CupScentSettingModel::class.java.simpleName

    /**
     * Set from the AA0C reply to queryLightState.
     */
    val lightStateWrap by lazy { buildLiveDataWrap(KEY_CUP_SCENT_LIGHT_STATE, false) }

    /**
     * Starts at "1.0" and is replaced by the version from the AA06 reply to queryVersion.
     */
    val versionWrap by lazy { buildLiveDataWrap(KEY_VERSION_NUM, "1.0") }

    /**
     * Set from the AA0D reply to setLightOn.
     */
    val lightResultWrap by lazy { buildLiveDataWrap(KEY_SET_LIGHT_ON_OFF_RESULT, false) }

    /**
     * Written only by checkUpdate.
     */
    val needUpdateWrap by lazy { buildLiveDataWrap(KEY_IS_NEED_UPDATE, false) }



    /**
     * An empty name is ignored, and nothing happens when deviceDto is null. The same device object
     * is renamed in place and then posted.
     */
    fun setDeviceName(newName: String){
        if (newName.isNotEmpty()){
            deviceDto?.let {
                it.name = newName
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto,true))
            }
        }
    }

    fun getFirmwareInfo() = stateHandle.get<FirmwareInfoBean>(KEY_FIRMWARE_INFO)

    fun setFirmwareInfo(value: FirmwareInfoBean?){
        if (value != null){
            if (value.versionName == null){
                value.versionName = "1.0"
            }
            value.versionName?.let {version->
                val versions = version.split(
                    Regex("\\.")
                )
                    .toTypedArray()
                val tempStr = StringBuilder()
                if (versions.isNotEmpty()) {
                    // keep at most the first three version parts
                    val count = minOf(versions.size, 3)
                    for (i in 0 until count) {
                        tempStr.append(versions[i])
                        if (i != count - 1) {
                            tempStr.append(".")
                        }
                    }
                }
                value.versionName = tempStr.toString()
            }
        }

        stateHandle.set(KEY_FIRMWARE_INFO, value)

    }

    override fun onBleDataReceived(data: String) {
        Logger.d("$logTag data=$data")
        when {
            data.startsWith("AA06") -> {
                // The byte after the header gives the payload length in bytes. For example, length
                // 03 means the next 6 hex characters are decoded as UTF-8.
                val length = data.substring(4, 6).toInt(16)
                val substring = data.substring(6, 6 + length * 2)
                val utf8 = substring.hexStringToUtf8()
                // Drops the first character of the decoded text, so "v1.2" becomes "1.2". A failed
                // decode falls back to "v1.0", which becomes "1.0".
                versionWrap.setValue((utf8 ?: "v1.0").substring(1))
            }

            data.startsWith("AA0C") -> {
                // A state byte of 1 means on, and any other value means off.
                lightStateWrap.setValue(data.substring(4, 6).toInt(16) == 1)
            }

            data.startsWith("AA0D") -> {
                lightResultWrap.setValue(data.substring(4, 6).toInt(16) == 1)
            }
        }
    }

    fun queryVersion(){
        writeToDevice("BA06")
    }

    /**
     * Reports false when no firmware info is stored, when the device version is empty, or when the
     * server version is blank.
     */
    fun checkUpdate(){
        getFirmwareInfo()?.let {
            val versionName = it.versionName ?: "1.0"
            if (!versionWrap.value.isNullOrEmpty() && versionName.trim()
                    .isNotEmpty()) {
                needUpdateWrap.setValue(
                    isUpdateNeeded(
                        versionName,
                        versionWrap.value!!
                    )
                )
            } else {
                needUpdateWrap.setValue(false)
            }
        } ?: kotlin.run {
            needUpdateWrap.setValue(false)
        }
    }

    /**
     * Compares the versions part by part as integers, missing parts counting as 0, e.g. server
     * "1.2.3" against device "1.2.1" means an update is needed.
     */
    private fun isUpdateNeeded(serviceVersion: String, deviceVersion: String): Boolean{
        var flag = false
        if (TextUtils.isEmpty(deviceVersion)) {
            return flag
        }
        val versionN = serviceVersion.split(Regex("\\."))
            .toTypedArray()
        val versionL = deviceVersion.split(Regex("\\."))
            .toTypedArray()
        // The first unequal part decides the result, so equal versions give false. Parts are
        // compared as numbers, so "1.10" against "1.9" gives true. A part that is not an integer
        // makes toInt throw.
        for (i in 0 until maxOf(versionN.size, versionL.size)) {
            val verNNum = versionN.getOrNull(i)?.toInt() ?: 0
            val verLNum = versionL.getOrNull(i)?.toInt() ?: 0
            if (verLNum != verNNum) {
                flag = verLNum < verNNum
                break
            }
        }
        return flag
    }

    fun queryLightState(){
        writeToDevice("BA0C")
    }

    /**
     * 设置灯带状态
     */
    fun setLightOn(isLightOn: Boolean) {
        // Sends "BA0D01" to turn the light on and "BA0D00" to turn it off. The outcome arrives as
        // an AA0D reply.
        writeToDevice("BA0D${if (isLightOn) "01" else "00"}")
    }

    /**
     * 获取新的固件信息
     */
    fun fetchFirmwareInfo(){
        Logger.d("$TAG-->" + "开始获取固件信息")
        // Does nothing when no device is set.
        deviceDto?.let {
            controlRequest.loadLatestFirmware(it.model)
        }
    }
}
