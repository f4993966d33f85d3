/*
 * Hosts a BLE device screen with a bottom tab bar that switches between a display fragment and a
 * settings fragment, and a toolbar whose title and right icon follow the selected tab. Two
 * activity-scoped view models are seeded with the current device and registered with a BLE
 * broadcast receiver. Results from another screen rename the device, and an EventBus OTA message
 * makes the settings tab refresh its firmware version. The views are looked up in init(), so
 * anything that touches them must run after it.
 */
package com.ralbenia.intelligent.view.activity.cupscent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.ralbenia.intelligent.view.activity.cupscent.fragment.CupScentSettingFragment
import com.ralbenia.intelligent.view.activity.cupscent.fragment.CupScentShowFragment
import com.ralbenia.intelligent.view.activity.cupscent.model.CupScentSettingModel
import com.ralbenia.intelligent.view.activity.cupscent.model.CupScentShowModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/CupScentActivity", name = "杯座香薰页面")
class CupScentActivity : BaseBleActivity(R.layout.activity_cup_scent) {

    /**
     * Assigned in init(); reading any of these three before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var flContain: FrameLayout
    lateinit var navigateTabBar: NavigateTabBar

    private val showModelLazy = viewModels<CupScentShowModel>()
    val showModel by showModelLazy

    private val settingModelLazy = viewModels<CupScentSettingModel>()
    val settingModel by settingModelLazy

    override fun initData() {
    }

    override fun initObserver() {
        // The device is set on the show model before the receiver is registered, so the model
        // already has the device when the receiver is built.
        showModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        val listenerVMS: Array<BleViewModelV2> = arrayOf(
            showModel, settingModel
        )
        // A receiver is built with this activity and both view models, then registered.
        CommBleBroadcastReceiver(this, *listenerVMS).register()
    }

    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        flContain = findViewById(R.id.fl_contain)
        navigateTabBar = findViewById(R.id.navigate_cup_scent)
    }

    fun initTabs() {
        navigateTabBar.addTab(
            CupScentShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.cup_scent_main_icon_unselected,
                R.mipmap.cup_scent_main_icon_selected, "首页", false
            ),
            R.layout.comui_tab_view1
        )
        navigateTabBar.addTab(
            CupScentSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_earphone_set_unselect,
                R.mipmap.icon_earphone_set_selected, "设置", false
            ),
            R.layout.comui_tab_view1
        )

        navigateTabBar.setTabSelectListener { holder ->
            navigateTabBar.selectTab(holder)
            // Index 1 is the second tab added above, the settings tab. Any other index is treated
            // as the home tab.
            if (holder.tabIndex == 1) {
                //切换到设置页面，标题栏显示设置、帮助按钮隐藏
                toolbar.setTitleText(resources.getString(R.string.my_setting))
                toolbar.setRightIconVisible(false)
            } else {
                toolbar.setTitleText("")
                // The home tab shows the help icon only for supported languages, the same rule
                // initView applies on first display.
                toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
            }
        }
    }

    override fun initListener() {
        toolbar.setBackClickListener { finish() }
        // Opens the service center route, passing the current device name as the page title and a
        // service URL built from the same device.
        toolbar.setRightIconClickListener { _ ->
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString(
                    "p_webview_tit",
                    DeviceInfoModule.getInstance().currentDevice?.name
                )
                .withString(
                    "p_webview_url",
                    NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
                )
                .navigation()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This must come first, because the next two steps use the toolbar and the tab bar.
        init()

        toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())

        initTabs()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //判断修改设备名称后，重新赋值
        if (data != null && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, so an empty name is still stored below.
            val deviceName = data.getStringExtra("device_name") ?: ""
            // The comparison ignores case, so "Cup" to "cup" is not reported as an edit, but the
            // new spelling is still saved.
            if (!DeviceInfoModule.getInstance().currentDevice.name.equals(deviceName, true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }

            DeviceInfoModule.getInstance().currentDevice.name = deviceName
            // Both the shared device object and the settings model get the new name, so the
            // settings tab shows it.
            settingModel.setDeviceName(deviceName)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOtaUpgradeState(otaState: String) {
        // Any other string is ignored. On success, only an open settings tab is refreshed; if the
        // home tab is selected, nothing happens.
        if ("ota_success_flag" == otaState) {
            val currSelectNFragment = navigateTabBar.getCurrSelectFragment()
            if (currSelectNFragment is CupScentSettingFragment) {
                currSelectNFragment.updateFirmwareVersion()
            }
        }
    }
}
