/*
 * Presents the main live-view screen. It builds the video player and its control overlays, passes
 * overlay button presses back to the fragment through IMainFragmentUiCallBack, and sends mode,
 * live-status and camera requests through RequestManager. It also compares the firmware version
 * and decides whether and how to show the OTA upgrade popup. initPlayer creates the overlay views,
 * so setBtnStatus, setBehindCameraAvailable and setGpsAvailable do nothing until it has run.
 * isReloadStream is set from outside through setReloadValue and read by the player state listener.
 */
package com.valvodex.carrecordsdk.ui.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.MovieRecordRspData
import com.valvodex.carrecordsdk.bean.VersionData
import com.valvodex.carrecordsdk.controller.LiveControllerControl
import com.valvodex.carrecordsdk.exo.ExoPlayerFactory
import com.valvodex.carrecordsdk.ijk.IjkPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.base.BaseController
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.carrecordsdk.iplayer.model.PlayerState
import com.valvodex.carrecordsdk.iplayer.widget.ControlLiveView
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.OtaUpgradePopWindow
import com.valvodex.carrecordsdk.ui.callback.IMainFragmentPresenterCallBack
import com.valvodex.carrecordsdk.ui.callback.IMainFragmentUiCallBack
import com.valvodex.carrecordsdk.ui.manager.PublicMethodUtils
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkContextUtil
import com.valvodex.carrecordsdk.widget.controls.ControlLoadingView
import com.valvodex.carrecordsdk.widget.controls.ControlStatusView

class MainFragmentPresenter : IMainFragmentPresenterCallBack {
    /**
     * Passed with every request made here, so they all share one tag.
     */
    private val httpTag = "main_fragment"

    // 1 使用 ijk 播放器，其他值使用 exo 播放器
    private val mediaCoreType = 1

    /**
     * Overlay views that initPlayer creates; they stay null until then, so the setters below do
     * nothing before it runs.
     */
    private var controlLoadingView: ControlLoadingView? = null
    private var controlStatusView: ControlStatusView? = null
    private var controlLiveView: ControlLiveView? = null

    /**
     * Set after the per-launch reminder popup has been shown, so the noticeType 1 path shows it at
     * most once per presenter instance.
     */
    private var isShownOnCreate: Boolean = false


    //是否重新加载视频流
    private var isReloadStream = false
    /**
     * True while an OTA popup is on screen. showUpgradeDialog checks it so popups do not stack,
     * and the popup's onDismiss clears it.
     */
    internal var isShowOtaPopWindow = false
    override fun getControlLiveView(context: Context): ControlLiveView {
        // Before initPlayer this returns a new view on each call and does not store it, so it is
        // not the view the presenter later updates.
        return controlLiveView ?: ControlLiveView(context)
    }

    override fun getOtaVersion(context: Context) {
        RequestManager.getVersion(object : HttpUtils.HttpCallBack<VersionData> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: VersionData) {
                val currentVersionName = CarUtils.formatVersionString(response.version)
                // A forced upgrade always tries to show the popup. With noticeType 1 it shows once
                // per presenter unless the status saved for the server version name is set.
                // Otherwise the saved status is set to true before showing, so the popup appears
                // only while that status was false.
                if (CarUtils.isOtaUpdateNeeded(currentVersionName)) {
                    //强制升级
                    if (isForceUpgrade()) {
                        showUpgradeDialog(context, currentVersionName, true);
                    } else {
                        if (isShowEveryTime()) {
                            if (!PublicMethodUtils.getDeviceOtaNoticeDialogStatus(CarUtils.getServerVersionName())) {
                                if (!isShownOnCreate) {
                                    isShownOnCreate = true
                                    showUpgradeDialog(context, currentVersionName, isShowEveryTime = true)
                                }
                            }
                        } else {
                            if (!PublicMethodUtils.getDeviceOtaNoticeDialogStatus()) {
                                //更新提示弹窗状态
                                PublicMethodUtils.updateCarRecordOtaNoticeStatus(true)
                                showUpgradeDialog(context, currentVersionName)
                            }
                        }
                    }
                }
            }

            // A failed version request shows nothing and is not retried here.
            override fun onFail(msg: String) {

            }
        }, httpTag)
    }

    /**
     * 是否每次都需要提示展示弹窗
     */
    private fun isShowEveryTime(): Boolean {
        // Missing firmware info counts as false, since null never equals 1.
        return CarUtils.getFirmwareInfo()?.noticeType == 1
    }

    private fun showUpgradeDialog(
        context: Context,
        otaVersion: String,
        isForceUpgrade: Boolean = false,
        isShowEveryTime: Boolean = false
    ) {
        if (!isShowOtaPopWindow) {
            isShowOtaPopWindow = true
            // The popup shows the firmware versionName, while the upgrade route below receives the
            // formatted version from the response.
            val otaPopWindow = OtaUpgradePopWindow(context, isForceUpgrade)
            otaPopWindow.setOtaVersion(CarUtils.getFirmwareInfo()?.versionName ?: "")
            otaPopWindow.setNoticeContent(CarUtils.formatLogLines(CarUtils.getFirmwareInfo()?.upgradeLog))
            otaPopWindow.setIsForceUpgrade(isForceUpgrade)
            otaPopWindow.setIsShowEverytime(isShowEveryTime)
            otaPopWindow.setOnBottomBtnClickListener(object :
                OtaUpgradePopWindow.OnBottomBtnClickListener {
                override fun clickClose() {
                    // Close finishes every activity that SdkAppManager tracks.
                    SdkAppManager.getInstance().finishAllActivity()
                }

                override fun clickRight() {
                    ARouter.getInstance().build("/sdk/carRecord/CarRecordOtaActivity").withString(
                        "current_version_flag", otaVersion
                    ).navigation()
                }

                override fun clickCheck(isChecked: Boolean) {
                    // The check box state is stored against the server version name, which the
                    // noticeType 1 path reads before showing the popup again.
                    PublicMethodUtils.updateCarRecordOtaNoticeStatus(
                        isChecked, CarUtils.getServerVersionName()
                    )
                }

                override fun onDismiss() {
                    // Clearing the flag lets a later call show a popup again.
                    isShowOtaPopWindow = false
                }
            })

            otaPopWindow.showPopup()
        }
    }

    fun isForceUpgrade(): Boolean {
        // A forceType of 0 marks a forced upgrade; missing firmware info gives false.
        return CarUtils.getFirmwareInfo()?.forceType == 0
    }

    override fun initPlayer(
        mVideoPlayer: VideoPlayer, mUrl: String, uiCallBack: IMainFragmentUiCallBack
    ) {
        val layoutParams = mVideoPlayer.layoutParams
        // Height keeps a 16:9 ratio to the screen width. For example, 1080 px wide gives 1080 * 9
        // / 16 = 607 px with integer division. With no context the height becomes 0.
        layoutParams?.height =
            ((SdkContextUtil.getContext()?.resources?.displayMetrics?.widthPixels ?: 0) * 9) / 16

        mVideoPlayer.setLoop(true) //设置循环播放
        mVideoPlayer.setZoomModel(0) //设置填充模式

        val controller: BaseController = LiveControllerControl(SdkContextUtil.getContext())
        mVideoPlayer.setController(controller)
        controlLoadingView = ControlLoadingView(SdkContextUtil.getContext())
        controlStatusView = ControlStatusView(SdkContextUtil.getContext())
        controlLiveView = ControlLiveView(SdkContextUtil.getContext())
        controller.addControlComponents(controlLoadingView, controlStatusView, controlLiveView)
        controlLiveView?.setOnFunctionOperateListener(object :
            ControlLiveView.OnFunctionOperateListener {
            override fun onCapture() {
                uiCallBack.capture()
            }

            override fun onSwitchCamera() {
                uiCallBack.switchCameraPre()
            }

            override fun onRecordOperate() {
                uiCallBack.operateRecord()
            }

            override fun onSwitchScreen(isPortraitTemp: Boolean) {
                if (isPortraitTemp) {
                    // The cast throws unless the player sits in a LinearLayout. Switching to
                    // portrait pushes the player down by the dp51 dimension; landscape changes
                    // nothing here.
                    val layoutParams = mVideoPlayer.layoutParams as LinearLayout.LayoutParams
                    layoutParams.topMargin =
                        SdkContextUtil.getContext()?.resources?.getDimension(R.dimen.dp51)?.toInt()
                            ?: 0;
                    mVideoPlayer.layoutParams = layoutParams
                    mVideoPlayer.invalidate()
                }
            }

        })

        mVideoPlayer.setOnPlayerActionListener(object : OnPlayerEventListener {
            override fun createMediaPlayer(): AbstractMediaPlayer {
                // mediaCoreType is the constant 1, so the ijk factory is the one used. The !!
                // throws if a factory returns null.
                val mediaPlayer: AbstractMediaPlayer = if (mediaCoreType == 1) {
                    IjkPlayerFactory.create(true).createPlayer(SdkContextUtil.getContext())!!
                } else {
                    ExoPlayerFactory.create().createPlayer(SdkContextUtil.getContext())!!
                }
                return mediaPlayer
            }

            override fun onPlayerState(
                state: PlayerState?,
                message: String?,
            ) {
                Log.e("car_record_log", "living_state:$state")
                // Only the first start after setReloadValue(true) dismisses the notice dialog,
                // because the flag is cleared at once.
                if (state === PlayerState.STATE_START) {
                    if (isReloadStream) {
                        isReloadStream = false
                        uiCallBack.dismissNoticeDialog()
                    }
                }
            }
        })

        mVideoPlayer.setDataSource(mUrl)
        mVideoPlayer.startPlay()
    }

    override fun modelChange(model: Int) {

        // The result is not used, so the UI gets no feedback either way.
        RequestManager.setModel(model = model, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                //暂时不做任何处理
            }
            override fun onFail(msg: String) {

            }
        }, httpTag)

    }

    override fun setReloadValue(isReload: Boolean) {
        isReloadStream = isReload
    }

    override fun operateRtsp(state: Int, isStartLive: Boolean, uiCallBack: IMainFragmentUiCallBack) {
        // Both outcomes call reStartLive when isStartLive is set, so the live view restarts even
        // if the status request fails.
        RequestManager.setLiveStatus(
            liveStatus = state,
            httpCallBack = object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    Log.e("car_record_log", "set rtsp success, state is $state")
                    if (isStartLive) {
                        uiCallBack.reStartLive(state)
                    }
                }

                override fun onFail(msg: String) {
                    Log.e("car_record_log", "set rtsp fail, state is $state")
                    if (isStartLive) {
                        uiCallBack.reStartLive(state)
                    }
                }
            }, httpTag
        )
    }

    override fun queryIsSupportBackCamera(uiCallBack: IMainFragmentUiCallBack) {
        RequestManager.getMovieRecordState(
            httpCallBack = object : HttpUtils.HttpCallBack<MovieRecordRspData> {
                override fun onSuccess(response: MovieRecordRspData) {
                    uiCallBack.setSupportBehindCameraValue(response.value.toInt())
                }

                // On failure the back-camera support value is left as it was.
                override fun onFail(msg: String) {

                }
            }, httpTag
        )

    }

    override fun reStartPlay(rtspUrl: String, mVideoPlayer: VideoPlayer) {
        // Resets the player first, then plays the given RTSP URL from the start.
        mVideoPlayer.resetPlayer()
        mVideoPlayer.setDataSource(rtspUrl)
        mVideoPlayer.startPlay()
    }

    override fun setBtnStatus() {
        controlStatusView?.refreshStatus()
        // The full-screen button is turned off each time the status is refreshed.
        controlLiveView?.setEnableFullBtn(false)
    }

    override fun setBehindCameraAvailable(isAvailable: Boolean) {
        controlLiveView?.setIsSupportBehindCamera(isAvailable)
    }

    override fun setGpsAvailable(isAvailable: Boolean) {
        controlLiveView?.setGpsAvailable(isAvailable)
    }

    override fun setRtl(textView: TextView, resId: Int) {
        // Forces right-to-left layout and text direction on the given view.
        textView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        textView.textDirection = View.TEXT_DIRECTION_RTL
    }
}
