/*
 * Shared base for the sleep alarm view models. It sends protocol packets to the current device
 * through sendCommand and publishes replies that subclasses have decoded through postState into a
 * StateFlow. On the way, postState also copies single-byte values for codes 7 and 19 into
 * LiveData. startTimeout arms a 6-second main-thread timer that publishes a TimeOut state unless
 * cancelTimeout6 runs first. The default bell list is cached in DeviceInfoModule, and
 * per-serial-number guide flags are stored in MMKV.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.SleepBellItem
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmProtocolManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class BaseSleepAlarmViewModel(
    savedStateHandle: SavedStateHandle
) : BleViewModelV2(savedStateHandle) {
    /**
     * Starts as Success(null), so collectors receive a value before any reply arrives.
     */
    private val _state = MutableStateFlow<UiState<*>>(UiState.Success(null))
    val state: StateFlow<UiState<*>> = _state

    /** The device's mode as reported under code 19; in mode 2 the timer, bells and volumes apply. */
    var volumeMode: Int = 0
        private set
    /**
     * This is only a read of volumeMode and has no storage of its own.
     */
    val timerState: Int get() = volumeMode
    val volumeLiveData = MutableLiveData<Int>()

    /** Minutes until the device shuts down, as reported under code 7 (0 = never). */
    val minuteLiveData = MutableLiveData<Int>()
    /**
     * Goes through postState, so it replaces whatever state is current with a TimeOut carrying
     * code 0.
     */
    private val timeOutRunnable = Runnable {
        postState(
            UiState.TimeOut(
                0,
                ContextUtil.getAppContext().getString(R.string.str_device_unresponsive)
            )
        )
    }

    /**
     * Searches only the cached list, so it returns null until loadAlarmBellList has filled it.
     */
    fun findAlarmBell(bellId: Int): SleepBellItem? {
        return DeviceInfoModule.getInstance().alarmDefaultBell?.find { it.id == bellId }
    }

    fun loadAlarmBellList(version: String?, onLoaded: ((List<SleepBellItem>?) -> Unit)? = null) {
        val deviceInfoModule = DeviceInfoModule.getInstance()
        val cachedList = deviceInfoModule.alarmDefaultBell
        // A cached list short-circuits the request even when it is empty; only null triggers a
        // fetch.
        if (cachedList != null) {
            onLoaded?.invoke(cachedList)
            return
        }
        // A null version is sent as an empty string. If the call returns null, nothing subscribes
        // and onLoaded is never invoked.
        ControlImpl()
            .getModelParamsByAlarm("Valvodex Sleep SK1", version ?: "")
            ?.subscribe(
                object : RxSubscriber<EqRegulationBean>() {
                    override fun onSuccess(r: EqRegulationBean?) {
                        val list = r?.app_alarm_default_resource
                        // A null result is stored as well, so the next call fetches again.
                        deviceInfoModule.alarmDefaultBell = list
                        onLoaded?.invoke(list)
                    }

                    // Failures are not cached, and the callback receives null.
                    override fun onError(ex: ResponseThrowable) {
                        onLoaded?.invoke(null)
                    }
                }
            )
    }

    fun startTimeout() {
        // Removing the pending runnable first means repeated calls restart the 6000 ms window
        // instead of stacking runnables.
        getMainHandler().removeCallbacks(timeOutRunnable)
        getMainHandler().postDelayed(timeOutRunnable, 6000)
    }

    fun cancelTimeout6() {
        getMainHandler().removeCallbacks(timeOutRunnable)
    }

    fun postState(state: UiState<*>?) {
        state ?: return
        val packet = (state as? UiState.Success<*>)?.data as? SleepAlarmPacket.Unsupported
        // Only behavior 0x01 with at least one payload byte is read. The first byte is taken
        // unsigned, so 0xF0 gives 240, not -16.
        if (packet != null && packet.behavior == 0x01 && packet.payload.isNotEmpty()) {
            val value = packet.payload[0].toInt().and(0xFF)
            // Packets with any other code only pass through to _state.
            when (packet.code) {
                7 -> minuteLiveData.postValue(value)
                19 -> {
                    // Assigned synchronously so timerState reads the new mode at once, while
                    // LiveData observers get it later through postValue.
                    volumeMode = value
                    volumeLiveData.postValue(value)
                }
            }
        }
        // Set after the LiveData updates. StateFlow does not re-emit a value equal to the current
        // one.
        _state.value = state
    }

    private val tag: String = "BaseSleepAlarmViewModel"

    fun sendCommand(cmd: String) {
        // The elvis return is evaluated while the arguments are built, so with no device or no
        // serial number nothing is written.
        BluetoothDataWriteManager.write(
            deviceDto?.model,
            cmd,
            deviceDto?.sn ?: return
        )
    }

    fun getResultMessageRes(resultCode: Int): Int? {
        // Only 0x0a maps to a message; every other code yields null.
        return when (resultCode) {
            0x01 -> null
            0x0a -> R.string.sleep_alarm_busy_tip
            else -> null
        }
    }

    fun requestAlarmStatus(): Boolean {
        sendCommand(SleepAlarmProtocolManager.buildQueryPacket(19))
        // Always returns true; this does not report whether the write succeeded.
        return true
    }

    fun setVolumeMode(mode: Int): Boolean {
        sendCommand(
            SleepAlarmProtocolManager.buildWritePacket(
                code = 19,
                value = mode.toHexPadded(length = 2)
            )
        )
        return true
    }

    fun syncTime() {
        val timeMillis = System.currentTimeMillis()
        val offset = TimeZone.getDefault().getOffset(timeMillis)
        // Adds the zone offset so the device receives local wall-clock seconds. At UTC+8 the value
        // is 28,800 larger than Unix epoch seconds.
        val epochSeconds = (timeMillis + offset) / 1000
        sendCommand(
            SleepAlarmProtocolManager.buildWritePacket(
                code = 16,
                value = epochSeconds.toHexPaddedLong(length = 8)
            )
        )
    }

    fun sendAlarmEnable() {
        sendCommand(
            SleepAlarmProtocolManager.buildWritePacket(17, "01")
        )
    }

    fun isVolumeGuideShown(sn: String): Boolean {
        // Keys go through volumeGuideKey, so " ab12 " and "AB12" share one flag.
        return MMKVUtils.getBoolean(volumeGuideKey(sn))
    }

    fun setVolumeGuideShown(sn: String) {
        MMKVUtils.putBoolean(volumeGuideKey(sn), true)
    }

    fun clearVolumeGuideShown(sn: String?) {
        // A null or blank serial number does nothing.
        val safeSn = sn?.takeIf { it.isNotBlank() } ?: return
        MMKVUtils.remove(volumeGuideKey(safeSn))
    }

    fun volumeGuideKey(sn: String): String {
        return VOLUME_GUIDE_KEY_PREFIX + sn.trim().uppercase()
    }

    private companion object {
        private const val VOLUME_GUIDE_KEY_PREFIX = "sleep_volume_mode_guide_shown_"
    }
}
