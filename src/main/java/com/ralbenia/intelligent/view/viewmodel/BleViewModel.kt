/*
 * Base view model that keeps one BLE device record and an integer connect state in a
 * SavedStateHandle and exposes both as getters and LiveData. Non-null incoming data sets the state
 * to 2 before the subclass's processData sees it. Writes go straight to the device only in state
 * 2; otherwise sendBleCommand connects, writes, then starts a six-second check. Two independent
 * jobs time a caller callback and that post-connect check. Unbinding posts an event, then waits a
 * second on IO before unbinding and reporting.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.bluetooth.BluetoothAdapter
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.base.baseus.model.UserLoginData
import com.base.baseus.request.ControlRequest
import com.base.baseus.request.DeviceShareRequest
import com.base.valvodex.utils.BuriedPointUtils
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply processData; the device and connect state live in the handle under the two
 * keys below.
 */
abstract class BleViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val KEY_DEVICE = "device_dto_state_key"
        private const val KEY_CONNECT_STATE = "connect_state_key"
    }

    private val tag = "BleViewModel"

    val controlRequest: ControlRequest by lazy { ControlRequest() }
    val deviceShareRequest: DeviceShareRequest by lazy { DeviceShareRequest() }
    val bleApi: BleApi by lazy { Ble.getApi() }

    /**
     * getLiveData on the same keys means setDevice and setConnectState update observers of these
     * LiveData.
     */
    private val deviceDtoLiveData: LiveData<HomeAllBean.DevicesDTO> = stateHandle.getLiveData(KEY_DEVICE)
    private val connectStateLiveData: LiveData<Int> = stateHandle.getLiveData(KEY_CONNECT_STATE)

    /**
     * The two jobs are separate, so cancelling one leaves the other running.
     */
    private var timeoutJob: Job? = null
    private var connectTimeoutJob: Job? = null

    abstract fun processData(data: String)

    /**
     * 设置连接状态
     */
    fun setConnectState(state: Int) {
        stateHandle[KEY_CONNECT_STATE] = state
    }

    fun onDataReceived(data: String?) {
        if (data == null) return

        // Any non-null data counts as connected, so state becomes 2 before processData runs.
        if (getConnectState() != 2) {
            setConnectState(2)
        }
        processData(data)
    }

    /**
     * 同步当前设备状态到 VM 连接状态
     */
    fun syncConnectState() {
        // With no device set, this stores state 0.
        setConnectState(getDevice()?.status ?: 0)
    }

    /**
     * 更新设备对象的状态，并同步到连接 LiveData
     */
    fun updateDeviceStatus(status: Int) {
        // Without a device only the sync runs, which stores state 0.
        getDevice()?.status = status
        syncConnectState()
    }

    fun startTimeout(onTimeout: () -> Unit) {
        // Cancelling first means a second call within six seconds restarts the wait and only the
        // latest callback fires.
        cancelTimeout()
        timeoutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(6000)
            // The callback always runs on the main thread.
            withContext(Dispatchers.Main) {
                onTimeout()
            }
        }
    }

    fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    fun stopConnectTimeout() {
        cancelConnectTimeoutJob()
    }

    fun writeToBle(cmd: String?): Boolean {
        if (cmd == null) return false
        // Returns true only when state is 2 and a device is set; the device sn is the write
        // target.
        if (getConnectState() == 2) {
            getDevice()?.let { device ->
                Log.e(tag, "${device.sn}  bleWrite $cmd")
                bleApi.write(BleUtils.encodeCommand(cmd), device.sn)
                return true
            }
        }
        return false
    }

    fun sendBleCommand(cmd: String) = with(getDevice()) {
        // with makes this the device or null; nothing happens if the state is already 2 or no
        // device is set.
        if (getConnectState() != 2 && this != null) {
            bleApi.connectAndWrite(BleUtils.encodeCommand(cmd), this.sn)
            startConnectTimeoutCheck()
        }
    }

    /**
     * 共享设备走共享处理，否则走设备控制请求
     */
    fun handleDeviceRequest() {
        val device = getDevice()
        // shared equal to 1 takes the share-accept path; any other value, or no device, goes to
        // sendDeviceControl, which does nothing without a device.
        if (device != null && device.shared == 1) {
            acceptShareRequest()
            return
        }
        sendDeviceControl()
    }

    suspend fun onUnBindSuccess() {
        // Suspends the caller; the sn is recorded and the event posted on the caller's context
        // before the switch to IO.
        getDevice()?.let { device ->
            DeviceInfoModule.getInstance().currentUnbindSn = device.sn
            EventBus.getDefault().post(UnBindBean().apply {
                tag = "unbind_tag"
                sn = device.sn
            })

            withContext(Dispatchers.IO) {
                delay(1000)

                // unbindDevice runs only when sn is a valid Bluetooth address; the report is sent
                // either way.
                if (BluetoothAdapter.checkBluetoothAddress(device.sn)) {
                    bleApi.unbindDevice(bleApi.getBluetoothAdapter().getRemoteDevice(device.sn), device.model)
                }

                // A null account renders as "null" in this template.
                BuriedPointUtils.reportUnbindDevice("${device.model}_${UserLoginData.getLoginInfo()?.accountInfo?.account}")
            }
        }
    }

    /**
     * 6 秒后若连接状态仍为 2，则重置为 0
     */
    private fun startConnectTimeoutCheck() {
        cancelConnectTimeoutJob()
        connectTimeoutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(6000L)
            withContext(Dispatchers.Main) {
                // The reset to 0 only happens while the state is still 2 when the delay ends.
                if (getConnectState() == 2) {
                    setConnectState(0)
                }
            }
        }
    }

    private fun cancelConnectTimeoutJob() {
        connectTimeoutJob?.cancel()
    }

    private fun sendDeviceControl() = getDevice()?.let {
        controlRequest.sendDeviceCommand(it.sn, it.model)
    }

    private fun acceptShareRequest() = getDevice()?.let { device ->
        deviceShareRequest.shareDevice(ShareDealRequest().apply {
            acceptState = 1
            // ids carries the share id as a string.
            ids = "${device.shareId}"
        })
    }

    fun isCurrentDevice(sn: String?): Boolean {
        val current = getDevice() ?: return false
        // A null or empty sn never matches.
        return !sn.isNullOrEmpty() && sn == current.sn
    }

    fun setDevice(dto: HomeAllBean.DevicesDTO?) {
        stateHandle[KEY_DEVICE] = dto
    }

    fun getStateHandle(): SavedStateHandle = stateHandle

    fun getDevice(): HomeAllBean.DevicesDTO? {
        return stateHandle[KEY_DEVICE]
    }

    fun getConnectState(): Int {
        // Returns 0 when nothing has been stored yet.
        return stateHandle[KEY_CONNECT_STATE] ?: 0
    }

    fun getDeviceDtoLiveData(): LiveData<HomeAllBean.DevicesDTO> = deviceDtoLiveData

    fun getConnectStateLiveData(): LiveData<Int> = connectStateLiveData

}
