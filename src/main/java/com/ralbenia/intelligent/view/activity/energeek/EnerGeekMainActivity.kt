/*
 * Runs the main control screen for the current charging device: it binds the layout, hands the
 * device from DeviceInfoModule to the view model, registers a BLE broadcast receiver and shows a
 * 3D model or a fallback picture read from files under the app root directory. Raw device packets
 * arrive through EventBus and go to the view model, whose flows (device config, charging level,
 * real-time port data, general settings) are collected here to update labels, the tab selection
 * and the smart-off switch. Online state comes from the view model's connect state and gates the
 * click handlers and lifecycle calls that send commands. Setting, custom-port, screensaver,
 * interface and security screens are opened through ARouter routes.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.getMainHandler
import com.base.module_common.extension.setTimerClick
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.SegmentTabBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekMainBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingLevelBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekDeviceConfig
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.fragment.PortInformationType1Fragment
import com.ralbenia.intelligent.view.activity.energeek.fragment.PortInformationType2Fragment
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseIntOrDefault

/**
 * ARouter registers the screen under this path, so other screens open it by building the same
 * string.
 */
@Route(path = "/control_center/activities/EnerGeekMainActivity")
class EnerGeekMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Prefix for this screen's Logger lines.
     */
    private val logTag = "EnerGeekMainActivity"
    /**
     * Stays null until onInitView binds it; every access goes through a safe call, so view updates
     * made before binding do nothing.
     */
    var binding: ActivityEnergeekMainBinding? = null
    val viewModel by viewModels<EnerGeekMainViewModel>()

    /**
     * Scroll distance in pixels over which the title bar background fades from transparent to
     * opaque.
     */
    private var scrollRange = 300f
    /**
     * Cached result of connectState == 2; it changes only in updateOnlineState, so it can lag the
     * view model until that runs.
     */
    private var isOnline: Boolean = false
    /**
     * Last parsed port layout, set from the device config or from a settings packet with code "02"
     * and action "00"; refreshChargeMode uses it to find the active custom port in mode 4.
     */
    private var portInfo: PortInfoData? = null
    /**
     * Filled in initAdapter before the adapter is attached; ViewPageAdapter reads it, so the
     * adapter must not be created earlier.
     */
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var portType1Fragment: PortInformationType1Fragment
    private lateinit var portType2Fragment: PortInformationType2Fragment

    override fun getLayoutId() = R.layout.activity_energeek_main
    override fun getView(): BaseView<*>? = null

    /**
     * Forwards a packet only when its sn matches the current device; packets for other devices, or
     * any packet while deviceDto is null, are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        viewModel.deviceDto?.takeIf { it.sn == bean.sn }
            ?.let { viewModel.onRawData(bean.data) }
    }

    /**
     * Reloads the model once a resource download for the same model finishes; if both models are
     * null the check also passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        if (resDownloadStateBean.model == viewModel.deviceDto?.model) {
            loadDeviceModel()
        }
    }

    /**
     * 101 is the request code used when opening the settings screen; a RESULT_OK from it closes
     * this screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Frees the 3D viewer after the base class tears down.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding?.productShow?.release()
    }

    override fun onEvent() {
        binding?.let { b ->
            b.ivBack.setTimerClick {
                finish()
            }
            b.svContent.viewTreeObserver.addOnScrollChangedListener {
                // Example: scrollY 150 gives 150 / 300 = 0.5 alpha; anything past 300 is clamped
                // to 1.
                val percent = (b.svContent.scrollY / scrollRange).coerceIn(0f, 1f)
                b.ivTitleBarBg.alpha = percent
            }

            // Started for a result so that onActivityResult can react to request code 101.
            b.layoutSetting.setTimerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/EnerGeekSettingActivity")
                    .navigation(this, 101)
            }

            // Taps on the custom name are ignored while offline.
            b.tvCustomName.setTimerClick {
                if (isOnline) {
                    ARouter.getInstance()
                        .build("/control_center/activities/EnerGeekCustomListActivity")
                        .navigation()
                }
            }

            binding?.sbSmartOff?.setOnClickListener {
                if (isOnline) {
                    // The tap has already turned the switch: it sends the state the switch now
                    // shows. If the binding is null, the comparison yields false.
                    val newChecked = binding?.sbSmartOff?.isChecked == true
                    viewModel.setPortEnabled(newChecked)
                }
            }

            // A null config is passed as null; a non-null config must be Serializable or the cast
            // throws.
            b.layoutScreen.setTimerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/EnerGeekScreensaverActivity")
                    .withSerializable(
                        "key_screensaver_info",
                        viewModel.deviceConfig.value as Serializable?
                    )
                    .navigation()
            }

            b.layoutInterface.setTimerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/EnerGeekScreenActivity")
                    .navigation()
            }

            b.layoutSecurity.setTimerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/EnerGeekSecurityExpertActivity")
                    .navigation()
            }

            // The first touch on the 3D model hides the guide overlay that loadDeviceModel shows.
            b.productShow.setHasTouchCallback {
                binding?.ivMainShowGuide?.visibility = View.GONE
            }
        }

        // Observers and flow collectors start here, once for each call of onEvent.
        initLiveData()
    }

    /**
     * The device must be set in initBleReceiver before updateOnlineState reads the connect state
     * and before loadDeviceModel builds file paths from the model.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityEnergeekMainBinding.bind(findViewById(R.id.root_view))
        initBleReceiver()
        updateOnlineState()
        initView()
        updateMaskAlpha()
        loadDeviceModel()
        if (isOnline) {
            viewModel.sendTimeSync()
        }
    }

    /**
     * While online it asks for version and port config and turns the charging state on; onStop
     * turns it off again.
     */
    override fun onResume() {
        super.onResume()
        viewModel.deviceDto?.let { binding?.tvDeviceName?.text = it.name }
        if (isOnline) {
            viewModel.sendVersionQuery()
            viewModel.requestPortConfig()
            viewModel.setChargingState(true)
        } else {
            onOfflineEmpty()
        }
    }

    /**
     * Pairs with the setChargingState(true) in onResume and in the reconnect handler.
     */
    override fun onStop() {
        super.onStop()
        if (isOnline) {
            viewModel.setChargingState(false)
        }
    }

    /**
     * Text and layout direction follow the app's RTL state; START gravity keeps the name on the
     * leading edge in both directions.
     */
    fun initTitleLayout() {
        binding?.tvDeviceName?.apply {
            layoutDirection = if (AppState.isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            textDirection = if (AppState.isRtl()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Offline taps are ignored. The type 4 tab opens the create screen with action type 0 when no
     * custom port list exists, otherwise the list; any other tab requests device info.
     */
    fun initTabLayout() {
        binding?.layoutTab?.setTabs(buildTabs()) { _, item ->
            if (isOnline) {
                if (item.type == 4) {
                    val customList = viewModel.getCustomPortList()
                    if (customList.isNullOrEmpty()) {
                        ARouter.getInstance()
                            .build("/control_center/activities/EnerGeekCreateCustomActivity")
                            .withInt("key_action_type", 0)
                            .navigation()
                    } else {
                        ARouter.getInstance()
                            .build("/control_center/activities/EnerGeekCustomListActivity")
                            .navigation()
                    }
                } else {
                    viewModel.requestDeviceInfo()
                }
            }
        }
    }

    /**
     * The device is set before the receiver is registered, and the receiver is given the same view
     * model.
     */
    private fun initBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    /**
     * Only connect state 2 counts as online; any other value is offline.
     */
    private fun updateOnlineState() {
        val isLogin = viewModel.connectState == 2
        isOnline = isLogin
    }

    /**
     * Content is dimmed to half opacity while offline.
     */
    private fun updateMaskAlpha() {
        binding?.layoutContent?.alpha = if (isOnline) 1.0f else 0.5f
    }

    /**
     * Looks for root/model/device_show_3d.glb first and falls back to device_main_icon.png in the
     * same folder; if neither exists nothing is shown. A null deviceDto puts the text null in the
     * folder name.
     */
    private fun loadDeviceModel() {
        binding?.productShow?.observe(this)
        val filePath = FileUtils.getAppRootDir(this) + File.separator +
                viewModel.deviceDto?.model + File.separator + "device_show_3d.glb"
        if (File(filePath).exists()) {
            binding?.ivMainShowGuide?.visibility = View.VISIBLE
            binding?.productShow?.loadModel(File(filePath))
        } else {
            val picPath = FileUtils.getAppRootDir(this) + File.separator +
                    viewModel.deviceDto?.model + File.separator + "device_main_icon.png"
            if (File(picPath).exists()) {
                binding?.ivMainShow?.let { iv ->
                    GlideUtil.loadWithAllDiskCache(this, picPath, iv)
                    iv.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onOfflineEmpty() {

    }

    /**
     * Two fixed pages; an offscreen limit of 2 keeps both fragments alive while swiping.
     */
    private fun initAdapter() {
        val list = ArrayList<Fragment>()
        portType1Fragment = PortInformationType1Fragment()
        portType2Fragment = PortInformationType2Fragment()
        list.add(portType1Fragment)
        list.add(portType2Fragment)
        fragments = list
        binding?.viewpagePort?.offscreenPageLimit = 2
        binding?.viewpagePort?.adapter = ViewPageAdapter(supportFragmentManager)
        binding?.viewpagePort?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Page 0 highlights pointOne and page 1 highlights pointTwo; the other dot gets the
            // grey colour.
            override fun onPageSelected(position: Int) {
                binding?.pointOne?.setBackgroundColor(
                    getColor(if (position == 0) R.color.c_fecc2b else R.color.c_DFDFDF)
                )
                binding?.pointTwo?.setBackgroundColor(
                    getColor(if (position == 1) R.color.c_fecc2b else R.color.c_DFDFDF)
                )
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initView() {
        initTitleLayout()
        initTabLayout()
        initAdapter()
    }

    /**
     * Both callbacks load into the same image view, so whichever arrives last is shown. Runs again
     * for every non-null device config.
     */
    private fun registerCallbacks() {
        viewModel.getSystemThemeImage { url, _ ->
            url?.let { GlideUtil.loadWithAllDiskCache(this, it, binding?.ivCurTheme) }
        }

        viewModel.getCustomThemeImage { url, _ ->
            url?.let {
                GlideUtil.loadWithAllDiskCache(this, it, binding?.ivCurTheme)
            }
        }
    }

    /**
     * On reaching the online state it cancels the view model timer, dismisses the dialog and, 800
     * ms later, sends time sync, turns charging on and asks for the version.
     */
    private fun initLiveData() {
        viewModel.getConnectStateLiveData().observe(this) {
            updateOnlineState()
            updateMaskAlpha()
            if (isOnline) {
                viewModel.cancelTimer()
                dismissDialog()
                getMainHandler().postDelayed({
                    viewModel.sendTimeSync()
                    viewModel.setChargingState(true)
                    viewModel.sendVersionQuery()
                }, 800)
            }
        }

        // Each collector runs in lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.deviceConfig.collect { cfg ->
                applyDeviceConfig(cfg)
            }
        }

        lifecycleScope.launch {
            viewModel.chargingLevel.collect { cfg ->
                showChargingLevel(cfg)
            }
        }

        lifecycleScope.launch {
            viewModel.portRealTime.collect { info ->
                info?.let {
                    Logger.d(logTag + " mPortRealTimeInfo hasOutput = " + it.hasOutput())
                    binding?.tvSafeCharging?.setVisibility(if (it.hasOutput()) View.VISIBLE else View.GONE)
                }
            }
        }

        // Dispatches on the packet code: "01" charge mode or gesture reply, "02" port layout, "16"
        // smart-off switch; other codes are ignored.
        lifecycleScope.launch {
            viewModel.generalSettings.collect { settings ->
                settings?.let {
                    when (it.code) {
                        "01" -> {
                            handleGestureAction(settings)
                        }

                        "02" -> {
                            updatePortInfo(settings)
                        }

                        "16" -> {
                            updateSwitchState(settings)
                        }
                    }
                }
            }
        }
    }

    /**
     * Action "01" is a write reply, and any value other than "01" shows the failure toast. Other
     * actions carry a value: when value.parseIntOrDefault(2, 4) is nonzero, the mode from
     * value.parseIntOrDefault(0, 2) is applied; zero leaves the display unchanged.
     */
    private fun handleGestureAction(settings: GeekActionBean) {
        if (settings.action == "01") {
            if (settings.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        } else {
            settings.value?.let { value ->
                if (value.parseIntOrDefault(2, 4) != 0) {
                    refreshChargeMode(value.parseIntOrDefault(0, 2))
                }
            }
        }
    }

    /**
     * Only action "00" carries port data; other actions leave portInfo as it is.
     */
    private fun updatePortInfo(settings: GeekActionBean) {
        if (settings.action == "00") {
            portInfo = EnerGeekDataResolveManager.parsePortInfo(settings.value)
        }
    }

    /**
     * Same reply handling as handleGestureAction; otherwise a nonzero parsed value checks the
     * switch and zero unchecks it, and a null value changes nothing.
     */
    private fun updateSwitchState(settings: GeekActionBean) {
        if (settings.action == "01") {
            if (settings.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        } else {
            settings.value?.parseIntOrDefault(0, 2)
                ?.let { binding?.sbSmartOff?.setChecked(it != 0) }
        }
    }

    /**
     * A null mode becomes -1 for buildModelLabel, whose pair gives the label text (first) and the
     * start drawable (second). Any mode other than 4 selects tab 0, hides the custom name and
     * clears the saved custom port.
     */
    private fun refreshChargeMode(mode: Int?) {
        Logger.d("$logTag refreshChargeMode mode = $mode")
        viewModel.buildModelLabel(mode ?: -1).let { m ->
            binding?.tvSafeCharging?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(m.second, 0, 0, 0)
                text = m.first
            }
        }
        if (mode != 4) {
            binding?.layoutTab?.setSelectItem(0)
            binding?.viewCustomLine?.visibility = View.GONE
            binding?.tvCustomName?.visibility = View.GONE
            viewModel.saveCurrentCustomPort(null)
        } else {
            // In mode 4 it looks up the custom port that matches portInfo; if there is no match,
            // it requests device info and leaves tab and name unchanged.
            val current = viewModel.findCustomPort(portInfo)
            if (current != null) {
                binding?.tvCustomName?.text = current.name
                // Index 1 is the type 4 tab in the order built by buildTabs.
                binding?.layoutTab?.setSelectItem(1)
                binding?.viewCustomLine?.visibility = View.VISIBLE
                binding?.tvCustomName?.visibility = View.VISIBLE
            } else {
                viewModel.requestDeviceInfo()
            }
        }
    }

    /**
     * The icon string is converted with toInt() and used as a drawable resource id; a null bean
     * hides the label.
     */
    private fun showChargingLevel(info: GeekChargingLevelBean?) {
        if (info != null) {
            info.icon?.let { binding?.tvChargingLevel?.setCompoundDrawablesRelativeWithIntrinsicBounds(it.toInt(), 0, 0, 0) }
            binding?.tvChargingLevel?.text = info.name
            binding?.tvChargingLevel?.visibility = View.VISIBLE
        } else {
            binding?.tvChargingLevel?.visibility = View.GONE
        }
    }

    /**
     * A null config is ignored. A null smartOff counts as on: null or 1 checks the switch, 0
     * unchecks it.
     */
    private fun applyDeviceConfig(info: GeekDeviceConfig?) {
        info?.let {
            registerCallbacks()
            portInfo = info.getPortInfoData()
            refreshChargeMode(info.chargeMode)
            binding?.sbSmartOff?.setChecked(info.smartOff == null || info.smartOff != 0)
        }
    }

    /**
     * The order is relied on: index 0 is type 1 and index 1 is type 4, matching setSelectItem(0)
     * and setSelectItem(1) in refreshChargeMode.
     */
    private fun buildTabs(): List<SegmentTabBean> {
        return mutableListOf<SegmentTabBean>().apply {
            add(
                SegmentTabBean(
                    1,
                    R.mipmap.ic_e_ai_nor,
                    R.mipmap.ic_e_ai_pre,
                    getString(R.string.str_func_auto)
                )
            )
            add(
                SegmentTabBean(
                    4,
                    R.mipmap.ic_e_diy_nor,
                    R.mipmap.ic_e_diy_pre,
                    getString(R.string.str_func_diy)
                )
            )
        }
    }

    /**
     * Serves pages from fragments; POSITION_NONE makes the pager rebuild every page whenever the
     * adapter reports a data change.
     */
    inner class ViewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getPageTitle(position: Int): CharSequence = ""
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }
}
