/*
 * Builds and parses hex-string lamp-effect commands for headphone models and picks the effect icon
 * list for each model string. Outgoing commands start with "BA40" (query) or "BA41" (set), then
 * two-character fields, and are sent through BluetoothDataWriteManager only when a serial number
 * is present. dispatchLampParameters uses mStyle to choose which sender packs a LampParameterBean.
 * The parse methods read fixed character ranges from a received hex string.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.text.TextUtils
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.AtmosphereLightColorBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.LampParameterBean
import com.ralbenia.intelligent.view.activity.headphones.manager.LampEffectsManager
import com.orhanobut.logger.Logger
import unnamed.parseHexInt
import unnamed.substringSafe

class LampEffectsDataMode(style: LampEffectsManager.LampEffectsStyle?) {

    /**
     * Read on every dispatchLampParameters call, so reassigning it changes how later parameter
     * beans are packed.
     */
    var mStyle: LampEffectsManager.LampEffectsStyle? = style

    val TAG = "LampEffectsDataMode"

    /**
     * Returns characters 8 to 10 of the string, the fifth two-character field, unparsed.
     */
    fun parseLightMode(data: String?): String {
        return data.substringSafe(8,10)
    }

    /**
     * Takes the fourth two-character field, characters 6 to 8, and turns it into an Int with
     * parseHexInt.
     */
    fun parseLightValue(data: String?): Int {
        return data.substringSafe(6,8).parseHexInt()
    }

    /**
     * Returns the sixth two-character field, characters 10 to 12, as raw text.
     */
    fun parseLightState(data: String?): String {
        return data.substringSafe(10,12)
    }

    /**
     * Unlike the other lists, these beans carry an empty string and a text resource for each entry
     * as well as the icon. A new list is built on each call, so a caller changing its beans
     * affects no other call.
     */
    fun getPresetEffectList(): ArrayList<AtmosphereLightColorBean> {
        val list = ArrayList<AtmosphereLightColorBean>()
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false, "", R.string.ice_blue_breathing))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_2, false, "", R.string.ice_blue_always_bright))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_3, false, "", R.string.orange_breathing))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false, "", R.string.orange_grows_bright))
        return list
    }

    /**
     * Icons are added in the order 1, 3, 2, 6, 4, 5, 7, then the multicolour one, not in numeric
     * order.
     */
    fun getDefaultEffectList(): ArrayList<AtmosphereLightColorBean> {
        val list = ArrayList<AtmosphereLightColorBean>()
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_3, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_2, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_6, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_5, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
        list.add(AtmosphereLightColorBean(R.drawable.seven_color_seletor, false))
        return list
    }

    /**
     * Holds the same eight icons as the default list but in the order 7 down to 1, with the
     * multicolour icon last.
     */
    fun getN10EffectList(): ArrayList<AtmosphereLightColorBean> {
        val list = ArrayList<AtmosphereLightColorBean>()
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_6, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_5, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_3, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_2, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
        list.add(AtmosphereLightColorBean(R.drawable.seven_color_seletor, false))
        return list
    }

    /**
     * Holds five icons and is the only list that uses icons 8 and 9.
     */
    fun getGH02EffectList(): ArrayList<AtmosphereLightColorBean> {
        val list = ArrayList<AtmosphereLightColorBean>()
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_8, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_9, false))
        return list
    }

    /**
     * Returns null for a null model and for any model string not listed. Two pairs of model
     * strings share a list builder.
     */
    fun getEffectListForModel(model: String?): ArrayList<AtmosphereLightColorBean>? {
        if (model == null) return null
        return when (model) {
            "AeQur G10" -> { getPresetEffectList() }
            "AeQur GH02" -> { getGH02EffectList() }
            "AeQur N10",
            "AeQur DS10" -> getN10EffectList()
            "AeQur VO20",
            "AeQur 30 Air" -> getDefaultEffectList()
            else -> {
                null
            }
        }
    }

    /**
     * The model mapped to the preset list in getEffectListForModel is not in this set, so it
     * returns false here.
     */
    fun isLampSupportedModel(model: String?): Boolean {
        return when(model){
            "AeQur GH02",
            "AeQur VO20",
            "AeQur 30 Air",
            "AeQur N10",
            "AeQur DS10" ->{
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Holds the same set as isLampSupportedModel minus the GH02 string.
     */
    fun isLampModelWithoutGH02(model: String?): Boolean {
        return when(model){
            "AeQur VO20",
            "AeQur 30 Air",
            "AeQur N10",
            "AeQur DS10" ->{
                return true
            }
            else->{
                return false
            }
        }
    }

    /**
     * Returns true for three model strings, two of which also appear in isVo20OrAir30Model.
     */
    fun isExtendedLampModel(model: String?): Boolean {
        return when(model){
            "AeQur GH02",
            "AeQur VO20",
            "AeQur 30 Air" ->{
                return true
            }
            else->{
                return false
            }
        }
    }

    fun isVo20OrAir30Model(model: String?): Boolean {
        return when(model){
            "AeQur VO20",
            "AeQur 30 Air" ->{
                return true
            }
            else->{
                return false
            }
        }
    }

    fun isVo20OrAir30ColorModel(model: String?): Boolean {
        return when(model){
            "AeQur VO20",
            "AeQur 30 Air" ->{
                return true
            }
            else->{
                return false
            }
        }
    }

    /**
     * Matches one exact string only; the DS10 string, which shares the N10 effect list, returns
     * false.
     */
    fun isN10Model(model: String?): Boolean {
        return when(model){
            "AeQur N10" ->{
                return true
            }
            else->{
                return false
            }
        }
    }

    /**
     * Nothing is written when sn is null; model is passed on unchecked, even if it is null.
     */
    fun queryLampEffect(model: String?, sn: String?){
        Logger.d("$TAG 查询灯效切换")
        val cmd = "BA40"
        sn?.apply {
            BluetoothDataWriteManager.write(model, cmd, sn)
        }
    }

    /**
     * A null mStyle, or any style not listed, sends nothing. A null bean is passed down, and each
     * sender then ignores it.
     */
    fun dispatchLampParameters(parmeter: LampParameterBean?){

        when(mStyle){
            LampEffectsManager.LampEffectsStyle.SWITCH_COLOR_LIST -> {
                sendStateParameters(parmeter)
            }

            LampEffectsManager.LampEffectsStyle.COLOR_GRID_SEEKBAR -> {
                sendLightParameters(parmeter)
            }

            LampEffectsManager.LampEffectsStyle.COLOR_GRID_BUTTON -> {
                sendColorParameters(parmeter)
            }
            LampEffectsManager.LampEffectsStyle.COLOR_GIRD_SEEKBAR_BUTTON -> {
                sendSplashEffectParameters(parmeter)
            }else->{}
        }

    }

    /**
     * Sends flashMode in the same last slot that sendLightParameters fills with seekValue, so both
     * styles produce a command of the same length.
     */
    fun sendColorParameters(parmeter: LampParameterBean?){
        parmeter?.apply {
            sendEffectCommand(deviceModel, sn, lightMode, lightColor, flashMode)
        }
    }

    fun sendLightParameters(parmeter: LampParameterBean?){
        parmeter?.apply {
            sendEffectCommand(deviceModel, sn, lightMode, lightColor, seekValue)
        }
    }

    fun sendStateParameters(parmeter: LampParameterBean?){
        parmeter?.apply {
            sendLightStateCommand(deviceModel, sn, lightMode, lightColor)
        }
    }

    fun sendSplashEffectParameters(parmeter: LampParameterBean?){
        parmeter?.apply {
            sendEffectCommandWithSplash(deviceModel, sn, lightMode, lightColor, flashMode, seekValue)
        }
    }

    /**
     * Builds "BA41" + state + colour byte. For example, state "00" always gives "BA4100FF" and
     * ignores the colour, while state "01" with colour "3C" gives "BA41013C".
     */
    fun sendLightStateCommand(deviceModel: String?, sn: String?, lightState: String, lightColor: String){
        val cmd = StringBuilder()
        cmd.append("BA41")
        cmd.append(lightState)
        // "FF" fills the colour byte when the light is off or no colour is given
        if (lightState == "00") {
            cmd.append("FF")
        } else if (TextUtils.isEmpty(lightColor)){
            cmd.append("FF")
        }else{
            cmd.append(lightColor)
        }
        sn?.apply {
            BluetoothDataWriteManager.write(deviceModel, cmd.toString(), sn)
        }
    }

    /**
     * For mode "01", the colour and light fields follow the mode. For example, "01", "FF0000",
     * "64" gives "BA4101FF000064". Modes "00", "02" and "03" are padded with "FFFF". Any other
     * mode appends nothing, so the command is just "BA41" plus the mode.
     */
    fun sendEffectCommand(deviceModel: String?, sn: String?, model:String, color:String, light:String){
        val cmd = StringBuilder()
        cmd.append("BA41")
        cmd.append(model)
        when (model) {
            "00" -> {
                cmd.append("FFFF")
            }

            "01" -> {
                cmd.append(color)
                cmd.append(light)
            }

            "02" -> {
                cmd.append("FFFF")
            }

            "03" -> {
                cmd.append("FFFF")
            }
        }
        sn?.apply {
            BluetoothDataWriteManager.write(deviceModel, cmd.toString(), sn)
        }
    }

    /**
     * Like sendEffectCommand, but it adds a splash field, so the padding grows to "FFFFFF". For
     * example, mode "01", colour "FF0000", splash "02", light "64" gives "BA4101FF00000264".
     */
    fun sendEffectCommandWithSplash(deviceModel: String?, sn: String?, model:String, color:String, splashModel:String, light:String){
        val cmd = StringBuilder()
        cmd.append("BA41")
        cmd.append(model)
        when (model) {
            "00" -> {
                cmd.append("FFFFFF")
            }
            "01" -> {
                cmd.append(color)
                cmd.append(splashModel)
                cmd.append(light)
            }
            "02" -> {
                cmd.append("FFFFFF")
            }

            "03" -> {
                cmd.append("FFFFFF")
            }
        }
        // As in the other senders, a null serial number means nothing is sent, even though the
        // command string has already been built.
        sn?.apply {
            BluetoothDataWriteManager.write(deviceModel, cmd.toString(), sn)
        }
    }


}
