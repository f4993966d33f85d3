/*
 * Hosts a three-tab mobile power device screen that shows home, statistics and settings fragments
 * under a shared toolbar. At startup it binds views, sets a BLE command timeout for the current
 * device, builds the tabs, and registers a broadcast receiver that is handed both view models. Tab
 * selection switches the toolbar title and service icon and starts or stops the statistics tick.
 * Activity results update the device name or pass 0 to countdown holders, and destruction stops
 * both view models' ticks.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.mobilepower.fragment.MobilePowerMainFragment
import com.ralbenia.intelligent.view.activity.mobilepower.fragment.MobilePowerSettingFragment
import com.ralbenia.intelligent.view.activity.mobilepower.fragment.MobilePowerStatisticsFragment
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.StatisticsFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/MobilePowerMainActivity", name = "移动电源设备主页")
class MobilePowerMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var flContain: FrameLayout
    lateinit var navigationBar: NavigateTabBar

    /**
     * Both view models are scoped to this activity, so the receiver and the toolbar logic work on
     * the same instances for the activity's lifetime.
     */
    val mainViewModel: MainFragmentViewModel by viewModels()
    val statisticsViewModel: StatisticsFragmentViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_mobile_power_main

    override fun getView(): BaseView<Any>? = null

    /**
     * Order matters here: views must be bound before the tab bar is built, and registerBleReceiver
     * must run before updateToolbarTitle because the title is read from mainViewModel.deviceDto,
     * which is set there.
     */
    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        flContain = findViewById(R.id.fl_contain)
        navigationBar = findViewById(R.id.navigation_mobile_power)

        // The timeout of 300 is keyed by the current device's serial number.
        Ble.getInstance().setCommandTimeout(DeviceInfoModule.getInstance().currentDevice.sn, 300)

        initNavigationBar()
        registerBleReceiver()

        // The service center icon shows only when LanguageUtils reports a supported language; the
        // same check is repeated when returning to tab 0.
        toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
        updateToolbarTitle()
    }

    /**
     * After the base timeout handling, any open dialog is closed and a failure toast is shown.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    override fun onEvent() {
        toolbar.setOnClickListener { onBackClick(this, it) }
        toolbar.setOnRightIconClick { onServiceCenterClick(it) }

        navigationBar.setTabSelectListener {
            onTabSelected(this, it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2 -> {
                    // A missing "device_name" extra yields null, which is still written to the
                    // device and pushed to mainViewModel.
                    val nickname = data?.getStringExtra("device_name")
                    Logger.d("nickname=$nickname")
                    DeviceInfoModule.getInstance().currentDevice.name = nickname
                    mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
                }

                10 -> {
                    // Request codes 10 and 11 each pass 0 to the e method of a different countdown
                    // holder on mainViewModel.
                    mainViewModel.offCountdown.e(0)
                }

                11 -> {
                    mainViewModel.reminderCountdown.e(0)
                }
            }
        }
    }

    private fun onBackClick(activity: MobilePowerMainActivity, view: View) {
        activity.finish()
    }

    /**
     * Opens the service center by route, passing the current device name as the page title and a
     * URL built from the current device.
     */
    private fun onServiceCenterClick(view: View) {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
            .withString(
                "p_webview_url",
                NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
            )
            .navigation()
    }

    /**
     * The bar is updated first so its selected state matches the branch below. For example, moving
     * from tab 1 to tab 2 sets the settings title, hides the icon and stops the statistics tick,
     * so the tick runs only while tab 1 is shown.
     */
    private fun onTabSelected(activity: MobilePowerMainActivity, tab: NavigateTabBar.ViewHolder) {
        activity.navigationBar.selectTab(tab)

        when (tab.tabIndex) {
            0 -> {
                updateToolbarTitle()
                toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
                statisticsViewModel.stopTick()
            }

            1 -> {
                toolbar.setTitleText(resources.getString(R.string.str_bs_data))
                toolbar.setRightIconVisible(false)
                statisticsViewModel.startTick()
            }

            else -> {
                toolbar.setTitleText(resources.getString(R.string.my_setting))
                toolbar.setRightIconVisible(false)
                statisticsViewModel.stopTick()
            }
        }
    }

    /**
     * Tabs are added in order, which gives home index 0, statistics index 1 and settings index 2;
     * onTabSelected relies on those indexes.
     */
    private fun initNavigationBar() {
        navigationBar.addTab(
            MobilePowerMainFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_mobile_home_nor, R.mipmap.ic_mobile_home_pre, "首页", false
            ),
            R.layout.comui_tab_view1
        )
        navigationBar.addTab(
            MobilePowerStatisticsFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_mobile_power_statistics_unselected,
                R.mipmap.icon_mobile_power_statistics_selected,
                "统计",
                false
            ),
            R.layout.comui_tab_view1
        )
        navigationBar.addTab(
            MobilePowerSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_charging_gun_setting_unselected,
                R.mipmap.icon_charging_gun_setting_selected,
                "设置",
                false
            ),
            R.layout.comui_tab_view1
        )
    }


    /**
     * Both view models receive the current device before the receiver is built with them.
     */
    private fun registerBleReceiver() {
        mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        statisticsViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        CommBleBroadcastReceiver(this, mainViewModel, statisticsViewModel).register()
    }

    /**
     * The title reflects whatever device was last set on mainViewModel, including a renamed one
     * after request code 2.
     */
    private fun updateToolbarTitle() {
        val device = mainViewModel.deviceDto
        toolbar.setTitleText(device?.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception thrown by either call is caught and ignored, so destruction still
        // finishes.
        try {
            mainViewModel.cancelTick()
            statisticsViewModel.stopTick()
        } catch (e: Exception) {
        }
    }

}
