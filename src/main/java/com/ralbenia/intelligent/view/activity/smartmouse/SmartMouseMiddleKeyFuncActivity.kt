/*
 * Lets the user choose the smart mouse's middle-key function, sends the choice to the device over
 * BLE and returns the confirmed state to the caller. onInitView binds views, sets the device on
 * mainVm, registers the BLE receiver, builds the list and seeds the function state from the intent
 * (default "0F"). A click stores a pending code, shows a dialog, starts a timeout and writes a
 * "BA03" command. Device data from EventBus goes to mainVm.parseDeviceData, and a switch value of
 * "01" commits the pending code into the function-state LiveData. That LiveData drives the list
 * highlight and the result returned on exit.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.smartmouse.adapter.SmartMouseKeyFuncAdapter
import com.ralbenia.intelligent.view.activity.smartmouse.base.BaseSmartMouseActivity
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncBean
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseAcitivityMainVm
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseActivityMiddleKeyFuncVm
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SmartMouseMiddleKeyFuncActivity")
class SmartMouseMiddleKeyFuncActivity : BaseSmartMouseActivity() {

    private val TAG = "SmartMouseMiddleKeyFuncActivity"
    /**
     * Pending function code between a click and the device's switch reply; every function-state
     * emission also overwrites it.
     */
    private var selectedState = ""
    private lateinit var toolbar: ComToolBar
    private lateinit var layoutOffline: LinearLayout

    private lateinit var recyclerView: RecyclerView
    private lateinit var funcAdapter: SmartMouseKeyFuncAdapter
    private val middleKeyFuncVm: SmartMouseActivityMiddleKeyFuncVm by viewModels()
    private val mainVm: SmartMouseAcitivityMainVm by viewModels()

    override fun onEvent() {
        observeViewModels()
        mainVm.writeWithTimeout(200)
    }

    private fun observeViewModels() {
        mainVm.getConnectStateLiveData().observe(this) {
            // Any state other than STATE_CONNECTED, including connecting or disconnecting, shows
            // the offline layout.
            layoutOffline.visibility = if (it != BluetoothProfile.STATE_CONNECTED) View.VISIBLE else View.GONE

            if (it == BluetoothProfile.STATE_CONNECTED)
                mainVm.requestModeStatus()
        }

        mainVm.getFuncStateWrap().liveData.observe(this) {
            // Fires for the intent seed as well as for confirmed writes, so the dialog and timeout
            // are cleared on every emission, including the first.
            selectedState = it
            funcAdapter.setSelectedValue(selectedState)
            dismissDialog()
            cancelTimeOut()
        }

        mainVm.getSwitchWrap().liveData.observe(this) {
            Logger.d("$TAG smartMouseSwitchStatue = $it")

            dismissDialog()
            cancelTimeOut()
            // On "01" the pending code is re-posted so the observer above updates the adapter. Any
            // other value only shows a failure toast and leaves the committed state unchanged.
            if (it == "01") {
                mainVm.getFuncStateWrap().setValue(selectedState)
            } else
                toastShow(getString(R.string.gesture_setting_fail))
        }
    }

    private fun setupAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        middleKeyFuncVm.loadDefaultKeys()
        funcAdapter = SmartMouseKeyFuncAdapter(middleKeyFuncVm.keyFuncList)
        recyclerView.adapter = funcAdapter

        funcAdapter.setOnItemClickListener(object : SmartMouseKeyFuncAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: SmartMouseKeyFuncBean) {
                // The connection is checked by the device sn. If deviceDto is null, the sn passed
                // is null.
                if (!Ble.getInstance().isConnected(mainVm.deviceDto?.sn)) {
                    toastShow(getString(R.string.gesture_setting_fail))
                    return
                }
                showDialog()
                // Both are cleared either by a switch reply or by timeOutLogic.
                timeOutSet()

                // Recorded before the write so the switch observer can commit it when "01"
                // arrives.
                selectedState = item.funcCode()
                mainVm.writeStatusCommand("BA03", item.funcCode())
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_smartmouse_middle_key_func

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        layoutOffline = findViewById(R.id.layout_offline)
        recyclerView = findViewById(R.id.smart_mouse_middle_key_func_recycleview)

        toolbar.setOnBackClickListener { finishWithResult() }

        // Set first, because the receiver, the click handler and the EventBus filter all read
        // mainVm.deviceDto.
        mainVm.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, mainVm).register()
        setupAdapter()

        val curKeyFuncState = intent?.getStringExtra("middle_key_func_state_key")
        Logger.d("$TAG onInitView curKeyFuncState = $curKeyFuncState")
        // Runs after setupAdapter, so funcAdapter exists when the function-state observer uses it.
        mainVm.getFuncStateWrap().setValue(curKeyFuncState ?: "0F")
    }

    override fun timeOutLogic() {
        // A timeout shows failure without committing selectedState, so the returned state keeps
        // its last confirmed value.
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    override fun exitPage() {
        finishWithResult()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the offline layout from the Ble manager itself, not from the connect-state
        // LiveData.
        layoutOffline.visibility = if (!Ble.getInstance().isConnected(mainVm.deviceDto?.sn)) View.VISIBLE else View.GONE
    }

    private fun finishWithResult() {
        val intent = Intent().apply {
            // Returns the committed LiveData value, not selectedState, so a rejected or timed-out
            // choice is not reported back.
            putExtra("middle_key_func_state_key", mainVm.getFuncStateWrap().value)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * EventBus Receive Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        // Sticky delivery can hand over an earlier event. A null bean or data for another sn is
        // ignored.
        bean?.takeIf { it.sn == mainVm.deviceDto?.sn }?.apply {
            Logger.d("$TAG onReceivingBluetoothData $data")
            mainVm.parseDeviceData(this)
        }
    }
}
