/*
 * Hosts the home, statistics and settings tabs of the device screen and ties them to one
 * EF8ViewModel that holds the current device and its connection state. initData hands the current
 * device from DeviceInfoModule to the view model and registers a broadcast receiver built with
 * that view model. initObserver then asks the device for its status when the connection state
 * becomes 2 or the device object changes, and passes batch reports to the view model. A name
 * edited on another screen comes back through onActivityResult, which writes it to the shared
 * device record, the visible name fields and the device.
 */
package com.ralbenia.intelligent.view.activity.ef8

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EF8ViewModel
import android.widget.TextView
import com.base.baseus.widget.bar.ComToolBar

@Route(path = "/control_center/activities/EF8MainActivity",name = "水枪", extras = 1)
class EF8MainActivity : BaseBleActivity(R.layout.activity_ef8_main) {


    private val viewModel: EF8ViewModel by viewModels()
    /**
     * These getters call findViewById on every access instead of caching, so they work only once
     * the layout is set.
     */
    private val navigate_ef8: NavigateTabBar get() = findViewById(R.id.navigate_ef8)
    private val toolbar: ComToolBar get() = findViewById(R.id.toolbar)
    // The name fields sit in the setting and home tabs; a tab not yet shown has none.
    private val et_name_ef8: TextView? get() = findViewById(R.id.et_name_ef8)
    private val tv_ef8_name: TextView? get() = findViewById(R.id.tv_ef8_name)

    override fun initData() {
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        viewModel.setDeviceDto(currentDevice)
        val receiver = CommBleBroadcastReceiver(this, viewModel)
        receiver.register()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupTabs()
    }
    override fun initListener() {

    }
    /**
     * 初始化底部 Tab
     */
    private fun setupTabs() {
        // Tabs appear in the order they are added, here home, statistics and then settings.
        navigate_ef8.addTab(
            EF8ShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ef8_show_unselect,
                R.mipmap.ic_ef8_show_select,
                "ef8_home",
                false
            ),
            R.layout.layout_device_tab_big
        )
        navigate_ef8.addTab(
            EF8StatisticsFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ef8_statics_unselect,
                R.mipmap.ic_ef8_statics_select,
                "ef8_statistics",
                false
            ),
            R.layout.layout_device_tab_big
        )
        navigate_ef8.addTab(
            EF8SettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ef8_setting_unselect,
                R.mipmap.ic_ef8_setting_select,
                "ef8_setting",
                false
            ),
            R.layout.layout_device_tab_big
        )
        navigate_ef8.setTabSelectListener(object : NavigateTabBar.OnTabSelectListener {
            override fun onTabSelect(holder: NavigateTabBar.ViewHolder) {
                // The listener selects the tab itself, then sets the title from the holder's
                // fragment class. Any class other than settings or statistics, which here means
                // the home tab, clears the title.
                navigate_ef8.selectTab(holder)
                if (holder.fragmentClass == EF8SettingFragment::class.java) {
                    toolbar.setTitleText(getString(R.string.my_setting))
                } else if (holder.fragmentClass == EF8StatisticsFragment::class.java) {
                    toolbar.setTitleText(getString(R.string.str_log))
                } else {
                    toolbar.setTitleText("")
                }
            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or missing data leaves the name untouched. A missing extra becomes an
        // empty string, which is then saved and sent.
        if (data != null && resultCode == RESULT_OK) {
            val nameStr = data.getStringExtra("device_name") ?: ""
            // The comparison ignores case, so renaming "Gun" to "gun" is not reported, yet the new
            // casing is still saved and sent.
            if (!DeviceInfoModule.getInstance().currentDevice.name.equals(nameStr, true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.name = nameStr
            et_name_ef8?.text = nameStr
            tv_ef8_name?.text = nameStr
            // The name sent to the device is nameStr itself, whether or not the edit field exists.
            var lightName = nameStr
            viewModel.updateDeviceName(lightName)
        }
    }

    override fun initObserver() {
        viewModel.getConnectStateLiveData().observe(this, Observer {
            // The emitted value is ignored and connectState is read instead; only state 2 sends a
            // status query.
            if (viewModel.connectState == 2) {
                viewModel.sendStatusQuery()
            }
        })
        // Each batch report posted here is handed straight to handleBatchReport.
        viewModel.cleanDataLiveData.liveData().observe(this, Observer {
            viewModel.handleBatchReport(it)
        })

        viewModel.getDeviceDtoLiveData().observe(this, Observer {
            // Every new device object triggers a status query, without checking connectState.
            viewModel.sendStatusQuery()
        })
        viewModel.controlRequest.batchReportErrorProtected.observe(this, Observer {
            // Error text from batch reports is shown as a toast.
            toastShow(it)
        })
        // A gun the phone is already linked to (the device was handed over before these observers
        // came) is asked for its state at once.
        if (viewModel.connectState == 2) {
            viewModel.sendStatusQuery()
        }
    }

}
