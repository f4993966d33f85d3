/*
 * Drives a control screen for a device's atmosphere light, with an on/off switch, two display
 * modes that exclude each other, and a four-column color grid. Each user action sends a mode value
 * or a color through the view model, then shows a progress dialog and starts a timeout. When the
 * view model's LiveData reports a result, the dialog is dismissed, the timeout is cancelled and
 * the controls are redrawn. Online state is worked out from the device record and blocks mode
 * commands while offline. MQTT payloads and status changes arrive as main-thread EventBus events
 * and are passed on to the view model.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.AtmosphereLightColorBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.NebulaActionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaAtmosphereLightBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaColorSelectAdapter
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaAtmosphereLightViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingNebulaAtmosphereLightActivity")
class ChargingNebulaAtmosphereLightActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    val viewModel by viewModels<ChargingNebulaAtmosphereLightViewModel>()
    var binding: ActivityChargingNebulaAtmosphereLightBinding? = null

    /**
     * Written only by refreshOnlineState and read by sendCommand; color taps do not consult it.
     */
    var online = false
    var colorList = ArrayList<AtmosphereLightColorBean>()
    var colorAdapter: ChargingNebulaColorSelectAdapter? = null
    /**
     * Holds the last mode drawn by applyActionState, with a null value stored as "00".
     */
    var currentMode = "00"

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_atmosphere_light

    private fun setupObservers() {
        // Both connection streams ignore the emitted value and just re-read the device record
        // through refreshOnlineState.
        viewModel.getMqttConnectStateLiveData().observe(this) { onSignalStatusChanged(it) }
        viewModel.getConnectStateLiveData().observe(this) { onNetStatusChanged(it) }
        viewModel.atmosphereLampWrap.liveData.observe(this) { onActionResult(it) }
        viewModel.atmosphereColorWrap.liveData.observe(this) { onColorResult(it) }
    }

    private fun onSignalStatusChanged(value: Int) {
        refreshOnlineState()
    }

    private fun onNetStatusChanged(value: Int) {
        refreshOnlineState()
    }

    private fun onActionResult(bean: NebulaActionBean) {
        dismissDialog()
        cancelTimeOut()
        applyActionState(bean)
    }

    private fun onColorResult(value: String) {
        colorAdapter?.selectColor(value)
        dismissDialog()
        cancelTimeOut()
    }

    private fun initColorList() {
        // The adapter is built on this same list, so the grid shows whatever colors the view model
        // returns.
        colorList = viewModel.getAtmosphereColors()
        colorAdapter = ChargingNebulaColorSelectAdapter(colorList)
        binding?.bgList?.layoutManager = GridLayoutManager(this, 4)
        binding?.bgList?.adapter = colorAdapter
        colorAdapter?.setOnItemClickListener { adapter, view, position -> onColorItemClick(adapter, view, position) }
    }

    private fun onColorItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // If getItem returns null, sendColor receives null.
        val item = colorAdapter?.getItem(position)
        viewModel.sendColor(item?.color)
        // The dialog and timeout are cleared either by onColorResult or by timeOutLogic.
        showDialog()
        timeOutSet()
    }

    override fun onInitView(bundle: Bundle?) {
        // The binding must exist before the other steps, because every UI access below goes
        // through it.
        binding = ActivityChargingNebulaAtmosphereLightBinding.bind(findViewById(R.id.root_view))
        // bindDevice must run before refreshOnlineState, because it sets the deviceDto that the
        // refresh reads.
        bindDevice()
        refreshOnlineState()
        initColorList()
    }

    override fun onResume() {
        super.onResume()
        // Re-querying on every resume keeps the switch, mode and selected color in step with the
        // device after the screen returns to the foreground.
        viewModel.sendLampQuery()
        viewModel.sendColorQuery()
    }

    override fun onEvent() {
        // Observers are registered here rather than in onInitView, so results only reach the UI
        // once the views are bound.
        setupObservers()
        binding?.toolbar?.setBackClickListener { onBackClick(it) }
        binding?.switchButton?.setOnClickListener { onSwitchClick(it) }
        binding?.sensingDisplay?.setOnClickListener { onFirstOptionClick(it) }
        binding?.keepDisplay?.setOnClickListener { onSecondOptionClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSwitchClick(view: View) {
        // A selected switch means the light is on, so tapping sends "00"; an unselected switch
        // turns it on in the "02" mode.
        val selected = binding?.switchButton?.isSelected == true
        if (selected) {
            sendCommand("00")
        } else {
            sendCommand("02")
        }
    }

    private fun onFirstOptionClick(view: View) {
        // Tapping an option that is already checked sends nothing, and a missing binding returns
        // early.
        val current = binding?.sensingDisplay?.checkBoxCheckState ?: return
        if (!current) {
            sendCommand("01")
        }
    }

    private fun onSecondOptionClick(view: View) {
        val current = binding?.keepDisplay?.checkBoxCheckState ?: return
        if (!current) {
            sendCommand("02")
        }
    }

    private fun bindDevice() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun refreshOnlineState() {
        val dto = viewModel.deviceDto
        if (dto != null) {
            val status = dto.status
            // Either field equal to 2 counts as online; for example, status 1 with netOnLineStatus
            // 2 gives online = true.
            online = status == 2 || dto.netOnLineStatus == 2
            binding?.offlineTip?.visibility = if (online) View.GONE else View.VISIBLE
            if (!online) {
                // A local "00" bean redraws the controls as off without sending anything to the
                // device.
                applyActionState(NebulaActionBean("", "", "", "00"))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        val dto = viewModel.deviceDto
        if (dto != null) {
            // Both the view model's record and the shared current device are updated before
            // setMqttConnectState. A refresh triggered from the connect-state observer then reads
            // the new code.
            dto.netOnLineStatus = statusBean.statusCode
        }
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    fun sendCommand(value: String) {
        // Offline commands are dropped silently, with no dialog and no timeout.
        if (!online) {
            return
        }
        showDialog()
        timeOutSet()
        viewModel.sendLamp(value)
    }

    // "01" and "02" turn the light on in one of the two display modes; anything else means off.
    fun applyActionState(bean: NebulaActionBean?) {
        bean?.let {
            // A null value is stored as "00" and also falls through to the off branch.
            currentMode = it.value ?: "00"
            when (it.value) {
                "01" -> {
                    binding?.screenContent?.visibility = View.VISIBLE
                    showIndicator()
                    binding?.switchButton?.isSelected = true
                    // Only one display mode is checked at a time; "02" mirrors this.
                    binding?.sensingDisplay?.setCheckBoxCheckState(true)
                    binding?.keepDisplay?.setCheckBoxCheckState(false)
                }

                "02" -> {
                    binding?.screenContent?.visibility = View.VISIBLE
                    showIndicator()
                    binding?.switchButton?.isSelected = true
                    binding?.sensingDisplay?.setCheckBoxCheckState(false)
                    binding?.keepDisplay?.setCheckBoxCheckState(true)
                }

                else -> {
                    binding?.screenContent?.visibility = View.GONE
                    // Turning off also hides the color indicator, which showIndicator restores
                    // when a mode is applied.
                    binding?.lightColor?.visibility = View.GONE
                    binding?.switchButton?.isSelected = false
                }
            }
        }
    }

    fun showIndicator() {
        binding?.lightColor?.visibility = View.VISIBLE
    }

    override fun getView(): BaseView<*>? = null

    /**
     * On timeout the dialog closes and a failure toast appears, but the controls keep their last
     * drawn state.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

}
