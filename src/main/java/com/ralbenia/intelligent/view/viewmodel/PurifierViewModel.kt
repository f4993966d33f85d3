/*
 * Abstract base that tracks a BLE device's state in LiveDataWrap holders. Its request and send
 * methods queue BA-prefixed commands through bleQueueWrite, and onBleDataReceived routes each
 * AA-prefixed reply by prefix to one wrap or LiveData. Each wrap is built lazily on first access
 * by buildLiveDataWrap from a distinct key and a value of its type, such as 100 for bv, 1 for mode
 * and true for the liquid query. Being abstract, it is used only through a subclass.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.arch.UnPeekLiveData
import com.base.module_common.extension.toHexPadded
import com.valvodex.model.event.UpdateDeviceEvent
import org.greenrobot.eventbus.EventBus

abstract class PurifierViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    /**
     * by lazy defers buildLiveDataWrap until a wrap is first read, so a wrap that is never read is
     * never built.
     */
    val bvWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_bv_key", 100) }
    val bvStatusWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_bv_status_key", 0) }
    val deviceStatusWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_device_status_key", 0) }
    val removalDaysWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_removal_days_key", 0) }
    val modeWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_mode_key", 1) }
    private val timeStampWrap: LiveDataWrap<Long> by lazy { buildLiveDataWrap("purifier_time_stamp_key", 0L) }
    val lightStatusWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_light_status_key", 1) }
    val modelSetWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_model_set_result_key", 1) }
    val spraySetWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_spray_set_result_key", 1) }
    val lightSetWrap: LiveDataWrap<Int> by lazy { buildLiveDataWrap("purifier_light_set_result_key", 1) }
    val liquidQueryWrap: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("liquid_query_result", true) }
    /**
     * Receives the AA05 result as a Boolean and has no saved-state key.
     */
    val flagLiveData = UnPeekLiveData.Builder<Any>().create()

    /**
     * The only command here sent through writeCommand instead of bleQueueWrite, and its result is
     * not returned.
     */
    fun queryState() {
        writeCommand("BA01")
    }

    /**
     * Uses the same reply layout: the prefix in characters 0-3 and a hex value in 4-5. For
     * example, AA0A01 sets lightStatusWrap to 1 and AA0403 sets removalDaysWrap to 3. A prefix
     * that matches no branch is ignored. Data shorter than six characters throws
     * StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException. AA05
     * and AA0C post Booleans that are true only for value 1.
     */
    override fun onBleDataReceived(data: String) {
        Log.e("onBleDataReceive", " $data")
        when {
            data.startsWith("AA01") -> {
                val value = data.substring(4, 6).toInt(16)
                bvWrap.setValue(value)
            }

            data.startsWith("AA02") -> {
                val status = data.substring(4, 6).toInt(16)
                bvStatusWrap.setValue(status)
            }

            data.startsWith("AA03") -> {
                val status = data.substring(4, 6).toInt(16)
                deviceStatusWrap.setValue(status)
            }

            data.startsWith("AA04") -> {
                val day = data.substring(4, 6).toInt(16)
                removalDaysWrap.setValue(day)
            }

            data.startsWith("AA05") -> {
                val isOn = data.substring(4, 6).toInt(16) == 1
                flagLiveData.postValue(isOn)
            }

            data.startsWith("AA06") -> {
                val mode = data.substring(4, 6).toInt(16)
                modeWrap.setValue(mode)
            }

            data.startsWith("AA07") -> {
                val status = data.substring(4, 6).toInt(16)
                modelSetWrap.setValue(status)
            }

            data.startsWith("AA08") -> {
                data.substring(4, 6).toInt(16)
            }

            data.startsWith("AA09") -> {
                val status = data.substring(4, 6).toInt(16)
                spraySetWrap.setValue(status)
            }

            data.startsWith("AA0A") -> {
                val status = data.substring(4, 6).toInt(16)
                lightStatusWrap.setValue(status)
            }

            data.startsWith("AA0B") -> {
                val status = data.substring(4, 6).toInt(16)
                lightSetWrap.setValue(status)
            }

            data.startsWith("AA0C") -> {
                val isOn = data.substring(4, 6).toInt(16) == 1
                // Posts straight to the wrap's liveData rather than calling setValue like the
                // other branches.
                liquidQueryWrap.liveData.postValue(isOn)
            }
        }
    }

    fun requestBv(): Boolean {
        return bleQueueWrite("BA01")
    }

    fun requestBvStatus(): Boolean {
        return bleQueueWrite("BA02")
    }

    /**
     * Appends 0 and then the digit, so true sends BA0301 and false sends BA0300.
     */
    fun sendDeviceStatus(isOn: Boolean): Boolean {
        return bleQueueWrite("BA030${if (isOn) 1 else 0}")
    }

    fun requestLightStatus(): Boolean {
        return bleQueueWrite("BA0A")
    }

    fun requestMode(): Boolean {
        return bleQueueWrite("BA06")
    }

    fun requestLiquidQuery(): Boolean {
        return bleQueueWrite("BA0C")
    }

    fun requestRemovalDays(): Boolean {
        return bleQueueWrite("BA04")
    }

    fun requestModelSet(): Boolean {
        return bleQueueWrite("BA05")
    }

    fun sendLightSet(isOn: Boolean): Boolean {
        // Same hand-built byte as sendDeviceStatus: true gives BA0B01.
        return bleQueueWrite("BA0B0${if (isOn) 1 else 0}")
    }

    fun sendModel(mode: Int): Boolean {
        // The mode follows BA07 through toHexPadded(2).
        return bleQueueWrite("BA07${mode.toHexPadded(2)}")
    }

    fun requestSpraySet(): Boolean {
        return bleQueueWrite("BA09")
    }

    /**
     * The timestamp string is appended unchanged after BA08 with no length or format check here,
     * so its format is entirely up to the caller.
     */
    fun sendTimeStamp(timeStamp: String): Boolean {
        return bleQueueWrite("BA08$timeStamp")
    }

    /**
     * Ignores an empty name or a null deviceDto. Otherwise it renames the object in place and
     * posts it in an UpdateDeviceEvent.
     */
    fun setDeviceName(newName: String) {
        if (!TextUtils.isEmpty(newName)) {
            deviceDto?.apply {
                this.name = newName
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }
}
