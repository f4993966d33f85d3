/*
 * Bridges a shared Bluetooth helper's connection events into LiveData for stylus screens and
 * exposes that helper, the config helper and the currently connected device. The event callback is
 * registered while the view model is constructed and removed only by destroy.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.application.BaseApplication
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.jieli.jl_bt_ota.util.JL_Log
import com.jieli.otasdk.data.model.device.DeviceConnection
import com.jieli.otasdk.tool.bluetooth.BluetoothHelper
import com.jieli.otasdk.tool.bluetooth.OnBTEventCallback
import com.jieli.otasdk.tool.config.ConfigHelper
import com.jieli.otasdk.util.AppUtil

/**
 * <p>蓝牙ViewModel
 */
open class BluetoothViewModel constructor(stateHandle: SavedStateHandle) :
    BleViewModelV2(stateHandle) {

    init {
        // javaClass is the runtime class, so subclasses log under their own name.
        TAG = javaClass.simpleName
    }

    override fun onBleDataReceived(data: String) {
    }

    fun getContext(): Context {
        // Throws NullPointerException if the application context is null.
        return BaseApplication.getAppContext()!!
    }

    val configHelper: ConfigHelper = ConfigHelper.getInstance()
    val bluetoothHelper: BluetoothHelper = BluetoothHelper.getInstance()

    //蓝牙连接状态
    val connectionLiveData: MutableLiveData<DeviceConnection> = MutableLiveData()

    val connectedDevice: BluetoothDevice?
        get() = bluetoothHelper.getConnectedDevice()

    private val btEventCallback = object : OnBTEventCallback() {
        /**
         * 设备连接状态回调
         * @param device 设备
         * @param way 连接方式
         * @param status 连接状态
         */
        override fun onConnectionStateChanged(device: BluetoothDevice?, way: Int, status: Int) {
            JL_Log.i(TAG, "onDeviceConnection", "device : $device, status : $status, way : $way")
            // postValue lets the helper call back on any thread; the raw status is converted by
            // AppUtil.changeConnectStatus before observers see it.
            connectionLiveData.postValue(DeviceConnection(device, AppUtil.changeConnectStatus(status)))
        }
    }


    /**
     * Must stay below btEventCallback: initializers run top to bottom, so registering earlier
     * would pass a field that is not yet set.
     */
    init {
        bluetoothHelper.registerCallback(btEventCallback)
    }

    /**
     * Overrides should keep this call, or the helper singleton keeps holding this view model's
     * callback.
     */
    open fun destroy() {
        bluetoothHelper.unregisterCallback(btEventCallback)
    }
}
