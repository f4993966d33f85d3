package com.calverex.smart.activator.home.entrance.autoscan.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.device.discover.ActivatorDiscoverManager
import com.calverex.smart.activator.device.discover.inter.IResponse
import com.calverex.smart.activator.home.entrance.autoscan.enums.AutoSearchState
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.listener.HardwareModuleStateListener
import com.calverex.smart.activator.ui.kit.monitor.HardwareModuleStateManager
import com.calverex.smart.activator.ui.kit.utils.ActivatorStateFromConstant
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper

/**
 * The automatic scan of the pairing home: the hardware states it depends on, whether it is
 * searching, and the devices it found.
 */
class AutoScanViewModel : ViewModel(), HardwareModuleStateListener, IResponse {

    /** Location (module type 100) and Bluetooth (101) states as they change. */
    val hardwareModuleState = MutableLiveData<HardwareModuleState?>()
    val searchingState = MutableLiveData<AutoSearchState>()
    val autoScanTipViewVisibleLiveData = MutableLiveData<Boolean>()

    /** The text of the tip while it counts down to opening the found device's pairing. */
    val autoJumpTextInfoLiveData = MutableLiveData<String>()

    private val searchedDevices = mutableListOf<ThingActivatorScanDeviceBean>()
    private var scanning = false

    init {
        HardwareModuleStateManager.registerModuleStateCallback(this)
    }

    override fun onHardwareModuleStateChanged(state: HardwareModuleState) {
        hardwareModuleState.postValue(state)
    }

    fun getSearchedDeviceList(): List<ThingActivatorScanDeviceBean> = searchedDevices

    /** Publishes the current location and Bluetooth states. */
    fun checkPermissionAndModuleState(activity: Activity) {
        hardwareModuleState.value = AutoScanActivatorHelper.obtainLocationState(activity)
        hardwareModuleState.value = AutoScanActivatorHelper.obtainBluetoothState(activity)
    }

    fun startScan(activity: Activity) {
        if (!ActivatorStateFromConstant.isSupportAutoScan() || scanning) return
        scanning = true
        searchingState.value = AutoSearchState.Searching
        ActivatorDiscoverManager.startScan(this)
    }

    /** Stops the count-down to the automatic jump: its tip goes; the found devices stay listed. */
    fun stopCountDown() {
        autoScanTipViewVisibleLiveData.value = false
    }

    /** Opens the pairing of the devices found. */
    fun dispatchActivatorNavigation(activity: Activity) {
        stopBeforeGoActivator()
        ActivatorDiscoverManager.popResponseView(activity)
    }

    /** Stops the scan and the count-down before another pairing page opens. */
    fun stopBeforeGoActivator() {
        stopCountDown()
        if (scanning) {
            scanning = false
            ActivatorDiscoverManager.stopScan()
        }
    }

    fun closeAutoScan() {
        stopBeforeGoActivator()
        searchedDevices.clear()
    }

    override fun onCleared() {
        HardwareModuleStateManager.unregisterModuleStateCallback(this)
        closeAutoScan()
    }
}
