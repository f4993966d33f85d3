/*
 * Holds the washing machine control screen's state and sends its commands to the current device.
 * Rank index, week index, machine state, washing mode and the cleaning values are written to the
 * SavedStateHandle so they survive process recreation. Most of those values are also pushed to
 * matching LiveData for the UI to observe. Command methods read the current device from
 * DeviceInfoModule and forward its model and serial number to SocketManager or ControlRequest.
 * checkLockAndDo runs a lock check off the main thread and, on failure, resets both modes to -1
 * and raises the exception flag.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.manager.SocketManager
import com.base.baseus.manager.lock.LockOperateManager
import com.base.baseus.model.UserLoginData
import com.base.baseus.request.ControlRequest
import com.valvodex.model.control.VolumeValueResponse
import com.valvodex.model.control.WashingRankBean
import com.valvodex.model.control.WashingWeekBean
import com.valvodex.model.control.WaterVolumeResponse
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

class WashingMachineViewModel(private var savedState: SavedStateHandle) : ViewModel() {
    var controlRequest: ControlRequest = ControlRequest()
        private set
    /**
     * Rank and week indices are both clamped to the range minIndex to maxIndex, which is -4 to 0
     * as initialised; maxIndex can only be changed inside this class.
     */
    val minIndex = -4
    var maxIndex = 0
        private set

    /**
     * Keys under which each value is stored in the SavedStateHandle; each getter reads the same
     * key that its saver writes.
     */
    companion object {
        private const val KEY_DATA_RANK_INDEX = "rank_index_state_key"
        private const val KEY_DATA_WASHING_RANK = "washing_rank_state_key"
        private const val KEY_DATA_WASHING_MAC_STATE = "machine_state_key"
        private const val KEY_DATA_WASHING_MODE = "washing_mode_state_key"
        private const val KEY_DATA_WASHING_WEEK = "washing_week_state_key"
        private const val KEY_DATA_WEEK_INDEX = "week_index_state_key"
        private const val KEY_DATA_CLEANING_MODE = "cleaning_mode_state_key"
        private const val KEY_DATA_CLEANING_STATE = "cleaning_state_state_key"
    }

    private fun saveRankIndex(value: Int) {
        savedState.set(KEY_DATA_RANK_INDEX, value)
    }

    private fun saveMachineState(value: Int) {
        savedState.set(KEY_DATA_WASHING_MAC_STATE, value)
    }

    private fun saveWashingMode(value: Int) {
        savedState.set(KEY_DATA_WASHING_MODE, value)
    }

    fun saveWashingRank(value: WashingRankBean?) {
        savedState.set(KEY_DATA_WASHING_RANK, value)
    }

    fun saveWashingWeek(value: WashingWeekBean?) {
        savedState.set(KEY_DATA_WASHING_WEEK, value)
    }

    private fun saveWeekIndex(value: Int) {
        savedState.set(KEY_DATA_WEEK_INDEX, value)
    }

    fun saveCleaningMode(value: Int) {
        savedState.set(KEY_DATA_CLEANING_MODE, value)
    }

    fun saveCleaningState(value: Int) {
        savedState.set(KEY_DATA_CLEANING_STATE, value)
    }

    /**
     * Returns 0 when no rank index has been saved yet, which is the upper bound of the index
     * range.
     */
    fun getRankIndex(): Int {
        return savedState.get(KEY_DATA_RANK_INDEX) ?: 0
    }

    fun getMachineState(): Int {
        return savedState.get(KEY_DATA_WASHING_MAC_STATE) ?: 0
    }

    fun getWashingMode(): Int {
        return savedState.get(KEY_DATA_WASHING_MODE) ?: 0
    }

    fun getWashingRank(): WashingRankBean? {
        return savedState.get(KEY_DATA_WASHING_RANK)
    }

    fun getWashingWeek(): WashingWeekBean? {
        return savedState.get(KEY_DATA_WASHING_WEEK)
    }

    fun getWeekIndex(): Int {
        return savedState.get(KEY_DATA_WEEK_INDEX) ?: 0
    }

    val cleaningModeData = MutableLiveData<Int>()
    val washingModeData = MutableLiveData<Int>()
    val machineStateData = MutableLiveData<Int>()
    val cleaningStateData = MutableLiveData<Int>()
    val volumeData = MutableLiveData<VolumeValueResponse>()
    val waterVolumeData = MutableLiveData<WaterVolumeResponse>()
    val exceptionData = MutableLiveData<Boolean>()
    val onlineData = MutableLiveData<Boolean>()

    /**
     * Saves first and then publishes. LiveData.value must be set on the main thread, so callers of
     * these setters need to be on it.
     */
    fun setMachineState(state: Int) {
        saveMachineState(state)
        machineStateData.value = state
    }

    fun setOnline(isOnlineState: Boolean) {
        onlineData.value = isOnlineState
    }

    fun setException(isHasException: Boolean) {
        exceptionData.value = isHasException
    }

    fun setCleaningMode(mode: Int) {
        saveCleaningMode(mode)
        cleaningModeData.value = mode
    }

    fun setCleaningState(state: Int) {
        saveCleaningState(state)
        cleaningStateData.value = state
    }

    fun getCleaningMode(): Int {
        return savedState.get(KEY_DATA_CLEANING_MODE) ?: 0
    }

    /**
     * Unlike the other integer getters, this one defaults to 1 when nothing has been saved.
     */
    fun getCleaningState(): Int {
        return savedState.get(KEY_DATA_CLEANING_STATE) ?: 1
    }

    fun setWashingMode(mode: Int) {
        saveWashingMode(mode)
        washingModeData.value = mode
    }

    /**
     * Example: a saved index of 0 plus 1 gives 1, which is clamped to maxIndex 0, so the index
     * stays at 0 and the same rank is sent again.
     */
    fun increaseRankIndex() {
        val increaseData = (getRankIndex() + 1).coerceAtMost(maxIndex)
        saveRankIndex(increaseData)
        sendRankIndex()
    }

    /**
     * Example: from -4, subtracting 1 gives -5, which is clamped back to minIndex -4.
     */
    fun decreaseRankIndex() {
        val decreaseData = (getRankIndex() - 1).coerceAtLeast(minIndex)
        saveRankIndex(decreaseData)
        sendRankIndex()
    }

    /**
     * Week stepping uses the same bounds and clamping as rank stepping, but stores its value under
     * its own key.
     */
    fun increaseWeekIndex() {
        val increaseData = (getWeekIndex() + 1).coerceAtMost(maxIndex)
        saveWeekIndex(increaseData)
        sendWeekIndex()
    }

    fun decreaseWeekIndex() {
        val decreaseData = (getWeekIndex() - 1).coerceAtLeast(minIndex)
        saveWeekIndex(decreaseData)
        sendWeekIndex()
    }

    /**
     * Nothing is sent when no device is selected. The rank request below takes no device arguments
     * and is always sent.
     */
    fun sendWeekIndex() {
        DeviceInfoModule.getInstance().currentDevice?.let {
            controlRequest.loadWashingWeek(getWeekIndex(), it.sn, it.model);
        }
    }

    fun sendRankIndex() {
        controlRequest.loadWashingRank(getRankIndex());
    }

    fun setVolumeValue(response: VolumeValueResponse?) {
        volumeData.value = response
    }

    fun setWaterVolume(response: WaterVolumeResponse?) {
        waterVolumeData.value = response
    }

    /**
     * A missing model or serial number is passed on as an empty string rather than skipping the
     * query.
     */
    fun queryVolume() {
        Log.e("state", "queryVolume")
        DeviceInfoModule.getInstance().currentDevice?.let {
            SocketManager.getInstance().queryVolume(it.model ?: "", it.sn ?: "");
        }
    }

    fun queryStatus() {
        Log.e("state", "queryVolume")
        DeviceInfoModule.getInstance().currentDevice?.let {
            SocketManager.getInstance().queryWaterVolume(it.model ?: "", it.sn ?: "");
        }
    }


    /**
     * The voice state's code is converted with toInt before it is sent, so a code that is not
     * numeric fails at this point.
     */
    fun sendVoiceState(state: Constant.VoiceState) {
        Log.e("state", "${state.code}")
        DeviceInfoModule.getInstance().currentDevice?.let {
            SocketManager.getInstance().setVolume(it.model ?: "", it.sn ?: "", state.code.toInt());
        }
    }

    fun sendWaterVolume(waterVolume: Int){
        Log.e("state", "${waterVolume}")
        DeviceInfoModule.getInstance().currentDevice?.let {
            SocketManager.getInstance().setWaterVolume(it.model ?: "", it.sn ?: "", waterVolume);
        }
    }

    fun sendClearData(clearData: Int) {
        DeviceInfoModule.getInstance().currentDevice?.let {
            controlRequest.clearDeviceData(it.sn ?: "", clearData, it.model ?: "");
        }
    }

    /**
     * Passed to checkLockAndDo, which calls onSuccess when the lock check emits true and onFailure
     * otherwise.
     */
    interface OnDoCallBack {
        fun onSuccess()
        fun onFailure()
    }

    fun checkLockAndDo(callback: OnDoCallBack) {
        // The check runs on a new thread and its result is observed on the main thread, so the
        // callback and LiveData updates run where setValue is allowed.
        Observable.create<Boolean> { testDeviceShortConnectStatus ->
            checkLock(testDeviceShortConnectStatus)
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(false)
            .subscribe {
                if (it) {
                    callback.onSuccess()
                    setException(false)
                } else {
                    callback.onFailure()
                    // On failure both modes are set to -1, which is persisted and published like
                    // any other mode value.
                    setCleaningMode(-1)
                    setWashingMode(-1)
                    setException(true)
                }
            }
    }

    // Emits the lock check result for the logged-in account and the current device.
    private fun checkLock(testDeviceShortConnectStatus: ObservableEmitter<Boolean>?) {
        // The account is prefixed with "U_" before it is passed to the lock manager together with
        // the device serial number.
        val lockState =
            LockOperateManager.getInstance().checkLock(
                "U_" + UserLoginData.getLoginBean()?.getAccountInfo()?.account,
                DeviceInfoModule.getInstance().currentDevice.sn
            )
        // When the emitter is null, nothing is emitted and the subscriber never runs.
        testDeviceShortConnectStatus?.onNext(lockState)
    }
}
