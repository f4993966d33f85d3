/*
 * Hosts a washing machine's home, statistics and settings pages as tabs of a NavigateTabBar.
 * onInitView stores the device from the intent as DeviceInfoModule's current device, reads the
 * start tab index, builds the tabs and selects that tab. Choosing the settings tab asks the view
 * model for the volume and, one second later, the status. The delay runs on a Handler that
 * onDestroy clears. Activity results go on through EventBus only while the settings tab is
 * current. onStop clears the device model and name, and releases the operation lock held for this
 * account and device.
 */
package com.ralbenia.intelligent.view.activity.washingmachine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.manager.lock.LockOperateManager
import com.base.baseus.model.UserLoginData
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.model.event.WashingMachineActivityResultEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.washingmachine.WashingMachineHomeFragment
import com.ralbenia.intelligent.view.fragment.washingmachine.WashingMachineSettingFragment
import com.ralbenia.intelligent.view.fragment.washingmachine.WashingMachineStatisticsFragment
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/washingmaching/WashingMachineMainActivity",extras = 2, name = "\u6d17\u5730\u673a\u4e3b\u9875\u9762")
class WashingMachineMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Created lazily on its first use in onTabSelected.
     */
    private val viewModel by viewModels<WashingMachineViewModel>()

    private lateinit var container: FrameLayout
    private lateinit var washing_machine_navigate: NavigateTabBar

    /**
     * Tab shown first, indexed in the order initNavigationBar adds the tabs: 0 home, 1 statistics,
     * 2 settings. Defaults to 0 when the extra is missing.
     */
    private var washingIndexPage = 0

    override fun getLayoutId() = R.layout.activity_washing_machine_main

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        container = findViewById(R.id.washing_machine_container)
        washing_machine_navigate = findViewById(R.id.washing_machine_navigate)

        intent?.apply {
            // An extra of any other type is ignored, and whatever device DeviceInfoModule already
            // held stays current.
            getSerializableExtra("deviceDto")?.takeIf {
                it is HomeAllBean.DevicesDTO
            }?.let {
                it as HomeAllBean.DevicesDTO
                DeviceInfoModule.getInstance().currentDevice = it
            }

            washingIndexPage = getIntExtra("washing_index_page_key", 0)
        }

        // Tabs are added before setCurrentSelectedTab, so an index such as 2 refers to a tab that
        // exists.
        initNavigationBar()

        // The settings page is opened on its own, without the bottom tabs
        if (2 == washingIndexPage) {
            washing_machine_navigate.visibility = View.GONE
        }

        washing_machine_navigate.setCurrentSelectedTab(washingIndexPage)

        DeviceInfoModule.getInstance().isReportUseInfo = true
    }

    override fun onEvent() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the settings fragment gets the result. The event carries requestCode, resultCode
        // and data unchanged, and under any other tab the result is dropped.
        when(washing_machine_navigate.currSelectFragment) {
            is WashingMachineSettingFragment -> {
                EventBus.getDefault().post(WashingMachineActivityResultEvent(requestCode, resultCode, data))
            }
        }
    }

    private fun initNavigationBar() {
        washing_machine_navigate.addTab(
            WashingMachineHomeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_washing_home_unselect,
                R.mipmap.icon_washing_home_select,
                "washing_home",
                false
            )
        )

        washing_machine_navigate.addTab(
            WashingMachineStatisticsFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_washing_statistics_unselect,
                R.mipmap.icon_washing_statistics_select,
                "washing_statistics",
                false
            )
        )


        washing_machine_navigate.addTab(
            WashingMachineSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_washing_setting_unselect,
                R.mipmap.icon_washing_setting_select,
                "washing_setting",
                false
            )
        )

        washing_machine_navigate.setTabSelectListener {
            onTabSelected(it)
        }
    }

    private fun onTabSelected(it: NavigateTabBar.ViewHolder) {
        washing_machine_navigate.selectTab(it)
        // The class is compared, not the tab instance, so every selection of the settings tab
        // repeats both queries.
        if (it.fragmentClass == WashingMachineSettingFragment::class.java) {
            viewModel.queryVolume()

            // Status is queried 1000 ms after the volume query. Two selections within one second
            // queue two refreshes, and any still pending are removed in onDestroy.
            handler.postDelayed({
                refreshData()
            }, 1000)
        }
    }

    /**
     * Created as the activity is constructed, so it exists before any tab event. The no-argument
     * Handler binds to the Looper of the thread that creates the activity.
     */
    private val handler = Handler()

    private fun refreshData() {
        viewModel.queryStatus()
    }

    override fun onDestroy() {
        // Pending refreshes are cancelled first, so queryStatus never runs after the activity is
        // torn down.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        DeviceInfoModule.getInstance().currentOperateSn = ""
    }

    override fun onStop() {
        super.onStop()

        // Runs on every stop, including when another screen covers this one, not only when the
        // activity exits.
        DeviceInfoModule.getInstance().deviceModel = ""
        DeviceInfoModule.getInstance().deviceName = ""
        // All three objects must be non-null before the lock is released. The lock key is "U_"
        // plus the account, so account "abc" gives "U_abc", paired with the current device's sn.
        if (UserLoginData.getLoginBean() != null
            && UserLoginData.getLoginBean().accountInfo != null
            && DeviceInfoModule.getInstance().currentDevice != null) {
            LockOperateManager.getInstance().releaseLock(
                "U_" + UserLoginData.getLoginBean().accountInfo.account,
                DeviceInfoModule.getInstance().currentDevice.sn
            )
        }
    }
}
