/*
 * Turns device settings into write commands and routes incoming device frames to the base class's
 * update methods. Raw frames enter through onReceiveData and are parsed into a GeekActionBean by
 * EnerGeekDataResolveManager. resolveData then branches on the bean's code: four settings codes
 * share one update, 82 saves a version and 7F a device config. The request and set methods build a
 * command from a code and a hex value and pass it to sendCommand. The option and name helpers use
 * the same values, so a chosen option maps back to its label.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.base.valvodex.utils.ContextUtil
import com.base.module_common.extension.toHexPadded
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.orhanobut.logger.Logger

class EnerGeekSettingViewModel(stateHandle: SavedStateHandle): BaseEnerGeekViewModel(stateHandle) {

    val logTag9 = "EnerGeekSettingViewModel"

    /**
     * Left empty on purpose: incoming frames reach this class through onReceiveData instead.
     */
    override fun onBleDataReceived(data: String)= Unit

    /**
     * A null bean or any code not listed below is dropped without effect, and codes 03, 0D, 0B and
     * 13 all go to updateGeneralSettings.
     */
    private fun resolveData(item: GeekActionBean?){
        if (item == null){
            Logger.d("$logTag9 resolveData item is null")
            return
        }
        Logger.d("$logTag9 resolveData item = $item")
        when(item.code){
            "03" -> updateGeneralSettings(item)
            "0D" -> updateGeneralSettings(item)
            "0B" -> updateGeneralSettings(item)
            "13" -> updateGeneralSettings(item)
            "82" -> {
                val version = parseVersion(item.value)
                saveDeviceVersion(version)
            }
            "7F" -> {
                // A null parse result leaves the stored device config as it was.
                val data = EnerGeekDataResolveManager.parseDeviceInfo(item.value)
                Logger.d("$logTag9 CODE_7F deviceConfig data = $data")
                if (data != null){
                    setDeviceConfig(data)
                }
            }
        }
    }

    fun onReceiveData(data: String){
        resolveData(EnerGeekDataResolveManager.parseActionBean(data))
    }


    /**
     * 请求设备的当前设置状态
     * 指令：0x17
     */
    fun requestState() {
        val command = EnerGeekDataResolveManager.buildWriteCommand("17", "FF")
        sendCommand(command)
    }

    /**
     * 设置设备语言
     * 指令: 0x13
     * @param language 语言类型 (0x01: 中文, 0x02: 英文)，为空时不发送
     */
    fun setLanguage(language: Int?) {
        if (language == null) return
        // For example, language 2 is sent as value "02" under code 13.
        val hexStr = language.toHexPadded(2)
        val command = EnerGeekDataResolveManager.buildWriteCommand("13", hexStr)
        sendCommand(command)
    }


    /**
     * 请求显示设置
     * 指令：0x0D
     */
    fun requestDisplayState() {
        val command = EnerGeekDataResolveManager.buildWriteCommand("0D", "FF")
        sendCommand(command)
    }

    /**
     * 设置屏幕亮度
     * 指令: 0x03
     * @param brightness 亮度等级，为空时不发送
     */
    fun setBrightness(brightness: Int?) {
        if (brightness == null) return
        val hexStr = brightness.toHexPadded(2)
        val command = EnerGeekDataResolveManager.buildWriteCommand("03", hexStr)
        sendCommand(command)
    }


    /**
     * 设置屏幕保存时间
     * 指令: 0x0B
     * @param second 保存的秒数 (例如 5 秒对应 Hex "0005")，-1 对应 "FFFF"
     */
    fun setSaveTime(second: Int) {
        // -1 becomes "FFFF", and any other count becomes four hex digits, so 300 gives "012C".
        val secondHex: String =
            (-1).takeIf { it == second }?.run { "FFFF" }
            ?: second.toHexPadded(4)
        // Sixteen F characters come before the time field, so 300 seconds sends
        // "FFFFFFFFFFFFFFFF012C" under code 0B.
        val value = "FFFFFFFFFFFFFFFF" + secondHex
        val command = EnerGeekDataResolveManager.buildWriteCommand("0B", value)
        sendCommand(command)
    }


    /**
     * Values 1 and 2 are the same language codes that setLanguage sends and getLanguageName reads
     * back.
     */
    fun getLanguageOptions(): List<DbValueBean> = mutableListOf(
        DbValueBean(1, ContextUtil.getContext().getString(R.string.str_chinese)),
        DbValueBean(2, ContextUtil.getContext().getString(R.string.str_english))
    )

    /**
     * Each value is a second count for setSaveTime, and 65535 is the always-bright entry;
     * getSaveTimeName maps these five values back to the same labels.
     */
    fun getSaveTimeOptions(): List<DbValueBean> = mutableListOf(
        DbValueBean(30,
            ContextUtil.getContext().getString(R.string.str_unit_second, "30")),
        DbValueBean(60,
            ContextUtil.getContext().getString(R.string.erg_save_time, "1")),
        DbValueBean(300,
            ContextUtil.getContext().getString(R.string.erg_save_time, "5")),
        DbValueBean(1800,
            ContextUtil.getContext().getString(R.string.erg_save_time, "30")),
        DbValueBean(65535,
            ContextUtil.getContext().getString(R.string.str_always_bright))
    )

    /**
     * Any code other than 1 or 2 gives an empty string.
     */
    fun getLanguageName(type: Int): String = when(type){
        1 -> ContextUtil.getContext().getString(R.string.str_chinese)
        2 -> ContextUtil.getContext().getString(R.string.str_english)
        else -> ""
    }

    /**
     * A null value, or any value outside the five options, gives an empty string.
     */
    fun getSaveTimeName(time: Long?): String = when(time){
        30L ->
            ContextUtil.getContext().getString(R.string.str_unit_second, "30")
        60L ->
            ContextUtil.getContext().getString(R.string.erg_save_time, "1")
        300L ->
            ContextUtil.getContext().getString(R.string.erg_save_time, "5")
        1800L ->
            ContextUtil.getContext().getString(R.string.erg_save_time, "30")
        65535L ->
            ContextUtil.getContext().getString(R.string.str_always_bright)
        else -> ""
    }


}
