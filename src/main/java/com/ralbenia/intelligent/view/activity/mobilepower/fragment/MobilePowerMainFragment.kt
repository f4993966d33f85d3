/*
 * Drives the main status screen for a power bank connected over BLE. It binds its views once, then
 * turns the LiveData of the activity-scoped MainFragmentViewModel into text, colours, visibility
 * and enabled states. Connection changes decide whether the controls are usable. After a connect
 * it polls the MTU status on a Timer before enabling the views and asking the view model to load
 * device data. Battery level and device error share one top notice banner, and the port type picks
 * which countdown fills the time field. Taps open other screens through ARouter or write the
 * low-current mode flag. A write shows a dialog and an activity timeout, which are cleared when
 * the mode value or a "000E" write result comes back.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.fragment

import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.widget.ContentWithUnitTextView
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerMainActivity
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Only the base model and presenter types are used, and getViewImp returns null, so all device
 * state reaches this screen through the shared view model.
 */
class MobilePowerMainFragment : BaseFragment<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>() {
    private lateinit var noticeText: TextView
    private lateinit var arrow: ImageView
    private lateinit var topNoticeGroup: Group
    private lateinit var mainPic: ImageView
    private lateinit var dataShowLayout: LinearLayout
    private lateinit var tempture: ContentWithUnitTextView
    private lateinit var battery: ContentWithUnitTextView
    private lateinit var time: ContentWithUnitTextView
    private lateinit var chargingIcon: ImageView
    private lateinit var shapeLayout: LinearLayout
    private lateinit var themeLayout: FrameLayout
    private lateinit var themeText: TextView
    private lateinit var countdownLayout: FrameLayout
    private lateinit var countdownText: TextView
    private lateinit var countdownTip: TextView
    private lateinit var countdownTimeLayout: LinearLayout
    private lateinit var countdownToCloseText: TextView
    private lateinit var countdownTimeText: TextView
    private lateinit var lowCurrentModeLayout: RelativeLayout
    private lateinit var antiWindNoiseText: TextView
    private lateinit var antiWindNoiseSwitch: ImageView
    private val tag: String = "MobilePowerMainFragment"
    /**
     * Set only in onInitView, from the BLE connection state of the current device's sn, and read
     * only by onResume. Later connection changes reach the views through onConnectStatusChanged
     * instead of this flag.
     */
    private var online: Boolean = false // 判断设备是否是在线的
    /**
     * Scoped to the host activity, so the same view model instance and its cached values are
     * shared with that activity.
     */
    private val viewModel by activityViewModels<MainFragmentViewModel>()
    override fun getLayoutId(): Int = R.layout.fragment_mobile_power_main

    override fun needRegisterEvent(): Boolean = false

    override fun onInitView(savedInstanceState: Bundle?) {
        // bindViews must run first because the observers and setViewsEnabled write to lateinit
        // views, and reading one before it is assigned throws
        // UninitializedPropertyAccessException.
        bindViews()
        observeViewModel()
        loadMainPicture()
        val sn: String? = DeviceInfoModule.getInstance().currentDevice.sn
        online = Ble.getInstance().isConnected(sn)
        time.setIsHideUnit(true)
        setViewsEnabled(online)
    }

    override fun lazyFetchData() {}

    override fun getViewImp(): BaseView<*>? = null

    override fun onResume() {
        super.onResume()
        // Reloads device data on every resume, but only if the device was connected when the view
        // was built. The connected branch of onConnectStatusChanged also calls initDeviceData.
        if(online) {
            viewModel.initDeviceData()
        }
    }

    private fun bindViews() {
        noticeText = rootView.findViewById(R.id.tv_notice_text)
        arrow = rootView.findViewById(R.id.iv_arrow)
        topNoticeGroup = rootView.findViewById(R.id.group_top_notice)
        mainPic = rootView.findViewById(R.id.iv_main_pic)
        dataShowLayout = rootView.findViewById(R.id.ll_data_show)
        tempture = rootView.findViewById(R.id.tv_tempture)
        battery = rootView.findViewById(R.id.tv_battery)
        time = rootView.findViewById(R.id.tv_time)
        chargingIcon = rootView.findViewById(R.id.img_charging)
        shapeLayout = rootView.findViewById(R.id.layout_shap)
        themeLayout = rootView.findViewById(R.id.layout_theam)
        themeText = rootView.findViewById(R.id.tv_theme)
        countdownLayout = rootView.findViewById(R.id.layout_countdown)
        countdownText = rootView.findViewById(R.id.tv_countdown)
        countdownTip = rootView.findViewById(R.id.tv_count_down_tip)
        countdownTimeLayout = rootView.findViewById(R.id.ll_count_down_time)
        countdownToCloseText = rootView.findViewById(R.id.tv_count_down_to_close)
        countdownTimeText = rootView.findViewById(R.id.tv_count_down_time)
        lowCurrentModeLayout = rootView.findViewById(R.id.rl_low_current_mode)
        antiWindNoiseText = rootView.findViewById(R.id.tv_anti_wind_noise_top)
        antiWindNoiseSwitch = rootView.findViewById(R.id.sb_anti_wind_noise)
    }

    private fun observeViewModel() {
        // Connection state is tied to the view lifecycle. Every other stream below uses the
        // fragment itself as the lifecycle owner.
        viewModel.getConnectStateLiveData().observe(viewLifecycleOwner) { onConnectStatusChanged(it) }
        viewModel.temperature.liveData().observe(this) { onTemperatureChanged(it) }
        viewModel.electricity.liveData().observe(this) { onBatteryChanged(it) }
        viewModel.deviceError.liveData().observe(this) { onDeviceErrorChanged(it) }
        viewModel.portStatus.liveData().observe(this) { ignoreValue(it) }
        viewModel.remainder.liveData().observe(this) { onCountdownChanged(it) }
        viewModel.chargeTime.liveData().observe(this) { onChargeTimeChanged(it) }
        viewModel.currentMode.liveData().observe(this) { onLowCurrentModeChanged(it) }
        viewModel.reminderCountdown.liveData().observe(this) { updateCountdownTip(it) }
        viewModel.offCountdown.liveData().observe(this) { updateCountdownTime(it) }
        viewModel.writeSuccessful.liveData().observe(this) { onWriteResult(it) }
    }

    private fun onConnectStatusChanged(status: Int) {
        Logger.d("$tag===mConnectStatusLiveData connect statue = $status")
        // Only connected and disconnected are handled; any other profile state, such as
        // connecting, changes nothing.
        when (status) {
            BluetoothProfile.STATE_CONNECTED -> {
                // Poll until the MTU request has finished (or ~50 tries), then enable the views
                var count = 0
                // TimerTask runs on the Timer's own thread, first after 1 ms and then every 100
                // ms. count is raised before the check, so the 51st tick (about 5 s) stops polling
                // even if the MTU status never turns true. A missing map entry gives null, and ==
                // true treats that as not ready. View work is posted with runOnUiThread, and it is
                // skipped if the fragment has no activity by then.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        val hasRequestMtu =
                            DeviceInfoModule.getInstance().mtuStatus[DeviceInfoModule.getInstance().currentDevice.sn]
                        Logger.d("$tag === hasRequestMtu = $hasRequestMtu")
                        count++
                        if (hasRequestMtu == true || count > 50) {
                            timer.cancel()
                            activity?.runOnUiThread {
                                setViewsEnabled(true)
                                viewModel.initDeviceData()
                            }
                        }
                    }
                }, 1, 100)
            }
            // Zeroing both countdowns makes their observers hide the tip and time texts.
            // cancelTick stops the view model's countdown updates.
            BluetoothProfile.STATE_DISCONNECTED -> {
                setViewsEnabled(false)
                resetCountdown()
                viewModel.cancelTick()
            }
        }
    }

    private fun onTemperatureChanged(value: Int) {
        tempture.setTvContent(value.toString())
    }

    /**
     * The emitted value is not used; updateBatteryStatus reads the current LiveData value itself.
     */
    private fun onBatteryChanged(value: Int) {
        updateBatteryStatus()
    }

    /**
     * The banner is rebuilt from the view model's current error and battery values, not from the
     * argument.
     */
    private fun onDeviceErrorChanged(value: Int) {
        updateNoticeBanner()
    }

    private fun ignoreValue(value: Int) {}

    /**
     * Both the remainder and charge-time streams end in updateChargingTime, which picks the value
     * to show from the port type.
     */
    private fun onCountdownChanged(value: Int) {
        updateChargingTime()
    }

    private fun onChargeTimeChanged(value: Int) {
        updateChargingTime()
    }

    /**
     * Needs to be hosted by MobilePowerMainActivity, because the cast fails for any other host.
     * The switch is selected only for value 1; every other value shows it as off.
     */
    private fun onLowCurrentModeChanged(value: Int) {
        Logger.d("$tag mLowCurrentMode ---> $value")
        (activity as MobilePowerMainActivity).cancelTimeOut()
        dismissDialog()
        antiWindNoiseSwitch.isSelected = value == 1
    }

    private fun updateCountdownTip(value: Int) {
        // A value of zero or below hides the tip, but the formatted text is still written.
        countdownTip.visibility = if (value <= 0) View.GONE else View.VISIBLE
        countdownTip.text = formatCountdown(value)
    }

    private fun updateCountdownTime(value: Int) {
        countdownTimeText.visibility = if (value <= 0) View.GONE else View.VISIBLE
        countdownTimeText.text = formatCountdown(value)
    }

    /**
     * Turns a count of seconds into minutes:seconds with two-digit fields, e.g. 45 gives "00:45"
     * and 125 gives "02:05". Minutes are not capped, so 3725 gives "62:05".
     */
    private fun formatCountdown(time: Int): String {
        val sb = StringBuilder()
        if (time < 60) {
            sb.append("00:").append(String.format("%02d", time))
        } else {
            val minutes = time / 60
            val seconds = time % 60
            sb.append(String.format("%02d", minutes)).append(":")
                .append(String.format("%02d", seconds))
        }
        return sb.toString()
    }

    private fun onWriteResult(info: CmdInfoBean) {
        Logger.d("$tag mWriteSuccessful code = ${info.mCmd}")
        // Only the "000E" command result is handled here; results for any other command are just
        // logged.
        if (info.mCmd == "000E") {
            dismissDialog()
            (activity as MobilePowerMainActivity).cancelTimeOut()
            if (info.mIsSuccess) {
                Ble.getInstance().resetConnection(viewModel.deviceDto?.sn, viewModel.deviceDto?.model)
            } else {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }
    }

    private fun navigateToErrorPage() {
        val isConnected = Ble.getInstance().isConnected(viewModel.deviceDto?.sn)
        var model = viewModel.deviceDto?.model
        // Spaces in the model name become underscores for the H5 link, e.g. "A B" becomes "A_B". A
        // null model becomes an empty string.
        model = model?.replace(" ", "_") ?: ""
        Logger.d("$tag goErrorPage modeStr = $model")
        // When offline, the offline-reasons page is shown and the device error is not checked.
        // When online, the error page opens only for an error value above zero; otherwise the tap
        // does nothing.
        if (!isConnected) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_bs_gan_check_offline_reasons))
                .withString("p_webview_url", H5LinkUtil.offlineUrl(model))
                .navigation()
            return
        }
        if (viewModel.deviceError.currentValue() > 0) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.device_error)) // 设备异常
                .withString(
                    "p_webview_url",
                    H5LinkUtil.deviceErrorUrl(model, viewModel.buildErrorCodes(viewModel.deviceError.currentValue()))
                )
                .navigation()
        }
    }

    private fun loadMainPicture() {
        // Path is <app root dir>/<model>/blade_main_pic.png. If no file exists there, the picture
        // from the layout stays in place. Glide is told to skip its cache so a replaced file is
        // shown.
        val realFilePath =
            "${FileUtils.getAppRootDir(context)}${File.separator}${viewModel.deviceDto?.model}${File.separator}blade_main_pic.png"
        if (File(realFilePath).exists()) {
            GlideUtil.loadWithoutCache(context, realFilePath, mainPic)
        }
    }

    /**
     * A device error takes precedence: it shows the error text with the arrow. With no error, a
     * battery level above 10 hides the banner. A null level or one of 10 or less shows the
     * low-charge text without the arrow and turns the battery value red. Example: error 0 and
     * battery 8 gives a red value and a visible banner.
     */
    private fun updateNoticeBanner() {
        val deviceError = viewModel.deviceError.currentValue()
        if (deviceError > 0) {
            topNoticeGroup.visibility = View.VISIBLE
            arrow.visibility = View.VISIBLE
            noticeText.text = getText(R.string.device_error)
            return
        }
        val electricity = viewModel.electricity.liveData().value
        if (electricity != null && electricity > 10) {
            topNoticeGroup.visibility = View.GONE
            return
        }
        battery.setContentColor(R.color.c_FF1616)
        topNoticeGroup.visibility = View.VISIBLE
        arrow.visibility = View.GONE
        noticeText.text = activity?.getText(R.string.nrg_insufficient_charge)
    }

    /**
     * Writes the level and its colour, then calls updateNoticeBanner so that a device error can
     * replace the low-battery message. Nothing happens while the level is null.
     */
    private fun updateBatteryStatus() {
        val electricity = viewModel.electricity.liveData().value
        electricity?.let {
            battery.setTvContent(it.toString())
            if (it <= 10) {
                battery.setContentColor(R.color.c_FF1616)
                topNoticeGroup.visibility = View.VISIBLE
                arrow.visibility = View.GONE
                noticeText.text = activity?.getText(R.string.nrg_insufficient_charge)
            } else {
                battery.setContentColor(R.color.c_181a20)
                topNoticeGroup.visibility = View.GONE
            }
            updateNoticeBanner()
        }
    }

    private fun updateChargingTime() {
        // Port type 0 clears the time and hides the charging icon. Type 1 shows the charge time.
        // Type 2 shows the remaining time with the icon. Any other value leaves the views
        // unchanged.
        when (viewModel.resolvePortType()) {
            0 -> {
                time.setTvContent(null)
                chargingIcon.visibility = View.GONE
            }
            1 -> {
                time.setTvContent(formatCountdown(viewModel.chargeTime.currentValue()))
                chargingIcon.visibility = View.GONE
            }
            2 -> {
                time.setTvContent(formatCountdown(viewModel.remainder.currentValue()))
                chargingIcon.visibility = View.VISIBLE
            }
        }
    }

    private fun setViewsEnabled(isOnline: Boolean) {
        tempture.setOnline(isOnline)
        battery.setOnline(isOnline)
        time.setOnline(isOnline)
        themeText.isEnabled = isOnline
        countdownText.isEnabled = isOnline
        countdownTimeLayout.isEnabled = isOnline
        antiWindNoiseText.isEnabled = isOnline
        themeLayout.isEnabled = isOnline
        countdownLayout.isEnabled = isOnline
        countdownToCloseText.isEnabled = isOnline
        antiWindNoiseSwitch.isEnabled = isOnline
        // Online uses INVISIBLE rather than GONE, so the banner keeps its space in the layout.
        // Offline shows the banner with the offline text; tapping it then leads to the offline
        // page, because navigateToErrorPage sees no connection.
        topNoticeGroup.visibility = if (isOnline) View.INVISIBLE else View.VISIBLE
        dataShowLayout.setBackgroundResource(
            if (isOnline) R.drawable.shape_f8fafb_r10
            else R.drawable.shape_rect_r10_f7f7f7
        )
        lowCurrentModeLayout.setBackgroundResource(
            if (isOnline) R.drawable.shape_f8fafb_r10
            else R.drawable.shape_rect_r10_f7f7f7
        )
        themeLayout.setBackgroundResource(
            if (isOnline) R.drawable.shape_ffffff_r10
            else R.drawable.shape_rect_r10_f7f7f7
        )
        countdownLayout.setBackgroundResource(
            if (isOnline) R.drawable.shape_ffffff_r10
            else R.drawable.shape_rect_r10_f7f7f7
        )
        // Going offline also clears the switch and hides both countdown texts and the charging
        // icon. This stops stale device values from staying on screen.
        if (!isOnline) {
            antiWindNoiseSwitch.isSelected = false
            countdownTip.visibility = View.GONE
            countdownTimeText.visibility = View.GONE
            chargingIcon.visibility = View.GONE
            noticeText.text = activity?.getText(R.string.nrg_offline)
            activity?.let { it -> shapeLayout.setBackgroundColor(it.getColor(R.color.transparent)) }
        } else {
            shapeLayout.setBackgroundResource(R.mipmap.ic_shap_bg)
        }
    }

    private fun resetCountdown() {
        // Writing zero triggers the countdown observers, which hide both countdown texts.
        viewModel.offCountdown.setValue(0)
        viewModel.reminderCountdown.setValue(0)
    }

    override fun onEvent() {
        noticeText.setTriggerClick {
            navigateToErrorPage()
        }
        themeLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/MobilePowerThemeChooseActivity").navigation()
        }
        // With a reminder countdown running, the detail screen opens for result with request code
        // 11 and the remaining seconds. Otherwise the time-setting screen opens with action_type
        // 2. Results from navigation(activity, code) are delivered to the host activity, not to
        // this fragment.
        countdownLayout.setTriggerClick {
            if(viewModel.reminderCountdown.currentValue()>0){
                ARouter.getInstance().build("/control_center/activities/MobilePowerCountDownDetailActivity")
                    .withInt("action_type",2)
                    .withInt("countdown_time",viewModel.reminderCountdown.currentValue())
                    .navigation(activity,11)
            }else{
                ARouter.getInstance().build("/control_center/activities/MobilePowerShutDownTimeSetActivity")
                    .withInt("action_type",2)
                    .navigation()
            }
        }
        // Same pattern for the power-off countdown, using request code 10 and no action_type. When
        // no countdown is running, the setting screen opens with action_type 1.
        countdownTimeLayout.setTriggerClick {
            if(viewModel.offCountdown.currentValue()>0){
                ARouter.getInstance().build("/control_center/activities/MobilePowerCountDownDetailActivity")
                    .withInt("countdown_time",viewModel.offCountdown.currentValue())
                    .navigation(activity,10)
            }else{
                ARouter.getInstance().build("/control_center/activities/MobilePowerShutDownTimeSetActivity")
                    .withInt("action_type",1)
                    .navigation()
            }
        }
        antiWindNoiseSwitch.setTriggerClick {
            // Writes the inverse of the switch's current state but does not toggle the switch
            // here. The switch changes only when the currentMode observer receives the device's
            // answer, which also dismisses the dialog and cancels the activity timeout started
            // here.
            if (Ble.getInstance().isBluetoothEnabled()) {
                (activity as MobilePowerMainActivity).timeOutSet()
                showDialog()
                viewModel.writeModeFlag(!antiWindNoiseSwitch.isSelected)
            } else {
                toastShow(R.string.please_open_ble)
            }
        }
    }

}
