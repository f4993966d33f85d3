/*
 * Shows the live state of one energy storage unit and turns device data into on-screen status.
 * initView binds the views through init(), so it has to run before the other setup methods.
 * initObserver takes the device from the intent, registers an NRGBleBroadcastReceiver with this
 * activity and the view model, and draws the device header. initData observes the view model's
 * LiveData streams and sends each value to an update method for the port icons, battery,
 * temperature, power, time and alarm. Incoming BLE EventBus events go to viewModel.processBleData.
 * Several update paths share the tv_alarm tag, the errorBean sets and the one-shot uploadBuried
 * flag.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.control.NrgErrorBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.ErgStorageBleEvent
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundLinearLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The ARouter route registers this activity under the given path, so other screens open it by path
 * string rather than by class.
 */
@Route(extras = 2, name = "储能从机主页", path = "/control_center/activities/NRGPOFollowActivity")
class NRGPOFollowActivity : BaseBleActivity(R.layout.activity_ngr_follow) {

    /**
     * Every lateinit view below is assigned only in init(). Reading one before initView has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var tv_name: TextView
    lateinit var iv_service: ImageView
    lateinit var tv_alarm: TextView
    lateinit var iv_offline_icon: ImageView
    lateinit var iv_setting_tag: RoundLinearLayout
    lateinit var iv_lock_tag: ImageView
    lateinit var iv_ac_tag: ImageView
    lateinit var iv_slow_charge_tag: ImageView
    lateinit var iv_usb: ImageView
    lateinit var iv_usb_2: ImageView
    lateinit var iv_type_c: ImageView
    lateinit var iv_type_c_2: ImageView
    lateinit var iv_dc: ImageView
    lateinit var iv_car: ImageView
    lateinit var iv_ac: ImageView
    lateinit var tv_percent_ngr: TextView
    lateinit var tv_percent_unit: TextView
    lateinit var tv_ngr_temp_top: TextView
    lateinit var tv_ngr_temp_unit: TextView
    lateinit var tv_ngr_voltage_top: TextView
    lateinit var tv_ngr_time_top: TextView

    /**
     * The activity-scoped view model is shared with the broadcast receiver registered in
     * initObserver. It also answers config, area and machine-state queries.
     */
    val viewModel by viewModels<NRGViewModel>()
    /**
     * Holds the four error code collections. Each update method replaces one collection and then
     * calls refreshAlarmView, which reads all four. onAlarmClick reads them again to build the
     * error page URL.
     */
    var errorBean: NrgErrorBean = NrgErrorBean()

    // Tag values kept on tv_alarm to pick the page opened on click
    val OFFLINE_CODE = 16
    val OTHER_ERROR_CODE = 17
    val LOW_POWER_CODE = 18
    /**
     * Starts true and is cleared after the first report. Only the first active output port seen
     * while a device is set gets reported for each activity instance.
     */
    var uploadBuried = true

    // Battery percentage at or below which the low power alarm is shown
    val LOW_POWER_VALUE = 10

    /**
     * Picks between the CN and US AC icon sets in getAcBtnBg.
     */
    fun isCnArea(): Boolean {
        return viewModel.isCnPlusStandard()
    }

    /**
     * If the intent has no "ngr_dto_key" extra, the device is not set here. refreshDeviceInfo and
     * uploadBuried then see a null deviceDto and handle it through their null checks.
     */
    override fun initObserver() {
        // The extra is cast to HomeAllBean.DevicesDTO. A Serializable of any other type under this
        // key throws ClassCastException.
        if (intent.getSerializableExtra("ngr_dto_key") != null) {
            viewModel.setDeviceDto(
                intent.getSerializableExtra("ngr_dto_key") as HomeAllBean.DevicesDTO)
        }
        NRGBleBroadcastReceiver(this, viewModel).register()
        refreshDeviceInfo()
    }

    private fun updateAcBtn(selected: Boolean) {
        iv_ac.setImageResource(getAcBtnBg(selected))
    }

    /**
     * Returns one of four icons based on two inputs. For example, selected=true in the CN area
     * gives ic_home_ac_cn_selected, and selected=false outside it gives ic_home_ac_us_unselect.
     */
    fun getAcBtnBg(selected: Boolean): Int {
        val imgRes = if (selected) {
            if (isCnArea()) R.mipmap.ic_home_ac_cn_selected else R.mipmap.ic_home_ac_us_selected
        } else {
            if (isCnArea()) R.mipmap.ic_home_ac_cn_unselect else R.mipmap.ic_home_ac_us_unselect
        }
        return imgRes
    }

    override fun initListener() {
        toolbar.setOnBackClickListener { onBackClick(it) }
        tv_alarm.setOnClickListener { onAlarmClick(it) }
        iv_service.setTriggerClick { onServiceClick(it) }
    }

    /**
     * Uses the tv_alarm tag to choose which web page opens. A null tag, or any value other than
     * the three codes, does nothing.
     */
    private fun onAlarmClick(it: View) {
        if (tv_alarm.tag == OFFLINE_CODE) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString(R.string.nrg_offline))
                .withString("p_webview_url", H5LinkUtil.nrgOfflineUrl()).navigation()
        } else if (tv_alarm.tag == OTHER_ERROR_CODE) {
            // The three local levels are merged into one HashSet, so a code present in more than
            // one level is sent once. For example, low {3} and middle {3,5} join to "3" and "5"
            // with "_", in HashSet iteration order, not sorted.
            val errors = HashSet<Int>()
            errors.addAll(errorBean.localLowError)
            errors.addAll(errorBean.localMiddleError)
            errors.addAll(errorBean.localHighError)
            val localError = TextUtils.join("_", errors)
            // Global codes are joined separately and passed as a second URL argument.
            val globalError = TextUtils.join("_", errorBean.globalError)
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString(R.string.nrg_local_error)
                )
                .withString("p_webview_url", H5LinkUtil.nrgErrorUrl(localError, globalError)).navigation()
        } else if (tv_alarm.tag == LOW_POWER_CODE) {
            // Unlike the other two pages, this one is opened without a "p_webview_tit" title
            // extra.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_url", H5LinkUtil.nrgLowBatteryUrl()).navigation()
        }
    }

    private fun onServiceClick(it: ImageView) {
        viewModel.openCustomerService()
    }

    /**
     * Hides the USB, Type-C, DC, car and AC icons and resets their images. Battery, temperature,
     * power and time are set to grey "--". The OFFLINE_CODE tag makes a later alarm click open the
     * offline page, until updatePercent or refreshAlarmView replaces the tag.
     */
    @SuppressLint("SetTextI18n")
    fun showOfflineState() {
        iv_usb.setImageResource(R.mipmap.ic_home_usb)
        iv_type_c.setImageResource(R.mipmap.ic_home_type_c)
        iv_dc.setImageResource(R.mipmap.ic_home_dc)
        iv_ac.setImageResource(getAcBtnBg(false))
        iv_usb.visibility = View.GONE
        iv_type_c.visibility = View.GONE
        iv_dc.visibility = View.GONE
        iv_car.visibility = View.GONE
        iv_ac.visibility = View.GONE
        tv_percent_ngr.text = "--"
        tv_percent_ngr.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        tv_percent_unit.visibility = View.GONE
        tv_ngr_temp_top.text = "--"
        tv_ngr_temp_top.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        tv_ngr_temp_unit.visibility = View.GONE
        resetVoltageText()
        resetTimeText()
        tv_alarm.visibility = View.VISIBLE
        tv_alarm.text = getString(R.string.nrg_offline)
        tv_alarm.tag = OFFLINE_CODE
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Each observer casts its value to the expected type, such as Int, String or HashSet<Int>. A
     * LiveData that emits a different type throws ClassCastException in that observer.
     */
    override fun initData() {
        viewModel.getDeviceDtoLiveData().observe(this) { deviceDto ->
            updateDeviceName(deviceDto)
        }

        viewModel.usb1OutStatusLive.observe(this) { stateInfo ->
            updateUsbState(stateInfo as Int)
        }

        viewModel.usb2OutStatusLive.observe(this) { stateInfo ->
            updateUsb2State(stateInfo as Int)
        }

        viewModel.typeC1InOutStatusLive.observe(this) { stateInfo ->
            updateTypeCState(stateInfo as Int)
        }

        viewModel.typeC2OutStatusLive.observe(this) { stateInfo ->
            updateTypeC2State(stateInfo as Int)
        }

        viewModel.dcOutStatusLive.observe(this) { stateInfo ->
            updateDcState(stateInfo as Int)
        }

        viewModel.acOutStatusLive.observe(this) { stateInfo ->
            updateAcState(stateInfo as Int)
        }

        viewModel.socStatusLive.observe(this) { data ->
            updatePercent(data as Int)
        }

        viewModel.temperatureLive.observe(this) { data ->
            updateTemp(data as Int)
        }

        viewModel.outPowerLive.observe(this) { data ->
            updateVoltage(data as String)
        }

        viewModel.outTimeLive.observe(this) { data ->
            updateTime(data as Int)
        }

        viewModel.errorSet1Live.observe(this) { errors ->
            updateLocalLowError(errors as HashSet<Int>)
        }

        viewModel.errorSet2Live.observe(this) { errors ->
            updateLocalMiddleError(errors as HashSet<Int>)
        }

        viewModel.errorSet3Live.observe(this) { errors ->
            updateLocalHighError(errors as HashSet<Int>)
        }

        viewModel.globalErrorLive.observe(this) { errors ->
            updateGlobalError(errors as HashSet<Int>)
        }

        // A value of 1 selects the AC icon. updateAcState also sets this image, so whichever
        // stream emits last decides the icon shown.
        viewModel.acInStatusLive.observe(this) { stateInfo ->
            updateAcBtn(stateInfo == 1)
        }

        viewModel.getConnectStateLiveData().observe(this) { messageInfo ->
            onChargeStateChanged(messageInfo)
        }

        viewModel.machineStatesLive.observe(this) { messageInfo ->
            onWorkStateChanged(messageInfo as Int)
        }
    }

    /**
     * Clears and then copies the new set, so an empty set removes all global errors. If the view
     * model reports a code in its checked range, power and time go back to "--". refreshAlarmView
     * runs in every case, so the alarm can hide when the errors clear.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGlobalError(errors: HashSet<Int>) {
        errorBean.globalError.clear()
        if (!errors.isNullOrEmpty()) {
            errorBean.globalError.addAll(errors)
            if (viewModel.containsErrorCodeInRange(errors)) {
                resetVoltageText()
                resetTimeText()
            }
        }
        refreshAlarmView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateLocalHighError(errors: HashSet<Int>) {
        // Same replace-then-refresh pattern as updateGlobalError, without the power and time
        // reset.
        errorBean.localHighError.clear()
        if (!errors.isNullOrEmpty()) {
            errorBean.localHighError.addAll(errors)
        }
        refreshAlarmView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateLocalMiddleError(errors: HashSet<Int>) {
        errorBean.localMiddleError.clear()
        if (!errors.isNullOrEmpty()) {
            errorBean.localMiddleError.addAll(errors)
        }
        refreshAlarmView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateLocalLowError(errors: HashSet<Int>) {
        errorBean.localLowError.clear()
        if (!errors.isNullOrEmpty()) {
            errorBean.localLowError.addAll(errors)
        }
        refreshAlarmView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTime(data: Int) {
        // Only updates while the machine state is active; otherwise the last text, such as "--"
        // from a reset, stays. For example, 59 shows "59min", while 60 and above are formatted by
        // viewModel.minutesToHours with an "h" suffix.
        if (viewModel.isMachineStateActive()) {
            var str = data.toString() + "min"
            if (data >= 60) {
                str = "${viewModel.minutesToHours(data)}h"
            }
            tv_ngr_time_top.text = str
            tv_ngr_time_top.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateVoltage(data: String) {
        if (viewModel.isMachineStateActive()) {
            // Gated on the active machine state, like updateTime. The value is shown with a "w"
            // suffix.
            tv_ngr_voltage_top.text = "${data}w"
            tv_ngr_voltage_top.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTemp(data: Int) {
        // The number is always written. The unit-visibility check makes the unit show and the grey
        // colour apply only on the first value after showOfflineState hid the unit.
        tv_ngr_temp_top.text = data.toString()
        if (tv_ngr_temp_unit.visibility == View.VISIBLE) {
            return
        }
        tv_ngr_temp_unit.visibility = View.VISIBLE
        tv_ngr_temp_top.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
    }

    /**
     * For example, 10 is low power (at or below LOW_POWER_VALUE): the digits turn red and the
     * insufficient charge alarm shows. At 11 the digits turn grey, and the alarm hides only if it
     * was showing the low power message.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePercent(data: Int) {
        tv_percent_ngr.text = data.toString()
        if (tv_percent_unit.visibility != View.VISIBLE) {
            tv_percent_unit.visibility = View.VISIBLE
        }
        setPercentColor(ContextCompatUtils.getColor(if (isLowPower(data)) R.color.c_FE000A else R.color.c_666666))
        if (isLowPower(data)) {
            // Low power replaces a null tag or the offline tag, but never an alarm already tagged
            // OTHER_ERROR_CODE.
            if (tv_alarm.tag == null || (tv_alarm.tag != null && (tv_alarm.tag as Int) != OTHER_ERROR_CODE)) {
                tv_alarm.visibility = View.VISIBLE
                tv_alarm.text = getString(R.string.nrg_insufficient_charge)
                tv_alarm.tag = LOW_POWER_CODE
            }
        } else if (!isLowPower(data)) {
            if (tv_alarm.tag != null && (tv_alarm.tag as Int) == LOW_POWER_CODE) {
                // Only visibility changes here. The tag stays LOW_POWER_CODE until another path
                // sets a new one.
                tv_alarm.visibility = View.GONE
            }
        }
    }

    /**
     * The threshold is inclusive, so LOW_POWER_VALUE itself counts as low.
     */
    fun isLowPower(it: Int): Boolean {
        return it <= LOW_POWER_VALUE
    }

    private fun updateDeviceName(it: HomeAllBean.DevicesDTO?) {
        tv_name.text = it?.name
    }

    /**
     * A state of 0x1 shows the port icon and any other value hides it. The port name is passed to
     * uploadBuried, which reports only once.
     */
    private fun updateUsbState(it: Int) {
        iv_usb.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("USB1")
        }
    }

    private fun updateUsb2State(it: Int) {
        iv_usb_2.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("USB2")
        }
    }

    private fun updateTypeCState(it: Int) {
        iv_type_c.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("TYPE-C1")
        }
    }

    private fun updateTypeC2State(it: Int) {
        iv_type_c_2.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("TYPE-C2")
        }
    }

    private fun updateDcState(it: Int) {
        iv_dc.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("DC")
        }
    }

    /**
     * Unlike the other ports, AC also switches between its selected and unselected image.
     */
    private fun updateAcState(it: Int) {
        iv_ac.setImageResource(getAcBtnBg(it == 0x1))
        iv_ac.visibility = if (it == 0x1) View.VISIBLE else View.GONE
        if (it == 0x1) {
            uploadBuried("AC")
        }
    }

    /**
     * init() must come first because every later line and every other setup method reads the bound
     * views. The customer service icon is hidden when LanguageUtils does not report Chinese.
     */
    override fun initView(savedInstanceState: Bundle?) {
        init()
        toolbar.setRightVisible(false)
        iv_ac.setImageResource(getAcBtnBg(false))
        if (!LanguageUtils.isChinese()) {
            iv_service.visibility = View.GONE
        }
    }

    fun setPercentColor(color: Int) {
        tv_percent_unit.setTextColor(color)
        tv_percent_ngr.setTextColor(color)
    }

    /**
     * States 0x0 and 0x2 reset time and power to "--". Any other state leaves them as they are.
     * updateTime and updateVoltage then decide through isMachineStateActive whether new values
     * appear.
     */
    private fun onWorkStateChanged(it: Int) {
        when (it) {
            0x0 -> {
                resetTimeText()
                resetVoltageText()
            }
            0x2 -> {
                resetTimeText()
                resetVoltageText()
            }
            else -> {}
        }
    }

    private fun onChargeStateChanged(messageInfo: Int) {
        // Only connect state 0x2 hides the alarm. Every other value switches the whole screen to
        // the offline layout.
        when (messageInfo) {
            0x2 -> {
                tv_alarm.visibility = View.GONE
            }
            else -> {
                showOfflineState()
            }
        }
    }

    /**
     * The grey c_999999 placeholder is what updateTime replaces with c_666666 once real data
     * arrives.
     */
    fun resetTimeText() {
        tv_ngr_time_top.text = "--"
        tv_ngr_time_top.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
    }

    fun resetVoltageText() {
        tv_ngr_voltage_top.text = "--"
        tv_ngr_voltage_top.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
    }

    @SuppressLint("SetTextI18n")
    fun refreshAlarmView() {
        if ((errorBean.globalError == null || errorBean.globalError!!.isEmpty()) &&
            (errorBean.localLowError == null || errorBean.localLowError!!.isEmpty()) &&
            (errorBean.localMiddleError == null || errorBean.localMiddleError!!.isEmpty()) &&
            (errorBean.localHighError == null || errorBean.localHighError!!.isEmpty())
        ) {
            //无任何错误
            tv_alarm.setVisibleState(false)
            return
        }
        tv_alarm.setVisibleState(true)
        //只显示一个
        val localErrorSize =
            errorBean.localLowError.size + errorBean.localMiddleError.size + errorBean.localHighError.size
        // A global error takes priority over any number of local errors.
        if (!errorBean.globalError.isNullOrEmpty()) {
            tv_alarm.text = getString(R.string.nrg_global_error)
            tv_alarm.tag = OTHER_ERROR_CODE
        } else if (!errorBean.globalError.isNullOrEmpty()) {
        } else if (localErrorSize > 0) {
            // Sizes are summed per level, so the same code present in two levels counts as 2 and
            // shows the generic text.
            if (localErrorSize == 0x1) {
                //只有一个
                if (errorBean.localLowError.size > 0) {
                    // The lambda returns true, so all() visits every element. With a set of size
                    // one, the text is set exactly once, and the code must be a valid index into
                    // the array.
                    errorBean.localLowError.all {
                        tv_alarm.text = resources.getStringArray(R.array.nrg_local_error)[it]
                        tv_alarm.tag = OTHER_ERROR_CODE
                        return@all true
                    }
                } else if (errorBean.localMiddleError.size > 0) {
                    errorBean.localMiddleError.all {
                        tv_alarm.text = resources.getStringArray(R.array.nrg_local_error)[it]
                        tv_alarm.tag = OTHER_ERROR_CODE
                        return@all true
                    }
                } else if (errorBean.localHighError.size > 0) {
                    errorBean.localHighError.all {
                        tv_alarm.text = resources.getStringArray(R.array.nrg_local_error)[it]
                        tv_alarm.tag = OTHER_ERROR_CODE
                        return@all true
                    }
                }
                // This return keeps the generic local error text below from overwriting the
                // single-code message.
                return
            }
            tv_alarm.text = getString(R.string.nrg_local_error)
            tv_alarm.tag = OTHER_ERROR_CODE
        }
    }

    /**
     * Binds every view field by id from the layout passed to the BaseBleActivity constructor.
     */
    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        tv_name = findViewById(R.id.tv_name)
        iv_service = findViewById(R.id.iv_service)
        tv_alarm = findViewById(R.id.tv_alarm)
        iv_offline_icon = findViewById(R.id.iv_offline_icon)
        iv_setting_tag = findViewById(R.id.iv_setting_tag)
        iv_lock_tag = findViewById(R.id.iv_lock_tag)
        iv_ac_tag = findViewById(R.id.iv_ac_tag)
        iv_slow_charge_tag = findViewById(R.id.iv_slow_charge_tag)
        iv_usb = findViewById(R.id.iv_usb)
        iv_usb_2 = findViewById(R.id.iv_usb_2)
        iv_type_c = findViewById(R.id.iv_type_c)
        iv_type_c_2 = findViewById(R.id.iv_type_c_2)
        iv_dc = findViewById(R.id.iv_dc)
        iv_car = findViewById(R.id.iv_car)
        iv_ac = findViewById(R.id.iv_ac)
        tv_percent_ngr = findViewById(R.id.tv_percent_ngr)
        tv_percent_unit = findViewById(R.id.tv_percent_unit)
        tv_ngr_temp_top = findViewById(R.id.tv_ngr_temp_top)
        tv_ngr_temp_unit = findViewById(R.id.tv_ngr_temp_unit)
        tv_ngr_voltage_top = findViewById(R.id.tv_ngr_voltage_top)
        tv_ngr_time_top = findViewById(R.id.tv_ngr_time_top)
    }

    /**
     * Each feature tag follows its settingConfig flag, and the parent tag is shown if any of the
     * three is on. The product image is loaded from a cache path built from the model, and Glide
     * falls back to the bundled energy_storage_ic if that load fails.
     */
    fun refreshDeviceInfo() {
        tv_name.text = viewModel.deviceDto?.name
        val isShowLock = viewModel.getConfig().settingConfig.hasChildLock
        iv_lock_tag.visibility = if (isShowLock) View.VISIBLE else View.GONE
        val isShowAC = viewModel.getConfig().settingConfig.hasAcOut
        iv_ac_tag.visibility = if (isShowAC) View.VISIBLE else View.GONE
        val isShowSlowCharge = viewModel.getConfig().settingConfig.hasSlowCharge
        iv_slow_charge_tag.visibility = if (isShowSlowCharge) View.VISIBLE else View.GONE
        val showSettingTag = isShowLock || isShowAC || isShowSlowCharge
        iv_setting_tag.visibility = if (showSettingTag) View.VISIBLE else View.GONE
        val pngRes =
            FileUtils.buildCachePath(this@NRGPOFollowActivity, viewModel.deviceDto?.model, "energy_storage_ic.png")
        Glide.with(this@NRGPOFollowActivity).load(pngRes).error(R.mipmap.energy_storage_ic)
            .into(iv_offline_icon)
    }

    /**
     * Delivered on the main thread. The raw BLE payload goes to the view model, whose LiveData the
     * initData observers watch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNrgStorageBleEvent(bean: ErgStorageBleEvent) {
        viewModel.processBleData(bean.data)
    }

    /**
     * Null events are ignored. Downloads for other models are ignored, and one for this model
     * redraws the header and product image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        if (resDownloadStateBean != null) {
            if (resDownloadStateBean.model == viewModel.deviceDto?.model) {
                refreshDeviceInfo()
            }
        }
    }

    /**
     * A call while deviceDto is null does not clear the flag, so the first report happens only
     * once a device is set.
     */
    fun uploadBuried(plugName: String) {
        if (viewModel.deviceDto != null) {
            if (uploadBuried) {
                BuriedPointUtils.reportPowerStationOutput(viewModel.deviceDto!!.model, plugName)
                uploadBuried = false
            }
        }
    }
}
