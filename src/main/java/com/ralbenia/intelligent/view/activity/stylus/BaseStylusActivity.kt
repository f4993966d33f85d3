/*
 * Base screen for stylus pages: it builds the subclass's view binding, points the shared
 * StylusViewModel at the current device, and turns connection state into onConnected or
 * onDisconnected calls. onInitView fixes the order: binding, device, receiver and connection
 * check, subclass setup, then the live observer plus one immediate dispatch. BLE payloads arrive
 * through EventBus and reach the view model only when their serial number matches the selected
 * device.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.model.StylusBleData
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import org.greenrobot.eventbus.Subscribe

abstract class BaseStylusActivity<V : ViewBinding> : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>?, BaseModel>>() {

    lateinit var mBinding: V

    /** The screen's view binding; the same object as [mBinding]. */
    val binding: V
        get() = mBinding

    abstract fun createBinding(): V

    override fun getView(): BaseView<Any?>? {
        return null
    }

    /**
     * Activity-scoped and created on first access, which is the setDeviceDto call in onInitView.
     */
    val viewModel: StylusViewModel by viewModels()

    override fun onInitView(savedInstanceState: Bundle?) {
        // Built first so that initView and initObserver can already use mBinding.
        mBinding = createBinding()
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        registerBleReceiver()
        initView(savedInstanceState)
        initObserver()
        viewModel.getConnectStateLiveData()
            .observe(this) { connectState -> dispatchState(connectState) }
        // Dispatches the state already held, including a connection found by registerBleReceiver,
        // so the screen gets an initial callback.
        dispatchState(viewModel.connectState)
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initObserver()

    private fun registerBleReceiver() {
        CommBleBroadcastReceiver(this, viewModel).register()
        //查找设备连接情况
        if (Ble.getInstance().isConnected(
                DeviceInfoModule.getInstance().currentDevice.sn
            )
        ) {
            viewModel.updateConnectStatus(BluetoothGatt.STATE_CONNECTED)
        }
    }

    protected abstract fun onConnected()

    protected abstract fun onDisconnected()


    fun dispatchState(connectState: Int) {
        // Only STATE_CONNECTED leads to onConnected; connecting, disconnecting and any other value
        // go to onDisconnected. BluetoothGatt inherits this constant from BluetoothProfile, so
        // both checks compare the same value.
        if (connectState == BluetoothProfile.STATE_CONNECTED) {
            onConnected()
        } else {
            onDisconnected()
        }
    }

    @Subscribe
    fun onSubscribeBleData(data: StylusBleData) {
        // Payloads whose serial number differs from the selected device's are dropped.
        if (data.sn == viewModel.deviceDto?.sn) {
            viewModel.processBleData(data.data)
        }
    }

}
