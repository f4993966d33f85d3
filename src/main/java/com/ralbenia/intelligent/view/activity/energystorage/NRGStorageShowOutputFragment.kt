/*
 * Shows the live output panel of one energy-storage device: which output ports are on, battery
 * percent, temperature, output power, remaining time, and a single alarm line. onInitView binds
 * the views and shows "--" placeholders unless the device status is 2. onEvent then wires the
 * click handlers and subscribes to the NRGViewModel shared with the host activity, sending each
 * LiveData to its own update method. The alarm view is shared by the offline, error and
 * low-battery messages, and its tag records which one owns it. That tag picks the page a click
 * opens and stops a low-battery update from replacing an error message.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.constant.control.BleDeviceConstant
import com.base.module_common.extension.setInvisibleOrVisible
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.WeChatUtil
import com.valvodex.model.control.Com400UsbStatus
import com.valvodex.model.control.NrgErrorBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.DeviceAfterSalesUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundLinearLayout
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NRGStorageShowOutputFragment :
    LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Every view field is assigned in bindViews from rootView, so reading any of them before
     * onInitView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var nameView: TextView
    private lateinit var afterSaleView: ImageView
    private lateinit var serviceView: ImageView
    private lateinit var alarmView: TextView
    private lateinit var offlineIconView: ImageView
    private lateinit var settingTagView: RoundLinearLayout
    private lateinit var lockTagView: ImageView
    private lateinit var acTagView: ImageView
    private lateinit var slowChargeTagView: ImageView

    /**
     * usbView2 is only driven when the output config has a second USB port; otherwise usbView
     * stands for both ports together.
     */
    private lateinit var usbView: ImageView
    private lateinit var usbView2: ImageView

    private lateinit var typeCView: ImageView
    private lateinit var typeCView2: ImageView

    private lateinit var dcView: ImageView
    private lateinit var carView: ImageView
    private lateinit var acView: ImageView

    private lateinit var percentView: TextView
    private lateinit var percentUnitView: TextView

    private lateinit var tempTopView: TextView
    private lateinit var tempUnitView: TextView

    private lateinit var voltageTopView: TextView
    private lateinit var timeTopView: TextView

    /**
     * activityViewModels scopes this view model to the host activity, so other fragments of that
     * activity read and write the same state.
     */
    private val viewModel: NRGViewModel by activityViewModels()
    /**
     * Holds the four error sets, which the update*Errors methods change in place. updateAlarmText
     * and the global-error click handler read them back.
     */
    private var errorBean: NrgErrorBean = NrgErrorBean()

    //离线
    private val offlineTag = 16

    //全局异常
    private val globalErrorTag = 17

    //充电报警
    private val chargeAlarmTag = 18
    /**
     * Set to false after the first report and never set back here, so each fragment instance
     * reports at most one plug.
     */
    private var trackPending = true
    /**
     * The test is inclusive: 10 counts as low battery, 11 does not.
     */
    private val lowBatteryThreshold = 10
    /**
     * Used only when there is no second USB port. updateUsbState sets the A flag, updateUsb2State
     * sets the B flag, and usbView visibility follows hasUsbOpen of the pair.
     */
    private var usbStatus: Com400UsbStatus = Com400UsbStatus(false, false)

    /**
     * Picks between the cn and us AC icon sets in getAcIconRes.
     */
    private fun isChinaRegion(): Boolean = viewModel.isCnPlusStandard()
    private fun isLowBattery(percent: Int) = percent <= lowBatteryThreshold

    /**
     * Nothing is fetched here; all data arrives through the LiveData observers registered in
     * onEvent.
     */
    override fun lazyFetchData() {}

    override fun getLayoutId(): Int = R.layout.fragment_ngr_show_first

    override fun getViewImp(): BaseView<Any>? = null

    /**
     * bindViews must run first, because every later line here reads the lateinit views.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
        acView.setImageResource(getAcIconRes(false))
        // When the slave-machine flag is set, both service entries are hidden. The after-sale
        // check below reads the same flag, so that entry stays hidden.
        if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) {
            serviceView.visibility = View.GONE
            afterSaleView.visibility = View.GONE
        }
        val device = viewModel.deviceDto
        // A missing device, or any status other than 2, is treated as offline and shows the
        // placeholders.
        if (device == null || device.status != 2) {
            showOfflineState()
        }
        if (DeviceAfterSalesUtils.hasOpenX3Entry()) {
            afterSaleView.visibility =
                if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) View.GONE else View.VISIBLE
        }

        // This runs after showOfflineState, so a device without a second USB port keeps the mixed
        // USB icon even when it starts offline.
        if (!viewModel.getConfig().outputConfig.hasUSB2) usbView.setImageResource(R.mipmap.ic_usb_mix_select)
    }

    /**
     * 离线 UI
     */
    private fun showOfflineState() {
        // The icons are reset to their default images before being hidden, so they look right when
        // an update later makes them visible again.
        usbView.setImageResource(R.mipmap.ic_home_usb)
        typeCView.setImageResource(R.mipmap.ic_home_type_c)
        dcView.setImageResource(R.mipmap.ic_home_dc)
        acView.setImageResource(getAcIconRes(false))

        usbView.visibility = View.GONE
        typeCView.visibility = View.GONE
        dcView.visibility = View.GONE
        carView.visibility = View.GONE
        acView.visibility = View.GONE

        // 电池电量
        percentView.text = "--"
        percentView.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        percentUnitView.visibility = View.GONE


        // 温度
        tempTopView.text = "--"
        tempTopView.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        tempUnitView.visibility = View.GONE

        resetVoltageView()
        resetTimeView()

        // Taking offlineTag here makes a click on the alarm open the offline help page.
        alarmView.visibility = View.VISIBLE
        alarmView.text = this.getString(R.string.nrg_offline)
        alarmView.tag = offlineTag
    }

    /**
     * Combines the open state and the region, for example open in the China region gives the cn
     * selected icon, closed elsewhere gives the us unselected icon.
     */
    private fun getAcIconRes(isOpen: Boolean): Int = when {
        isOpen && isChinaRegion() -> R.mipmap.ic_home_ac_cn_selected
        isOpen -> R.mipmap.ic_home_ac_us_selected
        isChinaRegion() -> R.mipmap.ic_home_ac_cn_unselect
        else -> R.mipmap.ic_home_ac_us_unselect
    }

    override fun onEvent() {
        // Dispatches on the tag last written by showOfflineState, updateAlarmText, updatePercent
        // or restoreCachedPercent; a null or unknown tag does nothing.
        alarmView.setOnClickListener {
            when (alarmView.tag) {
                offlineTag -> ARouter.getInstance()
                    .build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.nrg_offline))
                    .withString("p_webview_url", H5LinkUtil.nrgOfflineUrl())
                    .navigation()

                globalErrorTag -> {
                    // Merging the three severity sets into one HashSet removes duplicates. For
                    // example, low {1,2} and middle {2} give {1,2}, which joins to "1_2" in the
                    // set's iteration order.
                    val typeAllList = HashSet<Int>().apply {
                        addAll(errorBean!!.localLowError)
                        addAll(errorBean!!.localMiddleError)
                        addAll(errorBean!!.localHighError)
                    }
                    val typesStr = TextUtils.join("_", typeAllList)
                    val idsStr = TextUtils.join("_", errorBean!!.globalError)
                    // The BPM600W model gets its own error page URL builder; every other model
                    // uses the shared one.
                    val url = if (viewModel.deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.model) {
                        H5LinkUtil.nrgBpm600wErrorUrl(typesStr, idsStr)
                    } else {
                        H5LinkUtil.nrgErrorUrl(typesStr, idsStr)
                    }
                    Logger.d("type_error_url_path=>$url")
                    ARouter.getInstance()
                        .build("/my/activities/WebViewActivity")
                        .withString(
                            "p_webview_tit",
                            ContextCompatUtils.getString2(R.string.nrg_local_error)
                        )
                        .withString("p_webview_url", url)
                        .navigation()
                }

                chargeAlarmTag -> {
                    // Spaces in the model become underscores, so "A B" becomes "A_B". With no
                    // device or model, url stays null.
                    var url = viewModel.deviceDto?.model?.replace(" ","_")?.let {
                        H5LinkUtil.nrgLowBatteryPublicUrl(it)
                    }
                    Logger.d("low_battery_url_path=>$url")
                    ARouter.getInstance()
                        .build("/my/activities/WebViewActivity")
                        .withString("p_webview_url", url)
                        .navigation()
                }

                else -> {}
            }
        }

        serviceView.setTriggerClick {
            // On a China server the view model opens customer service. Otherwise the service
            // center page is opened with the current device's name and the URL from
            // NetWorkApi.buildUseInfoUrl.
            if (LanguageUtils.isChinaServer()) {
                viewModel.openCustomerService()
            } else {
                ARouter.getInstance()
                    .build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
                    .withString(
                        "p_webview_url",
                        NetWorkApi.buildUseInfoUrl(DeviceInfoModule.getInstance().currentDevice)
                    )
                    .navigation()
            }
        }
        // restoreCachedPercent runs after the observers are registered. If socStatusLive already
        // holds a value, that value replaces the cached percent once it is delivered.
        observeViewModel()
        restoreCachedPercent()

        afterSaleView.setOnClickListener {
            if (DeviceAfterSalesUtils.hasOpenX3H5Title()) {
                // The model with underscores and the language code are added to the H5 URL, giving
                // base + "&lang=en_US&model=A_B".
                val url = viewModel.deviceDto?.model.orEmpty().replace(" ","_")
                val lang = if (LanguageUtils.isChinese()) "zh_CN" else "en_US"
                ARouter.getInstance()
                    .build("/control_center/activities/washingmaching/WashineMachineWebViewActivity")
                    .withString("p_webview_tit", getString(R.string.device_after_sale_service))
                    .withString(
                        "p_webview_url",
                        DeviceAfterSalesUtils.getOpenX3H5Url() + "&lang=$lang" + "&model=$url"
                    )
                    .navigation()
            } else {
                viewModel.openCustomerService()
            }
        }
    }

    //观察VM数据
    private fun observeViewModel() {
        // Each lambda casts its value with as Int, as String, as Boolean or as HashSet, so a
        // LiveData that emits any other type throws ClassCastException. All observers are tied to
        // this fragment's lifecycle.
        viewModel.getDeviceDtoLiveData().observe(this) { device -> onDeviceChanged(device) }
        viewModel.usb1OutStatusLive.observe(this) { updateUsbState(it as Int) }
        viewModel.usb2OutStatusLive.observe(this) { updateUsb2State(it as Int) }
        viewModel.typeC1InOutStatusLive.observe(this) { updateTypeCState(it as Int) }
        viewModel.typeC2OutStatusLive.observe(this) { updateTypeC2State(it as Int) }
        viewModel.dcOutStatusLive.observe(this) { updateDcState(it as Int) }
        viewModel.acOutStatusLive.observe(this) { updateAcState(it as Int) }
        viewModel.socStatusLive.observe(this) { updatePercent(it as Int) }
        viewModel.temperatureLive.observe(this) { updateTemperature(it as Int) }
        viewModel.tempUnitWrap.liveData().observe(this) { updateTempUnit(it) }
        viewModel.outPowerLive.observe(this) { updateVoltage(it as String) }
        viewModel.outTimeLive.observe(this) { updateRemainTime(it as Int) }
        viewModel.errorSet1Live.observe(this) { updateLowErrors(it as HashSet<Int>) }
        viewModel.errorSet2Live.observe(this) { updateMiddleErrors(it as HashSet<Int>) }
        viewModel.errorSet3Live.observe(this) { updateHighErrors(it as HashSet<Int>) }
        viewModel.globalErrorLive.observe(this) { updateGlobalErrors(it as HashSet<Int>) }
        viewModel.cnPlusStandardLive.observe(this) { updateAcSwitch(it as Boolean) }
        viewModel.getConnectStateLiveData().observe(this) { onConnectionState(it) }
        viewModel.machineStatesLive.observe(this) { onPowerStateChanged(it as Int) }
        viewModel.childLockWrap.liveData().observe(this) { updateLockTag(it) }
        viewModel.chargeModeWrap.liveData().observe(this) { updateSlowChargeTag(it) }
        viewModel.overseaSupportWrap.liveData().observe(this) { updateServiceVisibility(it) }
    }

    //恢复缓存数据
    private fun restoreCachedPercent() {
        // Only an online device with a serial number shows a cached value. It is the int stored
        // under "bv_temp" plus the serial number, where 0 means nothing is cached and "--" stays.
        val device = viewModel.deviceDto
        if (device?.status == 2) {
            device.sn?.let { sn ->
                val dataBeanBpm = MMKVUtils.getInt("bv_temp" + sn, 0)
                if (dataBeanBpm != 0) {
                    percentView.text = dataBeanBpm.toString()
                    if (percentUnitView.visibility != View.VISIBLE) percentUnitView.visibility = View.VISIBLE
                    // Same color and alarm rules as updatePercent: a cached 8 turns the text red
                    // and shows the insufficient-charge alarm unless an error message holds the
                    // tag.
                    setPercentColor(ContextCompatUtils.getColor(if (isLowBattery(dataBeanBpm)) R.color.c_FE000A else R.color.c_666666))
                    if (isLowBattery(dataBeanBpm)) {
                        if (alarmView.tag == null || alarmView.tag as Int != globalErrorTag) {
                            alarmView.visibility = View.VISIBLE
                            alarmView.text = getString(R.string.nrg_insufficient_charge)
                            alarmView.tag = chargeAlarmTag
                        }
                    } else {
                        if (alarmView.tag != null && alarmView.tag as Int == chargeAlarmTag) {
                            alarmView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun onDeviceChanged(device: HomeAllBean.DevicesDTO?) {
        // The argument is ignored; refreshDeviceInfo rereads viewModel.deviceDto.
        refreshDeviceInfo()
    }

    //刷新信息
    private fun refreshDeviceInfo() {
        nameView.text = viewModel.deviceDto?.name
        lockTagView.visibility =
            if (viewModel.getConfig().settingConfig.hasChildLock) View.VISIBLE else View.GONE
        acTagView.visibility =
            if (viewModel.getConfig().settingConfig.hasAcOut) View.VISIBLE else View.GONE
        slowChargeTagView.visibility =
            if (viewModel.getConfig().settingConfig.hasSlowCharge) View.VISIBLE else View.GONE
        // The tag container shows if at least one of the three tags is visible, and hides when
        // none is.
        settingTagView.visibility =
            if (lockTagView.visibility == View.VISIBLE || acTagView.visibility == View.VISIBLE || slowChargeTagView.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        // The device image is loaded from a per-model cache file, with the bundled
        // energy_storage_ic used when loading fails.
        val path: String =
            FileUtils.buildCachePath(activity, viewModel.deviceDto?.model, "energy_storage_ic.png")
        Glide.with(this)
            .load(path)
            .centerInside()
            .error(R.mipmap.energy_storage_ic)
            .into(offlineIconView)
    }

    private fun updateAlarmText() {
        // With all four sets empty the alarm is hidden and its tag is left as it was.
        if ((errorBean?.globalError.isNullOrEmpty() && errorBean!!.localLowError.isNullOrEmpty() && errorBean!!.localMiddleError.isNullOrEmpty() && errorBean!!.localHighError.isNullOrEmpty())) {
            alarmView.setInvisibleOrVisible(false)
        } else {
            alarmView.setInvisibleOrVisible(true)
            //本地异常
            var localAll =
                errorBean!!.localLowError.size + errorBean!!.localMiddleError.size + errorBean!!.localHighError.size
            //全局异常
            if (errorBean!!.globalError.isNotEmpty()) {
                // Global errors take priority over local ones and show a single generic message.
                alarmView.text = this.getString(R.string.nrg_global_error)
                alarmView.tag = globalErrorTag
            } else if (errorBean!!.globalError.isNullOrEmpty()) {
                if (localAll > 0) {
                    // With exactly one local error, its own text comes from the nrg_local_error
                    // array indexed by code: low {3} shows entry 3. A code at or past the array
                    // length leaves the text and tag unchanged.
                    if (localAll == 1) {
                        val errorArray = resources.getStringArray(R.array.nrg_local_error)
                        if (errorBean!!.localLowError.size > 0) {
                            for (item in errorBean!!.localLowError) {
                                if (item < errorArray.size) {
                                    alarmView.text =
                                        resources.getStringArray(R.array.nrg_local_error)[item]
                                    // Every error branch uses globalErrorTag, so the click opens
                                    // the error page and low-battery updates leave the message
                                    // alone.
                                    alarmView.tag = globalErrorTag
                                }
                            }
                        } else if (errorBean!!.localMiddleError.size > 0) {
                            for (item in errorBean!!.localMiddleError) {
                                if (item < errorArray.size) {
                                    alarmView.text =
                                        resources.getStringArray(R.array.nrg_local_error)[item]
                                    alarmView.tag = globalErrorTag
                                }
                            }
                        } else if (errorBean!!.localHighError.size > 0) {
                            for (item in errorBean!!.localHighError) {
                                if (item < errorArray.size) {
                                    alarmView.text =
                                        resources.getStringArray(R.array.nrg_local_error)[item]
                                    alarmView.tag = globalErrorTag
                                }
                            }
                        }
                    } else {
                        alarmView.text = this.getString(R.string.nrg_local_error)
                        alarmView.tag = globalErrorTag
                    }
                }
            }
        }

    }

    //上报数据
    fun trackPlugUsage(plugName: String) {
        // Only the first call with a known device reports; later calls do nothing because
        // trackPending is false.
        val device = viewModel.deviceDto
        if (device != null && trackPending) {
            BuriedPointUtils.reportPowerStationOutput(device.model, plugName)
            trackPending = false
        }
    }

    /**
     * The EventBus event is delivered on the main thread. The device info is refreshed only when
     * the downloaded resource matches this device's model, which reloads the cached image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadState: ResDownloadStateBean?) {
        resDownloadState?.let {
            if (it.model == viewModel.deviceDto?.model) {
                refreshDeviceInfo()
            }
        }
    }

    /**
     * Returning true asks the base fragment to register this fragment for events, so
     * receiverResUpdateInfo can receive them.
     */
    override fun needRegisterEvent(): Boolean = true

    /**
     * The IDs come from the fragment_ngr_show_first layout returned by getLayoutId.
     */
    private fun bindViews() = rootView.run {
        nameView = findViewById(R.id.tv_name)
        afterSaleView = findViewById(R.id.iv_after_sale_service)
        serviceView = findViewById(R.id.iv_service)
        alarmView = findViewById(R.id.tv_alarm)
        offlineIconView = findViewById(R.id.iv_offline_icon)
        settingTagView = findViewById(R.id.iv_setting_tag)
        lockTagView = findViewById(R.id.iv_lock_tag)
        acTagView = findViewById(R.id.iv_ac_tag)
        slowChargeTagView = findViewById(R.id.iv_slow_charge_tag)

        usbView = findViewById(R.id.iv_usb)
        usbView2 = findViewById(R.id.iv_usb_2)

        typeCView = findViewById(R.id.iv_type_c)
        typeCView2 = findViewById(R.id.iv_type_c_2)

        dcView = findViewById(R.id.iv_dc)
        carView = findViewById(R.id.iv_car)
        acView = findViewById(R.id.iv_ac)

        percentView = findViewById(R.id.tv_percent_ngr)
        percentUnitView = findViewById(R.id.tv_percent_unit)

        tempTopView = findViewById(R.id.tv_ngr_temp_top)
        tempUnitView = findViewById(R.id.tv_ngr_temp_unit)

        voltageTopView = findViewById(R.id.tv_ngr_voltage_top)
        timeTopView = findViewById(R.id.tv_ngr_time_top)
    }

    /**
     * Restores the grey "--" placeholder; updateVoltage overwrites it only while online and
     * active.
     */
    private fun resetVoltageView() {
        voltageTopView.text = "--"
        voltageTopView.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
    }

    private fun setPercentColor(resColor: Int)  {
        percentUnitView.setTextColor(resColor)
        percentView.setTextColor(resColor)
    }

    /**
     * Restores the grey "--" placeholder; updateRemainTime overwrites it only while online and
     * active.
     */
    private fun resetTimeView() {
        timeTopView.text = "--"
        timeTopView.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
    }

    fun onFragmentReady() {}

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared slave-machine flag, which onInitView and updateServiceVisibility read.
        DeviceInfoModule.getInstance().isShowFromSlaveMachine = false
    }

    private fun updateUsbState(state: Int) {
        val device = viewModel.deviceDto
        // USB1 updates are ignored unless the device status is 2.
        if (device?.status != 2) return
        val mixed = !viewModel.getConfig().outputConfig.hasUSB2
        if (mixed) {
            // In mixed mode, port A only updates the shared flag, and no usage is reported; only
            // the separate-port branch calls trackPlugUsage.
            usbStatus.aIsOPen = state == 1
            usbView.visibility = if (usbStatus.hasUsbOpen()) View.VISIBLE else View.GONE
        } else {
            usbView.visibility = if (state == 1) View.VISIBLE else View.GONE
            if (state == 1) trackPlugUsage("USB1")
        }
    }

    private fun updateUsb2State(state: Int) {
        val mixed = !viewModel.getConfig().outputConfig.hasUSB2
        if (mixed) {
            // This is the port B half of the mixed state. Unlike updateUsbState, this method does
            // not check the device status.
            usbStatus.bIsOPen = state == 1
            usbView.visibility = if (usbStatus.hasUsbOpen()) View.VISIBLE else View.GONE
        } else {
            usbView2.visibility = if (state == 1) View.VISIBLE else View.GONE
            if (state == 1) trackPlugUsage("USB2")
        }
    }

    private fun updateTypeCState(state: Int) {
        typeCView.visibility = if (state == 1) View.VISIBLE else View.GONE
        if (state == 1) trackPlugUsage("TYPE-C1")
    }

    private fun updateTypeC2State(state: Int) {
        typeCView2.visibility = if (state == 1) View.VISIBLE else View.GONE
        if (state == 1) trackPlugUsage("TYPE-C2")
    }

    private fun updateDcState(state: Int) {
        dcView.visibility = if (state == 1) View.VISIBLE else View.GONE
        if (state == 1) trackPlugUsage("DC")
    }

    private fun updateAcState(state: Int) {
        // State 1 sets the enabled AC tag background and the selected AC icon; any other value
        // sets the disabled tag and hides the icon.
        acTagView.setBackgroundResource(if (state == 1) R.drawable.ic_nrg_ac_enable else R.drawable.ic_nrg_ac_disable)
        val enabled = state == 1
        acView.setImageResource(getAcIconRes(enabled))
        acView.visibility = if (enabled) View.VISIBLE else View.GONE
        if (state == 1) trackPlugUsage("AC")
    }

    private fun updatePercent(percent: Int) {
        val device = viewModel.deviceDto
        // Percent updates are ignored unless the device status is 2, so the offline "--" stays.
        if (device?.status != 2) return
        percentView.text = percent.toString()
        if (percentUnitView.visibility != View.VISIBLE) percentUnitView.visibility = View.VISIBLE
        setPercentColor(ContextCompatUtils.getColor(if (isLowBattery(percent)) R.color.c_FE000A else R.color.c_666666))
        if (isLowBattery(percent)) {
            // The low-battery message is written only when the alarm has no tag or a tag other
            // than globalErrorTag, so errors keep priority over it.
            if (alarmView.tag == null || alarmView.tag as Int != globalErrorTag) {
                alarmView.visibility = View.VISIBLE
                alarmView.text = getString(R.string.nrg_insufficient_charge)
                alarmView.tag = chargeAlarmTag
            }
        } else {
            // When the battery recovers, the alarm is hidden only if low battery owns it, so
            // offline or error messages stay.
            if (alarmView.tag != null && alarmView.tag as Int == chargeAlarmTag) {
                alarmView.visibility = View.GONE
            }
        }
    }

    private fun updateTemperature(temperature: Int) {
        val device = viewModel.deviceDto
        if (device?.status != 2) return
        // The grey placeholder color changes to the normal color only the first time the unit
        // label becomes visible.
        if (tempUnitView.visibility != View.VISIBLE) {
            tempUnitView.visibility = View.VISIBLE
            tempTopView.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }
        val displayTemp = when {
            // Unit 0 shows the raw value in Celsius; any other unit converts and truncates: 25
            // gives 77, and 26 gives 78.8, shown as 78.
            viewModel.tempUnitWrap.data == 0 -> temperature
            else -> (temperature * 1.8 + 32).toInt()
        }
        tempTopView.text = displayTemp.toString()
        tempUnitView.text = if (viewModel.tempUnitWrap.data == 0) "℃" else "°F"
    }

    private fun updateTempUnit(unit: Int) {
        if (viewModel.deviceDto?.status != 2) return
        // Reads the current temperature from the view model, because this observer only receives
        // the unit.
        val temp = viewModel.getTemperature()
        val displayTemp = when (unit) {
            0 -> temp
            else -> (temp * 1.8 + 32).toInt()
        }
        tempTopView.text = displayTemp.toString()
        tempUnitView.text = if (unit == 0) "℃" else "°F"
    }

    private fun updateVoltage(voltage: String) {
        val device = viewModel.deviceDto
        // Voltage is only written when online and the machine state is active, with a "w" suffix, e.g.
        // "120" → "120w". Otherwise the "--" placeholder stays.
        if (device?.status == 2 && viewModel.isMachineStateActive()) {
            voltageTopView.text = voltage + "w"
            voltageTopView.setTextColor(ContextCompatUtils.getColor((R.color.c_666666)))
        }
    }

    private fun updateRemainTime(minutes: Int) {
        val device = viewModel.deviceDto
        if (device?.status == 2 && viewModel.isMachineStateActive()) {
            val displayTime = when {
                // At 60 minutes or more the hours text comes from minutesToHours. Below that
                // minutes are shown, e.g. 59 → "59min".
                minutes >= 60 -> "${viewModel.minutesToHours(minutes)}h"
                else -> "${minutes}min"
            }
            timeTopView.text = displayTime
            timeTopView.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }
    }

    private fun updateLowErrors(errors: HashSet<Int>) {
        // Each update replaces this severity's set in full, so an empty set clears earlier codes
        // before the alarm text is recomputed.
        errorBean!!.localLowError.clear()
        if (errors.isNotEmpty()) {
            errorBean!!.localLowError.addAll(errors)
        }
        updateAlarmText()
    }

    private fun updateMiddleErrors(errors: HashSet<Int>) {
        errorBean!!.localMiddleError.clear()
        if (errors.isNotEmpty()) {
            errorBean!!.localMiddleError.addAll(errors)
        }
        updateAlarmText()
    }

    private fun updateHighErrors(errors: HashSet<Int>) {
        errorBean!!.localHighError.clear()
        if (errors.isNotEmpty()) {
            errorBean!!.localHighError.addAll(errors)
        }
        updateAlarmText()
    }

    private fun updateGlobalErrors(errors: HashSet<Int>) {
        errorBean!!.globalError.clear()
        if (errors.isNotEmpty()) {
            errorBean!!.globalError.addAll(errors)
            // When the view model reports codes in its error range, output power and remaining
            // time fall back to "--".
            if (viewModel.containsErrorCodeInRange(errors)) {
                resetVoltageView()
                resetTimeView()
            }
        }
        updateAlarmText()
    }

    private fun updateAcSwitch(isOpen: Boolean) {
        // Here the current icon visibility gives the open state and the argument picks the region:
        // visible with true gives the cn selected icon.
        val acOpen = acView.visibility == View.VISIBLE
        val resId = when {
            acOpen && isOpen -> R.mipmap.ic_home_ac_cn_selected
            acOpen -> R.mipmap.ic_home_ac_us_selected
            isOpen -> R.mipmap.ic_home_ac_cn_unselect
            else -> R.mipmap.ic_home_ac_us_unselect
        }
        acView.setImageResource(resId)
    }

    private fun onConnectionState(state: Int) {
        when (state) {
            // State 2 hides the alarm whatever its tag is; every other state shows the full
            // offline UI.
            2 -> alarmView.visibility = View.GONE
            3, 1 -> showOfflineState()
            else -> showOfflineState()
        }
    }

    private fun onPowerStateChanged(state: Int) {
        // States 0 and 2 clear time and power to "--"; state 1 keeps the shown values; any other
        // value changes nothing.
        when (state) {
            0 -> {
                resetTimeView()
                resetVoltageView()
            }

            1 -> return
            2 -> {
                resetTimeView()
                resetVoltageView()
            }
        }
    }

    private fun updateLockTag(isEnabled: Int) {
        // 1 shows the enabled child-lock background; any other value shows the disabled one.
        lockTagView.setBackgroundResource(if (isEnabled == 1) R.mipmap.ic_nrg_lock_enable else R.mipmap.ic_nrg_lock_disable)
    }

    private fun updateSlowChargeTag(chargeMode: Int) {
        // Charge mode 1 shows the enabled slow-charge background; any other value shows the
        // disabled one.
        slowChargeTagView.setBackgroundResource(if (chargeMode == 1) R.mipmap.ic_nrg_charge_enable else R.mipmap.ic_nrg_charge_adisable)
    }

    private fun updateServiceVisibility(isOversea: Boolean) {
        // This only acts on a non-China server when overseas support is true; in every other case
        // the current visibility is left unchanged.
        if (!LanguageUtils.isChinaServer() && isOversea) {
            serviceView.visibility = if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) View.GONE else View.VISIBLE
        }
    }
}
