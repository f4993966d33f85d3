/*
 * Supplies the light-effect screen with fixed colour choices and effect presets, and builds
 * command strings that it writes to the current Bluetooth device. The query sends a fixed command
 * with no payload. The two setters build a prefix, the state, a colour field and, for the second,
 * a mode code. Each call builds a fresh list or string, so no state is shared between calls.
 * Nothing is written when sn is null, and a null current device passes a null model to the write
 * call.
 */
package com.ralbenia.intelligent.view.activity.ear.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.AtmosphereLightColorBean
import com.valvodex.model.control.LightEffectModelBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

class LightEffectSwitchingViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
    private val logTag = "LightEffectSwitchingViewModel"

    /**
     * Returns a new list on each call: five entries, all unselected, in the order added, so a
     * caller can mark a selection without changing later results.
     */
    fun getColorBeans(): ArrayList<AtmosphereLightColorBean> {
        val list = ArrayList<AtmosphereLightColorBean>()
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_7, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_1, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_4, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_8, false))
        list.add(AtmosphereLightColorBean(R.drawable.atmosphere_seletor_9, false))
        return list
    }

    /**
     * Builds four presets, all unselected, whose last argument is a code from "00" to "03" in list
     * order. Each pair shares icon, background and colour and differs only in text and code.
     */
    fun getLightEffectModels(): MutableList<LightEffectModelBean> {
        val beans: MutableList<LightEffectModelBean> = mutableListOf<LightEffectModelBean>()

        beans.add(
            LightEffectModelBean(
                R.mipmap.light_ice_blue,
                false,
                R.drawable.shape_r10_1b9bff,
                R.string.ice_blue_breathing,
                R.color.c_1a9aff,
                "00"
            )
        )

        beans.add(
            LightEffectModelBean(
                R.mipmap.light_ice_blue,
                false,
                R.drawable.shape_r10_1b9bff,
                R.string.ice_blue_always_bright,
                R.color.c_1a9aff,
                "01"
            )
        )
        beans.add(
            LightEffectModelBean(
                R.mipmap.light_orange_icon,
                false,
                R.drawable.shape_r10_f88547,
                R.string.orange_breathing,
                R.color.c_f88547,
                "02"
            )
        )
        beans.add(
            LightEffectModelBean(
                R.mipmap.light_orange_icon,
                false,
                R.drawable.shape_r10_f88547,
                R.string.orange_grows_bright,
                R.color.c_f88547,
                "03"
            )
        )
        return beans
    }

    fun queryLightEffect(sn: String?) {
        Logger.d("查询灯效切换")

        // The write happens only for a non-null sn and reuses the current device's model, which
        // may itself be null.
        sn?.also {
            BluetoothDataWriteManager.write(DeviceInfoModule.getInstance().currentDevice?.model,"BA40",it)
        }
    }

    /**
     * 透传指令设置灯模式
     */
    fun setLightModel(sn: String?, lightState: String, lightColor: String) {
        // The command is the prefix plus lightState plus a colour field. For example, ("00", "0A")
        // gives "BA4100FF", ("01", "") gives "BA4101FF" and ("01", "0A") gives "BA41010A". No
        // field lengths are checked.
        val value = StringBuilder()
        value.append("BA41")
        value.append(lightState)
        // State "00" always sends FF in the colour slot, whatever lightColor holds. Any other
        // state falls back to FF only when the colour is empty.
        if (lightState == "00") {
            value.append("FF")
        } else {
            if (TextUtils.isEmpty(lightColor)) {
                value.append("FF")
            } else {
                value.append(lightColor)
            }
        }
        // Logged before the sn check, so a command is logged even when it is not sent.
        Logger.d("$logTag setLightModel cmd value = $value")
        sn?.also { BluetoothDataWriteManager.write(DeviceInfoModule.getInstance().currentDevice?.model,value.toString(),it) }
     }
    /**
     * 透传指令设置灯模式及灯效
     */
    fun setLightModelWithEffect(sn: String?, lightState: String, lightColor: String, lightModel: String) {
        Logger.d("$logTag setLightModel lightState = $lightState, lightColor = $lightColor, lightModel = $lightModel")
        // Builds the same state and colour fields as setLightModel and then adds the mode code.
        val value = StringBuilder()
        value.append("BA41")
        value.append(lightState)
        if (lightState == "00") {
            value.append("FF")
        } else {
            if (TextUtils.isEmpty(lightColor)) {
                value.append("FF")
            } else {
                value.append(lightColor)
            }
        }
        // The mode code goes last, unchecked. For example, ("01", "0A", "02") gives "BA41010A02".
        value.append(lightModel)
        Logger.d("$logTag setLightModelWithEffect cmd value = $value")
        sn?.also { BluetoothDataWriteManager.write(DeviceInfoModule.getInstance().currentDevice?.model,value.toString(),it) }
    }
}
