/*
 * Hosts the three tabs for a home purifier device and keeps the toolbar in step with the BLE
 * connection state. initObserver hands the current device from DeviceInfoModule to the view model
 * and registers a receiver bound to that view model. Two observers on the connect-state LiveData
 * then run on each change. One resyncs time and reloads data, and the other refreshes the toolbar.
 * The power icon sends a status command guarded by a timeout, and a returned name edit is written
 * back to both the shared device module and the view model.
 */
package com.ralbenia.intelligent.view.activity.homepurifier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.HomePurifierViewModel

@Route(path = "/control_center/activities/HomePurifierMainActivity", name = "居家净味器", extras = 2)
class HomePurifierMainActivity : BaseBleActivity(R.layout.activity_home_purifier_main) {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and shared by every callback
     * below.
     */
    private val viewModel: HomePurifierViewModel by viewModels()

    private lateinit var toolbar: ComToolBar
    private lateinit var purifierContainer: FrameLayout
    private lateinit var divider: View
    private lateinit var navigateTabBar: NavigateTabBar

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        purifierContainer = findViewById(R.id.purifier_container)
        divider = findViewById(R.id.view)
        navigateTabBar = findViewById(R.id.navigate_purifier)
        initNavigation()
        toolbar.setRightTextVisible(LanguageUtils.isChinese())
    }

    override fun initData() {
        viewModel.getConnectStateLiveData().observe(this) {
            // Reads viewModel.connectState rather than the emitted value. Only state 2 triggers a
            // clock sync followed by a full reload; any other state does nothing here.
            if (viewModel.connectState == 2) {
                viewModel.syncCurrentTime()
                viewModel.reloadAll()
            }
        }
    }

    override fun initObserver() {
        // The device is set first so that the receiver and updateToolbar, which reads
        // connectState, both work against the same device.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
        updateToolbar()
    }

    override fun initListener() {

        // A second observer on the same LiveData as initData, so each state change runs both of
        // them.
        viewModel.getConnectStateLiveData().observe(this) {
            updateToolbar()
        }

        // rightIconIv is nullable; if it is null, no click handler is attached. The timeout is
        // armed before sendDeviceStatus(false). Its callback toasts an error and closes the
        // dialog, and updateToolbar cancels it if the state leaves 2.
        toolbar.rightIconIv?.setOnClickListener {
            showDialog()
            viewModel.timeoutHandler {
                toastShow(getString(R.string.str_setting_erro))
                dismissDialog()
            }
            viewModel.sendDeviceStatus(false)
        }
        // Opens the service page, passing the current device's name as the title and a service URL
        // built from the same device.
        toolbar.setOnRightClickListener {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString(
                    "p_webview_tit",
                    DeviceInfoModule.getInstance().currentDevice?.name
                )
                .withString(
                    "p_webview_url",
                    NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
                ).navigation()
        }
    }

    /**
     * For example, state 2 shows a 35 by 35 power icon. Any other state cancels a pending timeout,
     * closes the progress dialog and hides the icon, so a command cannot stay pending across a
     * disconnect.
     */
    private fun updateToolbar() {
        val state = viewModel.connectState
        if (state == 2) {
            toolbar.setRightIconSize(35, 35)
            toolbar.setRightIconVisible(true)
            toolbar.setRightIcon(R.mipmap.ic_purifier_off)
        } else {
            viewModel.cancelTimeout()
            dismissDialog()
            toolbar.setRightIconVisible(false)
        }
    }

    private fun initNavigation() {
        navigateTabBar.addTab(
            HomePurifierShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_main_unselect,
                R.mipmap.ic_purifier_main_select,
                "purifier_home",
                false
            ),
            R.layout.comui_tab_view1
        )

        navigateTabBar.addTab(
            HomePurifierConsumeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_static_unselect,
                R.mipmap.ic_purifier_static_select,
                "purifier_statistics",
                false
            ),
            R.layout.comui_tab_view1
        )

        navigateTabBar.addTab(
            HomePurifierSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_setting_unselect,
                R.mipmap.ic_purifier_setting_select,
                "purifier_setting",
                false
            ),
            R.layout.comui_tab_view1
        )

        // The listener selects the tab itself before adjusting the toolbar. The statistics and
        // settings tabs set a title and hide both right controls. The home tab clears the title
        // and restores the icon from the connection state, and shows the right text only for
        // Chinese.
        navigateTabBar.setTabSelectListener { tabHolder ->
            navigateTabBar.selectTab(tabHolder)
            when (tabHolder.fragmentClass) {
                HomePurifierConsumeFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.str_consume_detail))
                    toolbar.setRightIconVisible(false)
                    toolbar.setRightTextVisible(false)
                }
                HomePurifierSettingFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.my_setting))
                    toolbar.setRightIconVisible(false)
                    toolbar.setRightTextVisible(false)
                }
                else -> {
                    toolbar.setTitleText("")
                    updateToolbar()
                    toolbar.setRightTextVisible(LanguageUtils.isChinese())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data is handled; a missing name extra becomes an empty
        // string.
        if (data != null && resultCode == Activity.RESULT_OK) {
            val deviceName = data.getStringExtra("device_name") ?: ""
            // The comparison ignores case, so changing "Purifier" to "purifier" is not reported,
            // although the new spelling is still stored below.
            if (!DeviceInfoModule.getInstance().currentDevice.name.equals(deviceName, ignoreCase = true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.name = deviceName
            viewModel.setDeviceName(deviceName)
        }
    }
}
