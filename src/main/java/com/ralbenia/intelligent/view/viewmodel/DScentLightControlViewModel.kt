/*
 * Keeps the state of a scent-light device in a SavedStateHandle and turns BLE notifications into
 * that state. processData picks each incoming hex frame by its prefix and writes the parsed value
 * into the handle, and the UI observes the LiveData views of those values. Commands go out through
 * writeToBle as hex strings that start with BA. setColor stores the chosen colour as the temporary
 * colour before it is written, and saveTmpColor copies that value into the stored single colour.
 * saveLightMode records the mode as lastMode before sending it.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.toHexPadded
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.adapter.ColorWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DScentLightControlViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    companion object {
        private const val CHARGING_STATE_KEY = "charging_state_key"
        private const val BATTERY_STATE_KEY = "battery_state_key"
        private const val SINGLE_COLOR_STATE_KEY = "single_color_state_key"
        private const val LIGHT_MODE_STATE_KEY = "light_mode_state_key"
        private const val LAST_MODE_STATE_KEY = "last_mode_state_key"
        private const val TMP_MODE_STATE_KEY = "tmp_color_state_key"

        // Display colour resource paired with the colour code sent to the device
        private fun createColorList(): List<ColorWrap> = arrayListOf(
            ColorWrap(checked = true, color = R.color.c_00FF00, colorCode = "00FF00"),
            ColorWrap(checked = false, color = R.color.c_0000FF, colorCode = "FF0000"),
            ColorWrap(checked = false, color = R.color.c_FF0000, colorCode = "0000FF"),
            ColorWrap(checked = false, color = R.color.c_8B008B, colorCode = "8B00FF"),
            ColorWrap(checked = false, color = R.color.c_00FFFF, colorCode = "FFFF00"),
            ColorWrap(checked = false, color = R.color.c_D30094, colorCode = "FF0073")
        )
    }

    private val chargingState: LiveData<Boolean> = stateHandle.getLiveData(CHARGING_STATE_KEY)
    private val batteryState: LiveData<Int> = stateHandle.getLiveData(BATTERY_STATE_KEY)
    private val lightModeState: MutableLiveData<Int> = stateHandle.getLiveData(LIGHT_MODE_STATE_KEY)
    private val singleColorState: MutableLiveData<String> = stateHandle.getLiveData(SINGLE_COLOR_STATE_KEY)

    /**
     * Built once per ViewModel on first use; the only pre-checked entry has the same code as
     * defaultColorCode.
     */
    private val colorList: Lazy<List<ColorWrap>> = lazy { createColorList() }
    private val defaultColorCode: String = "00FF00"
    /**
     * These two flags are not backed by the handle, so they start empty whenever the ViewModel is
     * created.
     */
    private val colorQueryResult = MutableLiveData<Boolean>()
    private val colorSetResult = MutableLiveData<Boolean>()

    /**
     * Falls back to mode 1 until an AA14 frame or setLightMode stores a value.
     */
    val  lightMode: Int get() = stateHandle[LIGHT_MODE_STATE_KEY] ?: 1

    override fun processData(data: String) {
        Log.e("TAG", "onBleDataReceive $data")
        when {
            data.startsWith("AA01") -> setBatteryLevel(BleCommandUtil.parseByteAt4(data))
            data.startsWith("AA0D")-> setCharging(BleCommandUtil.parseSwitchOn(data))
            data.startsWith("AA12")-> {
                // Hex digits 4..5 are the status byte, so "AA1201" gives 1 and sets true; a frame
                // shorter than six characters throws here.
                val result = data.substring(4, 6).toInt(16)
                colorQueryResult.value =  result == 1
            }
            data.startsWith("AA13")->{
                val result = data.substring(4, 6).toInt(16)
                colorSetResult.value =  result == 1
            }
            data.startsWith("AA14")->{
                val mode = data.substring(4, 6).toInt(16)
                setLightMode(mode)
            }
            data.startsWith("AA15")->{
                // "aa15ff0073" yields "FF0073"; uppercasing keeps matchColor's case-sensitive
                // comparison against the uppercase colour codes working.
                setSingleColor(data.substring(4, 10).uppercase())
            }
        }
    }

    fun refreshDeviceState() {
        viewModelScope.launch {
            queryStatusBA15()
            // Both queries run in one coroutine 800 ms apart, and the caller returns before either
            // is sent.
            delay(800)
            queryBattery()
        }
    }

    fun setBatteryLevel(level: Int) {
        stateHandle[BATTERY_STATE_KEY] = level
    }

    val batteryLevel: Int
        get() = stateHandle[BATTERY_STATE_KEY] ?: 60

    val batteryLiveData: LiveData<Int>
        get() = batteryState

    fun setCharging(isCharging: Boolean) {
        stateHandle[CHARGING_STATE_KEY] = isCharging
    }

    val isCharging: Boolean
        get() = stateHandle[CHARGING_STATE_KEY] ?: false

    val chargingLiveData: LiveData<Boolean>
        get() = chargingState

    val chargingTip: String?
        get() = when {
            isCharging -> ContextCompatUtils.getString(R.string.str_charging_tip)
            batteryLevel < 10 -> ContextCompatUtils.getString(R.string.str_low_battery_tip)
            else -> null
        }

    val singleColor: String get() = stateHandle[SINGLE_COLOR_STATE_KEY] ?: defaultColorCode
    val lightModeLiveData: MutableLiveData<Int> get() = lightModeState
    val colorSetResultLiveData: MutableLiveData<Boolean> get() = colorSetResult
    val colorQueryResultLiveData: MutableLiveData<Boolean> get() = colorQueryResult
    fun setSingleColor(color: String) {
        stateHandle[SINGLE_COLOR_STATE_KEY] = color
    }

    fun setLightMode(mode: Int) {
        stateHandle[LIGHT_MODE_STATE_KEY] = mode
    }

    val singleColorLiveData: MutableLiveData<String> get() = singleColorState

    /**
     * If no last mode was saved, this mirrors the current lightMode.
     */
    val lastMode: Int get() = stateHandle[LAST_MODE_STATE_KEY] ?: lightMode

    val colors: List<ColorWrap> get() = colorList.value

    fun getColorList(): List<ColorWrap> = colors

    /**
     * Scans on the Default dispatcher and returns the index and display colour of the first entry
     * whose code equals singleColor, or null. For example, "FF0073" gives index 5 and
     * R.color.c_D30094.
     */
    suspend fun matchColor(): Pair<Int, Int>? = withContext(Dispatchers.Default) {
        for ((index, item) in colors.withIndex()) {
            if (item?.colorCode == singleColor) {
                return@withContext Pair(index, item.color)
            }
        }
        return@withContext null
    }

    fun setLastMode(mode: Int) {
        stateHandle[LAST_MODE_STATE_KEY] = mode
    }

    fun saveTmpColor() {
        setSingleColor(tmpColor)
    }

    val tmpColor: String get() = stateHandle[TMP_MODE_STATE_KEY] ?: defaultColorCode

    fun setTmpColor(color: String) {
        stateHandle[TMP_MODE_STATE_KEY] = color
    }

    /**
     * Any mode outside 1 to 3, including 0, maps to the single-scent name.
     */
    fun getModeName(mode: Int): String {
        return when (mode) {
            1 -> ContextCompatUtils.getString(R.string.str_release_scent)
            2 -> ContextCompatUtils.getString(R.string.str_dynamic_scent)
            3 -> ContextCompatUtils.getString(R.string.str_romantic_scent)
            else -> ContextCompatUtils.getString(R.string.str_single_scent)
        }
    }

//    true： 返回AA12 update value
    fun saveLightMode(mode: Int):Boolean  {
        // lastMode is stored even if the write below fails.
        setLastMode(mode)
        val param = when (mode) {
            1 -> "001E"
            2 -> "0002"
            3 -> "000F"
            else -> "0023"
        }
        // The frame is BA12, then the mode as padded hex, then the mode's parameter; mode 3 ends
        // in "000F".
        return writeToBle("BA12${mode.toHexPadded(2)}$param")
    }

    fun queryBattery(): Boolean{
       return writeToBle("BA01")
    }

    fun queryCharging():Boolean{
       return writeToBle("BA0D")
    }

    fun queryStatusBA15():Boolean{
        return writeToBle("BA15")
    }

    fun setColor(color: String): Boolean {
        setTmpColor(color)
        // The colour is inserted verbatim, so "FF0000" becomes "BA13FF00000023". tmpColor is
        // already updated whether or not this write succeeds.
        return writeToBle("BA13${color}0023")
    }


}
