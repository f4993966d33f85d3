/*
 * Lets the user enter a total DC output value for the current energy-storage device and sends it
 * to the device through NRGViewModel. onInitView binds the toolbar and input field and installs a
 * decimal filter. onEvent then wires the toolbar, observes the view model and registers the BLE
 * receiver, so it needs the views to exist already. Confirm passes a range-checked number to the
 * view model, and the save outcome comes back on firstBoolLive. Incoming BLE data arrives through
 * EventBus and is fed to the same view model.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/NGRStorageDCModifyActivity", name = "电池状态页面", extras = 2)
class NRGStorageDCModifyActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: NRGViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_dc_modify
    }

    override fun getView(): BaseView<*>? = null

    override fun onEvent() {
        toolbar.setOnLeftClickListener { onBackClick(it) }
        toolbar.setOnRightClickListener { onConfirmClick(it) }
        viewModel.getConnectStateLiveData().observe(this) { onStatusChanged(it) }
        // The emitted value is cast to Boolean, so any other type posted on firstBoolLive throws
        // here.
        viewModel.firstBoolLive.observe(this, Observer { onSaveResult(it as Boolean) })

        bindBleReceiver()
    }

    private fun onBackClick(v: View) {
        this.finish()
    }

    private fun onConfirmClick(v: View) {
        // The value is sent only if the view model's range check accepts it; the save outcome
        // arrives later through firstBoolLive, not from this call.
        if (viewModel.isVoltageInRange(etDc.text.toString())) {
            viewModel.setNumber(etDc.text.toString().trim().toDouble())
        } else {
            toastShow(getString(R.string.str_dc_input_tip))
        }
    }

    private fun onStatusChanged(status: Int) {
        viewModel.connectState
        refreshState()
    }

    private fun onSaveResult(success: Boolean) {
        if (success) {
            // Result code 10 with an empty Intent is handed back before closing; on failure the
            // page stays open so the user can try again.
            this.setResult(10, Intent())
            this.finish()
        } else {
            toastShow(R.string.str_setting_erro)
        }
    }

    private fun filterDecimalInput(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 小数点前面没数字的话，自动补0防止出现.010的情况
        if (source == "." && dest.toString().isEmpty()) {
            return "0."
        }
        // 小数点后面只能输入一位小数
        if (dest.toString().contains(".")) {
            val index = dest.toString().indexOf(".")
            // The length includes the point itself, so a value of 2 means one digit follows it.
            // For dest "12.5" the index is 2 and ".5" has length 2, so input at dstart 3 or 4 is
            // dropped while input before the point is still allowed.
            val length = dest.toString().substring(index).length
            if (length == 2 && dstart > index) {
                // Rejects every further insertion after the decimal point once a decimal digit
                // exists. A deletion still goes through because its source is already empty.
                return ""
            }
        }
        return null
    }

    private fun bindBleReceiver() {
        // The view model gets the current device before the receiver that feeds it is registered.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        NRGBleBroadcastReceiver(
            this,
            *arrayOf<BleViewModelV2>(viewModel)
        ).register()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        viewModel.processBleData(bean.data)
    }

    private fun refreshState() {
        viewModel.connectState
    }

    /**
     * 标题栏
     */
    private lateinit var toolbar: ComToolBar

    /**
     * 输入总直流输出
     */
    private lateinit var etDc: ClearEditText

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        etDc = findViewById(R.id.et_dc)
        toolbar.setDividerVisible(false)
        toolbar.setTitle(getString(R.string.str_dc_total_output))
        // Assigning a new array replaces any filters the field already had.
        etDc.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            filterDecimalInput(source, start, end, dest, dstart, dend)
        })
    }
}
