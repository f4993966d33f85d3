/*
 * Shows the current device's home screen: online and error status, full-load mark, power and
 * temperature readings, countdown status, and the power and screen toggles. Bluetooth events for
 * this device's sn whose code the view model recognizes are parsed by BsGanHomeViewModel, which is
 * shared with the host activity, and observeViewModel draws each resulting LiveData into the
 * views. The touch handlers send commands back through the same view model. statusMode (0 online,
 * 1 offline, 2 device error) tracks which status bar is showing and decides where openStatusPage
 * leads, and a flags value of 63 is treated as the device being off.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.widget.ContentWithUnitTextView
import com.base.module_common.widget.showTemperature
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.bsgan.utils.BsGan240Util
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel
import com.orhanobut.logger.Logger
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BsGanHomeFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Set by a screen toggle so that the next switchLive update shows an on/off toast, then
     * cleared.
     */
    private var screenToastPending: Boolean = false
    /**
     * Read once from DeviceInfoModule in onInitView; its sn filters incoming events and addresses
     * every command.
     */
    private var currentDevice: HomeAllBean.DevicesDTO? = null

    private lateinit var statusLayout: LinearLayout
    private lateinit var statusText: TextView
    private lateinit var deviceIcon: ImageView
    private lateinit var fullLoadText: TextView
    private lateinit var dataShowLayout: ConstraintLayout
    private lateinit var dividerLine: View
    private lateinit var powerText: ContentWithUnitTextView
    private lateinit var tempText: ContentWithUnitTextView
    private lateinit var countDownTimeLayout: LinearLayout
    private lateinit var countDownCloseText: TextView
    private lateinit var countDownTimeText: TextView
    private lateinit var switchLayout: RelativeLayout
    private lateinit var switchText: TextView
    private lateinit var switchButton: ImageView
    private lateinit var lowCurrentModeLayout: RelativeLayout
    private lateinit var screenText: TextView
    private lateinit var screenButton: ImageView

    /**
     * Starts at 1 (offline) until updateOnlineState runs. Only values 1 and 2 lead anywhere in
     * openStatusPage.
     */
    private var statusMode = 1
    /**
     * Last value from statusLive; zero means no error.
     */
    private var deviceErrorCode = 0
    private var isConnected = false

    /**
     * Scoped to the host activity, so every fragment in it shares this instance and its LiveData.
     */
    val viewModel by activityViewModels<BsGanHomeViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_bs_gan_home

    override fun onEvent() {
        statusLayout.setOnClickListener {
            openStatusPage()
        }

        // Acts only on ACTION_DOWN but returns true for every event, so the touch is consumed and
        // no click handling runs. Any flags value other than 63, including none yet, counts as on
        // and asks for confirmation before shutDownDevice; 63 counts as off, and applyFlagsAnd(0)
        // is called at once.
        switchButton.setOnTouchListener { v, event ->
            Logger.d("BsGanHomeFragment sb_switch down ${event.action}")

            if (event.action == MotionEvent.ACTION_DOWN) {
                val currentFlags = viewModel.flagsLive.value
                if (currentFlags == null || currentFlags != 63) {
                    // 当前开机（非 63），执行关机逻辑
                    PopWindowControllerManager.showTwoTextButtonPopWindow(
                        activity,
                        resources.getString(R.string.str_bs_gan_shutdown_title),
                        resources.getString(R.string.str_bs_gan_shutdown_tip)
                    ) {
                        shutDownDevice(viewModel)
                    }
                } else {
                    viewModel.applyFlagsAnd(0)
                }
            }
            true
        }

        screenButton.setOnTouchListener { v, event ->
            Logger.d("BsGanHomeFragment sb_screen down ${event.action}")
            if (event.action == MotionEvent.ACTION_DOWN) {
                val flags = viewModel.flagsLive.value
                // While the device counts as off, the touch is consumed without sending anything.
                if (flags != null && flags == 63) {
                    return@setOnTouchListener true
                }
                val viewModel = viewModel
                screenToastPending = true
                // The value sent follows the current switchLive state: "0001" when it is true, and
                // "0000" when it is false or not yet known. The button itself is changed later by
                // the switchLive observer, not here.
                val screenOn = viewModel.switchLive.value
                // feature "0024" is the screen setting
                viewModel.sendCommand(currentDevice?.sn, "0024",
                    when (screenOn) {
                        true -> "0001"
                        else -> "0000"
                    }
                )
            }
            true
        }

        // Passes type 5, the same type the timerLive observer queries.
        countDownTimeLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/BsGanTimerTaskActivity")
                .withString("sn", currentDevice?.sn)
                .withInt("type", 5)
                .navigation()
        }
    }

    override fun getViewImp(): BaseView<*>? = null

    override fun needRegisterEvent(): Boolean = true

    /**
     * Views are bound before updateOnlineState and the observers use them. Device data is
     * requested here only when already connected; otherwise the connect-state observer requests it
     * once state 2 arrives.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        currentDevice = DeviceInfoModule.getInstance().currentDevice
        isConnected = Ble.getInstance().isConnected(currentDevice?.sn)

        initView()
        updateOnlineState(isConnected)
        loadDeviceIcon()
        observeViewModel()

        if (Ble.getInstance().isConnected(currentDevice?.sn)) {
            viewModel.initDeviceData(currentDevice?.sn)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(data: DistributionNetBean?) {

        // Events for other devices are dropped, and only data accepted by isKnownCode is parsed.
        // Parsing updates LiveData, which the observers then render.
        if (data != null && currentDevice?.sn == data.sn) {
            Logger.d("BsGanHomeFragment parsingData data = ${data.data}")
            if (viewModel.isKnownCode(data.data)) {
                viewModel.parsingData(data.data)
            }
        }
    }

    override fun lazyFetchData() = Unit

    /**
     * Loads appRootDir/<model>/bs_gan_main_pic.png without cache; if the file is absent, the
     * layout's default image stays.
     */
    private fun loadDeviceIcon() {
        val iconPath = FileUtils.getAppRootDir(context) + File.separator +
                viewModel.deviceDto?.model + File.separator + "bs_gan_main_pic.png"
        if (File(iconPath).exists()) {
            GlideUtil.loadWithoutCache(context, iconPath, deviceIcon)
        }
    }

    /**
     * Going online sets statusMode to 0 and hides the status bar. Going offline sets it to 1,
     * shows the offline text, deselects both toggles, and clears the readings and the countdown.
     * The offline text is written in both cases but cannot be seen when online.
     */
    private fun updateOnlineState(isOnLine: Boolean) {
        statusMode = if (isOnLine) 0 else 1
        statusText.text = getString(R.string.nrg_offline)
        statusLayout.visibility = if (isOnLine) View.INVISIBLE else View.VISIBLE
        if (!isOnLine) {
            switchButton.isSelected = false
            screenButton.isSelected = false
            countDownTimeText.visibility = View.GONE
            powerText.tvContent = null
            tempText.tvContent = null
            countDownCloseText.text = getString(R.string.str_bs_gan_countdown)
        }
        dataShowLayout.isEnabled = isOnLine
        countDownTimeLayout.isEnabled = isOnLine
        switchLayout.isEnabled = isOnLine
        countDownCloseText.isEnabled = isOnLine
        switchText.isEnabled = isOnLine
        switchButton.isEnabled = isOnLine
        screenText.isEnabled = isOnLine
        screenButton.isEnabled = isOnLine
        fullLoadText.visibility =
                if (isOnLine && viewModel.powerLive.value == true)
                    View.VISIBLE
                else
                    View.INVISIBLE
    }

    private fun initView() {
        statusLayout = rootView.findViewById(R.id.layout_status)
        statusText = rootView.findViewById(R.id.tv_status)
        deviceIcon = rootView.findViewById(R.id.icon_device)
        fullLoadText = rootView.findViewById(R.id.tv_full_load)
        dataShowLayout = rootView.findViewById(R.id.ll_data_show)
        dividerLine = rootView.findViewById(R.id.view_line)
        powerText = rootView.findViewById(R.id.tv_power)
        tempText = rootView.findViewById(R.id.tv_temp)
        countDownTimeLayout = rootView.findViewById(R.id.ll_count_down_time)
        countDownCloseText = rootView.findViewById(R.id.tv_count_down_to_close)
        countDownTimeText = rootView.findViewById(R.id.tv_count_down_time)
        switchLayout = rootView.findViewById(R.id.layout_switch)
        switchText = rootView.findViewById(R.id.tv_switch)
        switchButton = rootView.findViewById(R.id.sb_switch)
        lowCurrentModeLayout = rootView.findViewById(R.id.rl_low_current_mode)
        screenText = rootView.findViewById(R.id.tv_screen)
        screenButton = rootView.findViewById(R.id.sb_screen)
    }

    /**
     * Mode 1 opens the offline-reasons page. Mode 2 opens the error page, passing deviceErrorCode
     * converted by BsGan240Util.flagsToString. Mode 0 does nothing.
     */
    fun openStatusPage() {
        when (statusMode) {
            1 -> {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", getString(R.string.str_bs_gan_check_offline_reasons))
                    .withString("p_webview_url", H5LinkUtil.bsGaN240OfflineUrl())
                    .navigation()
            }

            2 -> {
                Logger.d("BsGanHomeFragment goErrorPage mDeviceErrorCode = $deviceErrorCode, path = ${H5LinkUtil.bsGaN240DeviceErrorUrl(BsGan240Util.flagsToString(deviceErrorCode))}")
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", getString(R.string.device_error))
                    .withString("p_webview_url", H5LinkUtil.bsGaN240DeviceErrorUrl(BsGan240Util.flagsToString(deviceErrorCode)))
                    .navigation()
            }
        }
    }

    private fun observeViewModel() {
        // Full load is shown only if the connect state is 2 when powerLive changes; a later
        // connection change is handled by updateOnlineState.
        viewModel.powerLive.observe(viewLifecycleOwner) { fullLoad ->
            val show =
                fullLoad && viewModel.getConnectStateLiveData().value == 2
            fullLoadText.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
        // State 2 also refreshes the device data; states other than 0 and 2 are ignored.
        viewModel.getConnectStateLiveData().observe(viewLifecycleOwner) {
            when (it) {
                0 -> {
                    isConnected = false
                    updateOnlineState(false)
                }

                2 -> {
                    isConnected = true
                    updateOnlineState(true)
                    viewModel.initDeviceData(currentDevice?.sn)
                }
            }
        }
        // A valueLive of 1 requests fresh device data; other values and null do nothing.
        viewModel.valueLive.observe(viewLifecycleOwner) {
            if (it != null && it == 1) {
                viewModel.initDeviceData(currentDevice?.sn)
            }
        }
        // isOpen is only logged; the switch is changed solely by updateSwitchStatus.
        viewModel.flagsLive.observe(this) { flag ->
            val isOpen = flag != 63
            Logger.d("BsGanHomeFragment deviceStatus $flag, isOpen = $isOpen")
            updateSwitchStatus(flag)
        }
        viewModel.switchLive.observe(this) { screenOn ->
            screenButton.isSelected = screenOn
            if (screenToastPending) {
                toastShow(if (screenOn) getString(R.string.str_bs_gan_screen_is_on) else getString(R.string.str_bs_gan_screen_is_off))
                screenToastPending = false
            }
        }
        viewModel.ratioALive.observe(this) {
            powerText.tvContent = it.toString()
        }
        // Temperature is redrawn from either source. A new reading uses the current unit, falling
        // back to LanguageUtils.isCelsiusDefault() when the unit is unknown, and a unit change
        // redraws the current reading.
        viewModel.progressLive.observe(this) {
            tempText.showTemperature(it, viewModel.isCelsiusLive.value ?: LanguageUtils.isCelsiusDefault())
        }
        viewModel.isCelsiusLive.observe(this) {
            tempText.showTemperature(viewModel.progressLive.value, it)
        }
        // The observed value is unused; instead the view model is asked for the first timer's
        // status. Status 0 shows the off-status seconds for type 5 under the countdown-on title,
        // and status 1 shows the on-status seconds under the countdown-off title. Any other status
        // shows the plain countdown title and hides the time, because the time stays empty.
        viewModel.timerLive.observe(this) {
            val timerMode = viewModel.getFirstTimerStatus()
            var time = ""
            var title = getString(R.string.str_bs_gan_countdown)
            when (timerMode) {
                0 -> {
                    time = viewModel.formatDuration(
                        viewModel.getOffStatusSeconds(5)
                    )
                    title = getString(R.string.str_countdown_on)
                }

                1 -> {
                    time = viewModel.formatDuration(
                        viewModel.getOnStatusSeconds(5)
                    )
                    title = getString(R.string.str_countdown_off)
                }
            }
            countDownCloseText.text = title
            countDownTimeText.visibility = if (TextUtils.isEmpty(time)) View.GONE else View.VISIBLE
            countDownTimeText.text = time
        }
        // Only transitions change the bar. A positive code while not in mode 2 switches to the
        // error bar, even from offline, and a zero code while in mode 2 returns to mode 0 and
        // hides the bar. For example, 4 followed by 4 only updates deviceErrorCode, and a
        // following 0 hides the bar.
        viewModel.statusLive.observe(viewLifecycleOwner) { errorCode ->
            deviceErrorCode = errorCode
            if (deviceErrorCode > 0 && statusMode != 2) {
                statusMode = 2
                statusText.text = getString(R.string.device_error)
                statusLayout.visibility = View.VISIBLE
            } else if (deviceErrorCode == 0 && statusMode == 2) {
                statusMode = 0
                statusText.text = ""
                statusLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Any value other than 63 marks the device as on: the switch is selected, and the state is
     * stored both in currentDevice and in DeviceInfoModule's deviceIsOpenMap under the device's
     * sn.
     */
    fun updateSwitchStatus(statue: Int) {
        Logger.d("BsGanHomeFragment statue = $statue, setViewStatus ${statue != 63}")
        switchButton.isSelected = statue != 63
        currentDevice?.isTurnOn = statue != 63
        DeviceInfoModule.getInstance().deviceIsOpenMap.put(currentDevice?.sn, statue != 63)
    }

    /**
     * Only calls restoreAllFlags; the switch changes solely through the flagsLive observer.
     */
    private fun shutDownDevice(viewModel: BsGanHomeViewModel) {
        viewModel.restoreAllFlags()
    }
}
