/*
 * Hosts an earphone's three tabbed pages (function display, location, settings) in a
 * NavigateTabBar, opening on the tab named in the launching intent and choosing the first tab's
 * icons from the device model. DistributionNetBean events for the current device's serial number
 * are sorted by their first four characters into status, version and info values, which the tab
 * fragments read through the getters. Activity results are re-posted as sticky EventBus events,
 * chosen by which fragment is showing. Upgrade notices, or a successful upgrade result, rebuild
 * the tabs so the settings icon gains or loses its notice badge.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.ActivityResultData
import com.valvodex.model.control.UpgradeNoticeBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.event.EarPhoneActivityResultEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.fragment.EarphoneLocationFragment
import com.ralbenia.intelligent.view.fragment.EarphoneSettingFragment
import com.ralbenia.intelligent.view.fragment.ear.EarphoneFunctionShowFragmentNewUI
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(name = "耳机 活动页", path = "/control_center/activities/EarPhoneActivity", extras = 2)
class EarPhoneActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    var containerLayout: FrameLayout? = null
    lateinit var navigateTabBar: NavigateTabBar

    /**
     * Index of the selected tab in the order initTabs adds them: 0 function page, 1 location, 2
     * settings; it is kept so rebuildTabs can reselect the same tab.
     */
    var curIndex: Int = 0
    /**
     * Two 12-character substrings from an AA71 message; it stays null until a message of exactly
     * 28 characters arrives.
     */
    private var infoPair: Pair<String, String>? = null

    /**
     * Default icons for the first tab; updateIcons may replace them, and initTabs reads them, so
     * updateIcons must run first.
     */
    var selectedIcon: Int = R.mipmap.icon_earphone_selected
    var unselectedIcon: Int = R.mipmap.icon_earphone_unselect

    /**
     * Unselected settings icon; rebuildTabs swaps it for the badged variant when an upgrade is
     * needed.
     */
    var settingIcon: Int = R.mipmap.icon_earphone_set_unselect

    /**
     * Written on the main thread from AA59 messages; fragments observe it through getStatusData.
     */
    private val statusData = MutableLiveData<Pair<Short, Byte>?>()
    private val versionInfo = MutableLiveData<Pair<Number, Number>?>()

    private val sCurrentDevice by lazy { DeviceInfoModule.getInstance().currentDevice }

    override fun getLayoutId(): Int {
        return R.layout.activity_earphone
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        containerLayout = findViewById(R.id.fl_contain)
        navigateTabBar = findViewById(R.id.navigate_earphone)
        // Icons are set before the tabs are built, and the intent's index is applied only after
        // the tabs exist.
        updateIcons()
        initTabs()
        intent?.let {
            curIndex = it.getIntExtra("ear_index_page_key", 0)
        }
        // Opening on the settings page hides the tab bar, so that page is shown alone.
        if (2 == curIndex) {
            navigateTabBar.visibility = View.GONE
        }
        navigateTabBar.setCurrentSelectedTab(curIndex)
    }

    override fun onEvent() {
    }

    /**
     * From settings, request 1002 is posted as ActivityResultData and every other request is
     * treated as an upgrade result; from the function page it is the reverse, with request 1 as
     * the upgrade result. Sticky posting lets a subscriber that registers later still receive the
     * event. With the location tab showing, results are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (navigateTabBar.currSelectFragment is EarphoneSettingFragment) {
            if (requestCode == 1002) {
                ActivityResultData(requestCode, resultCode, data).run { EventBus.getDefault().postSticky(this) }
            } else {
                // Runs before the event is posted, so a successful upgrade has already cleared the
                // settings badge.
                handleUpgradeResult(data)
                EarPhoneActivityResultEvent(requestCode, resultCode, data).run { EventBus.getDefault().postSticky(this) }
            }
        } else if (navigateTabBar.currSelectFragment is EarphoneFunctionShowFragmentNewUI) {
            if (requestCode == 1) {
                handleUpgradeResult(data)
                EarPhoneActivityResultEvent(requestCode, resultCode, data).run { EventBus.getDefault().postSticky(this) }
            } else {
                ActivityResultData(requestCode, resultCode, data).run { EventBus.getDefault().postSticky(this) }
            }
        }
    }

    private fun initTabs() {
        navigateTabBar.apply {
            addTab(EarphoneFunctionShowFragmentNewUI::class.java, NavigateTabBar.TabParam(unselectedIcon, selectedIcon, "耳机", false), R.layout.comui_tab_view1)
            addTab(EarphoneLocationFragment::class.java, NavigateTabBar.TabParam(R.mipmap.icon_location_unselect, R.mipmap.icon_location_selected, "定位", false), R.layout.comui_tab_view1)
            addTab(EarphoneSettingFragment::class.java, NavigateTabBar.TabParam(settingIcon, R.mipmap.icon_earphone_set_selected, "设置", false), R.layout.comui_tab_view1)
            setTabSelectListener { holder: NavigateTabBar.ViewHolder? ->
                navigateTabBar.selectTab(holder)
                // Saving the tapped tab's index lets a later rebuild return to it.
                curIndex = holder!!.tabIndex
            }
        }
    }

    fun rebuildTabs(isNeedUpgradeNotice: Boolean) {
        Logger.d("curIndex=$curIndex")
        // Views and tab list are cleared first; otherwise initTabs would append three more tabs
        // after the old ones.
        navigateTabBar.removeAllViews()
        navigateTabBar.clearTabs()
        navigateTabBar.setBackgroundResource(0)
        //需要升级之后的图标
        settingIcon = if (isNeedUpgradeNotice) {
            R.mipmap.icon_earphone_set_unselect_with_upload_notice
        } else {
            R.mipmap.icon_earphone_set_unselect
        }
        initTabs()
        // Reselects the saved index, so a rebuild keeps the user on the same tab.
        navigateTabBar.setCurrentSelectedTab(curIndex)
    }

    fun getDevice(): HomeAllBean.DevicesDTO {
        return sCurrentDevice
    }

    fun getInfoPair(): Pair<String, String>? = infoPair

    fun getVersionInfo(): MutableLiveData<Pair<Number, Number>?> = versionInfo

    fun getStatusData(): MutableLiveData<Pair<Short, Byte>?> = statusData

    /**
     * Delivered on the main thread because rebuildTabs changes views; true shows the badged
     * settings icon, false the plain one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveUpgradeNotice(bean: UpgradeNoticeBean) {
        rebuildTabs(bean.isNeedUpgrade)
    }

    /**
     * 根据设备型号和支持的功能更新图标
     */
    fun updateIcons() {
        // Type codes 1, 2 and 3 pick the wear, halter and stered icon sets. Any other code keeps
        // the default icons unless the model equals the literal in the else branch.
        when (DeviceManager.getEarphoneType(DeviceInfoModule.getInstance().currentDevice?.model)) {
            1 -> {
                selectedIcon = R.mipmap.icon_wear_earphone_selected
                unselectedIcon = R.mipmap.icon_wear_earphone_unselect
            }

            2 -> {
                selectedIcon = R.mipmap.icon_halter_earphone_selected
                unselectedIcon = R.mipmap.icon_halter_earphone_unselect
            }

            3 -> {
                selectedIcon = R.mipmap.icon_stered_earphone_selected
                unselectedIcon = R.mipmap.icon_stered_earphone_unselect
            }

            else -> {
                if (DeviceInfoModule.getInstance().currentDevice?.model == "C-Mic CM10") {
                    selectedIcon = R.mipmap.icon_single_earphone_selected
                    unselectedIcon = R.mipmap.icon_single_earphone_unselected
                }
            }
        }
        // Checked after the when, so for these models it overrides whatever icons the type code
        // chose.
        if (SupportDeviceUtils.isAeQurModel(DeviceInfoModule.getInstance().currentDevice?.model)) {
            selectedIcon = R.mipmap.icon_stered_earphone_selected
            unselectedIcon = R.mipmap.icon_stered_earphone_unselect
        }
    }

    /**
     * 处理升级结果
     */
    fun handleUpgradeResult(data: Intent?) {
        // Only an explicit true extra clears the badge; a null intent or a missing extra leaves
        // the tabs as they are.
        if (data?.getBooleanExtra("is_ungrade_success_flag", false) == true) {
            receiveUpgradeNotice(UpgradeNoticeBean(false))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(data: DistributionNetBean) {
        // Messages for other serial numbers are ignored. Each prefix is accepted at one exact
        // length only: 10 characters for AA59, 12 for AA70, 28 for AA71. Any other prefix or
        // length changes nothing.
        if (data.sn == getDevice().sn) {
            when (data.data.substring(0, 4)) {
                "AA59" -> {
                    if (data.data.length == "AA59FF009C".length) {
                        // Characters 4–8 become the Short and characters 8–10 the Byte of the
                        // status pair.
                        statusData.value = Pair(data.data.substring(4, 8).toShort(), data.data.substring(8, 10).toByte())
                    }
                }

                "AA70" -> {
                    if (data.data.length == "AA7000191033".length) {
                        Log.d("EarPhoneActivity", "data: ${data.data}")
                        // Characters 4–8 and 8–12 each become one Short of the version pair.
                        versionInfo.value = Pair(data.data.substring(4, 8).toShort(), data.data.substring(8, 12).toShort())
                        Log.d("EarPhoneActivity", "sVersionInfo.value: ${versionInfo.value}")
                    }
                }

                "AA71" -> {
                    if (data.data.length == 28) {
                        // Characters 4–16 and 16–28 are kept as strings.
                        infoPair = Pair(data.data.substring(4, 16), data.data.substring(16, 28))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared unbind flag on DeviceInfoModule when this screen is destroyed.
        DeviceInfoModule.getInstance().isUnbind = false
        //临时保存降噪
        DeviceInfoModule.getInstance().temporaryNoiseReduceDto = null
    }


}
