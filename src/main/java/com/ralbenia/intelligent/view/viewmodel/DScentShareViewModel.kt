/*
 * Drives a scent device's sharing screen. It sends hex queries and commands through writeToBle,
 * parses replies in processData, and loads the default mode list from the control service. The
 * current mouth value is kept in the SavedStateHandle and copied into currentModeLiveData by
 * updateMouth. The switch state from AA11 replies goes into switchLiveData. getRemoteBleDevInfo
 * sends the startup queries in a fixed order, and their replies are handled as they arrive.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DScentShareViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    companion object {
        private const val MOUTH_STATE_KEY = "mouth_state_key"
    }

    private var controlServices: ControlServices? = ControlImpl()
    private val mouthLiveData = stateHandle.getLiveData<Int>(MOUTH_STATE_KEY)
    private val statusDetailLiveData = MutableLiveData<Any?>()
    private val modeListLiveData: MutableLiveData<List<ScentMachModeDTO>> = MutableLiveData()
    private val currentModeLiveData: MutableLiveData<Int> = MutableLiveData()
    private val powerLiveData = MutableLiveData<Any?>()
    private val modeStateLiveData = MutableLiveData<Any?>()
    private val lightStateLiveData = MutableLiveData<Any?>()
    private val lightLiveData = MutableLiveData<Any?>()
    private val switchLiveData = MutableLiveData<Boolean>()
    private val uiStateLiveData = MutableLiveData<Any?>()

    fun getMouthLiveData(): LiveData<Int> = mouthLiveData
    fun getPowerLiveData() = powerLiveData
    fun getModeStateLiveData() = modeStateLiveData
    fun getLightStateLiveData() = lightStateLiveData
    fun getLightLiveData() = lightLiveData
    fun getUiStateLiveData() = uiStateLiveData
    fun getSwitchLiveData() = switchLiveData
    fun getStatusLiveData() = statusDetailLiveData
    fun getModeListLiveData(): MutableLiveData<List<ScentMachModeDTO>> = modeListLiveData
    fun getCurrentModeLiveData(): MutableLiveData<Int> = currentModeLiveData

    /**
     * Falls back to 1 when nothing is stored, so the nullable return type never yields null here.
     */
    fun getMouthState(): Int? = stateHandle.get<Int>(MOUTH_STATE_KEY) ?: 1

    /**
     * Waits 300 ms, then sends the status, mouth, light state, light mode and version queries with
     * 800 ms between each. This runs on a background coroutine that is cancelled when the
     * ViewModel is cleared.
     */
    fun getRemoteBleDevInfo() {
        viewModelScope.launch(Dispatchers.Default) {
            delay(300L); sendStatusQuery()
            delay(800L); queryMouthState()
            delay(800L); sendLightStateQuery()
            delay(800L); sendLightModeQuery()
            delay(800L); queryVersion()
        }
    }

    fun sendStatusQuery(): Boolean = writeToBle("BA0B")
    fun queryMouthState(): Boolean = writeToBle("BA10")
    fun sendLightStateQuery(): Boolean = writeToBle("BA17")
    fun sendLightModeQuery(): Boolean = writeToBle("BA14")
    fun sendLightSwitch(isOpen: Boolean) = writeToBle("BA160${if (isOpen) 1 else 0}")
    fun queryVersion(): Boolean = writeToBle("BA07")


    /**
     * The value is added as one hex byte, so 3 gives "BA1103" and 10 gives "BA110A".
     */
    fun sendMouthCommand(mouth: Int): Boolean = writeToBle("BA11%02X".format(mouth))

    fun sendConcentrationCommand(concentration: Int, duration: Double, interval: Int): Boolean =
        writeToBle(BleCommandUtil.buildTimingCommand(concentration, duration, interval))


    fun setMouthState(mouth: Int?) {
        stateHandle.set(MOUTH_STATE_KEY, mouth)
    }

    /**
     * Stores the value first and then reads it back through getMouthState, so currentModeLiveData
     * receives the same number. It sets .value, so it must run on the main thread.
     */
    fun updateMouth(mouth: Int) {
        setMouthState(mouth)
        currentModeLiveData.value = getMouthState()
    }

    fun loadModeList() {
        // Does nothing if controlServices is null. On success the list is copied and posted, and a
        // null result posts null. Errors leave the current list unchanged.
        controlServices?.getModelDefaults()?.subscribe(object : RxSubscriber<List<ScentMachModeDTO>>() {
            override fun onSuccess(t: List<ScentMachModeDTO>?) {
                getModeListLiveData().postValue(t?.toMutableList())
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }
    override fun processData(needData: String) {
        // viewModelScope runs on the main dispatcher, so updateMouth and switchLiveData can set
        // .value directly, whichever thread delivered the reply.
        viewModelScope.launch {
            when {
                needData.startsWith("AA10") -> { // 口味
                    // The hex byte at index 4 to 6 is the mouth number, so AA1003 stores 3.
                    val mouthState = needData.substring(4, 6)
                    updateMouth(mouthState.toInt(16))
                }
                needData.startsWith("AA11") -> {
                    val lightState = needData.substring(4, 6)
                    // Only the byte value 01 gives true. Replies with any other prefix pass
                    // through the when with no effect.
                    switchLiveData.value = lightState.toInt(16) == 1
                }
            }

        }
    }


}
