/*
 * Shows one section of the dash-cam settings screen (recording, parking security, voice, GPS/time
 * or system), chosen by an int intent extra. Device state comes from RequestManager.getAllState;
 * getAllSetDefaultValue maps its command codes into the private fields, and setAllData copies
 * those fields into the views. Edits go two ways: list rows open a presenter bottom dialog and
 * send the chosen type, and switches send a request from their touch handler and change state only
 * in the success callback. The binding must exist before the section is chosen, and the presenter
 * before settings are queried. Every request carries httpTag, and onDestroy cancels by that tag.
 */
package com.valvodex.carrecordsdk.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.AllStateData
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.BaseValueRspData
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.bean.DeviceSsidPassData
import com.valvodex.carrecordsdk.bean.ItemFunction
import com.valvodex.carrecordsdk.bean.SdCardStatusData
import com.valvodex.carrecordsdk.bean.VoltageReducingLineData
import com.valvodex.carrecordsdk.databinding.ActivitySettingSecondBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.callback.ISettingSecondActivityCallBack
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener
import com.valvodex.carrecordsdk.ui.manager.PublicMethodUtils
import com.valvodex.carrecordsdk.ui.presenter.SettingSecondActivityPresenter
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.StringUtils
import kotlinx.coroutines.launch

/**
 * Same value as the literal extra key that showSectionByTag reads. Callers that set the extra
 * under this name reach that lookup.
 */
const val SETTING_SECOND_SECTION_KEY = "setting_second_section"

@Route(path = "/sdk/carRecord/SettingSecondActivity")
class SettingSecondActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Every RequestManager call in this class passes this tag, so onDestroy can cancel all of them
     * in one call.
     */
    private val httpTag = "setting_second_activity"

    /**
     * Stays null until setViewBinds runs. Every access goes through ?., so view updates made
     * before that, or with a null binding, do nothing.
     */
    internal var viewBindings: ActivitySettingSecondBinding? = null
    /**
     * Assigned in onInitView after showSectionByTag. Until then, every presenter?. call returns
     * null, so picker rows open nothing and labels get null text.
     */
    internal var presenter: ISettingSecondActivityCallBack? = null

    /**
     * -1 means no section was chosen. Values 0 to 4 are matched in showSectionByTag, and onResume
     * checks for 4 (system).
     */
    private var section = -1
    /**
     * These type fields hold the raw device values. They are defaults only until
     * getAllSetDefaultValue overwrites them from the all-state response.
     */
    internal var videoRateType = 0
    internal var curCyclicRecordTimeType = 1
    internal var restingScreenTimeType = 3
    private var collisionSensorValue = 2
    internal var curScreenType = 0
    private var isOpenAudio = false
    private var isOpenRearCamera = false
    private var isOpenCollisionDetection = false
    private var isConnectRearCamera = false
    internal var curLanguageType = 0
    internal var curGmtType = 0
    internal var timeLapseRecordingTimeType = 1
    private var isOpenSatelliteTime = false
    private var isOpenVoice = false
    private var isOpenSpeed = false
    private var isOpenPressVolume = false
    internal var curVolumeType = 0
    internal var curLightFrequencyType = 0
    internal var curSpeedUnit = 0
    private var isOpenLocation = false
    private var curLanguage = ""
    private var curGmt = ""
    private var sdState = ""
    /**
     * Starts as true, so on a VD1 Pro 4K the time-lapse and collision-on paths behave as if the
     * wire were installed until queryVoltageLine answers. A failed query sets it to false.
     */
    private var isInstallVoltageLine = true
    /**
     * Read once when the activity is constructed. Each CarUtils model check in this class uses
     * this value.
     */
    private var model = SdkInfoModule.getInstance().deviceName

    override fun onInitView(savedInstanceState: Bundle?) {
        // Order matters: the binding must be inflated before showSectionByTag writes visibility
        // and title into it. The presenter must exist before queryAllSettings, because its success
        // path calls presenter methods to map codes to labels.
        setViewBinds()
        showSectionByTag()
        presenter = SettingSecondActivityPresenter()
        queryAllSettings()
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_second
    }

    override fun isNeedRegister(): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onEvent() {
        viewBindings?.toolbarSetSecond?.setLeftClickListener {
            finish()
        }
        // List rows share one pattern: the presenter builds the options around the current value
        // and, if the presenter is null, nothing opens. Picking an item shows the loading dialog
        // and sends its type, and the callback updates the field only on success.
        viewBindings?.rlRecordingClarity?.setOnClickListener {
            val list = presenter?.getSeparationRate(videoRateType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_video_rate),
                    list, { bottomListItemBean ->
                        showDialog()
                        // On success, qualityCallback stores the picked type locally and
                        // re-renders, with no new query of all settings.
                        presenter?.setQuality(
                            bottomListItemBean.type,
                            qualityCallback(bottomListItemBean)
                        )
                    })
            }
        }
        viewBindings?.rlMirrorFlip?.setOnClickListener {
            val list = presenter?.getScreenShowTypeList(this, curScreenType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_mirror_and_flip),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setScreenShowTypeValue(
                            bottomListItemBean.type,
                            screenShowTypeCallback(bottomListItemBean)
                        )
                    })
            }
        }
        viewBindings?.rlVoiceSetting?.setOnClickListener {
            val list = presenter?.getVolumeTypeList(this, curVolumeType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_volumn),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setVolumeValue(
                            bottomListItemBean.type,
                            volumeCallback(bottomListItemBean)
                        )
                    })
            }
        }
        viewBindings?.rlLightSourceFrequency?.setOnClickListener {
            val list = presenter?.getLightTypeList(curLightFrequencyType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_light_source_frequency),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setLightValue(
                            bottomListItemBean.type,
                            lightCallback(bottomListItemBean)
                        )
                    })
            }
        }
        viewBindings?.rlSpeedUnit?.setOnClickListener {
            val list = presenter?.getSpeedUnitTypeList(curSpeedUnit)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_speed_unit),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setSpeedUnitValue(
                            bottomListItemBean.type,
                            speedUnitCallback(bottomListItemBean)
                        )
                    })
            }
        }
        // Switches react on touch-down and toggle only after the device confirms
        viewBindings?.sbRearCameraSwitch?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                rearCameraSet()
            }
            // Returning true consumes every touch event, so the switch never flips itself. Only
            // the request's success callback changes isChecked.
            true
        }
        viewBindings?.rlCollisionSensitivity?.setOnClickListener {
            val list = presenter?.getSensorValueList(collisionSensorValue)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_collision_sensitivity),
                    list, { bottomListItemBean ->
                        showDialog()
                        // Sensitivity goes straight to RequestManager through sensitivityRequest,
                        // not through a presenter setter.
                        sensitivityRequest(bottomListItemBean.type)
                    })
            }
        }
        viewBindings?.sbAudioFunction?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                audioSet()
            }
            true
        }
        viewBindings?.sbVoiceRecognizeFunction?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                voiceSet()
            }
            true
        }
        viewBindings?.sbSpeedFunction?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                speedSet()
            }
            true
        }
        viewBindings?.sbLocationFunction?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                locationSet()
            }
            true
        }
        viewBindings?.sbGps?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                satelliteSet()
            }
            true
        }
        viewBindings?.sbCollisionDetection?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                collisionDetectionSwitchSet()
            }
            true
        }
        viewBindings?.sbPressBtnVolume?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                pressVolumeSet()
            }
            true
        }
        viewBindings?.rlLoopRecording?.setOnClickListener {
            val list = presenter?.getCyclicRecordInterval(curCyclicRecordTimeType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_loop_recording),
                    list, { bottomListItemBean ->
                        showDialog()
                        // On success, the loop-recording pick is not stored locally;
                        // cyclicRecordCallback reloads all settings instead.
                        presenter?.setCyclicRecordInterval(
                            bottomListItemBean.type,
                            cyclicRecordCallback()
                        )
                    })
            }
        }
        viewBindings?.rlScreenRestSettings?.setOnClickListener {
            val list = presenter?.getRestScreenTime(restingScreenTimeType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_rest_screen_time),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setRestScreenTime(
                            bottomListItemBean.type,
                            restScreenCallback()
                        )
                    })
            }
        }
        viewBindings?.rlGmtSettings?.setOnClickListener {
            val list = presenter?.getGmt(curGmtType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_gmt_choose),
                    list, { bottomListItemBean ->
                        showDialog()
                        presenter?.setGmt(bottomListItemBean.type, gmtCallback())
                    })
            }
        }
        viewBindings?.rlTimeZoneVerification?.setOnClickListener {
            showDialog()
            // Sends the GMT label currently on screen, or an empty string when the binding or text
            // is missing.
            val text = viewBindings?.tvGmtSettings?.text?.toString() ?: ""
            presenter?.asyncTime(asyncTimeCallback(), text)
        }
        viewBindings?.rlGpsState?.setOnClickListener {
            ARouter.getInstance().build("/sdk/carRecord/GpsStarReceivingStatusActivity")
                .navigation()
        }
        viewBindings?.rlTimeLapseSettings?.setOnClickListener {
            // On a VD1 Pro 4K, time-lapse needs the voltage-reducing wire, and without it only an
            // instruction popup appears. Other models always open the picker.
            if (CarUtils.isVd1Pro4k(model)) {
                if (isInstallVoltageLine) {
                    showTimeLaps()
                } else {
                    showVoltageLineDialog()
                }
            } else {
                showTimeLaps()
            }
        }
        viewBindings?.rlSdClear?.setOnClickListener {
            // Passes code 1 here. The restore row below passes 2 to the same presenter dialog.
            presenter?.showPublicDialog(
                getString(R.string.str_sure_clean_sd), 1, this
            )
        }
        viewBindings?.rlRestore?.setOnClickListener {
            presenter?.showPublicDialog(
                getString(R.string.cancel_restore_tit), 2, this
            )
        }
        viewBindings?.rlLanguageSettings?.setOnClickListener {
            val list = presenter?.getLanguage(curLanguageType)
            if (list != null) {
                presenter?.showBottomDialog(
                    this,
                    getString(R.string.str_language_set), list
                ) { bottomListItemBean ->
                    showDialog()
                    presenter?.setLanguage(
                        bottomListItemBean.type,
                        languageCallback(bottomListItemBean)
                    )
                }
            }
        }
        viewBindings?.rlWifiSettings?.setOnClickListener {
            ARouter.getInstance().build("/sdk/carRecord/WifiSettingActivity")
                .navigation()
        }
        viewBindings?.rlHighTempIssue?.setOnClickListener {
            // An information-only popup whose single button just dismisses it.
            ValvoDexNewUIPopWindow(
                this,
                PopWindowType.ContentOnlyOneBtnPopWindow(
                    getString(R.string.str_high_temperature_protection_instructions),
                    getString(R.string.str_confirm),
                    { it.dismiss() },
                    PopWindowPar(Gravity.CENTER, false, false),
                    null
                ),
            ).showPopup()
        }
    }

    /**
     * Dismisses the loading dialog in every outcome, and shows a toast only on failure. On success
     * it reloads all settings so the label reflects what the device now reports. The gmt,
     * asyncTime, timeLapse and cyclicRecord callbacks below follow the same shape.
     */
    private fun restScreenCallback(): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                queryAllSettings()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun gmtCallback(): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                queryAllSettings()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun asyncTimeCallback(): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                queryAllSettings()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun timeLapseCallback(): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                queryAllSettings()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    /**
     * Unlike the reload-style callbacks, this one captures the picked item and writes its type
     * into the field on success. setAllData then redraws from fields alone. The speed unit, light,
     * volume and screen callbacks do the same.
     */
    private fun qualityCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                videoRateType = bottomListItemBean.type
                setAllData()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun cyclicRecordCallback(): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                queryAllSettings()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun speedUnitCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                curSpeedUnit = bottomListItemBean.type
                setAllData()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun lightCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                curLightFrequencyType = bottomListItemBean.type
                setAllData()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun volumeCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                curVolumeType = bottomListItemBean.type
                setAllData()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun screenShowTypeCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                curScreenType = bottomListItemBean.type
                setAllData()
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    private fun languageCallback(bottomListItemBean: BottomListItemBean): OnUiNotifyListener =
        object : OnUiNotifyListener {

            override fun onSuccess(msg: Any) {
                dismissDialog()
                curLanguageType = bottomListItemBean.type
                // Refreshes the language label from the new type. Then it asks whether the key
                // "1_<type>" is supported, for example "1_4" for type 4, so querySupportLanguage
                // can register the code.
                curLanguage = presenter?.getLanguageValue(curLanguageType).toString()
                setAllData()
                querySupportLanguage(1, bottomListItemBean.type)
            }

            override fun onTimeOut() {
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }

    /**
     * On success, work is launched on lifecycleScope, and a null function list returns without
     * touching any field. Steps run in a fixed order: parse fields, render views, fetch SD state,
     * then query the voltage line on a VD1 Pro 4K. Failure is silent and leaves the current values
     * shown.
     */
    private fun queryAllSettings() {
        RequestManager.getAllState(object : HttpUtils.HttpCallBack<AllStateData> {
            override fun onSuccess(response: AllStateData) {
                lifecycleScope.launch {
                    val list = response.function ?: return@launch
                    getAllSetDefaultValue(list)
                    setAllData()
                    getSdState()
                    if (CarUtils.isVd1Pro4k(model)) {
                        // This answer arrives after setAllData has already run. Its only effect is
                        // the isInstallVoltageLine flag, which is checked on later taps.
                        queryVoltageLine()
                    }
                }
            }

            override fun onFail(msg: String) {
            }
        }, httpTag)
    }

    @SuppressLint("SetTextI18n")
    internal fun setAllData() {
        viewBindings?.tvRecordingClarity?.text =
            presenter?.getQualityValue(videoRateType)
        viewBindings?.sbRearCameraSwitch?.isChecked = isOpenRearCamera
        switchMirrorFlipFunctionView()
        viewBindings?.tvScreenRestSettings?.text =
            presenter?.getRestScreenValue(restingScreenTimeType)
        viewBindings?.tvLoopRecording?.text =
            presenter?.getCyclicRecordValue(curCyclicRecordTimeType)
        showParkingSecurity()
        collisionDetectionViewChange()
        viewBindings?.sbAudioFunction?.isChecked = isOpenAudio
        viewBindings?.sbVoiceRecognizeFunction?.isChecked = isOpenVoice
        viewBindings?.sbSpeedFunction?.isChecked = isOpenSpeed
        viewBindings?.sbLocationFunction?.isChecked = isOpenLocation
        viewBindings?.tvGmtSettings?.text = curGmt
        viewBindings?.tvLanguageSettings?.text = curLanguage
        viewBindings?.tvMirrorAndFlip?.text =
            presenter?.getScreenShowTypeValue(this, curScreenType)
        viewBindings?.tvVoiceVolumeSetting?.text =
            presenter?.getVolumeValue(this, curVolumeType)
        viewBindings?.tvLightSourceFrequency?.text =
            presenter?.getLightValue(curLightFrequencyType)
        viewBindings?.tvSpeedUnit?.text = presenter?.getSpeedUnitValue(curSpeedUnit)
        viewBindings?.sbPressBtnVolume?.isChecked = isOpenPressVolume
        viewBindings?.sbGps?.isChecked = isOpenSatelliteTime
        // Runs last, so the GPS-dependent rows follow the satellite switch state just set.
        showGpsSection(isOpenSatelliteTime)
    }

    private fun switchMirrorFlipFunctionView() {
        // Visible only when a rear camera is connected and switched on. For example, connected
        // true but open false gives GONE.
        viewBindings?.rlMirrorFlip?.visibility =
            if (isConnectRearCamera && isOpenRearCamera) View.VISIBLE else View.GONE
    }

    private fun collisionDetectionViewChange() {
        viewBindings?.rlCollisionSensitivity?.visibility =
            if (isOpenCollisionDetection) View.VISIBLE else View.GONE
        // On a VD1 Pro 4K the time-lapse row is not tied to collision detection, so this method
        // leaves its visibility untouched.
        if (CarUtils.isNotVd1Pro4k(model))
            viewBindings?.rlTimeLapseSettings?.visibility =
                if (isOpenCollisionDetection) View.VISIBLE else View.GONE
        viewBindings?.rlHighTempIssue?.visibility =
            if (isOpenCollisionDetection) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun showParkingSecurity() {
        viewBindings?.sbCollisionDetection?.isChecked = isOpenCollisionDetection
        viewBindings?.tvCollisionSensitivity?.text =
            presenter?.getSensorValue(collisionSensorValue)
        viewBindings?.tvTimeLapseSettings?.text =
            presenter?.getTimeLapseValue(this, timeLapseRecordingTimeType).toString()
    }

    private fun showGpsSection(isOpenGps: Boolean) {
        // The GMT/GPS group and time-zone verification are always shown. GPS state, location,
        // speed and GMT rows appear only when the flag is true.
        viewBindings?.rlGmtGps?.visibility = View.VISIBLE
        viewBindings?.rlGpsState?.visibility = if (isOpenGps) View.VISIBLE else View.GONE
        viewBindings?.rlLocalFunction?.visibility = if (isOpenGps) View.VISIBLE else View.GONE
        viewBindings?.rlSpeedFunction?.visibility = if (isOpenGps) View.VISIBLE else View.GONE
        viewBindings?.rlGmtSettings?.visibility = if (isOpenGps) View.VISIBLE else View.GONE
        viewBindings?.rlTimeZoneVerification?.visibility = View.VISIBLE
    }

    /**
     * Each of the five sections is shown or hidden from its own flag. The GPS section starts with
     * its GPS-dependent rows hidden, and setAllData reveals them later from isOpenSatelliteTime.
     */
    private fun setSectionVisibility(
        isVisibleRecord: Boolean, isVisibleParkSecurity: Boolean, isVoiceSet: Boolean,
        isVisibleGps: Boolean, isVisibleSystem: Boolean
    ) {
        viewBindings?.llCarRecord?.visibility =
            if (isVisibleRecord) View.VISIBLE else View.GONE
        viewBindings?.llStopCarDefense?.visibility =
            if (isVisibleParkSecurity) View.VISIBLE else View.GONE
        viewBindings?.llVoiceSet?.visibility =
            if (isVoiceSet) View.VISIBLE else View.GONE
        viewBindings?.llSystemSet?.visibility =
            if (isVisibleSystem) View.VISIBLE else View.GONE
        viewBindings?.llGps?.visibility = if (isVisibleGps) View.VISIBLE else View.GONE
        if (isVisibleGps) showGpsSection(false)
    }

    private fun showSectionByTag() {
        // A missing intent or extra gives -1. That falls into the else branch, so the layout's
        // default visibility and toolbar title stay as they are.
        section = this.intent?.getIntExtra("setting_second_section", -1) ?: -1
        when (section) {
            0 -> {
                setSectionVisibility(
                    isVisibleRecord = true, isVisibleParkSecurity = false, isVoiceSet = false,
                    isVisibleGps = false, isVisibleSystem = false
                )
                viewBindings?.toolbarSetSecond?.setTitStr(getString(R.string.str_car_record))
            }

            1 -> {
                setSectionVisibility(
                    isVisibleRecord = false, isVisibleParkSecurity = true,
                    isVoiceSet = false,
                    isVisibleGps = false, isVisibleSystem = false
                )
                viewBindings?.toolbarSetSecond?.setTitStr(getString(R.string.str_parking_security))
            }

            2 -> {
                setSectionVisibility(
                    isVisibleRecord = false, isVisibleParkSecurity = false,
                    isVoiceSet = true,
                    isVisibleGps = false, isVisibleSystem = false
                )
                viewBindings?.toolbarSetSecond?.setTitStr(getString(R.string.str_voice_setting))
            }

            3 -> {
                setSectionVisibility(
                    isVisibleRecord = false, isVisibleParkSecurity = false,
                    isVoiceSet = false,
                    isVisibleGps = true, isVisibleSystem = false
                )
                viewBindings?.toolbarSetSecond?.setTitStr(getString(R.string.str_gmt_gps))
            }

            4 -> {
                setSectionVisibility(
                    isVisibleRecord = false, isVisibleParkSecurity = false,
                    isVoiceSet = false,
                    isVisibleGps = false, isVisibleSystem = true
                )
                viewBindings?.toolbarSetSecond?.setTitStr(getString(R.string.str_system_setting))
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the system section (4) shows the Wi-Fi name. It is fetched on each resume, so
        // returning from WifiSettingActivity refreshes it.
        if (section == 4) {
            getWifiInfo()
        }
    }

    internal fun getAllSetDefaultValue(setListValue: List<ItemFunction>) {
        for (item in setListValue) {
            // Stops at the first item with a null or empty status, so later items are not applied
            // even if they are valid. For example, [2002 "1", 8027 "", 2006 "1"] sets only
            // videoRateType. Command codes not listed below are skipped.
            if (TextUtils.isEmpty(item.status)) break
            when (item.cmd) {
                "3008" -> {
                    // Falls back to -1 only when the presenter is null. Otherwise the result is
                    // whatever stringToInt returns.
                    curLanguageType = presenter?.stringToInt(item.status) ?: -1
                    curLanguage = presenter?.getLanguageValue(curLanguageType).toString()
                }

                "8032" -> {
                    curVolumeType = presenter?.stringToInt(item.status) ?: -1
                }

                "8031" -> {
                    isOpenPressVolume = isOpenSwitcher(item.status)
                }

                "2007" -> {
                    isOpenAudio = isOpenSwitcher(item.status)
                }

                "8035" -> {
                    curLightFrequencyType = presenter?.stringToInt(item.status) ?: -1
                }

                "8022" -> {
                    isOpenVoice = isOpenSwitcher(item.status)
                }

                "8030" -> {
                    isOpenSpeed = isOpenSwitcher(item.status)
                }

                "8036" -> {
                    curSpeedUnit = presenter?.stringToInt(item.status) ?: -1
                }

                "8029" -> {
                    isOpenLocation = isOpenSwitcher(item.status)
                }

                "8027" -> {
                    isConnectRearCamera = isOpenSwitcher(item.status)
                    // Rear-camera row visibility is set here during parsing, not in setAllData.
                    viewBindings?.rlRearCameraSwitch?.visibility =
                        if (isConnectRearCamera) View.VISIBLE else View.GONE
                }

                "8028" -> {
                    isOpenRearCamera = isOpenSwitcher(item.status)
                }

                "3031" -> {
                    collisionSensorValue = StringUtils.parseIntOrDefault(item.status)
                }

                "2006" -> {
                    isOpenCollisionDetection = isOpenSwitcher(item.status)
                }

                "8034" -> {
                    curScreenType = presenter?.stringToInt(item.status) ?: -1
                }

                "8026" -> {
                    timeLapseRecordingTimeType = StringUtils.parseIntOrDefault(item.status)
                }

                "8021" -> {
                    isOpenSatelliteTime = isOpenSwitcher(item.status)
                }

                "8024" -> {
                    restingScreenTimeType = StringUtils.parseIntOrDefault(item.status)
                }

                "2002" -> {
                    videoRateType = presenter?.stringToInt(item.status) ?: -1
                }

                "8023" -> {
                    curGmtType = presenter?.stringToInt(item.status) ?: -1
                    // The label is looked up from the raw status string, while curGmtType holds
                    // its int form.
                    curGmt = presenter?.getGmtValue(item.status).toString()
                }

                "2003" -> {
                    curCyclicRecordTimeType = StringUtils.parseIntOrDefault(item.status)
                }
            }
        }
    }

    private fun setViewBinds() {
        viewBindings = ActivitySettingSecondBinding.inflate(layoutInflater)
        // The inflated root must become the content view before any binding field is used.
        viewBindings?.let { setContentView(it.root) }
    }

    internal fun getSdState() {
        RequestManager.getSdCardStatus(object : HttpUtils.HttpCallBack<SdCardStatusData> {
            override fun onSuccess(response: SdCardStatusData) {
                // The label comes from PublicMethodUtils for the reported value. Failure leaves
                // the previous text.
                sdState = PublicMethodUtils.getSdCardStatus(this@SettingSecondActivity, response.value)
                viewBindings?.tvSdState?.text = sdState
            }

            override fun onFail(msg: String) {
            }
        }, httpTag)
    }

    private fun rearCameraSet() {
        // Disabled until the request callback re-enables it, which blocks repeat taps. A switch
        // that is on sends 0, and one that is off sends 1.
        viewBindings?.sbRearCameraSwitch?.isEnabled = false
        if (viewBindings?.sbRearCameraSwitch?.isChecked == true) {
            rearCameraSetRequest(0)
        } else {
            rearCameraSetRequest(1)
        }
    }

    private fun rearCameraSetRequest(int: Int) {
        showDialog()
        RequestManager.setMicStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbRearCameraSwitch?.isEnabled = true
                // Flips the switch from its current state, then copies the result into the field.
                // With a null binding, the field becomes false.
                viewBindings?.sbRearCameraSwitch?.isChecked =
                    !(viewBindings?.sbRearCameraSwitch?.isChecked ?: true)
                isOpenRearCamera = viewBindings?.sbRearCameraSwitch?.isChecked ?: false
                // Tied to the sent value rather than to isConnectRearCamera: 1 shows the
                // mirror/flip row, and 0 hides it.
                viewBindings?.rlMirrorFlip?.visibility = if (int == 1) View.VISIBLE else View.GONE
            }

            override fun onFail(msg: String) {
                viewBindings?.sbRearCameraSwitch?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbRearCameraSwitch?.isEnabled = true
                dismissDialog()
            }

        }, httpTag)
    }

    private fun sensitivityRequest(int: Int) {
        showDialog()
        RequestManager.setParkingMode(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                // Stored only after success, then only the parking-security views are redrawn.
                collisionSensorValue = int
                showParkingSecurity()
            }

            override fun onFail(msg: String) {
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                dismissDialog()
            }
        }, httpTag)
    }

    private fun audioSet() {
        // Same toggle pattern as the rear camera: disable the switch, then send 0 when it is on
        // and 1 when it is off.
        viewBindings?.sbAudioFunction?.isEnabled = false
        if (viewBindings?.sbAudioFunction?.isChecked == true) {
            audioSetRequest(0)
        } else {
            audioSetRequest(1)
        }
    }

    private fun audioSetRequest(int: Int) {
        showDialog()
        RequestManager.setRecordStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                // Success flips the switch and mirrors it into isOpenAudio. Failure and timeout
                // only re-enable the switch, so its shown state stays unchanged.
                dismissDialog()
                viewBindings?.sbAudioFunction?.isEnabled = true
                viewBindings?.sbAudioFunction?.isChecked =
                    !(viewBindings?.sbAudioFunction?.isChecked ?: true)
                isOpenAudio = viewBindings?.sbAudioFunction?.isChecked ?: false
            }

            override fun onFail(msg: String) {
                viewBindings?.sbAudioFunction?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbAudioFunction?.isEnabled = true
                dismissDialog()
            }

        }, httpTag)
    }

    private fun voiceSet() {
        // Same toggle pattern: a checked switch sends 0, and an unchecked one sends 1.
        viewBindings?.sbVoiceRecognizeFunction?.isEnabled = false
        if (viewBindings?.sbVoiceRecognizeFunction?.isChecked == true) {
            voiceSetRequest(0)
        } else {
            voiceSetRequest(1)
        }
    }

    private fun voiceSetRequest(int: Int) {
        showDialog()
        RequestManager.setVoltageStatus(
            int,
            object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    dismissDialog()
                    viewBindings?.sbVoiceRecognizeFunction?.isEnabled = true
                    // Flips the switch and mirrors it into isOpenVoice. Failure or timeout leaves
                    // it as it was.
                    viewBindings?.sbVoiceRecognizeFunction?.isChecked =
                        !(viewBindings?.sbVoiceRecognizeFunction?.isChecked ?: true)
                    isOpenVoice = viewBindings?.sbVoiceRecognizeFunction?.isChecked ?: false
                }

                override fun onFail(msg: String) {
                    viewBindings?.sbVoiceRecognizeFunction?.isEnabled = true
                    dismissDialog()
                    toastShow(getString(R.string.gesture_setting_fail))
                }

                override fun timeOut() {
                    viewBindings?.sbVoiceRecognizeFunction?.isEnabled = true
                    dismissDialog()
                }

            },
            httpTag
        )
    }

    private fun speedSet() {
        // Same toggle pattern, and success flips the switch and mirrors it into isOpenSpeed.
        viewBindings?.sbSpeedFunction?.isEnabled = false
        if (viewBindings?.sbSpeedFunction?.isChecked == true) {
            speedSetRequest(0)
        } else {
            speedSetRequest(1)
        }
    }

    private fun speedSetRequest(int: Int) {
        showDialog()
        RequestManager.setFeatureStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbSpeedFunction?.isEnabled = true
                viewBindings?.sbSpeedFunction?.isChecked =
                    !(viewBindings?.sbSpeedFunction?.isChecked ?: true)
                isOpenSpeed = viewBindings?.sbSpeedFunction?.isChecked ?: false
            }

            override fun onFail(msg: String) {
                viewBindings?.sbSpeedFunction?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbSpeedFunction?.isEnabled = true
                dismissDialog()
            }
        }, httpTag)
    }

    private fun locationSet() {
        // Same toggle pattern, and success flips the switch and mirrors it into isOpenLocation.
        viewBindings?.sbLocationFunction?.isEnabled = false
        if (viewBindings?.sbLocationFunction?.isChecked == true) {
            locationSetRequest(0)
        } else {
            locationSetRequest(1)
        }
    }

    private fun locationSetRequest(int: Int) {
        showDialog()
        RequestManager.setDeviceStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbLocationFunction?.isEnabled = true
                viewBindings?.sbLocationFunction?.isChecked =
                    !(viewBindings?.sbLocationFunction?.isChecked ?: true)
                isOpenLocation = viewBindings?.sbLocationFunction?.isChecked ?: false
            }

            override fun onFail(msg: String) {
                viewBindings?.sbLocationFunction?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbLocationFunction?.isEnabled = true
                dismissDialog()
            }
        }, httpTag)
    }

    private fun pressVolumeSet() {
        // Same toggle pattern, and success flips the switch and mirrors it into isOpenPressVolume.
        viewBindings?.sbPressBtnVolume?.isEnabled = false
        if (viewBindings?.sbPressBtnVolume?.isChecked == true) {
            pressVolumeRequest(0)
        } else {
            pressVolumeRequest(1)
        }
    }

    private fun pressVolumeRequest(int: Int) {
        showDialog()
        RequestManager.setDisplayStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbPressBtnVolume?.isEnabled = true
                viewBindings?.sbPressBtnVolume?.isChecked =
                    !(viewBindings?.sbPressBtnVolume?.isChecked ?: true)
                isOpenPressVolume = viewBindings?.sbPressBtnVolume?.isChecked ?: false
            }

            override fun onFail(msg: String) {
                viewBindings?.sbPressBtnVolume?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbPressBtnVolume?.isEnabled = true
                dismissDialog()
            }
        }, httpTag)
    }

    private fun collisionDetectionSwitchSet() {
        viewBindings?.sbCollisionDetection?.isEnabled = false
        // Turning the feature off sends 0 at once. Turning it on goes through
        // functionNoticeDialog, and the switch stays disabled until that path ends.
        if (viewBindings?.sbCollisionDetection?.isChecked == true) {
            collisionDetectionSwitchRequest(0)
        } else {
            functionNoticeDialog()
        }
    }

    private fun functionNoticeDialog() {
        // A VD1 Pro 4K with the wire installed enables at once. A VD1 Pro 4K without the wire gets
        // a car-battery prompt. Every other model gets the battery-power-mode prompt first.
        if (CarUtils.isVd1Pro4k(model)) {
            if (isInstallVoltageLine) {
                collisionDetectionSwitchRequest(1)
            } else {
                dialogShow(getString(R.string.str_use_car_battery))
            }
        } else {
            dialogShow(getString(R.string.str_enable_battery_power_mode_instructions))
        }
    }

    private fun collisionDetectionSwitchRequest(int: Int) {
        showDialog()
        RequestManager.setPowerStatus(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbCollisionDetection?.isEnabled = true
                // Sets the state from the sent value instead of flipping the switch. The
                // sensitivity, time-lapse and high-temperature rows then follow it.
                isOpenCollisionDetection = (int == 1)
                viewBindings?.sbCollisionDetection?.isChecked =
                    isOpenCollisionDetection
                collisionDetectionViewChange()
            }

            override fun onFail(msg: String) {
                viewBindings?.sbCollisionDetection?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbCollisionDetection?.isEnabled = true
                dismissDialog()
            }
        }, httpTag)
    }

    private fun dialogShow(temp: String) {
        val contentShow = temp
        val leftContent = getString(R.string.str_cancel)
        val rightContent = getString(R.string.str_confirm)
        val dialogPop = ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnPopWindow(
                contentShow,
                "", leftContent, rightContent,
                { popView ->
                    popView.dismiss()
                    // Cancel must re-enable the switch, because no request runs to do it.
                    viewBindings?.sbCollisionDetection?.isEnabled = true
                },
                { popView ->
                    popView.dismiss()
                    // Confirm sends 1 on every path that shows this dialog, including a VD1 Pro 4K
                    // without the wire.
                    collisionDetectionSwitchRequest(1)
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            ),
        )
        dialogPop.showPopup()
    }

    private fun satelliteSet() {
        // Same toggle pattern: a checked switch sends 0, and an unchecked one sends 1.
        viewBindings?.sbGps?.isEnabled = false
        if (viewBindings?.sbGps?.isChecked == true) {
            satelliteRequest(0)
        } else {
            satelliteRequest(1)
        }
    }

    private fun satelliteRequest(int: Int) {
        showDialog()
        RequestManager.setCameraMode(int, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                dismissDialog()
                viewBindings?.sbGps?.isEnabled = true
                viewBindings?.sbGps?.isChecked =
                    !(viewBindings?.sbGps?.isChecked ?: true)
                // Toggled on its own rather than read from the switch, so it stays right only
                // while the field and switch agreed before the tap. The GPS-dependent rows then
                // follow the new value.
                isOpenSatelliteTime = !isOpenSatelliteTime
                showGpsSection(isOpenSatelliteTime)

            }

            override fun onFail(msg: String) {
                viewBindings?.sbGps?.isEnabled = true
                dismissDialog()
                toastShow(getString(R.string.gesture_setting_fail))
            }

            override fun timeOut() {
                viewBindings?.sbGps?.isEnabled = true
                dismissDialog()
            }
        }, httpTag)
    }

    private fun getWifiInfo() {
        RequestManager.getWifiCredentials(object : HttpUtils.HttpCallBack<DeviceSsidPassData> {
            override fun onSuccess(response: DeviceSsidPassData) {
                // Only the SSID is shown. Failure leaves the previous name.
                viewBindings?.tvWifiName?.text = response.ssid
            }

            override fun onFail(msg: String) {
                dismissDialog()
            }

        }, httpTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every request tagged with httpTag, including ones started by callbacks that are
        // still pending.
        HttpUtils.cancelByTag(httpTag)
    }

    /**
     * Only the exact string "1" counts as on. null, "0" and "true" all give false.
     */
    private fun isOpenSwitcher(status: String?) = status == "1"

    private fun showVoltageLineDialog() {
        ValvoDexNewUIPopWindow(
            this, PopWindowType.ContentOnlyOneBtnPopWindow(
                getString(R.string.str_insert_voltage_reducing_wire),
                getString(R.string.str_confirm), {
                    it.dismiss()
                }, PopWindowPar(Gravity.CENTER, false, false), null
            )
        ).showPopup()
    }

    private fun showTimeLaps() {
        // Builds the options around the current time-lapse type. With a null presenter nothing
        // opens; on success, timeLapseCallback reloads all settings.
        val list = presenter?.getTimeLapse(this, timeLapseRecordingTimeType)
        if (list != null) {
            presenter?.showBottomDialog(
                this,
                getString(R.string.str_time_lapse), list, { bottomListItemBean ->
                    showDialog()
                    presenter?.setTimeLapse(
                        bottomListItemBean.type,
                        timeLapseCallback()
                    )
                })
        }
    }

    internal fun querySupportLanguage(type: Int, value: Int) {
        // Builds the key as "type_value", for example (1, 5) gives "1_5".
        presenter?.queryCmdSupport(type.toString() + "_" + value.toString(),
            object : OnUiNotifyListener {
                override fun onFail(msg: String) {
                }

                override fun onSuccess(response: Any) {
                    if (response is BaseValueRspData) {
                        // The code is registered only when the response is a BaseValueRspData with
                        // value 1. Every other outcome, including failure and timeout, does
                        // nothing.
                        if (response.value == 1) presenter?.setDynamicSupportLanguageCode(value)
                    }
                }

                override fun onTimeOut() {
                }
            })
    }

    internal fun queryVoltageLine() {
        RequestManager.getVoltageReducingLine(object :
            HttpUtils.HttpCallBack<VoltageReducingLineData> {
            override fun onSuccess(response: VoltageReducingLineData) {
                // Only value 1 counts as installed. Any other value, or a failed request, leaves
                // time-lapse and collision-on gated on a VD1 Pro 4K.
                isInstallVoltageLine = response.value == 1
            }

            override fun onFail(msg: String) {
                isInstallVoltageLine = false
            }
        }, httpTag)
    }

}
