/*
 * Hosts a two-tab charging-gun screen with a home tab and a settings tab, each backed by an
 * activity-scoped view model. Both view models receive the current device from DeviceInfoModule,
 * and a BLE broadcast receiver registered with both of them is set up here. The toolbar title and
 * right icon follow the selected tab. OTA success events, and results returned from other
 * activities, push new data into the settings fragment or the view models. Destroying the screen
 * clears the module's charging flag.
 */
package com.ralbenia.intelligent.view.activity.charging_gun

import android.content.Intent
import android.os.Bundle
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
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_gun.fragment.ChargingGunMainFragment
import com.ralbenia.intelligent.view.activity.charging_gun.fragment.ChargingGunSettingFragment
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingGunMainActivity")
class ChargingGunMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    val tag = "ChargingGunMainActivity"

    /**
     * These are assigned in init(), so touching them before onInitView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var contentFrame: FrameLayout
    lateinit var navigationBar: NavigateTabBar

    /**
     * This is created lazily on first access and lives as long as this activity's view model
     * store.
     */
    val mainViewModel: ChargingGunMainFragmentViewModel by viewModels()

    val settingViewModel: ChargingGunSettingFragmentViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_gun_main
    }

    /**
     * This runs on the main thread. Only the exact success string acts, and the version text is
     * refreshed only when the settings tab is the one selected; otherwise the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOtaUpgradeState(otaState: String) {
        if ("ota_success_flag" == otaState) {
            val currFragment = navigationBar.currSelectFragment
            if (currFragment is ChargingGunSettingFragment) {
                currFragment.updateVersionText()
            }
        }
    }

    /**
     * Both view models get the same current device before the receiver, which is given references
     * to both, is registered.
     */
    private fun setupBleReceiver() {
        mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        settingViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, mainViewModel, settingViewModel).register()
    }

    private fun refreshToolbarTitle() {
        // The title comes from the main view model's device, so a null device passes a null title.
        toolbar.setTitle(mainViewModel.deviceDto?.name)
    }

    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        contentFrame = findViewById(R.id.fl_contain)
        navigationBar = findViewById(R.id.navigation_charging_gun)
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * The order matters here: init() must run first because every later step uses the lateinit
     * views, and the title can only be read once setupBleReceiver has set the device.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        initNavigationBar()
        setupBleReceiver()
        refreshToolbarTitle()
        // The service-center icon is shown only when LanguageUtils reports Chinese.
        toolbar.showRightIcon(LanguageUtils.isChinese())
    }

    override fun onEvent() {
        toolbar.setOnClickListener {
            finish()
        }
        // This opens the service-center web view, using the current device's name as its title and
        // a URL built from that device.
        toolbar.setRightIconClickListener {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
                .withString(
                    "p_webview_url",
                    NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
                )
                .navigation()
        }
        navigationBar.setTabSelectListener { holder ->
            navigationBar.selectTab(holder)
            // Index 0 restores the device-name title and the language-dependent icon. Any other
            // index shows the settings title and hides the icon.
            if (holder.tabIndex == 0) {
                refreshToolbarTitle()
                toolbar.showRightIcon(LanguageUtils.isChinese())
            } else {
                toolbar.setTitle(
                    resources.getString(R.string.my_setting)
                )
                toolbar.showRightIcon(false)
            }
        }
    }

    private fun initNavigationBar() {
        // The tab labels are literal strings rather than string resources, so they do not change
        // with the app language.
        navigationBar.addTab(
            ChargingGunMainFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_charging_gun_main_unselected,
                R.mipmap.icon_charging_gun_main_selected, "首页", false
            ), R.layout.comui_tab_view1
        )
        navigationBar.addTab(
            ChargingGunSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_charging_gun_setting_unselected,
                R.mipmap.icon_charging_gun_setting_selected, "设置", false
            ), R.layout.comui_tab_view1
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, and any request code besides 2 and 6, are ignored.
        if (resultCode == RESULT_OK) when (requestCode) {
            // device renamed
            2 -> {
                var nickName = data?.getStringExtra("device_name")
                Logger.d("$tag nickname=$nickName")
                // The module's device is renamed first and then set again on the main view model,
                // so the following title refresh reads the new name. The settings view model is
                // updated only when a name came back.
                DeviceInfoModule.getInstance().currentDevice.setName(nickName)
                mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
                refreshToolbarTitle()
                nickName?.let { settingViewModel.updateDeviceName(it) }
            }

            // charging order returned
            6 -> {
                val orderData = data?.getSerializableExtra("order_charging_data")
                // The deserialized order is cast and handed to the main view model's
                // orderDataWrap.
                mainViewModel.orderDataWrap.setValue(orderData as OrderChargingData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This resets the module-wide charging flag every time this activity is destroyed.
        DeviceInfoModule.getInstance().chargingGunIsCharging = false
    }

}
