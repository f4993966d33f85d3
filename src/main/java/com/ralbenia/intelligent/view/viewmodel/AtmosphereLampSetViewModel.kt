/*
 * Builds and parses hex command strings for an atmosphere lamp and supplies the colour option
 * lists for the screen. Commands start with "BA40" for a status request or "BA41" plus a mode code
 * for a setting. They are sent through BluetoothDataWriteManager using the current device's model,
 * or written directly as bytes through Ble.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.ViewModel
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.AtmosphereLightColorBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class AtmosphereLampSetViewModel : ViewModel() {
    /**
     * Two-character hex mode codes appended after "BA41". The when blocks below match on these
     * values.
     */
    object AtmosphereModel {
        val ModelClose = "00"
        val ModelStaticColor = "01"
        val ModelStreamColor = "02"
        val ModelGradientColor = "03"
    }

    object Light

    object Color


    /**
     * Eight unselected entries in the order seletor_7 down to seletor_1, followed by
     * seven_color_seletor. A new list is built on each call.
     */
    fun getDefaultColorList(): ArrayList<AtmosphereLightColorBean> =
        ArrayList<AtmosphereLightColorBean>().apply {
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_6, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_5, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_3, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_2, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
            add(AtmosphereLightColorBean(R.drawable.seven_color_seletor, false))
        }

    /**
     * The same eight drawables in a different order, also unselected and freshly built on each
     * call.
     */
    fun getAlternateColorList(): ArrayList<AtmosphereLightColorBean> =
        ArrayList<AtmosphereLightColorBean>().apply {
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_3, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_2, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_6, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_5, false))
            add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
            add(AtmosphereLightColorBean(R.drawable.seven_color_seletor, false))
        }




    fun parseCommandType(data: String): Int {
        // Reads characters 6 and 7 as a hex byte, so "0A" at that position gives 10. Strings
        // shorter than 8 characters throw.
        return Integer.valueOf(data.substring(6, 8), 16)
    }

    /**
     * Reads characters 8 and 9, the same position that parseLightMode reads.
     */
    fun parseModelCode(data: String): String = data.substring(8, 10)

    fun parseLightMode(data: String): String = data.substring(8, 10)

    /**
     * Returns characters 10 and 11 as raw hex text without converting them.
     */
    fun parseBrightness(data: String): String = data.substring(10, 12)

    fun requestLightStatus(sn: String?) {
        // A null sn sends nothing. The model comes from whichever device DeviceInfoModule holds as
        // current.
        sn?.let {
            BluetoothDataWriteManager.write(
                DeviceInfoModule.getInstance().currentDevice?.model, "BA40", it
            )
        }
    }

    fun sendAtmosphereCommand(sn: String?, model: String, color: String, light: String) {
        // For example, mode "00" gives "BA4100FFFF", while static mode "01" appends the colour and
        // then the light. A mode not listed adds nothing after the mode code.
        var responseData = "BA41"
        responseData += model
        when (model) {
            AtmosphereModel.ModelClose -> {
                responseData += "FFFF"
            }
            AtmosphereModel.ModelStaticColor -> {
                responseData += color
                responseData += light
            }
            AtmosphereModel.ModelStreamColor -> {
                responseData += "FFFF"
            }
            AtmosphereModel.ModelGradientColor -> {
                responseData += "FFFF"
            }
        }
        // A null sn skips the write after the command has been built.
        sn?.let {
            BluetoothDataWriteManager.write(DeviceInfoModule.getInstance().currentDevice?.model, responseData, it)
        }

    }

    /**
     * Like sendAtmosphereCommand, but static mode also carries splashModel between colour and
     * light, and the other modes pad with six F's, for example "BA4100FFFFFF".
     */
    fun sendAtmosphereCommandWithSplash(sn: String?, model: String, color: String, splashModel: String, light: String) {
        val builder = StringBuilder()
        builder.append("BA41").append(model)
        when (model) {
            AtmosphereModel.ModelClose -> builder.append("FFFFFF")
            AtmosphereModel.ModelStaticColor -> builder.append(color).append(splashModel).append(light)
            AtmosphereModel.ModelStreamColor -> builder.append("FFFFFF")
            AtmosphereModel.ModelGradientColor -> builder.append("FFFFFF")
        }
        // Converts the hex text to bytes and writes it through Ble directly, bypassing
        // BluetoothDataWriteManager. A null sn is passed through as is.
        Ble.getInstance().write(BleUtils.hexToBytes(builder.toString()), sn)

    }

}
