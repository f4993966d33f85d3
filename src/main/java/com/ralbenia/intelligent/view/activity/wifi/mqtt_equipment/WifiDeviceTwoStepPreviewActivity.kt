/*
 * Shows the two preparation steps and a next button that opens the scan page by its route, then
 * closes itself so that going back from the scan page does not land here. The toolbar title is
 * eq_scan_add_tit formatted with the current device name.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * Wifi mqtt设备添加前的两步预览页：先给设备通电，再让设备进入配网状态；下一步进入蓝牙扫描页。
 * The add-device lists open it for the PS Pro series before WifiMqttDeviceScanActivity.
 */
@Route(path = "/control_center/activities/wifi/mqtt_equipment/WifiDeviceTwoStepPreviewActivity", name = "Wifi mqtt设备添加两步预览页面")
class WifiDeviceTwoStepPreviewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Assigned in onInitView. onEvent uses toolbar and nextText, so it must run after onInitView.
     */
    lateinit var toolbar: ComToolBar
    lateinit var stepOneText: TextView
    lateinit var stepTwoText: TextView
    lateinit var nextText: TextView

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId() = R.layout.activity_wifi_device_two_step_preview

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById<ComToolBar>(R.id.toolbar)
        stepOneText = findViewById(R.id.tv_step_one)
        stepTwoText = findViewById(R.id.tv_step_two)
        nextText = findViewById(R.id.tv_next)
        // If the device module or its name is null, the title gets an empty name rather than
        // failing.
        toolbar.setTitleText(String.format(getString(R.string.eq_scan_add_tit), DeviceInfoModule.getInstance()?.deviceName ?: ""))
        stepOneText.setText(R.string.wifi_preview_step_power_on)
        stepTwoText.setText(R.string.wifi_preview_step_enter_pairing)
    }

    override fun onEvent() {
        toolbar.setBackClickListener { finish() }
        nextText.setOnClickListener {
            // The scan page reads the model from DeviceInfoModule, which the add-device list set.
            ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiMqttDeviceScanActivity").navigation(this)
            finish()
        }
    }
}
