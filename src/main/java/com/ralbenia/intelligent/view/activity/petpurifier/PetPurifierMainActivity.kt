/*
 * Hosts the pet purifier screen: a navigation bar with home, consumption and settings tabs, whose
 * fragments can share this activity's PetPurifierViewModel. initObserver gives the view model the
 * current device and registers a BLE broadcast receiver bound to it. Whenever the connection state
 * reaches 2, the purifier is reset through the view model. The tab listener sets up the toolbar
 * for each tab, and a device name returned from another screen updates both the stored device and
 * the view model.
 */
package com.ralbenia.intelligent.view.activity.petpurifier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetPurifierViewModel

@Route(
    path = "/control_center/activities/PetPurifierMainActivity",
    name = "宠物净味器",
    extras = 2
)
class PetPurifierMainActivity : BaseBleActivity(R.layout.activity_pet_purifier_main) {

    private lateinit var toolbar: ComToolBar
    private lateinit var petContainer: FrameLayout
    private lateinit var tabBar: NavigateTabBar

    /**
     * PetPurifierConsumeFragment gets this same instance through activityViewModels.
     */
    val viewModel: PetPurifierViewModel by viewModels()

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        petContainer = findViewById(R.id.pet_purifier_container)
        tabBar = findViewById(R.id.navigate_pet_purifier)

        initNavigationBar()
    }

    override fun initData() {
        viewModel.getConnectStateLiveData().observe(this) {
            // This runs on every emission while the state is 2, so each reconnect calls
            // resetPetPurifier again.
            if (viewModel.connectState == 2) {
                viewModel.resetPetPurifier()
            }
        }
    }

    override fun initListener() {}

    override fun initObserver() {
        // The view model receives the device from DeviceInfoModule before the receiver bound to it
        // is registered.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun initNavigationBar() {
        // Tabs are added in the order home, consumption, settings. The listener below chooses
        // toolbar settings by fragment class, not by position, so any class it does not list gets
        // the home tab's toolbar.
        tabBar.addTab(
            PetPurifierShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_main_unselect,
                R.mipmap.ic_purifier_main_select,
                "purifier_home",
                false
            ),
            R.layout.layout_device_tab
        )
        tabBar.addTab(
            PetPurifierConsumeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_static_unselect,
                R.mipmap.ic_purifier_static_select,
                "purifier_statistics",
                false
            ),
            R.layout.layout_device_tab
        )
        tabBar.addTab(
            PetPurifierSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_purifier_setting_unselect,
                R.mipmap.ic_purifier_setting_select,
                "purifier_setting",
                false
            ),
            R.layout.layout_device_tab
        )

        // The listener must call selectTab itself. The toolbar is then set per tab: settings and
        // consumption get a title and no right icon, and the home tab gets an empty title with the
        // right icon.
        tabBar.setTabSelectListener {
            tabBar.selectTab(it)

            when (it.fragmentClass) {
                PetPurifierSettingFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.my_setting))
                    toolbar.showRightIcon(false)
                }
                PetPurifierConsumeFragment::class.java -> {
                    toolbar.setTitleText(getString(R.string.str_consume_detail))
                    toolbar.showRightIcon(false)
                }
                else -> {
                    toolbar.showRightIcon(true)
                    toolbar.setRightIcon(R.mipmap.ic_purifier_on)
                    toolbar.setTitleText("")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data is handled. A missing device_name extra becomes an
        // empty string, which is then compared and stored like any other name.
        if (data != null && resultCode == Activity.RESULT_OK) {
            val deviceName = data.getStringExtra("device_name") ?: ""

            // The edit is reported only when the name differs ignoring case. For example, renaming
            // "Pet" to "PET" is not reported, but the new spelling is still stored below.
            if (!DeviceInfoModule.getInstance().currentDevice.name.equals(deviceName, ignoreCase = true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            DeviceInfoModule.getInstance().currentDevice.name = deviceName
            viewModel.setDeviceName(deviceName)
        }
    }
}
