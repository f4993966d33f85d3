/*
 * Shows a Wi-Fi connection guide for a car recorder: a looping instruction video chosen by model
 * prefix, a notice text and a status label. Each time the screen resumes, checkData tests whether
 * the phone is on the recorder's Wi-Fi. With no serial it reports the connection to SdkManager and
 * closes. With a serial it fetches the device serial and opens the record page only on a
 * case-insensitive match. Unbinding starts from the toolbar's right text through a confirmation
 * popup, and its outcome arrives later as an UnBindResult event.
 */
package com.valvodex.carrecordsdk.ui

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.valvodex.carrecordsdk.base.BaseToolBar
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.DeviceSnData
import com.valvodex.carrecordsdk.bean.event.UnBindResult
import com.valvodex.carrecordsdk.ijk.IjkPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.interfaces.IRenderView
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.carrecordsdk.iplayer.model.PlayerState
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.manager.PublicMethodUtils
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkDensityUtil
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter path under which this screen is launched by route.
 */
@Route(path = "/sdk/carRecord/ConnectWifiActivity")
class ConnectWifiActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var toolBar: BaseToolBar? = null

    private var tvNotice: TextView? = null

    private var tvWifiStatus: TextView? = null

    private var videoPlayer: VideoPlayer? = null

    private var videoLayout: FrameLayout? = null

    /**
     * Passed with the serial request so onDestroy can cancel it by the same tag.
     */
    private val httpTag = "connect_wifi_activity"

    /**
     * An empty serial marks the manual-add flow: checkData then finishes instead of requesting the
     * device serial, and no unbind option is shown.
     */
    private var curSn = ""
    private var model = "BS-CM033"
    /**
     * Mirrors the last value given to setWifiStatusText; the status label's click listener
     * branches on it.
     */
    private var isWifiConnected = false

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_wifi
    }

    override fun onInitView(bundle: Bundle?) {
        toolBar = findViewById(R.id.toolbar_wifi_connect)
        tvNotice = findViewById(R.id.tv_notice_2)
        tvWifiStatus = findViewById(R.id.tv_wifi_jump)
        videoPlayer = findViewById(R.id.video_player)
        videoLayout = findViewById(R.id.fl_video)
        // The fallback model starts with "BS", so a missing extra still selects the BS asset
        // video.
        model = intent?.getStringExtra("model") ?: "BS-CM0XX-xxxx"
        curSn = intent?.getStringExtra("sn") ?: ""
        Log.e("car_record_log", "model=$model / sn=$curSn")

        // The unbind text and FAQ icon are set up only when a serial was passed.
        if (!TextUtils.isEmpty(curSn)) {
            toolBar?.setRightTitStr(resources.getString(R.string.msg_device_unbind))
            toolBar?.setRightTitColor(resources.getColor(R.color.c_ff8f00))
            toolBar?.setRightTitSize(
                SdkDensityUtil.px2sp(
                    this,
                    resources.getDimension(R.dimen.dp18)
                )
            )
            setRightSecondDrawable()
        }
        showVideo()
        initNoticeTextColor()
    }

    /**
     * The Wi-Fi test comes first, so off the recorder's network neither the finish nor the network
     * request happens.
     */
    private fun checkData() {
        if (!CarUtils.isCarRecordWifi()) {
            setWifiStatusText(false)
            return
        }
        if (TextUtils.isEmpty(curSn)) {
            Log.e("car_record_log", "手动添加行车记录仪成功")
            SdkManager.notifyCarWifiConnect(true)
            finish()
            return
        }

        showDialog()
        // The loading dialog stays up until onSuccess or onFail dismisses it.
        RequestManager.getDeviceSn(object : HttpUtils.HttpCallBack<DeviceSnData> {
            override fun onSuccess(response: DeviceSnData) {
                dismissDialog()
                val sn = response.sn
                // Case-insensitive comparison, so "abc123" matches a reported "ABC123"; any other
                // serial leaves the label in the to-connect state.
                if (curSn.equals(sn, true)) {
                    setWifiStatusText(true)
                    SdkManager.navigateToCarRecordPage(true, curSn, model)
                    finish()
                } else {
                    setWifiStatusText(false)
                }
            }

            override fun onFail(msg: String) {
                dismissDialog()
                setWifiStatusText(false)
            }

            override fun timeOut() {
                super.timeOut()
            }
        }, httpTag)
    }

    /**
     * Only the prefixes "BS" and "VD1" map to an asset; any other model returns null and no video
     * is played.
     */
    private fun getAssetFileDescriptor(): AssetFileDescriptor? {
        when {
            model.startsWith("BS") -> {
                return assets.openFd("bs_xxx.mp4")
            }

            model.startsWith("VD1") -> {
                return assets.openFd("vd1_xxx.mp4")
            }
        }
        return null
    }

    private fun initNoticeTextColor() {
        // The format argument is the model with "-xxxx" appended, so "BS-CM033" becomes
        // "BS-CM033-xxxx"; the model string and two colors go to StringUtils.setClickableSpans.
        resources?.getString(R.string.str_wifi_connect_notice_2, "$model-xxxx")?.let {
            StringUtils.setClickableSpans(tvNotice, it, model, null, "", null,
                resources.getColor(R.color.c_000000),
                resources.getColor(R.color.c_ff8f00)
            )
        }
    }

    private fun setRightSecondDrawable() {
        // The title width is capped only when the FAQ icon will be visible, and both depend on the
        // same SdkManager check.
        if (SdkManager.isFaqAvailable()) {
            toolBar?.setTitMaxWidth(130f)
        }
        toolBar?.setSecondRightBehindTextIconVisible(SdkManager.isFaqAvailable())
        toolBar?.setSecondRightBehindTextIconRes(R.mipmap.icon_faq)
        toolBar?.setSecondRightIconBehindTextClickListener {
            SdkManager.jumpToFaq()
        }
    }

    /**
     * Keeps the label text and isWifiConnected in step; each false call also logs an analytics
     * event, so every failed check on resume logs again.
     */
    private fun setWifiStatusText(isConn: Boolean) {
        if (isConn) {
            tvWifiStatus?.text = resources.getString(R.string.str_pen_connected) ?: ""
            isWifiConnected = true
        } else {
            tvWifiStatus?.text = resources.getString(R.string.to_connect) ?: ""
            isWifiConnected = false
            SdkEventAnalyzer.logEvent("5")
        }
    }

    /**
     * No view is supplied to the base class.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        toolBar?.setLeftClickListener {
            finish()
        }

        // When connected it routes to the main record screen with the same model and serial;
        // otherwise it opens the system Wi-Fi settings, and returning from there triggers onResume
        // and a new check.
        tvWifiStatus?.setOnClickListener {
            if (isWifiConnected) {
                ARouter.getInstance().build("/sdk/carRecord/CarRecordMainActivity")
                    .withString("model", model)
                    .withString("sn", curSn)
                    .navigation()
                finish()
            } else {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                TextUtils.isEmpty(curSn)
            }
        }
        toolBar?.setRightTextClickListener {
            unBindDevice()
        }
    }

    private fun showVideo() {
        // 16:9 video area based on screen width
        val layoutParams = videoLayout?.layoutParams
        // Integer math on the screen width gives a 16:9 box, e.g. 1080 px wide yields 1080 * 9 /
        // 16 = 607 px high.
        layoutParams?.height = resources.displayMetrics.widthPixels * 9 / 16
        // The player engine comes from IjkPlayerFactory, no custom render view is supplied, and
        // state and mute callbacks are ignored.
        videoPlayer?.setOnPlayerActionListener(object : OnPlayerEventListener {
            override fun createMediaPlayer(): AbstractMediaPlayer {
                return IjkPlayerFactory.getInstance().createPlayer(this@ConnectWifiActivity)
            }

            override fun createRenderView(): IRenderView? {
                return null
            }

            override fun onPlayerState(state: PlayerState, message: String) {
            }

            override fun onMute(isMute: Boolean) {

            }
        })
        // Loop playback at normal speed keeps the guide video repeating while the user follows it.
        videoPlayer?.setZoomModel(1)
        videoPlayer?.setLoop(true)
        videoPlayer?.setSpeed(1f)
        // With no asset descriptor, no data source is set and start is never called.
        getAssetFileDescriptor()?.let {
            videoPlayer?.setDataSource(it)
            videoPlayer?.start()
        }
    }

    /**
     * Receives unbind outcomes on the main thread after the popup's confirm action has asked
     * SdkManager to unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveUnBindResult(unBindResult: UnBindResult) {
        // Success closes the screen right away and refreshes the update notice status; the
        // destroyed check guards only the toast paths.
        if (unBindResult.unBindResult) {
            PublicMethodUtils.updateCarRecordOtaNoticeStatus()
            finish()
            return
        }
        if (isDestroyed) {
            return
        }
        // While still on the recorder's Wi-Fi, the user is asked to disconnect instead of being
        // shown the generic failure message.
        if (CarUtils.isCarRecordWifi()) {
            resources.getString(R.string.str_pls_disconnect_wifi)?.let { toastShow(it) }
            return
        }
        resources.getString(R.string.unbind_failure)?.let { toastShow(it) }
    }

    private fun unBindDevice() {
        // Centered confirmation popup; cancel only dismisses it, while confirm passes model and
        // serial to SdkManager and then dismisses it.
        ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnPopWindow(
                resources.getString(R.string.str_unbind_device),
                "",
                resources.getString(R.string.str_cancel), resources.getString(R.string.str_sure), { popWindow ->
                    popWindow.dismiss()
                },
                { popWindow ->
                    SdkManager.notifyUnBindDevice(model, curSn)
                    popWindow.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false)
            )
        ).showPopup()
    }

    override fun onResume() {
        super.onResume()
        // Running the check on every resume picks up Wi-Fi changes made while the screen was in
        // the background.
        checkData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops a pending serial request from reaching its callbacks after the
        // screen is gone, and the player is released with it.
        HttpUtils.cancelByTag(httpTag)
        videoPlayer?.release()
    }


    /**
     * Returns true to the base class.
     */
    override fun isNeedRegister() = true

    /**
     * Returns false to the base class.
     */
    override fun isAddActivity(): Boolean {
        return false
    }
}
