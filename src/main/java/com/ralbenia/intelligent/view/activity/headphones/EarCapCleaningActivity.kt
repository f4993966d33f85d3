/*
 * Shows how long the current earphone's ear caps have been used, and lets the user reset that time
 * over Bluetooth. On init it binds the views, takes the current device, registers a receiver for
 * connect and disconnect broadcasts, and writes the "BA6A" state query. Replies arrive as
 * DistributionNetBean events: "AA6A" replies carry the usage time, and "AA6B" replies answer the
 * "BA6B01" reset. A reset arms a 6-second timeout, which is cancelled by the reply or by a
 * reconnect. The buy link is fetched lazily from a dictionary service and cached in buyUrl.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.SpannableStringUtils
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarCapCleaningBinding
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.widget.CommonBottomPopWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 耳帽清洁管理
 */
@Route(path = "/control_center/activities/headphones/EarCapCleaningActivity", name = "耳帽清洁管理")
class EarCapCleaningActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Bound in onInitView and null before then, so every view access goes through safe calls.
     */
    var binding: ActivityEarCapCleaningBinding? = null
    var popWindow: CommonBottomPopWindow? = null
    /**
     * Read once at init; every reply and broadcast is filtered by this device's sn.
     */
    var device: HomeAllBean.DevicesDTO? = null
    /**
     * The last command prefix sent, reported when the device times out; empty until a reset is
     * sent.
     */
    var command = ""
    var connected = true
    /**
     * Cached purchase URL; empty means it has not been fetched yet, or the fetch failed.
     */
    var buyUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_ear_cap_cleaning
    override fun getView(): BaseView<Any>? = null

    /**
     * The reset button only opens a confirmation popup; the reset itself is sent after the user
     * confirms.
     */
    override fun onEvent() {
        binding?.toolbar?.setOnBackClick { onNavBackClick() }
        binding?.tutorialLayout?.setTriggerClick { onGuideClick() }
        binding?.buyLayout?.setTriggerClick { onBuyClick() }
        binding?.resetButton?.setTriggerClick { onUseTimeClick() }
        binding?.helpImage?.setTriggerClick { onInfoClick() }
    }

    /**
     * Runs on the main thread. Data is used only when a device is known, the sn matches ignoring
     * case and the string is longer than 4 chars; the first four chars select the reply type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        val data = bean.data.takeIf {
            device != null && device?.sn.equals(bean.sn, true) && it.length > 4
        } ?: return

        val identifier = data.substring(0, 4)
        when (identifier) {
            "AA6A" -> parseCleanData(data)
            "AA6B" -> {
                getMainHandler().removeCallbacks(timeoutRunnable)
                // For example, a reply "AA6B01" gives status "01", which means success.
                val statusCode = data.substring(4, 6)
                if (statusCode == "01") {
                    // On success, the state is queried again so the usage time on screen
                    // refreshes, and the MMKV flag keyed "model-sn" is set to false.
                    sendStateQuery()
                    MMKVUtils.putBoolean("${device?.model}-${device?.sn}", false)
                } else {
                    // Any other status shows the failure popup with the reply identifier and the
                    // status code.
                    EarSetFailedUtil.showSetFailedPopWindow(
                        this, device?.model, device?.sn,
                        data.takeIf { it.length >= 4 }?.substring(0, 4), statusCode
                    )
                }
            }
        }
    }

    /**
     * The device must be set before the query, because sendStateQuery does nothing without an sn.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityEarCapCleaningBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        registerStateReceiver()
        sendStateQuery()
    }

    /**
     * Does nothing when the device or its sn is null.
     */
    private fun sendStateQuery() {
        device?.sn?.let { sn ->
            BluetoothDataWriteManager.write(
                device?.model, "BA6A", sn
            )
        }
    }

    /**
     * Nullable so releaseReceiver can clear it and a second release skips unregistering.
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) = this.safeCall {
            handleStateBroadcast(intent)
        }
    }

    /**
     * Ignores broadcasts when there is no device, the device is unbound, or the sn differs; unlike
     * onGetData, this match is case-sensitive.
     */
    private fun handleStateBroadcast(intent: Intent) {
        if (device == null) return
        if (DeviceInfoModule.getInstance().isUnbind) return

        val action = intent.action
        val targetSn = intent.getStringExtra("device_sn")
        if (targetSn != device?.sn) return

        when (action) {
            "send_connect_state" -> {
                // After a reconnect, the state is queried again and any pending reset timeout is
                // cancelled.
                connected = true
                sendStateQuery()
                getMainHandler().removeCallbacks(timeoutRunnable)
            }

            "send_disConnect_state" -> connected = false
        }
    }

    private fun sendStartCleaning() {
        val sn = device?.sn ?: return
        command = "BA6B"
        // The timeout is posted before the write. It is cancelled by an "AA6B" reply or a
        // reconnect; otherwise onDeviceTimeout runs after 6000 ms.
        getMainHandler().postDelayed(timeoutRunnable, 6 * 1000L)
        BluetoothDataWriteManager.write(
            device?.model, "$command${"01"}", sn
        )
    }

    private val timeoutRunnable = Runnable {
        onDeviceTimeout()
    }

    /**
     * 触发设备超时场景时处理
     */
    private fun onDeviceTimeout() {
        // Shows the unresponsive toast and reports the last command with status "FF".
        toastShow(R.string.str_device_unresponsive)
        EarSetFailedUtil.reportDeviceSettingEvent(
            device?.model,
            device?.sn,
            command,
            "FF"
        )
    }

    private fun releaseReceiver() {
        // Unregisters once and clears the field, so repeated calls leave the receiver alone.
        receiver?.let {
            unregisterReceiver(it)
            receiver = null
        }
        if (EventBus.getDefault().isRegistered(this@EarCapCleaningActivity)) {
            EventBus.getDefault().unregister(this@EarCapCleaningActivity)
        }
    }

    private fun parseCleanData(data: String?) {
        // Needs at least 12 chars. Chars 4 to 12 are eight hex digits, so "AA6A00000E10" gives
        // 0x0E10 = 3600. Eight hex digits fit in a Long, so the parse cannot overflow.
        val validData = data?.takeIf { !it.isNullOrEmpty() && it.length >= 12 } ?: return
        val rawUseTime = validData.substring(4, 12).toLong(16)
        val totalDuration = DeviceManager.getTotalUseTime(device?.model)
        // Clamped so the text shows 0 to 100 whatever calculatePercent returns.
        val percentage = Utils.calculatePercent(totalDuration, rawUseTime).coerceIn(0, 100)

        binding?.healthText?.text = percentage.toString()
        val displayTime = TimeUtils.formatDuration(rawUseTime)
        val timeLabel = getString(R.string.str_ear_cap_use_time) + "：$displayTime"
        val warningThreshold = DeviceManager.getWarningThreshold(device?.model)

        // At or above the model's threshold, the label is plain on bg1. Below it, bg2 is used and
        // the time part is coloured c_ff5500.
        if (percentage >= warningThreshold) {
            binding?.percentageLayout?.setBackgroundResource(R.mipmap.ic_ear_clean_bg1)
            binding?.useTimeText?.text = timeLabel
        } else {
            binding?.percentageLayout?.setBackgroundResource(R.mipmap.ic_ear_clean_bg2)
            binding?.useTimeText?.text = SpannableStringUtils.getSpannableString(
                timeLabel,
                displayTime,
                resources.getColor(R.color.c_ff5500)
            )
        }
        // Lets spans in the text handle clicks.
        binding?.useTimeText?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun registerStateReceiver() {
        val filter = IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
        }
        receiver?.let {
            // Android 13 and later require an explicit export flag when registering a runtime
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(it, filter, Context.RECEIVER_EXPORTED) // 兼容安卓13及以上
            else
                registerReceiver(it, filter)
        }
    }

    /**
     * Calls super first, then cancels the timeout so it cannot toast after destroy, and releases
     * the receiver inside safeCall.
     */
    override fun onDestroy() = super.onDestroy().also {
        getMainHandler().removeCallbacks(timeoutRunnable)
        this.safeCall { releaseReceiver() }
    }

    private fun onNavBackClick() {
        finish()
    }

    private fun onGuideClick() {
        // Opens the web view titled with the cleaning string, on the guide page built from the
        // model and the key "earphone_caps_clean".
        ARouter.getInstance()
            .build("/com/base/module_common/js/WebViewV2Activity")
            .withString(
                "p_webview_tit",
                resources?.getString(R.string.str_ear_cap_cleaning)
            )
            .withString(
                "p_webview_url",
                H5LinkUtil.guidePageUrl(
                    device?.model,
                    "earphone_caps_clean"
                )
            )
            .navigation()
    }

    private fun onBuyClick() {
        // Uses the cached URL, or fetches it and opens it once the fetch succeeds.
        if (!TextUtils.isEmpty(buyUrl)) {
            openBuyUrl()
        } else {
            requestBuyUrl(true)
        }
    }

    private fun onUseTimeClick() {
        // Only the confirm callback sends the reset; cancelling does nothing.
        BasePopWindowManager.showFullContentSinglePopup(
            this,
            getString(R.string.str_clean_ear_use_time_tip),
            null,
            getString(R.string.str_cancel),
            getString(R.string.str_sure)
        ) { startCleaningConfirmed() }
    }

    /**
     * 触发使用时长重置场景时处理
     */
    private fun startCleaningConfirmed() {
        sendStartCleaning()
    }

    private fun onInfoClick() {
        showUseTimePopup()
    }

    private fun showUseTimePopup() {
        // One popup is created lazily and reused. Title and content are set each time, and it is
        // shown only when it is not already showing.
        if (popWindow == null) {
            popWindow = CommonBottomPopWindow(this)
        }

        // 设置标题和内容，支持链式调用
        popWindow?.setTitleRes(R.string.str_ear_cap_use_time)
            ?.setContentRes(R.string.str_ear_use_time_tip)

        // 安全地显示弹窗
        popWindow?.takeIf { !it.isShowing }?.showPopupWindow()
    }

    fun requestBuyUrl(toPayUrl: Boolean) {
        // Looks up the key "url_earphone_caps_buy" in "app_global_constant".
        ControlImpl().getDictDetails(
            "app_global_constant",
            "url_earphone_caps_buy"
        )?.subscribe(object : RxSubscriber<EqRegulationBean?>() {
            override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                // The URL is the value of the first eq_sound_mode entry. With no entries, buyUrl
                // stays empty and the next tap fetches again.
                if (eqRegulationBean != null && (eqRegulationBean.eq_sound_mode != null && eqRegulationBean.eq_sound_mode?.size!! >= 1)) {
                    var soundMode: EqRegulationBean.EqSoundModeBean =
                        eqRegulationBean.eq_sound_mode?.get(0)!!
                    buyUrl = soundMode.value
                    // With toPayUrl false the URL is only cached.
                    if (toPayUrl) {
                        openBuyUrl()
                    }
                }
            }

            // Errors are ignored; buyUrl stays empty, so the next tap fetches again.
            override fun onError(e: ResponseThrowable?) {
            }
        })
    }

    fun openBuyUrl() {
        // Does nothing while the URL is empty.
        if (buyUrl.isNotEmpty()) {
            ARouter.getInstance()
                .build("/my/activities/WebViewActivity")
                .withString("p_webview_url", buyUrl)
                .navigation()
        }
    }
}
