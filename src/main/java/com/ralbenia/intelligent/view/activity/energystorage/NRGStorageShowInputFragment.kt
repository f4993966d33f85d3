/*
 * Shows a live status card for one energy storage device, driven entirely by the NRGViewModel it
 * shares with its host activity. onInitView binds the views and draws the initial offline or
 * online state, and onEvent then wires the click handlers, subscribes to the view model's LiveData
 * streams and restores a cached battery level. Each observer redraws its own widgets, and any
 * status other than 2 is shown as the offline placeholder state. Error codes from four streams
 * collect in errorBean, which drives the alarm banner and the error page URL. A looping product
 * video plays while visible and is paused, stopped or released as the fragment leaves the screen.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.graphics.drawable.Drawable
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
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.constant.control.BleDeviceConstant
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.WeChatUtil
import com.valvodex.model.control.NrgErrorBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.DeviceAfterSalesUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundLinearLayout
import com.orhanobut.logger.Logger
import com.yqritc.scalablevideoview.ScalableType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends LazyFragment, which supplies rootView, lifecycle hooks such as onFragmentInvisible and
 * onFragmentPause, and the layout from getLayoutId; no presenter view is used because getViewImp
 * returns null.
 */
class NRGStorageShowInputFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to the activity, so sibling fragments read and write the same device data and
     * LiveData.
     */
    private val viewModel: NRGViewModel by activityViewModels()
    lateinit var nameText: TextView
    lateinit var afterSaleIcon: ImageView
    lateinit var serviceIcon: ImageView
    lateinit var alarmText: TextView
    lateinit var offlineIcon: ImageView

    lateinit var videoView: MyVideoView
    lateinit var settingTagView: RoundLinearLayout
    lateinit var lockTagIcon: ImageView
    lateinit var acTagIcon: ImageView
    lateinit var slowChargeTagIcon: ImageView
    lateinit var typeCIcon: ImageView
    lateinit var dcIcon: ImageView
    lateinit var acIcon: ImageView
    lateinit var chargingBatteryIcon: ImageView
    lateinit var percentText: TextView
    lateinit var percentUnitText: TextView
    lateinit var tempTopText: TextView
    lateinit var tempUnitText: TextView
    lateinit var voltageText: TextView
    lateinit var timeText: TextView

    /**
     * Collects the latest global error codes and the low, middle and high local error codes; the
     * error observers replace each set, and refreshAlarm and the alarm click handler read them.
     */
    var errorBean = NrgErrorBean()
    /**
     * Stored in alarmText.tag so the click handler can tell whether to open the offline help page
     * or the error page.
     */
    val offlineTag = 16
    val errorTag = 17

    /**
     * Index 0 holds type-C input, index 1 DC input and index 2 AC input, each true while that
     * input is active; the cnPlusStandard observer reads index 2 to redraw the AC icon.
     */
    var statusFlags = booleanArrayOf(false, false, false)

    /**
     * Picks one of four AC icons from two questions: whether AC input is active and whether the
     * device uses the CN-plus standard.
     */
    private fun getAcIconRes(isOpen: Boolean): Int {
        if (isOpen) {
            return if (isChinaRegion()) {
                R.mipmap.ic_home_ac_cn_selected
            } else {
                R.mipmap.ic_home_ac_us_selected
            }
        } else {
            return if (isChinaRegion()) {
                R.mipmap.ic_home_ac_cn_unselect
            } else {
                R.mipmap.ic_home_ac_us_unselect
            }
        }
    }

    private fun isChinaRegion(): Boolean {
        return viewModel.isCnPlusStandard()
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ngr_show_second
    }
 
    /**
     * bindViews has to run first because every view field is lateinit and the calls below touch
     * them.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
        acIcon.setImageResource(getAcIconRes(false))

        // When shown from a slave machine, both the service and after-sales entries are hidden.
        if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) {
            serviceIcon.visibility = View.GONE
            afterSaleIcon.visibility = View.GONE
        }
        //设备状态设置 离线状态
        val status = viewModel.deviceDto?.status
        // Any status other than 2, including a null device, starts the card in the offline
        // placeholder state.
        if (status != 2) {
            showOfflineState()
        }

        playOrStopVideo(true)

        // The after-sales icon is shown only when that entry is enabled, and even then stays
        // hidden for the slave-machine view.
        if (DeviceAfterSalesUtils.hasOpenX3Entry()){
            afterSaleIcon.visibility = if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) View.GONE else View.VISIBLE
        }
    }

    /**
     * Resolves every view field from rootView; each later method assumes this has already run.
     */
    private fun bindViews() {
        nameText = rootView.findViewById(R.id.tv_name)
        afterSaleIcon = rootView.findViewById(R.id.iv_after_sale_service)
        serviceIcon = rootView.findViewById(R.id.iv_service)
        alarmText = rootView.findViewById(R.id.tv_alarm)
        offlineIcon = rootView.findViewById(R.id.iv_offline_icon)
        videoView = rootView.findViewById(R.id.video_view)
        settingTagView = rootView.findViewById(R.id.iv_setting_tag)
        lockTagIcon = rootView.findViewById(R.id.iv_lock_tag)
        acTagIcon = rootView.findViewById(R.id.iv_ac_tag)
        slowChargeTagIcon = rootView.findViewById(R.id.iv_slow_charge_tag)
        typeCIcon = rootView.findViewById(R.id.iv_type_c)
        dcIcon = rootView.findViewById(R.id.iv_dc)
        acIcon = rootView.findViewById(R.id.iv_ac)
        chargingBatteryIcon = rootView.findViewById(R.id.iv_charging_bv)
        percentText = rootView.findViewById(R.id.tv_percent_ngr)
        percentUnitText = rootView.findViewById(R.id.tv_percent_unit)
        tempTopText = rootView.findViewById(R.id.tv_ngr_temp_top)
        tempUnitText = rootView.findViewById(R.id.tv_ngr_temp_unit)
        //电压
        voltageText  = rootView.findViewById(R.id.tv_ngr_voltage_top)
        //时间
        timeText  = rootView.findViewById(R.id.tv_ngr_time_top)
    }

    /**
     * Relies on the views bound in onInitView, since the observers and restoreCachedPercent write
     * to them immediately.
     */
    override fun onEvent() {
        alarmText.setOnClickListener {
            // The tag is offlineTag after showOfflineState and errorTag after refreshAlarm; a null
            // tag, set when the connection returns, makes the click do nothing.
            val err = alarmText.tag
            if (err == offlineTag) {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.nrg_offline))
                    .withString("p_webview_url", H5LinkUtil.nrgOfflineUrl())
                    .navigation()
            } else if (err is Int && err == errorTag) {
                // Merging the three local sets into one HashSet drops codes repeated across
                // severities; codes {3, 7} join as "3_7", though HashSet does not fix their order.
                val set = HashSet<Int>()
                set.addAll(errorBean.localLowError)
                set.addAll(errorBean.localMiddleError)
                set.addAll(errorBean.localHighError)
                val localError = TextUtils.join("_", set)
                val globalError = TextUtils.join("_", errorBean.globalError)

                // The BS_BPM600W model gets its own error page; every other model uses the generic
                // one, with the same two query values.
                val url_path: String = if (viewModel.deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.model) {
                    H5LinkUtil.nrgBpm600wErrorUrl(localError, globalError)
                } else{
                    H5LinkUtil.nrgErrorUrl(localError, globalError)
                }
                Logger.d("type_error_url_path=>$url_path")
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.nrg_local_error))
                    .withString("p_webview_url", url_path)
                    .navigation()
            }
        }

        // China-server users go to the view model's customer service; everyone else opens the
        // service centre page for the current device.
        serviceIcon.setTriggerClick {
            if (LanguageUtils.isChinaServer()) {
                viewModel.openCustomerService()
            } else {
                ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
                    .withString("p_webview_url", NetWorkApi.buildUseInfoUrl(DeviceInfoModule.getInstance().currentDevice))
                    .navigation()
            }
        }

        bindLiveData()
        restoreCachedPercent()

        afterSaleIcon.setOnClickListener {
            if (DeviceAfterSalesUtils.hasOpenX3H5Title()){
                val model = viewModel.deviceDto?.model ?: ""
                // Spaces become underscores for the URL parameter, so "A B" becomes "A_B"; a null
                // model becomes an empty string.
                val modelParam = model.replace(" ", "_")
                // Any non-Chinese language falls back to en_US.
                val language = if (LanguageUtils.isChineseLanguage()){
                    "zh_CN"
                } else {
                    "en_US"
                }
                ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachineWebViewActivity")
                    .withString("p_webview_tit", getString(R.string.device_after_sale_service))
                    .withString("p_webview_url", DeviceAfterSalesUtils.getOpenX3H5Url() + "&lang=${language}&model=${modelParam}")
                    .navigation()
            } else {
                // Without the after-sales web page enabled, the icon opens the same customer
                // service as the service icon on China servers.
                viewModel.openCustomerService()
            }
        }
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        resDownloadStateBean?.let {
            if (it.model == viewModel.deviceDto?.model) {
                refreshTags()
            }
        }
    }

    /**
     * Every observer uses the fragment as lifecycle owner, so updates stop once it is destroyed.
     */
    fun bindLiveData() {
        viewModel.getDeviceDtoLiveData().observe(this) {
            refreshTags()
        }

        // The type-C icon is visible only when the value is 2, while the DC and AC icons below
        // need a value of 1; each hidden icon also gets its unselected image.
        viewModel.typeC1InOutStatusLive.observe(this) {
            val flag = (it == 2)
            typeCIcon.setImageResource(if (flag) R.drawable.ic_home_type_c_1_select else R.mipmap.ic_home_type_c)
            typeCIcon.visibility = if (flag) View.VISIBLE else View.GONE
            statusFlags[0] = flag
        }

        viewModel.dcInStatusLive.observe(this) {
            val dcFlag = it == 1

            dcIcon.setImageResource(if (it == 1) R.mipmap.ic_home_dc_select else R.mipmap.ic_home_dc)
            dcIcon.visibility = if (it == 1) View.VISIBLE else View.GONE
            statusFlags[1] = dcFlag
        }

        viewModel.acInStatusLive.observe(this) {
            val acFlag = it == 1

            acIcon.setImageResource(getAcIconRes(it == 1))
            acIcon.visibility = if (it == 1) View.VISIBLE else View.GONE
            statusFlags[2] = acFlag
        }

        // Values that arrive while the device is not online are ignored, so the offline "--"
        // placeholder stays on screen.
        viewModel.socStatusLive.observe(this) {
            if (viewModel.deviceDto?.status != 2) return@observe
            percentText.text  = "$it"
            percentText.setTextColor(ContextCompatUtils.getColor(R.color.c_229B05))
            if (percentUnitText.visibility != View.VISIBLE) {
                percentUnitText.visibility = View.VISIBLE
            }
            if (chargingBatteryIcon.visibility != View.VISIBLE) {
                chargingBatteryIcon.visibility = View.VISIBLE
            }
        }

        // Converts to Fahrenheit for any unit other than 0 and truncates the result: 25 becomes 25
        // * 1.8 + 32 = 77, and 21 becomes 69.8, shown as 69.
        viewModel.temperatureLive.observe(this) { value ->
            val it = value as Int
            if (viewModel.deviceDto?.status != 2) return@observe
            if (tempUnitText.visibility != View.VISIBLE) {
                tempUnitText.visibility = View.VISIBLE
                tempTopText.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
            }
            val tempUnit = viewModel.tempUnitWrap.data
            tempTopText.text = "${if (tempUnit != 0) {
                (it * 1.8 + 32).toInt()
            } else it}"
            tempUnitText.text = if(tempUnit == 0) "℃" else "°F"
        }

        // A unit change re-reads the current temperature from the view model and converts it
        // again, so the text switches unit without waiting for a new reading.
        viewModel.tempUnitWrap.liveData().observe(this) {
            if (viewModel.deviceDto?.status != 2) return@observe
            val tempValue = viewModel.getTemperature()
            tempTopText.text = "${if (it != 0) {
                (tempValue * 1.8 + 32).toInt()
            } else tempValue}"
            tempUnitText.text = if(it == 0) "℃" else "°F"
        }

        viewModel.inPowerLive.observe(this) {
            if (viewModel.deviceDto?.status != 2) return@observe
            // The input power value is written into the voltage field with a "w" suffix, e.g. 120
            // reads "120w".
            voltageText.text  = "${it}w"
            voltageText.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }

        viewModel.inTimeLive.observe(this) { value ->
            val it = value as Int
            if (viewModel.deviceDto?.status != 2) return@observe
            // From 60 minutes up the value goes through minutesToHours with an "h" suffix; below that
            // it is shown raw, so 45 reads "45min".
            val timeText = if(it >= 60){
                "${viewModel.minutesToHours(it)}h"
            }else{
                "${it}min"
            }
            this.timeText.text  = timeText
            this.timeText.setTextColor(ContextCompatUtils.getColor(R.color.c_666666))
        }

        // A value of 1 shows the enabled artwork for the child lock, slow charge and AC output
        // tags; any other value shows the disabled artwork.
        viewModel.childLockWrap.liveData().observe(this) {
            lockTagIcon.setBackgroundResource(if (it == 1) R.mipmap.ic_nrg_lock_enable else R.mipmap.ic_nrg_lock_disable)
        }

        viewModel.chargeModeWrap.liveData().observe(this) {
            slowChargeTagIcon.setBackgroundResource(if (it == 1) R.mipmap.ic_nrg_charge_enable else R.mipmap.ic_nrg_charge_adisable)
        }

        viewModel.acOutStatusLive.observe(this) {
            Logger.d("mViewModel.mAcOutStatusLiveData-------------------------------it: $it")
            acTagIcon.setBackgroundResource(if (it == 1) R.drawable.ic_nrg_ac_enable else R.drawable.ic_nrg_ac_disable)
        }

        // Each error observer replaces its own set in errorBean and then redraws the banner from
        // all four sets, so an empty emission clears only that severity.
        viewModel.errorSet1Live.observe(this) {
            errorBean.localLowError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localLowError.addAll(it)
            }
            refreshAlarm()
        }

        viewModel.errorSet2Live.observe(this) {
            errorBean.localMiddleError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localMiddleError.addAll(it)
            }
            refreshAlarm()
        }

        viewModel.errorSet3Live.observe(this) {
            errorBean.localHighError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localHighError.addAll(it)
            }
            refreshAlarm()
        }

        viewModel.globalErrorLive.observe(this) {
            errorBean.globalError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.globalError.addAll(it)
            }
            refreshAlarm()
        }

        // Chooses among the same four icons as getAcIconRes, but takes the region from the emitted
        // value and the AC state from statusFlags[2], so no fresh AC reading is needed.
        viewModel.cnPlusStandardLive.observe(this) {
            acIcon.setImageResource(if (it as Boolean) { if (statusFlags[2]) R.mipmap.ic_home_ac_cn_selected else R.mipmap.ic_home_ac_cn_unselect } else { if (statusFlags[2]) R.mipmap.ic_home_ac_us_selected else R.mipmap.ic_home_ac_us_unselect })
        }

        viewModel.getConnectStateLiveData().observe(this) {
            // Losing the connection resets the placeholders and input flags and stops the video;
            // reconnecting only hides the alarm and clears its tag, and later error emissions can
            // show it again.
            if (it != 2) {
                showOfflineState()

                statusFlags = booleanArrayOf(false, false, false)

                playOrStopVideo(false)
            } else {
                alarmText.visibility = View.GONE
                alarmText.tag = null
            }
        }

        viewModel.overseaSupportWrap.liveData.observe(this) {
            // Applies only outside the China server, and only ever makes the icon visible; a false
            // value leaves its current visibility alone.
            if (LanguageUtils.isChinaServer()) return@observe
            if (it) {
                serviceIcon.visibility = if (DeviceInfoModule.getInstance().isShowFromSlaveMachine) View.GONE else View.VISIBLE
            }

        }
    }

    /**
     * Stops rather than pauses; playOrStopVideo(true) then starts the clip again from its cached
     * file.
     */
    override fun onFragmentInvisible() {
        playOrStopVideo(false)

    }

    /**
     * Visibility of each tag follows the model's setting config, and the surrounding container
     * shows only when at least one of the three tags is visible.
     */
    private fun refreshTags() {
        nameText.text = viewModel.deviceDto?.name

        val lockVisible = viewModel.getConfig().settingConfig.hasChildLock
        lockTagIcon.visibility = if (lockVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val acVisible = viewModel.getConfig().settingConfig.hasAcOut
        acTagIcon.visibility = if (acVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val slowChargeVisible = viewModel.getConfig().settingConfig.hasSlowCharge
        slowChargeTagIcon.visibility = if (slowChargeVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val glideRequest: RequestBuilder<Drawable>
        settingTagView.visibility = View.GONE
        if (lockTagIcon.visibility == View.VISIBLE
            || acTagIcon.visibility == View.VISIBLE
            || slowChargeTagIcon.visibility == View.VISIBLE
        ) {
            settingTagView.visibility = View.VISIBLE
        }

        // Loads the per-model image from the resource cache; if it is missing or fails, Glide
        // shows the bundled energy_storage_ic image instead.
        val url = FileUtils.buildCachePath(
            activity,
            viewModel.deviceDto?.model,
            "energy_storage_ic.png"
        )
        glideRequest = Glide.with(this)
            .load(url)
            .centerInside()
            .error(R.mipmap.energy_storage_ic)
        glideRequest.into(offlineIcon)
    }

    /**
     * Global errors take priority and show one generic message; otherwise a single local code
     * shows its own entry from the nrg_local_error array, and two or more show the generic local
     * message.
     */
    private fun refreshAlarm() {
        if (errorBean.globalError.isEmpty()
            && errorBean.localLowError.isEmpty()
            && errorBean.localMiddleError.isEmpty()
            && errorBean.localHighError.isEmpty()
        ) {
            alarmText.setVisibleState(false)
        } else {
            alarmText.setVisibleState(true)

            val localErrorSize = errorBean.localLowError.size + errorBean.localMiddleError.size + errorBean.localHighError.size

            if (!errorBean.globalError.isEmpty()) {
                alarmText.text = getString(R.string.nrg_global_error)
                alarmText.tag = errorTag
            } else if (localErrorSize > 0) {
                if (localErrorSize == 1) {
                    // With exactly one code, e.g. low = {2} and the others empty, the text becomes
                    // array entry 2; a code equal to or past the array size leaves the text and
                    // tag as they were.
                    val total = resources.getStringArray(R.array.nrg_local_error).size
                    if (errorBean.localLowError.size > 0) {
                        for (code in errorBean.localLowError) {
                            if (code < total) {
                                alarmText.text =
                                    resources.getStringArray(R.array.nrg_local_error)[code]
                                alarmText.tag = errorTag
                            }
                        }
                    } else if (errorBean.localMiddleError.size > 0) {
                        for (code in errorBean.localMiddleError) {
                            if (code < total) {
                                alarmText.text =
                                    resources.getStringArray(R.array.nrg_local_error)[code]
                                alarmText.tag = errorTag
                            }
                        }
                    } else if (errorBean.localHighError.size > 0) {
                        for (code in errorBean.localHighError) {
                            if (code < total) {
                                alarmText.text =
                                    resources.getStringArray(R.array.nrg_local_error)[code]
                                alarmText.tag = errorTag
                            }
                        }
                    }
                } else {
                    alarmText.text = getString(R.string.nrg_local_error)
                    alarmText.tag = errorTag
                }
            }
        }
    }

    fun playOrStopVideo(isFirstVisible: Boolean) {
        // Both branches hide the device image and keep the video view visible, so stopping leaves
        // the last frame area on screen rather than the image.
        offlineIcon.visibility = View.GONE
        videoView.visibility = View.VISIBLE

        if (isFirstVisible) {
            // Returns early when a media player exists and isPlaying() is true; otherwise it plays the
            // per-model cached clip.
            if (videoView.getMediaPlayer() != null && videoView.isPlaying()) {
                return
            }

            // The clip comes from the per-model resource cache, like the device image in
            // refreshTags.
            videoView.setScaleType(ScalableType.CENTER_INSIDE)
            val url = FileUtils.buildCachePath(
                activity,
                viewModel.deviceDto?.model,
                "energy_storage_charging.mp4"
            )
            videoView.playVideo(url, true)

        } else {
            videoView.stopVideo()
        }
    }

    /**
     * Resets every input icon and reading to grey "--" placeholders and turns the alarm into an
     * offline notice whose tag routes clicks to the offline help page.
     */
    private fun showOfflineState() {
        typeCIcon.setImageResource(R.mipmap.ic_home_type_c)
        dcIcon.setImageResource(R.mipmap.ic_home_dc)
        acIcon.setImageResource(getAcIconRes(false))
        typeCIcon.visibility = View.GONE
        dcIcon.visibility = View.GONE
        acIcon.visibility = View.GONE

        percentText.text  = "--"
        percentText.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        percentUnitText.visibility = View.GONE
        chargingBatteryIcon.visibility = View.GONE
        tempTopText.text  = "--"
        tempTopText.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        tempUnitText.visibility = View.GONE
        voltageText.text = "--"
        voltageText.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        timeText.text = "--"
        timeText.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
        alarmText.visibility = View.VISIBLE
        alarmText.text = getString(R.string.nrg_offline)
        alarmText.tag = offlineTag
    }

    fun onInvisible() {
    }

    override fun onFragmentPause() {
        // Pausing is wrapped so that a video view in a bad state only logs the exception instead
        // of crashing the pause.
        try {
            if (videoView.isPlaying()) {
                videoView.pause()
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    /**
     * 恢复缓存的电量
     */
    fun restoreCachedPercent() {
        // Shows the cached level only for an online device with a serial number, since the serial
        // number forms the storage key.
        val device = viewModel.deviceDto
        if (device?.status != 2) {
            return
        }
        val key = device?.sn ?: return
        val temp = MMKVUtils.getInt("bv_temp$key", 0)
        // A stored 0 cannot be told apart from a missing entry, so nothing is restored in that
        // case.
        if (temp == 0) {
            return
        }
        percentText.text = "${temp}"
        percentText.setTextColor(ContextCompatUtils.getColor(R.color.c_229B05))
        if (percentUnitText.visibility != View.VISIBLE) {
            percentUnitText.visibility = View.VISIBLE
        }
        if (chargingBatteryIcon.visibility == View.VISIBLE) return
        chargingBatteryIcon.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Stops and releases the player only when it is still playing; any exception is logged,
        // and super.onDestroy runs either way.
        try {
            if (videoView.isPlaying()) {
                videoView.stop()
                videoView.release()
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
        super.onDestroy()
    }
}
