/*
 * Shows a screen for choosing the energy-storage device's temperature unit, where 0 means Celsius
 * and 1 means Fahrenheit. Setup gives the NRGViewModel the current device and the unit passed in
 * the intent, binds the view model to a BLE broadcast receiver and asks for the current unit. A
 * tap shows a loading dialog and sends the new unit. A successful send triggers a fresh query. A
 * unit value arriving through tempUnitWrap closes the dialog and redraws both check icons, and BLE
 * events from EventBus are handed to the view model along with their serial number.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseBleActivity
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(name = "储能温度单位", path = "/control_center/activities/NGRTempUnitActivity", extras = 2)
class NRGTempUnitActivity : BaseBleActivity(R.layout.activity_temp_unit) {
    private val viewModel: NRGViewModel by viewModels()

    private lateinit var toolBar2: ComToolBar

    private lateinit var centigradeLayout: RelativeLayout
    private lateinit var centigradeChoice: ImageView

    private lateinit var fahrenheitLayout: RelativeLayout
    private lateinit var fahrenheitChoice: ImageView

    override fun initData() = with(viewModel) {

        // Every new unit value ends a pending request, whether it comes from the intent seed or
        // from a later update: the timeout is cancelled, the dialog is closed and the icons are
        // redrawn.
        tempUnitWrap.liveData().observe(this@NRGTempUnitActivity) { value ->
            onTempUnitSelected(value)
        }

        optionResultLive.observe(this@NRGTempUnitActivity) {
            // The value is cast to Boolean, so this observer expects optionResultLive to carry
            // only Boolean values.
            onViewModelStateChanged(it as Boolean)
        }
    }

    override fun initObserver() {
        //拿到当前设备信息
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        // Seeds the last known unit from the caller's extra; a missing extra falls back to 0,
        // which updateUnitIcons treats as Celsius.
        viewModel.tempUnitWrap.setValue(intent.getIntExtra("device_tmp_unit", 0))

        //注册捆绑
        val deviceModels = mutableListOf<BleViewModelV2>().apply {
            add(viewModel)
        }
        // The receiver takes the view models as a vararg array, so further BleViewModelV2
        // instances can be bound by adding them to the list.
        NRGBleBroadcastReceiver(this@NRGTempUnitActivity, *deviceModels.toTypedArray()).register()
        // Asks for the current unit straight away instead of relying only on the intent extra.
        viewModel.queryTempUnit()
    }

    override fun initListener() {
        //摄氏度
        centigradeLayout.setOnClickListener{ onCentigradeClick(it) }

        //华氏度
        fahrenheitLayout.setOnClickListener{ onFahrenheitClick(it) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar2 = findViewById(R.id.toolbar)

        centigradeLayout = findViewById(R.id.rl_centigrade)
        centigradeChoice = findViewById(R.id.iv_centigrade_choice)
        fahrenheitLayout = findViewById(R.id.rl_fahrenheit)
        fahrenheitChoice = findViewById(R.id.iv_fahrenheit_choice)

        toolBar2.setRightVisible(false)
        toolBar2.setTitleText(getString(R.string.str_temp_unit))
        toolBar2.setBackClickListener { onBackClick(it) }

        // Result code 17 is set up front with an empty Intent, so the caller receives it however
        // this screen is closed.
        setResult(17, Intent())

    }

    /**
     * 摄氏度
     */
    private fun onCentigradeClick(view: View) {
        showDialog()

        // 0 selects Celsius, matching the check in updateUnitIcons.
        viewModel.setOptionSwitch(0)

        // The block passed here closes the loading dialog; onTempUnitSelected and the failure
        // branch of onViewModelStateChanged call cancelTimeout when an answer arrives first.
        viewModel.timeoutHandler {
            onCentigradeDismissed()
        }
    }

    /**
     * 摄氏度
     */
    private fun onCentigradeDismissed() {
        dismissDialog()
    }

    /**
     * 华氏度
     */
    private fun onFahrenheitClick(view: View) {
        showDialog()

        // 1 selects Fahrenheit, matching the check in updateUnitIcons.
        viewModel.setOptionSwitch(1)

        viewModel.timeoutHandler {
            onFahrenheitDismissed()
        }
    }

    /**
     * 华氏度
     */
    private fun onFahrenheitDismissed() {
        dismissDialog()
    }

    /**
     * 温度单位被选中
     */
    private fun onTempUnitSelected(value: Int) {
        viewModel.cancelTimeout()
        //显示到画面
        dismissDialog()
        // The icons are drawn from tempUnitWrap.data, not from the value argument.
        updateUnitIcons()
    }

    private fun onViewModelStateChanged(downStatus: Boolean) {
        // A successful write is followed by a new query, so the dialog stays up until the unit
        // comes back through tempUnitWrap.
        if (downStatus) {
            //发一次获取温度
            viewModel.queryTempUnit()
        } else {
            //设置失败，关闭加载框
            viewModel.cancelTimeout()
            dismissDialog()
        }
    }


    private fun onBackClick(view: View) {
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNrgStorageBleEvent(bean: ErgStorageBleEvent) {
        // Runs on the main thread and passes the raw payload together with the sender's serial
        // number to the view model.
        viewModel.onDataForSn(bean.data, bean.sn)
    }

    /**
     * 刷新单位的状态
     */
    private fun updateUnitIcons() {

        // Exactly one icon is selected when the unit is 0 or 1; any other value leaves both
        // unselected.
        centigradeChoice.setBackgroundResource(
            if (viewModel.tempUnitWrap.data == 0) R.mipmap.cb_selected_new
            else R.mipmap.cb_unselected_new
        )

        fahrenheitChoice.setBackgroundResource(
            if (viewModel.tempUnitWrap.data == 1) R.mipmap.cb_selected_new
            else R.mipmap.cb_unselected_new
        )
    }
}
