/*
 * Hosts a three-tab screen for the current device. On init it binds the views, adds the home,
 * interface and settings fragments to the tab bar, gives the device from DeviceInfoModule to the
 * view model and stores that view model back on the module. It then calls writeWithTimeout and
 * registers a CommBleBroadcastReceiver with the view model. The toolbar title and right icon
 * follow the selected tab. Back clears the BLE connection for the device's sn before finishing,
 * and onDestroy clears the module's view model reference and restore flag.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.app.Activity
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
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel

/**
 *BS-GaN240 主页
 */
@Route(path = "/control_center/activities/BsGanHomePageActivity",name = "BS-GaN240")
class BsGanHomePageActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar : ComToolBar
    lateinit var containerLayout : FrameLayout
    lateinit var sharedView : View
    lateinit var navigation_tabbar: NavigateTabBar

    /**
     * Created lazily by viewModels on first access, which is the setDeviceDto call in onInitView.
     */
    val bsGanViewModel by viewModels<BsGanHomeViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_bs_gan_homepage

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // ARouter injection runs before any view or view model setup.
        ARouter.getInstance().inject(this)
        initView()
        initNavigationBar()
        // Must run before updateToolbarTitle at the end of this method, because the title is read
        // from deviceDto.
        bsGanViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        DeviceInfoModule.getInstance().bsGanHomeViewModel = bsGanViewModel
        bsGanViewModel.writeWithTimeout(200)
        CommBleBroadcastReceiver(this, bsGanViewModel).register()
        // The service-center icon is shown only for Chinese; tab 0 applies the same rule again
        // when it is reselected.
        toolbar.setRightIconVisible(LanguageUtils.isChineseLanguage())
        updateToolbarTitle()
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            // If deviceDto is null, no connection is cleared, but the activity still finishes.
            bsGanViewModel.deviceDto?.let {
                Ble.getInstance().clearConnection(it.sn)
            }
            finish()
        }
        toolbar.setOnRightClickListener {
            // Opens the service center page, passing the current device's name as the page title
            // and an address built from that device.
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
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
        navigation_tabbar.setTabSelectListener {
            // The listener selects the tab itself before it changes the toolbar.
            navigation_tabbar.selectTab(it)
            // Any index other than 0 or 1 gets the settings title, so index 2, the settings tab,
            // goes to the else branch.
            when (it.tabIndex) {
                0 -> {
                    updateToolbarTitle()
                    toolbar.setRightIconVisible(LanguageUtils.isChineseLanguage())
                }
                1 -> {
                    toolbar.setTitle(resources.getString(R.string.str_interface))
                    toolbar.setRightIconVisible(false)
                }
                else -> {
                    toolbar.setTitle(resources.getString(R.string.my_setting))
                    toolbar.setRightIconVisible(false)
                }
            }
        }
    }

    private fun initView(){
        toolbar = findViewById(R.id.toolbar)
        containerLayout = findViewById(R.id.fl_contain)
        sharedView = findViewById(R.id.view)
        navigation_tabbar = findViewById(R.id.navigation_tabbar)
    }

    private fun initNavigationBar() {
        // The order of these addTab calls fixes tab indexes 0, 1 and 2, which the when block in
        // onEvent relies on.
        navigation_tabbar.addTab(BsGanHomeFragment::class.java, NavigateTabBar.TabParam(R.mipmap.ic_bs_gan_home_nor, R.mipmap.ic_bs_gan_home_pre, "首页",false),R.layout.comui_tab_view1)
        navigation_tabbar.addTab(BsGanOperationFragment::class.java, NavigateTabBar.TabParam(R.mipmap.ic_bs_gan_interface_nor, R.mipmap.ic_bs_gan_interface_pre, "接口",false),R.layout.comui_tab_view1)
        navigation_tabbar.addTab(BsGanSettingFragment::class.java, NavigateTabBar.TabParam(R.mipmap.ic_bs_gan_setting_nor, R.mipmap.ic_bs_gan_setting_pre, "设置",false),R.layout.comui_tab_view1)
    }

    fun updateToolbarTitle() {
        val device = bsGanViewModel.deviceDto
        // A null device or name gives a null title.
        toolbar.setTitle(device?.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For code 2 or code 101, a result other than RESULT_OK changes nothing.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                val deviceName = data?.getStringExtra("device_name")
                // If data is null, the device name becomes null. The toolbar title is not
                // refreshed here.
                DeviceInfoModule.getInstance().currentDevice.name = deviceName
            }
        }else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-emits the current _isCelius value to isCelsiusLive observers.
                bsGanViewModel.isCelsiusLive.setValue(bsGanViewModel._isCelius)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the module's reference so it no longer points at this activity's view model.
        DeviceInfoModule.getInstance().bsGanHomeViewModel = null
        DeviceInfoModule.getInstance().isRequestRestore = false
    }
}
