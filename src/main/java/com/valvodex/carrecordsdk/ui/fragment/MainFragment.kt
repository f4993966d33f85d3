/*
 * Shows a dash camera's live stream and drives the device over HTTP, with player and button work
 * handed to a MainFragmentPresenter held as callBack. onInitView finds the views, creates the
 * presenter, then initInterface waits 200 ms to switch mode and 500 ms more to start the stream
 * and send queries. The stream URL feeds reStartPlay, the SD card query leads to the record time
 * query and the record state, and the settings list is parsed into flags that
 * showAllSupportFunction applies to the ControlLiveView. Every request carries httpTag so that
 * onDestroy can cancel them all together.
 */
package com.valvodex.carrecordsdk.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.AllStateData
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.CaptureResponse
import com.valvodex.carrecordsdk.bean.GpsInfoData
import com.valvodex.carrecordsdk.bean.ItemFunction
import com.valvodex.carrecordsdk.bean.LiveStreamingData
import com.valvodex.carrecordsdk.bean.MovieRecordRspData
import com.valvodex.carrecordsdk.bean.SdCardStatusData
import com.valvodex.carrecordsdk.bean.event.RefreshRtspEvent
import com.valvodex.carrecordsdk.bean.event.RtspRefreshEvent
import com.valvodex.carrecordsdk.iplayer.widget.ControlLiveView
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.callback.IMainFragmentPresenterCallBack
import com.valvodex.carrecordsdk.ui.callback.IMainFragmentUiCallBack
import com.valvodex.carrecordsdk.ui.constant.SpeedUnitEnum
import com.valvodex.carrecordsdk.ui.presenter.MainFragmentPresenter
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.StringUtils
import com.valvodex.carrecordsdk.utils.postOnMain
import com.valvodex.carrecordsdk.utils.postOnMainDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the screenshot, switch, file list and setting views, and as
 * IMainFragmentUiCallBack so the presenter can call operateRecord, capture, reStartLive,
 * setSupportBehindCameraValue and the other overrides below.
 */
class MainFragment : BaseMediaFragment(), View.OnClickListener, IMainFragmentUiCallBack {
    private lateinit var ivScreenShot: ImageView
    private lateinit var ivSwitch: ImageView
    private lateinit var tvCameraSwitch: TextView
    /**
     * Set only by getSdStatus; while false, capture and operateRecord show a toast and send
     * nothing.
     */
    private var isExistSd = false
    private var tvFileList: TextView? = null
    private var tvSetting: TextView? = null
    /**
     * Passed with every RequestManager call here so onDestroy can cancel them in one cancelByTag
     * call.
     */
    private val httpTag = "main_fragment"
    private var isOpenVoiceRecognize = false
    private var isShowLocation = false
    private var isShowSpeed = false
    private var isAccessSwitchCamera = false
    private var isSwitchCameraSettingOn = false
    private var curCameraType = 0//0 -> front,1 -> back,2 -> pip model

    private var controlLiveView: ControlLiveView? = null
    /**
     * Holds the last non-empty stream link; reStartLive and onRefreshRtsp replay it without
     * fetching a new one.
     */
    var mUrl = ""
    /**
     * Written only by queryGpsData as two rounded numbers joined by a space; stays empty until a
     * valid reply is parsed.
     */
    var laLnd = ""
    var speed = ""
    var callBack: IMainFragmentPresenterCallBack? = null
    private var isNeedRecordAudio = false
    private var isSupportBehindCamera = false
    var isOpenGps = false
    private var isRecording = false
    /**
     * Taken from getMovieRecordInfo, where a negative value means not recording; resolveRecord
     * resets it to 0.
     */
    private var curRecordTime = 0L
    /**
     * Filled from setting 8036 and appended after the speed text in showAllSupportFunction.
     */
    private var speedUnit = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun onStop() {
        super.onStop()
        mVideoPlayer?.stopPlayback()
    }


    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onEvent() {
        ivScreenShot.setOnClickListener(this)
        ivSwitch.setOnClickListener(this)
        tvFileList?.setOnClickListener(this)
        tvSetting?.setOnClickListener(this)
    }

    /**
     * Order matters: the views must be found before setCameraSwitchState touches ivSwitch, and
     * callBack must exist before initPlayer, or its null-safe presenter calls would do nothing.
     */
    override fun onInitView(bundle: Bundle?) {
        ivScreenShot = rootView.findViewById(R.id.iv_take_camera)
        ivSwitch = rootView.findViewById(R.id.iv_camera_switch)
        tvCameraSwitch = rootView.findViewById(R.id.tv_camera_switch)
        tvFileList = rootView.findViewById(R.id.tv_file_list)
        tvSetting = rootView.findViewById(R.id.tv_setting)
        callBack = MainFragmentPresenter()
        // The switch starts disabled and is enabled only once both the back camera support and
        // setting 8028 are true.
        setCameraSwitchState(false)
        isFullScreen = true
        initPlayer()
        initInterface()
        setRtlView()
    }

    /**
     * The loading dialog is normally closed by the SD card chain or a failed URL request;
     * dismissDialogDelay(10000) closes it after ten seconds if neither does.
     */
    private fun initInterface() {
        showDialog()
        HttpUtils.setLoading(true)
        // The queries leave about 700 ms after init: 200 ms before modelChange(1), then 500 ms
        // more before the stream is started and the device is queried.
        postOnMainDelayed(200) {
            dismissDialogDelay(10000)
            callBack?.modelChange(1)
            postOnMainDelayed(500){
                callBack?.operateRtsp(1,false,this)
                callBack?.queryIsSupportBackCamera(this)
                getRtspUrl()
                getSdStatus()
                queryAllSettings()
            }
        }

    }

    /**
     * mUrl is still empty at this point; the real link arrives later through getRtspUrl and
     * reStartPlay.
     */
    private fun initPlayer() {
        mVideoPlayer = rootView.findViewById<VideoPlayer>(R.id.video_player)
        mVideoPlayer?.let {
            callBack?.initPlayer(it, mUrl, this)
            controlLiveView = context?.let { context ->
                callBack?.getControlLiveView(context)
            }
        }
    }

    /**
     * Only a non-empty function list changes anything: the flags are parsed first and the views
     * are updated after. An empty list, a failure or a timeout leaves flags and UI as they were.
     */
    fun queryAllSettings() {
        RequestManager.getAllState(object : HttpUtils.HttpCallBack<AllStateData> {
            override fun onSuccess(response: AllStateData) {
                lifecycleScope.launch {
                    if (response.function.isNotEmpty()) {
                        getAllSetDefaultValue(response.function)
                        withContext(Dispatchers.Main) {
                            showAllSupportFunction()
                        }
                    }
                }

            }

            override fun onFail(msg: String) {
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }

    /**
     * Expects at least four comma-separated fields: status, two coordinates and speed. A reply
     * such as "A,1,2" has three fields and returns early.
     */
    private fun queryGpsData() {
        RequestManager.getGpsInfo(object : HttpUtils.HttpCallBack<GpsInfoData> {
            override fun onSuccess(response: GpsInfoData) {
                Log.e("car_record_log", "queryGpsData success " + response.gpsInfo)
                lifecycleScope.launch {
                    val gpsInfo = response.gpsInfo ?: return@launch
                    val split = gpsInfo.split(",")
                    if (split.size < 4) return@launch
                    try {
                        // laLnd is assigned before the speed field is parsed, so if the fourth
                        // field is not numeric, the exception leaves laLnd updated but speed and
                        // isOpenGps unchanged.
                        laLnd = "${CarUtils.roundToScale(split[1].toDouble(), 1)} ${
                            CarUtils.roundToScale(
                                split[2].toDouble(), 1
                            )
                        }"
                        speed = "${CarUtils.roundToScale(split[3].toDouble(), 1)}"
                        withContext(Dispatchers.Main) {
                            // Only a first field exactly equal to "A" turns GPS on; any other
                            // value turns it off.
                            isOpenGps = split[0] == "A"
                        }
                    } catch (e: Exception) {
                        Log.e(
                            "car_record_log", "get gps data exception is " + e.message
                        )
                    }
                }
            }

            override fun onFail(msg: String) {
                Log.e("car_record_log", "queryGpsData fail " + msg)
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }

    /**
     * A null link is turned into "", which makes receiveRefreshVideoNotify call setBtnStatus
     * instead of playing. A failure or timeout only closes the dialog.
     */
    internal fun getRtspUrl() {
        RequestManager.getLiveStreamInfo(object : HttpUtils.HttpCallBack<LiveStreamingData> {
            override fun onSuccess(response: LiveStreamingData) {
                Log.e(
                    "car_record_log", "getRtspUrl is " + (response.movieLiveViewLink ?: "")
                )
                receiveRefreshVideoNotify(RefreshRtspEvent(response.movieLiveViewLink ?: ""))
            }

            override fun onFail(msg: String) {
                dismissDialog()
            }

            override fun timeOut() {
                dismissDialog()
            }
        }, httpTag)
    }

    /**
     * Null or empty links are ignored. This does not update mUrl, so callers that want it
     * remembered must set it first.
     */
    fun reStartPlay(rtspUrl: String?) {
        if (!TextUtils.isEmpty(rtspUrl)) {
            mVideoPlayer?.let { player ->
                rtspUrl?.let {
                    callBack?.reStartPlay(it, player)
                }
            }
        }
    }


    /**
     * An empty link keeps the previous mUrl. A non-empty one is stored before playback starts, so
     * later replays use it.
     */
    private fun receiveRefreshVideoNotify(event: RefreshRtspEvent) {
        Log.e("car_record_log", "receiveRefreshVideoNotify url is " + event.rtspUrl)
        if (TextUtils.isEmpty(event.rtspUrl)) {
            callBack?.setBtnStatus()
        } else {
            mUrl = event.rtspUrl
            reStartPlay(event.rtspUrl)
        }
    }

    /**
     * Runs the start path of receiveRtspOperate with the restore text shown in the dialog.
     */
    fun onResumeRefresh() {
        receiveRtspOperate(true, context?.getString(R.string.str_live_video_restore))
    }


    /**
     * The start path repeats initInterface's sequence, but passes true to operateRtsp and does not
     * fetch the URL again. The stop path stops the stream before changing mode to 2, then cancels
     * pending delayed tasks.
     */
    private fun receiveRtspOperate(isStartRtsp: Boolean, dialogText: String? = "") {
        Log.e("car_record_log", "rtsp operate " + isStartRtsp)
        if (isStartRtsp) {
            if (dialogText.isNullOrEmpty()) {
                showDialog()
            } else {
                showDialog(dialogText)
            }
            callBack?.modelChange(1);
            postOnMainDelayed(500) {
                callBack?.operateRtsp(1, true, this);
                callBack?.queryIsSupportBackCamera(this);
                getSdStatus();
                queryAllSettings();
            }
        } else {
            callBack?.operateRtsp(0, true, this)
            callBack?.modelChange(2)
            cancelDelayTask()
        }
    }

    /**
     * Each item is matched on its cmd string, and unknown cmds are skipped. A status of "1" means
     * true and anything else false, so a later item with the same cmd overwrites an earlier one.
     */
    internal fun getAllSetDefaultValue(setListValue: List<ItemFunction>) {
        for (function in setListValue) {
            when (function.cmd) {
                "2007" -> {
                    isNeedRecordAudio = function.status == "1"
                }

                "8022" -> {
                    isOpenVoiceRecognize = function.status == "1"
                }

                "8029" -> {
                    isShowLocation = function.status == "1"
                }

                "8030" -> {
                    isShowSpeed = function.status == "1"
                }

                "8021" -> {
                    isOpenGps = function.status == "1"
                    callBack?.setGpsAvailable(isOpenGps)
                }

                "8028" -> {
                    // isSupportBehindCamera is set by the queryIsSupportBackCamera callback. If
                    // that answer arrives later, setSupportBehindCameraValue combines it again.
                    isSwitchCameraSettingOn = function.status == "1"
                    // Either order of arrival gives the same result, because
                    // setSupportBehindCameraValue recomputes this AND with the stored setting.
                    isAccessSwitchCamera = isSupportBehindCamera && isSwitchCameraSettingOn
                    callBack?.setBehindCameraAvailable(isAccessSwitchCamera)
                    setCameraSwitchState(isAccessSwitchCamera)
                }

                "3028" -> {
                    // onClick only reacts to 0, 1 or 2, so any other parsed value leaves the
                    // switch button doing nothing.
                    curCameraType = StringUtils.parseIntOrDefault(function.status)
                }

                "8036" -> {
                    // Status "1" selects MP_UNIT and anything else selects KM_UNIT; the !! throws
                    // if the chosen enum holds a null value.
                    speedUnit = if (function.status == "1") {
                        SpeedUnitEnum.MP_UNIT.value!!
                    } else {
                        SpeedUnitEnum.KM_UNIT.value!!
                    }
                }
            }
        }
    }

    /**
     * The isAdded guard matters because reading resources from a fragment that is not attached to
     * a context throws IllegalStateException.
     */
    private fun setCameraSwitchState(isEnabledState: Boolean) {
        if (isAdded) {
            ivSwitch.isEnabled = isEnabledState
            tvCameraSwitch.setTextColor(
                resources.getColor(
                    if (isEnabledState) {
                        R.color.c_181a20
                    } else {
                        R.color.c_dadce0
                    }
                )
            )
        }
    }

    /**
     * A value of 0 or more counts as recording, including 0. A negative value starts recording
     * through resolveRecord(1) after 10 ms, and the dialog stays open until that request returns.
     */
    private fun requestRecordTime() {
        RequestManager.getMovieRecordInfo(object : HttpUtils.HttpCallBack<MovieRecordRspData> {
            override fun onSuccess(response: MovieRecordRspData) {
                curRecordTime = response.value.toLong()
                isRecording = curRecordTime >= 0
                if (isRecording) {
                    postOnMain {
                        dismissDialog()
                        setRecordState()
                    }
                } else {
                    postOnMainDelayed(10) {
                        resolveRecord(1)
                    }
                }

            }

            override fun onFail(msg: String) {
                Log.e("car_record_log", "requestRecordTime error is $msg")
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }


    /**
     * An operateValue of 0 stops recording and any other value starts it. Resetting curRecordTime
     * to 0 on success stops an old positive time from forcing the next operateRecord to stop
     * again.
     */
    internal fun resolveRecord(
        operateValue: Int
    ) {
        RequestManager.setMovieRecordStatus(
            operateValue, object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    curRecordTime = 0L
                    isRecording = operateValue != 0
                    postOnMain {
                        setRecordState()
                        dismissDialog()
                    }
                }

                override fun onFail(msg: String) {
                    dismissDialog()
                }

                override fun timeOut() {
                    super.timeOut()
                }
            }, httpTag
        )
    }


    /**
     * The guard skips the control view updates once the fragment is detached, for example when a
     * late HTTP reply arrives.
     */
    internal fun setRecordState() {
        if (isAdded) {
            if (isRecording) {
                //开启录制,并且开启录制动画
                controlLiveView?.setRecordBtn(
                    R.mipmap.icon_stop_record
                )
                //当前处于录像状态
                controlLiveView?.startBlink()
            } else {
                //当前未录像
                controlLiveView?.setRecordBtn(R.mipmap.icon_start_record)
                // Stopping clears the time text, ends the blink and hides both record flag images.
                // Starting only swaps the button icon and starts the blink.
                controlLiveView?.setRecordTime("")
                controlLiveView?.cancelBlinkTimer()
                controlLiveView?.recordFlagImage?.visibility = View.GONE
                controlLiveView?.recordFlagLandImage?.visibility = View.GONE
            }
        }
    }

    /**
     * In a right-to-left layout only, the presenter applies the gray arrow drawable to both
     * navigation text views.
     */
    private fun setRtlView() {
        context?.let {
            if (CarUtils.isRtlLayout(it)) {
                tvFileList?.let { textView ->
                    callBack?.setRtl(
                        textView, R.mipmap.icon_arrow_gray
                    )
                }
                tvSetting?.let { textView ->
                    callBack?.setRtl(
                        textView, R.mipmap.icon_arrow_gray
                    )
                }
            }
        }
    }


    /**
     * A value of 0 means no card and closes the dialog. Any other value keeps the dialog open
     * while requestRecordTime runs.
     */
    internal fun getSdStatus() {
        RequestManager.getSdCardStatus(object : HttpUtils.HttpCallBack<SdCardStatusData> {
            override fun onSuccess(response: SdCardStatusData) {
                isExistSd = response.value != 0
                Log.e("car_record_log", "isExist Sd Card = " + "$isExistSd")
                if (isExistSd) {
                    //查询下录制的时间是否有值,如果有值,显示录制中状态
                    requestRecordTime()
                } else {
                    dismissDialog()
                }
            }

            override fun onFail(msg: String) {
                dismissDialog()
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }


    /**
     * Location is drawn only when isShowLocation is set, and speed only when isShowSpeed and
     * isOpenGps are both set. For example, speed "35.5" with the km unit gives the text "35.5 "
     * followed by the unit value.
     */
    internal fun showAllSupportFunction() {
        if (isAdded) {
            controlLiveView?.setAudioAvailable(isNeedRecordAudio)
            controlLiveView?.setVoiceRecognizeAvailable(isOpenVoiceRecognize)
            if (isShowLocation) {
                controlLiveView?.setLaLnd(laLnd, isOpenGps)
            }
            if (isShowSpeed && isOpenGps) {
                controlLiveView?.setSpeed("$speed $speedUnit")
            }
        }
    }


    override fun lazyFetchData() {
    }

    /**
     * Views are matched by identity against the stored references, so a click from any other view
     * falls through with no effect.
     */
    override fun onClick(v: View?) {
        when (v) {
            ivScreenShot -> {
                capture()
            }

            // Cycles front to back to pip and back to front. curCameraType itself changes only
            // after the device confirms the switch in switchCamera.
            ivSwitch -> {
                when (curCameraType) {
                    0 -> {//front
                        switchCamera(1)
                    }

                    1 -> {//reverse
                        switchCamera(2)
                    }

                    2 -> {//pip
                        switchCamera(0)
                    }
                }
            }


            // Cancel only closes the popup. Confirm stops the live stream and records mode before
            // opening the file list screen, and stops the blink timer.
            tvFileList -> {
                context?.let {
                    ValvoDexNewUIPopWindow(
                        it, PopWindowType.FullContentBtnPopWindow(
                            getContext()?.getString(R.string.str_sure_pause_record), "",
                            getContext()?.getString(R.string.str_cancel),
                            getContext()?.getString(R.string.str_sure), {
                                it.dismiss()
                            }, {
                                receiveRtspOperate(false)
                                it.dismiss()
                                ARouter.getInstance().build("/sdk/carRecord/CarRecordVideoPicActivity")
                                    .navigation()
                                controlLiveView?.cancelBlinkTimer()
                            }, PopWindowPar(Gravity.CENTER, false, false), null
                        )
                    ).showPopup()
                }
            }

            // Opens the settings screen without stopping the stream, and only stops the record
            // blink timer.
            tvSetting -> {
                ARouter.getInstance().build("/sdk/carRecord/CarRecordSettingIndexActivity").navigation()
                controlLiveView?.cancelBlinkTimer()
            }

        }
    }

    /**
     * curCameraType and the toast change only on success; on failure the stored type stays the
     * same, so the next click asks for the same target again.
     */
    private fun switchCamera(cameraType: Int) {
        RequestManager.setCameraType(cameraType, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                // The stored type follows the requested cameraType.
                when (cameraType) {
                    1 -> {
                        curCameraType = 1
                        toastShow(context?.getString(R.string.str_switch_to_rear))
                    }

                    2 -> {
                        curCameraType = 2
                        toastShow(context?.getString(R.string.str_switch_to_pip))
                    }

                    0 -> {
                        curCameraType = 0
                        toastShow(context?.getString(R.string.str_switch_to_front))
                    }
                }
            }

            override fun onFail(msg: String) {
                toastShow(context?.getString(R.string.str_switch_failed))
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }

    /**
     * With a card present, this stops recording if either the flag or a positive record time says
     * it is running, and starts it otherwise. resolveRecord closes the dialog.
     */
    override fun operateRecord() {
        if (!isExistSd) {
            toastShow(context?.getString(R.string.str_please_insert_sd_card))
            return
        }
        showDialog()
        if (isRecording || curRecordTime > 0) {
            resolveRecord(0)
        } else {
            resolveRecord(1)
        }
    }

    /**
     * The success toast is posted with a 100 ms delay and the failure toast without delay; both
     * close the dialog first.
     */
    override fun capture() {
        if (!isExistSd) {
            toastShow(context?.getString(R.string.str_please_insert_sd_card))
            return
        }
        showDialog()
        RequestManager.takePhoto(object : HttpUtils.HttpCallBack<CaptureResponse> {
            override fun onSuccess(response: CaptureResponse) {
                postOnMainDelayed(100) {
                    dismissDialog()
                    toastShow(context?.getString(R.string.str_capture_and_save))
                }
            }

            override fun onFail(msg: String) {
                postOnMain {
                    dismissDialog()
                    toastShow(context?.getString(R.string.str_screen_fail))
                }
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }

    /**
     * State 1 replays mUrl after 200 ms. Any other state passes "", which reStartPlay ignores, so
     * only the dialog is closed.
     */
    override fun reStartLive(state: Int) {
        dismissDialog()
        if (state == 1) {
            postOnMainDelayed(200) {
                reStartPlay(mUrl)
            }
        } else {
            postOnMain {
                reStartPlay("")
            }
        }
    }

    /**
     * Only a value of 1 counts as supported. For example, a value of 1 with setting 8028 at "0"
     * still disables the switch, and only the view update is posted to the main thread.
     */
    override fun setSupportBehindCameraValue(value: Int) {
        isSupportBehindCamera = value == 1
        isAccessSwitchCamera = isSupportBehindCamera && isSwitchCameraSettingOn
        callBack?.setBehindCameraAvailable(isAccessSwitchCamera)
        postOnMain {
            setCameraSwitchState(isAccessSwitchCamera)
        }
    }

    /**
     * From pip (2) this requests 0, so the pip mode falls back to the front camera.
     */
    override fun switchCameraPre() {
        // Only 0 or 1 is requested here. switchCamera stores the requested type.
        switchCamera(if (curCameraType == 0) 1 else 0)//1为后置  0为前置
    }

    override fun dismissNoticeDialog() {
        //可能会有通知dismiss的dialog场景
        dismissDialog()
    }


    /**
     * Delivered on the main thread. It marks the presenter for reload, then re-queries back camera
     * support, waits 200 ms, reloads settings and replays the stored mUrl rather than fetching a
     * new link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshRtsp(rtspRefreshEvent: RtspRefreshEvent) {
        Log.e("car_record_log", "receive camera switch refresh event")
        callBack?.setReloadValue(true)
        showDialog(context?.getString(R.string.str_live_video_restore))
        lifecycleScope.launch {
            callBack?.queryIsSupportBackCamera(this@MainFragment)
            delay(200)
            queryAllSettings()
            withContext(Dispatchers.Main) {
                reStartPlay(mUrl)
            }
        }
    }

    /**
     * Asks the presenter for the OTA version on every resume, not only on the first one.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            callBack?.getOtaVersion(it)
        }
    }

    /**
     * Cancels pending delayed tasks, the blink timer and every request sent with httpTag when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelDelayTask()
        controlLiveView?.cancelBlinkTimer()
        HttpUtils.cancelByTag(httpTag)
    }


}
