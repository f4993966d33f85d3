/*
 * Mirrors a BLE device's state: the request and send methods write short BA-prefixed command
 * strings, and onBleDataReceived parses AA-prefixed replies. Most reply values are stored in the
 * SavedStateHandle under a fixed key and posted to a matching UnPeekLiveData. The getters read the
 * stored values back, returning a default until a reply has arrived. reqSetWaterMode and
 * getEffectiveMode use the stored water-lack and water-switch values to decide whether a mode may
 * be set or shown. batchRequest runs all the state queries in one timed sequence.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.UnPeekLiveData
import com.base.module_common.extension.toHexPadded
import com.valvodex.model.event.UpdateDeviceEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PetWaterViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    companion object

    /**
     * These receive parsed reply values. waterSwitchLiveData is posted from the AA0B branch, not
     * from storeWaterSwitch. The status and alternate flags are posted only as Booleans and are
     * never kept in the SavedStateHandle.
     */
    val modeLiveData = UnPeekLiveData.Builder<Any>().create()
    val lightSwitchLiveData = UnPeekLiveData.Builder<Any>().create()
    val waterLackLiveData = UnPeekLiveData.Builder<Any>().create()
    val intermittenceLiveData = UnPeekLiveData.Builder<Any>().create()
    val filterDayLiveData = UnPeekLiveData.Builder<Any>().create()
    val waterSwitchLiveData = UnPeekLiveData.Builder<Any>().create()
    val statusFlagLiveData = UnPeekLiveData.Builder<Any>().create()
    val alternateFlagLiveData = UnPeekLiveData.Builder<Any>().create()

    // Queries each device state in turn, 300 ms apart.
    fun batchRequest() {
        // Runs on Dispatchers.Default inside viewModelScope, so the sequence stops if the
        // ViewModel is cleared. The write results are ignored; the answers come back later through
        // onBleDataReceived. Each query waits 300 ms first, so the six writes span about 1.8 s.
        viewModelScope.launch(Dispatchers.Default) {
            delay(300)
            requestWaterSwitch()
            delay(300)
            requestFilterDay()
            delay(300)
            requestWaterLack()
            delay(300)
            requestMode()
            delay(300)
            requestLightSwitch()
            delay(300)
            requestIntermittenceTime()
        }
    }

    /**
     * Sends the same BA01 query as requestMode, but through writeCommand and without returning a
     * result.
     */
    fun queryMode() {
        writeCommand("BA01")
    }

    /**
     * Keeping the value in the handle lets getMode return the last reply after the ViewModel is
     * recreated.
     */
    fun storeMode(value: Int) {
        stateHandle["mode_state_key"] = value
        modeLiveData.postValue(value)
    }

    /**
     * -1 means no mode reply has been stored yet.
     */
    fun getMode(): Int = stateHandle["mode_state_key"] ?: -1

    fun requestMode(): Boolean {
        return writeToDevice("BA01")
    }

    /**
     * Returns false without writing when the stored water-lack value is 1 or the stored water
     * switch is 0. An unreported switch (-1) does not block the send. Otherwise the write runs on
     * Dispatchers.Default and sendMode's result is returned.
     */
    suspend fun reqSetWaterMode(mode: Int): Boolean = withContext(Dispatchers.Default) {
        if (getWaterLack() == 1) return@withContext false
        if (getWaterSwitch() == 0) return@withContext false
        return@withContext sendMode(mode)
    }

    /**
     * Returns the stored mode only when connectState equals 2 and the same water-lack and switch
     * checks as reqSetWaterMode pass. Otherwise it returns -1, the same value getMode uses for no
     * data.
     */
    fun getEffectiveMode(): Int {
        if (connectState == 2 && getWaterLack() != 1 && getWaterSwitch() != 0) {
            return getMode()
        }
        return -1
    }

    fun sendMode(mode: Int): Boolean {
        // The mode is appended after BA02 through toHexPadded(2).
        return writeToDevice("BA02${mode.toHexPadded(2)}")
    }

    fun storeLightSwitch(value: Int) {
        stateHandle["light_switch_state_key"] = value
        lightSwitchLiveData.postValue(value)
    }

    fun getLightSwitch(): Int = stateHandle["light_switch_state_key"] ?: 0

    fun requestLightSwitch(): Boolean {
        return writeToDevice("BA03")
    }

    /**
     * Builds the last byte by hand: true gives BA0401 and false gives BA0400.
     */
    fun sendLightSwitch(isOn: Boolean): Boolean {
        return writeToDevice("BA040${if (isOn) 1 else 0}")
    }

    fun storeWaterLack(value: Int) {
        stateHandle["water_lack_state_key"] = value
        waterLackLiveData.postValue(value)
    }

    fun getWaterLack(): Int = stateHandle["water_lack_state_key"] ?: 0

    fun requestWaterLack(): Boolean {
        return writeToDevice("BA05")
    }

    fun storeIntermittenceTime(value: Int) {
        stateHandle["intermittence_time_state_key"] = value
        intermittenceLiveData.postValue(value)
    }

    fun getIntermittenceTime(): Int {
        return stateHandle["intermittence_time_state_key"] ?: 0
    }

    fun requestIntermittenceTime(): Boolean {
        return writeToDevice("BA06")
    }

    fun sendIntermittenceMinute(minute: Int): Boolean {
        return writeToDevice("BA07${minute.toHexPadded(2)}")
    }

    fun storeFilterDay(value: Int) {
        stateHandle["filter_day_state_key"] = value
        filterDayLiveData.postValue(value)
    }

    /**
     * -1 until the device has reported a filter day count.
     */
    fun getFilterDay(): Int {
        return stateHandle["filter_day_state_key"] ?: -1
    }

    fun requestFilterDay(): Boolean {
        return writeToDevice("BA08")
    }

    /**
     * Only stores the value; observers are notified by the AA0B branch of onBleDataReceived.
     */
    fun storeWaterSwitch(value: Int) {
        stateHandle["water_switch_state_key"] = value
    }

    fun getWaterSwitch(): Int {
        return stateHandle["water_switch_state_key"] ?: -1
    }

    fun requestWaterSwitch(): Boolean {
        return writeToDevice("BA0B")
    }

    fun requestStatusFlag(): Boolean {
        return writeToDevice("BA09")
    }

    /**
     * Sends 1 or 0 after BA0C through toHexPadded(2).
     */
    fun sendStatusFlag(isOn: Boolean): Boolean {
        val value = if (isOn) 1 else 0
        return writeToDevice("BA0C${value.toHexPadded(2)}")
    }

    /**
     * An empty name is ignored, and nothing happens when deviceDto is null. Otherwise the name is
     * changed in place and that same object is posted in an UpdateDeviceEvent.
     */
    fun setDeviceName(newName: String) {
        if (!TextUtils.isEmpty(newName)) {
            deviceDto?.apply {
                this.name = newName
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }

    /**
     * Dispatches on the four-character prefix and reads the value from characters 4-5 as hex. For
     * example, AA0105 gives "05", so mode 5, and AA081E gives 30 filter days. Query and set
     * replies (AA01/AA02, AA03/AA04, AA06/AA07) update the same value. Unmatched prefixes are
     * ignored. Data shorter than six characters throws StringIndexOutOfBoundsException, and
     * non-hex characters throw NumberFormatException.
     */
    override fun onBleDataReceived(data: String) {
        Log.e(TAG, "onBleDataReceive $data")
        when {
            data.startsWith("AA01") -> {
                val mode = data.substring(4, 6).toInt(16)
                storeMode(mode)
            }

            data.startsWith("AA02") -> {
                val mode = data.substring(4, 6).toInt(16)
                storeMode(mode)
            }

            data.startsWith("AA03") -> {
                val lightSwitch = data.substring(4, 6).toInt(16)
                storeLightSwitch(lightSwitch)
            }

            data.startsWith("AA04") -> {
                val lightSwitch = data.substring(4, 6).toInt(16)
                storeLightSwitch(lightSwitch)
            }

            data.startsWith("AA05") -> {
                val waterLack = data.substring(4, 6).toInt(16)
                storeWaterLack(waterLack)
            }

            data.startsWith("AA06") -> {
                val minute = data.substring(4, 6).toInt(16)
                storeIntermittenceTime(minute)
            }

            data.startsWith("AA07") -> {
                val minute = data.substring(4, 6).toInt(16)
                storeIntermittenceTime(minute)
            }

            data.startsWith("AA08") -> {
                val day = data.substring(4, 6).toInt(16)
                storeFilterDay(day)
            }

            data.startsWith("AA09") -> {
                // True only when the value is 1; every other value posts false.
                val isOff = data.substring(4, 6).toInt(16) == 1
                statusFlagLiveData.postValue(isOff)
            }

            data.startsWith("AA0B") -> {
                val switch = data.substring(4, 6).toInt(16)
                storeWaterSwitch(switch)
                // Reads back from the handle, so observers receive the value just stored.
                waterSwitchLiveData.postValue(getWaterSwitch())
            }

            data.startsWith("AA0C") -> {
                val isOn = data.substring(4, 6).toInt(16) == 1
                alternateFlagLiveData.postValue(isOn)
            }
        }
    }
}
