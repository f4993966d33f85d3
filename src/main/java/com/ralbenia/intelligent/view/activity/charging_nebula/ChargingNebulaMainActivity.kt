/*
 * Shows one charging station's live status and lets the user start or stop charging and add ID
 * cards. Device data reaches the screen three ways: view-model LiveData observers update the
 * parameter and control views; MQTT replies arrive over EventBus; and a local "send_device_msg"
 * broadcast also carries data. The last two feed the same card-adding flow. The flags
 * deviceOffline, hasDeviceError and chargingMode are shared by the refresh methods, and
 * refreshConnectionStatus picks the banner from them in that order of priority. A start or stop
 * request arms a six-second timer, which the view model's operate result must cancel before it
 * fires.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.DeviceManager
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.util.ByteUtils
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.MqttDeviceResponseDataBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.MqttOnlineEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaStationMainBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.BaseChargingNebulaViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaMainFragmentNewViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.widget.ChargingControlLayout
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Other screens open this activity through this route path, and it reads its device from
 * DeviceInfoModule.currentDevice rather than from intent extras.
 */
@Route(path = "/control_center/activities/ChargingNebulaMainActivity")
class ChargingNebulaMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<*>?, BaseModel?>?>() {

    private val logTag = "ChargingNebulaMainActivity"
    /**
     * Set in initView. Every view access goes through safe calls, so anything run before binding
     * exists silently does nothing.
     */
    private var binding: ActivityChargingNebulaStationMainBinding? = null
    /**
     * Created in setupViewModelAndReceiver and also handed to CommBleBroadcastReceiver, so
     * Bluetooth data and this screen share one instance.
     */
    private var viewModel: BaseChargingNebulaViewModel? = null
    /**
     * The add-card popup while it is open. A second card number then rewrites its text instead of
     * opening another popup, and either button sets it back to null.
     */
    private var idCardPopWindow: ValvoDexNewUIPopWindow? = null

    /**
     * Raw card value from the last card frame, kept unformatted because that is what
     * onCardIdReceived is given when the user confirms.
     */
    private var cardNumber: String = ""
    /**
     * Starts as true, so the screen shows the offline layout until updateOnlineState sees
     * connectState 2 or netOnLineStatus 2.
     */
    private var deviceOffline = true
    /**
     * Last isConnected value from a network event, compared so that repeated events with the same
     * value cause no refresh.
     */
    private var noNetworkState = false
    /**
     * Copy of plugChargingWrap. 1 shows the plug banner, any other positive value shows the
     * inductive banner, and 0 or below hides the banner.
     */
    private var chargingMode = 0
    /**
     * True while the warning list is non-empty. It outranks chargingMode in the banner but not
     * deviceOffline.
     */
    private var hasDeviceError = false
    private var timeoutDisposable: Disposable? = null
    /**
     * Set when the user starts charging, so the "charging" toast appears once, on the next state
     * 3, and not on every state report.
     */
    private var pendingChargingToast = false
    /**
     * Shown in the power, current and voltage views instead of a number while plug mode 1 has an
     * order check pending.
     */
    private val emptyValuePlaceholder = "--"

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_station_main

    override fun getView(): BaseView<*>? = null

    /**
     * Order matters here. Views must be bound before anything touches them, and the view model
     * with its device must exist before updateOnlineState reads connectState and netOnLineStatus.
     * The layout is then refreshed from those flags, and the static picture is shown first.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        initView()
        setupViewModelAndReceiver()
        updateOnlineState()
        refreshControlLayout()
        updateChargingUi(false)
        showInsufficientTraffic()
        updateDeviceViews()
        // In right-to-left layouts the control is mirrored horizontally.
        if (AppState.isRtl()) {
            binding?.controlLayout?.scaleX = -1f
        }
    }

    override fun onEvent() {
        binding?.toolBar?.setBackClickListener(this::onBackClick)
        binding?.topNoticeBinding?.imgClose?.setOnClickListener(this::onTopNoticeCloseClick)
        // The service-center icon shows only when the language is Chinese.
        binding?.toolBar?.setRightIconVisible(LanguageUtils.isChinese())
        binding?.toolBar?.setOnRightClickListener(this::onServiceCenterClick)
        binding?.settingText?.setTriggerClick { onSettingClick(it) }
        binding?.dataAnalysisText?.setTriggerClick { onStatisticsClick(it) }
        // The control reports a tap as its current state plus an action. Only the two combinations
        // below do anything.
        binding?.controlLayout?.setOnClickActionListener(object : ChargingControlLayout.OnClickActionListener {
            override fun onControlAction(state: Int, action: Int) {
                // Tapping with action 0 while the state is 3 (charging) asks for confirmation.
                // "No" restores the control, and "yes" sends the stop request.
                if (action == 0 && state == 3) {
                    BasePopWindowManager.showFullContentPopup(
                        this@ChargingNebulaMainActivity,
                        resources.getString(R.string.is_stop_charging),
                        null,
                        resources.getString(R.string.str_no),
                        resources.getString(R.string.str_yes),
                        { onKeepCharging(state) },
                        { onStopCharging() }
                    )
                }
                // Action 1 in state 1 sends the start request. It arms the timeout and marks the
                // charging toast as pending first, so a quick state-3 reply still finds the flag
                // set.
                if (action == 1 && state == 1) {
                    startTimeoutTimer()
                    pendingChargingToast = true
                    viewModel?.onChargeStopChanged(false)
                }
            }

            // Puts back the control's own current state (or the tapped state if that is null),
            // undoing any visual change the tap made.
            private fun onKeepCharging(currentState: Int) {
                binding?.controlLayout?.setChargingState(binding?.controlLayout?.currentChargingState ?: currentState)
            }

            private fun onStopCharging() {
                // The success or failure reply comes back through operateStatusWrap, which cancels
                // this timer. Without a reply, the timer reports the device as unresponsive.
                startTimeoutTimer()
                viewModel?.onChargeStopChanged(true)
            }
        })
        binding?.stateTypeLayout?.setOnClickListener(this::onOfflineHelpClick)
        // Observers are attached last, after the listeners, so LiveData values delivered at once
        // land on views that are fully wired.
        observeViewModel()
    }

    private fun initView() {
        val rootView = findViewById<View>(R.id.root_content)
        binding = ActivityChargingNebulaStationMainBinding.bindStationMainView(rootView)
    }

    /**
     * The initial state -1 leaves the control in its idle look until the station reports a real
     * state. The shared charging flag is cleared so a value left by an earlier screen does not
     * leak into failure toasts.
     */
    private fun setupViewModelAndReceiver() {
        viewModel = createViewModel()
        viewModel?.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        viewModel?.let { CommBleBroadcastReceiver(this, it).register() }

        binding?.controlLayout?.setDeviceMode(viewModel?.deviceDto?.model)
        binding?.controlLayout?.setChargingState(-1)
        DeviceInfoModule.getInstance().chargingStationIsCharging = false

        // From API 33 on, a receiver registered at runtime must declare whether it is exported.
        // Not-exported limits "send_device_msg" to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(deviceMsgReceiver, IntentFilter().apply { addAction("send_device_msg") }, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(deviceMsgReceiver, IntentFilter().apply { addAction("send_device_msg") })
        }
    }

    /**
     * The title is re-read on every resume, so a name changed through receiveFactory while another
     * screen was open shows on return. Bluetooth auto-reconnect is switched off while this screen
     * is in front.
     */
    override fun onResume() {
        super.onResume()
        binding?.toolBar?.setTitle(viewModel?.deviceDto?.name)
        Ble.getApi().setAutoReconnect(false)
    }

    /**
     * Returns early when isConnected equals the stored value. Otherwise it stores the new value
     * and redraws. The banner text itself checks NetworkUtil directly, not this field.
     */
    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent?) {
        super.onSubscribeNoNetWork(noNetEvent)
        Logger.d("$logTag onSubscribeNoNetWork noNetEvent = ${noNetEvent?.isConnected()}")
        if (noNetEvent?.isConnected() == noNetworkState) {
            return
        }
        noNetworkState = noNetEvent?.isConnected() == true
        refreshControlLayout()
    }

    /**
     * Looks up the device's sn in the shared online map and returns if the sn is empty or not
     * present. A status it finds is re-posted as MqttDeviceStatusBean and written into both device
     * objects, then the offline flag and layout are recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        val onlineMap = DeviceInfoModule.getInstance().wifiDeviceConnectState
        val deviceKey = viewModel?.deviceDto?.sn?.takeIf { it.isNotEmpty() && onlineMap.containsKey(it) } ?: return
        val onlineStatus = onlineMap[deviceKey] ?: return
        EventBus.getDefault().post(MqttDeviceStatusBean(onlineStatus))
        viewModel?.deviceDto?.netOnLineStatus = onlineStatus
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = onlineStatus
        updateOnlineState()
        refreshControlLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFactory(resetNameBean: ResetNameBean) {
        viewModel?.deviceDto?.name = resetNameBean.name
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMqttDeivceResponseData(mqttDeviceResponseDataBean: MqttDeviceResponseDataBean) {
        val responseHex = ByteUtils.bytesToHex(mqttDeviceResponseDataBean.byteArray)
        Logger.d("$logTag mqtt device reply data=$responseHex")
        // At least 7 hex characters are needed before the length field at positions 4 to 5 can be
        // read.
        if (responseHex.isEmpty() || responseHex.length <= 6) return
        try {
            // Frame: 4 hex header chars, 2 hex length chars (in bytes), message body, then the client id
            val dataLength = Integer.parseInt(responseHex.substring(4, 6), 16)
            // Example: a reply "AABB03112233CCDD" has length field "03", which is 3 bytes. Then
            // bodyEnd = 3*2+6 = 12, the body is "112233" and "CCDD" goes to formatHex as the
            // client id.
            val bodyEnd = (dataLength * 2) + 6
            val msgBodyHexStr = responseHex.substring(6, bodyEnd)
            val deviceClientId = ByteUtils.formatHex(responseHex.substring(bodyEnd))
            Logger.d("mqtt response data deviceClientId = $deviceClientId")
            val targetClientId = viewModel?.deviceDto?.serial?.let { MqttManager.getInstance().buildCommand(it) }
            // With no serial the target is null, so no reply matches and all of them are ignored.
            if (deviceClientId != targetClientId) return
            // Matching bodies are re-posted for other subscribers and given to the view model,
            // before the card prefixes are checked here.
            EventBus.getDefault().post(MqttDeviceResponseHexDataBean(msgBodyHexStr))
            Logger.d("$logTag mqtt device reply msgBodyHexStr=$msgBodyHexStr")
            viewModel?.onMqttData(msgBodyHexStr)
            if (msgBodyHexStr.isNotEmpty()) {
                when {
                    msgBodyHexStr.startsWith("55AA0F010B14") -> processAddCardData(msgBodyHexStr)
                    msgBodyHexStr.startsWith("55AA0701031402") -> showAddCardResult(msgBodyHexStr)
                }
            }
        } catch (_: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        if (resDownloadStateBean.model == viewModel?.deviceDto?.model) {
            Logger.d(
                "$logTag 接收资源更新通知 device is charging = ${
                    DeviceInfoModule.getInstance().chargingStationIsCharging
                }"
            )
            updateChargingUi(DeviceInfoModule.getInstance().chargingStationIsCharging)
        }
    }

    /**
     * Local broadcast path for the same card messages. Broadcasts for another sn or another action
     * are ignored, as are those with empty data.
     */
    private val deviceMsgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            val deviceSn = intent.getStringExtra("device_sn")
            val deviceDto = viewModel?.deviceDto ?: return
            if (deviceDto.sn != deviceSn || action != "send_device_msg") return
            val data = intent.getStringExtra("scent_data")
            Logger.d("$logTag onReceive data = $data")
            when {
                TextUtils.isEmpty(data) -> {}
                data != null && data.startsWith("55AA0F010B14") -> processAddCardData(data)
                data != null && data.startsWith("55AA0701031402") -> showAddCardResult(data)
            }
        }
    }

    /**
     * Ignored while the firmware-version screen is in front. Otherwise the frame is parsed, and
     * only a first action with code "14" is used as a card number.
     */
    private fun processAddCardData(resultStr: String) {
        if (isOtaUpgrading()) return
        val actionList = ChargingNebulaDataResolveManager.parseActionList(resultStr) ?: return
        if (actionList.size > 0 && actionList[0].code == "14") {
            cardNumber = actionList[0].value ?: ""
            val cardId = ByteUtils.formatHex(actionList[0].value)
            // The popup text is the card label, a colon, then the formatted id in upper case,
            // using Locale.ROOT so the case change does not depend on the device language.
            val message = "${getString(R.string.str_card)}:${cardId.uppercase(Locale.ROOT)}"
            val existingPopup = idCardPopWindow
            if (existingPopup != null && existingPopup.isShowing()) {
                val contentText = existingPopup.getContentView()?.findViewById<TextView>(R.id.tv_content)
                contentText?.text = message
            } else {
                // Shown on whatever activity is current, so a card read while another screen is
                // open still prompts the user. Confirming sends cardNumber, which is the latest
                // card even if the text was replaced after the popup opened.
                idCardPopWindow = BasePopWindowManager.showFullContentPopup(
                    AppManager.getInstance().currentActivity(),
                    getString(R.string.str_add_id_card_title),
                    message,
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    { idCardPopWindow = null },
                    {
                        viewModel?.onCardIdReceived(cardNumber)
                        idCardPopWindow = null
                    }
                )
            }
        }
    }

    /**
     * The two result prefixes differ only in their last byte, giving the success toast or the
     * failure toast. Any other frame with the shared prefix produces a toast with empty text.
     */
    private fun showAddCardResult(resultStr: String?) {
        resultStr?.let {
            toastShow(
                when {
                    it.startsWith("55AA070103140201") -> getString(R.string.add_success)
                    it.startsWith("55AA070103140200") -> getString(R.string.add_failure)
                    else -> ""
                }
            )
        }
    }

    /**
     * Runs once at start. It hides the signal icon for charging stations and the grounding icon
     * for model "BS-XY001", and shows placeholders when plug mode 1 is already known.
     */
    private fun updateDeviceViews() {
        val deviceModel = viewModel?.deviceDto?.model
        if (DeviceManager.isChargingStation(deviceModel)) {
            binding?.signalIcon?.visibility = View.GONE
        }
        if ("BS-XY001" == viewModel?.deviceDto?.model) {
            binding?.groundingIcon?.visibility = View.GONE
        }
        if ((viewModel?.plugChargingWrap?.value == 1)) {
            binding?.powerText?.setTvContent(emptyValuePlaceholder)
            binding?.currentText?.setTvContent(emptyValuePlaceholder)
            binding?.voltageText?.setTvContent(emptyValuePlaceholder)
        }
    }

    /**
     * True only in plug mode 1 with a station status below 3, and a missing status counts as 3.
     * Example: status 2 with mode 1 gives true, so power, current and voltage show "--".
     */
    private fun isOrderCheckPending(): Boolean {
        if ((viewModel?.stationStatusWrap?.value?.toInt() ?: 3) >= 3) return false
        return (viewModel?.plugChargingWrap?.value == 1)
    }

    /**
     * Detected by the class name of the foreground activity, so the check works without a
     * reference to that screen.
     */
    private fun isOtaUpgrading(): Boolean {
        val activity = AppManager.getInstance().currentActivity() ?: return false
        if (activity.javaClass.name == "com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaVersionActivity") {
            Logger.d("$logTag is OTA upgrading can not add idCard ")
            return true
        }
        return false
    }

    /**
     * Online: the view model's data is reset and re-attached to this lifecycle so fresh values
     * flow. Offline: the static picture returns and the control goes back to state -1. In both
     * cases the banner and the status views are redrawn.
     */
    private fun refreshControlLayout() {
        binding?.parameterLayout?.visibility = if (deviceOffline) View.GONE else View.VISIBLE
        if (!deviceOffline) {
            viewModel?.onDataReset()
            viewModel?.attachLifecycle(this)
        } else {
            updateChargingUi(false)
            binding?.controlLayout?.setChargingState(-1)
        }
        refreshConnectionStatus()
        refreshStatusViews()
    }

    /**
     * Banner priority is offline first, then device error, then charging mode, else hidden. When
     * offline, the banner can be tapped for help only if a network is available; an error banner
     * can be tapped; a charging-mode banner cannot.
     */
    private fun refreshConnectionStatus() {
        when {
            deviceOffline -> {
                binding?.stateIcon?.setImageResource(R.mipmap.ic_n_off_line)
                binding?.stateTypeLayout?.visibility = View.VISIBLE
                binding?.stateTypeText?.setTextColor(resources.getColor(R.color.c_FCA235))
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    binding?.stateTypeText?.text = resources.getString(R.string.str_has_no_network)
                    binding?.arrowIcon?.visibility = View.GONE
                    binding?.stateTypeLayout?.isEnabled = false
                } else {
                    binding?.stateTypeText?.text = resources.getString(R.string.nrg_offline)
                    binding?.arrowIcon?.setImageResource(R.drawable.ic_n_orange_arrow)
                    binding?.arrowIcon?.visibility = View.VISIBLE
                    binding?.stateTypeLayout?.isEnabled = true
                }
            }

            hasDeviceError -> {
                binding?.stateTypeLayout?.visibility = View.VISIBLE
                binding?.stateTypeText?.text = resources.getString(R.string.device_error)
                binding?.stateTypeText?.setTextColor(resources.getColor(R.color.c_ea2424))
                binding?.stateIcon?.setImageResource(R.mipmap.ic_n_device_error)
                binding?.arrowIcon?.setImageResource(R.drawable.ic_n_red_arrow)
                binding?.arrowIcon?.visibility = View.VISIBLE
                binding?.stateTypeLayout?.isEnabled = true
            }

            chargingMode > 0 -> {
                binding?.stateTypeLayout?.visibility = View.VISIBLE
                binding?.stateTypeText?.setTextColor(resources.getColor(R.color.c_000000))
                binding?.stateTypeText?.text =
                    if (chargingMode == 1) resources.getString(R.string.str_plug_charging) else resources.getString(R.string.str_inductive_charging)
                binding?.stateIcon?.setImageResource(
                    if (chargingMode == 1) R.drawable.ic_n_plug_charging else R.drawable.ic_n_inductive_charging
                )
                binding?.arrowIcon?.visibility = View.GONE
                binding?.stateTypeLayout?.isEnabled = false
            }

            else -> {
                binding?.stateTypeLayout?.visibility = View.GONE
                binding?.stateTypeLayout?.isEnabled = false
            }
        }
    }

    /**
     * Offline greys out the charged-amount and duration views and shows "-". Online shows the
     * connection method icon and resets both values to "0" until LiveData sends real ones.
     */
    private fun refreshStatusViews() {
        if (deviceOffline) {
            binding?.groundingIcon?.setImageResource(R.mipmap.ic_grounding_bad)
            binding?.controlTipText?.visibility =
                if (deviceOffline) View.INVISIBLE else View.VISIBLE
        } else {
            binding?.let {
                it.connectionMethodIcon.setImageResource(
                    // 2 means connected over Bluetooth
                    if (viewModel?.connectState == 2) R.drawable.ic_connect_ble else R.drawable.ic_connect_4g
                )
            }
        }
        binding?.chargedDataIcon?.setImageResource(if (deviceOffline) R.mipmap.ic_charging_capacity_nor else R.mipmap.ic_charging_capacity_pre)
        binding?.chargedTimeIcon?.setImageResource(if (deviceOffline) R.mipmap.ic_charging_duration_nor else R.mipmap.ic_charging_duration_pre)
        binding?.chargedDataText?.text = if (deviceOffline) "-" else "0"
        binding?.chargedTimeText?.text = if (deviceOffline) "-" else "0"
        binding?.chargedDataText?.setTextColor(if (deviceOffline) getColor(R.color.c_C8C8C8) else getColor(R.color.c_181a20))
        binding?.chargedTimeText?.setTextColor(if (deviceOffline) getColor(R.color.c_C8C8C8) else getColor(R.color.c_181a20))
        binding?.chargedDataLabel?.setTextColor(if (deviceOffline) getColor(R.color.c_C8C8C8) else getColor(R.color.c_999999))
        binding?.chargedTimeLabel?.setTextColor(if (deviceOffline) getColor(R.color.c_C8C8C8) else getColor(R.color.c_999999))
    }

    /**
     * A null view model or device counts as offline, since neither comparison can then equal 2.
     */
    private fun updateOnlineState() {
        // Online when connected over Bluetooth or reported online over the network
        deviceOffline = !(viewModel?.connectState == 2
                || viewModel?.deviceDto?.netOnLineStatus == 2)
    }

    /**
     * Charging loops the charging video, and anything else stops it and shows the still picture.
     * Missing media files leave the current view as it is.
     */
    private fun updateChargingUi(isCharging: Boolean) {
        if (isCharging) {
            playChargingVideo(true)
        } else {
            stopVideo()
            showChargingPicture()
        }
    }

    /**
     * Loads appRootDir/model/charging_station_main_pic.png if it exists. If it is missing, the
     * icon keeps its previous image but is still made visible.
     */
    private fun showChargingPicture() {
        val imageView = binding?.productShowIcon ?: return
        val picPath = FileUtils.getAppRootDir(this@ChargingNebulaMainActivity) + File.separator + viewModel?.deviceDto?.model + File.separator + "charging_station_main_pic.png"
        Logger.d("${imageView.tag} file exists = ${File(picPath).exists()}, picPath $picPath")
        if (File(picPath).exists()) {
            GlideUtil.loadWithAllDiskCache(this@ChargingNebulaMainActivity, picPath, imageView)
        }
        binding?.productShowVideo?.visibility = View.GONE
        binding?.productShowIcon?.visibility = View.VISIBLE
    }

    /**
     * Only switches to the video when the cached file exists, so without it the still picture
     * stays on screen.
     */
    private fun playChargingVideo(loop: Boolean) {
        val videoPath = FileUtils.buildCachePath(
            this@ChargingNebulaMainActivity,
            viewModel?.deviceDto?.model,
            "charging_station_charging.mp4"
        )
        if (File(videoPath).exists()) {
            binding?.productShowVideo?.play(videoPath, loop)
            binding?.productShowVideo?.visibility = View.VISIBLE
            binding?.productShowIcon?.visibility = View.GONE
            if (AppState.isRtl()) {
                binding?.productShowVideo?.scaleX = -1f
            }
        }
    }

    /**
     * Stops only when a media player exists and isPlaying is not false, which avoids stopping a
     * video that never started.
     */
    private fun stopVideo() {
        if (binding?.productShowVideo != null) {
            if (binding?.productShowVideo?.mediaPlayer != null && binding?.productShowVideo?.isPlaying() != false) {
                binding?.productShowVideo?.stopVideo()
            }
        }
    }

    /**
     * The SIM notice needs all three conditions: supportSim equal to 0, the SIM stopped, and a
     * model that is not a charging station. It stays until the close tap hides it.
     */
    private fun showInsufficientTraffic() {
        if (viewModel?.deviceDto?.supportSim == 0
            && viewModel?.deviceDto?.isSimStopWork == true
            && !DeviceManager.isChargingStation(viewModel?.deviceDto?.model)
        ) {
            binding?.topNoticeBinding?.tvNotice?.text =
                resources.getString(R.string.str_insufficient_traffic)
            binding?.simTipLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Any earlier timer is cancelled first so only one is pending. After 6000 ms on the main
     * thread it closes the dialog, shows the unresponsive toast and redraws the control. The
     * operate-status observer and onDestroy cancel it.
     */
    private fun startTimeoutTimer() {
        cancelTimeout()
        timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                toastShow(R.string.str_device_unresponsive)
                binding?.controlLayout?.refreshState()
            }
    }

    private fun cancelTimeout() {
        timeoutDisposable?.takeIf { it.isDisposed.not() }?.dispose()
        timeoutDisposable = null
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Request code 13 is matched in onActivityResult, where RESULT_OK from the settings screen
     * closes this activity too.
     */
    private fun onSettingClick(v: TextView) {
        ARouter.getInstance().build("/control_center/activities/ChargingNebulaSettingActivity")
            .navigation(this@ChargingNebulaMainActivity, 13)
    }

    private fun onStatisticsClick(v: TextView) {
        ARouter.getInstance()
            .build("/control_center/activities/ChargingNebulaStatisticsActivity")
            .withString("current_version_flag", viewModel?.getVersion())
            .navigation()
    }

    private fun onTopNoticeCloseClick(v: View) {
        binding?.simTipLayout?.visibility = View.GONE
    }

    /**
     * Offline opens the offline help page for the model. Otherwise it opens the device-error page
     * built from the model and the joined warning list.
     */
    private fun onOfflineHelpClick(v: View) {
        if (deviceOffline) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.scent_offline))
                .withString("p_webview_url", H5LinkUtil.offlineUrl(viewModel?.deviceDto?.model ?: ""))
                .navigation()
        } else {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.device_error))
                .withString("p_webview_url", H5LinkUtil.deviceErrorUrl(
                    viewModel?.deviceDto?.let { it.model ?: "" } ?: "",
                    viewModel?.joinWarnings() ?: ""
                ))
                .navigation()
        }
    }

    private fun onServiceCenterClick(v: View) {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
            .withString("p_webview_url", NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice))
            .navigation()
    }

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance survives
     * configuration changes.
     */
    private fun createViewModel(): BaseChargingNebulaViewModel =
        ViewModelProvider(this)[ChargingNebulaMainFragmentNewViewModel::class.java]

    private fun observeViewModel() {
        // The new connect state is stored on the shared current device, then the offline flag and
        // layout are recomputed.
        viewModel?.getConnectStateLiveData()?.observe(this) { connectState ->
            Logger.d("ChargingStationMainFragment mConnectStatusLiveData $connectState")
            DeviceInfoModule.getInstance().currentDevice.status = connectState
            updateOnlineState()
            refreshControlLayout()
        }
        viewModel?.stationStatusWrap?.liveData?.observe(this) { state ->
            Logger.d("充电枪状态 state=$state")
            binding?.controlLayout?.setChargingState(state)
            // The shared flag is cleared on every state and set again only for state 3, so it
            // always matches the latest report.
            DeviceInfoModule.getInstance().chargingStationIsCharging = false
            // Values turn green when the state is above 1 and grey otherwise. The control tip is
            // hidden only in state 0.
            binding?.voltageText?.setContentColor(if (state > 1) R.color.c_00AB79 else R.color.c_666666)
            binding?.currentText?.setContentColor(if (state > 1) R.color.c_00AB79 else R.color.c_666666)
            binding?.powerText?.setContentColor(if (state > 1) R.color.c_00AB79 else R.color.c_666666)
            binding?.controlTipText?.visibility = if (state == 0) View.INVISIBLE else View.VISIBLE
            // State 3 means the station is charging
            if (state == 3) {
                DeviceInfoModule.getInstance().chargingStationIsCharging = true
                // On reaching charging, the view model's connection handling is reset, and a
                // pending start toast is shown once.
                viewModel?.onConnectionReset()
                if (pendingChargingToast) {
                    toastShow(resources.getString(R.string.charging))
                    pendingChargingToast = false
                }
            }
            updateChargingUi(state == 3)
        }
        // Warning code 3 shows the bad-grounding icon. Any warning at all marks a device error and
        // redraws the banner.
        viewModel?.warningWrap?.liveData?.observe(this) { warnings ->
            if (warnings.contains(3)) {
                binding?.groundingIcon?.setImageResource(R.mipmap.ic_grounding_bad)
            } else {
                binding?.groundingIcon?.setImageResource(R.mipmap.ic_grounding_well)
            }
            hasDeviceError = warnings.isNotEmpty()
            refreshConnectionStatus()
        }
        viewModel?.signalStrengthWrap?.liveData?.observe(this) { signal ->
            val level = viewModel?.getSignalLevel(this, signal)
            binding?.signalIcon?.setImageLevel(level!!)
        }
        // Charged amount goes through formatValue, and duration is shown as received.
        viewModel?.amountChargedWrap?.liveData?.observe(this) { value ->
            binding?.chargedDataText?.text = viewModel?.formatValue(value)
        }
        viewModel?.chargedTimeWrap?.liveData?.observe(this) { value ->
            binding?.chargedTimeText?.text = value
        }
        // Power, current and voltage show "--" while an order check is pending. Voltage is shown
        // with toString rather than formatValue.
        viewModel?.powerWrap?.liveData?.observe(this) { value ->
            if (isOrderCheckPending()) {
                binding?.powerText?.setTvContent(emptyValuePlaceholder)
            } else {
                binding?.powerText?.setTvContent(viewModel?.formatValue(value))
            }
        }
        viewModel?.currentWrap?.liveData?.observe(this) { value ->
            if (isOrderCheckPending()) {
                binding?.currentText?.setTvContent(emptyValuePlaceholder)
            } else {
                binding?.currentText?.setTvContent(viewModel?.formatValue(value))
            }
        }
        viewModel?.voltageWrap?.liveData?.observe(this) { value ->
            if (isOrderCheckPending()) {
                binding?.voltageText?.setTvContent(emptyValuePlaceholder)
            } else {
                binding?.voltageText?.setTvContent(value.toString())
            }
        }
        viewModel?.plugChargingWrap?.liveData?.observe(this) { mode ->
            chargingMode = mode
            refreshConnectionStatus()
        }
        // Any reply cancels the timeout and closes the dialog. On failure the toast depends on
        // whether the station was charging, and the control is redrawn to drop the tapped state.
        viewModel?.operateStatusWrap?.liveData?.observe(this) { result ->
            cancelTimeout()
            dismissDialog()
            if (!result) {
                if (!DeviceInfoModule.getInstance().chargingStationIsCharging) {
                    toastShow(resources.getString(R.string.str_charge_fail_tip))
                } else {
                    toastShow(resources.getString(R.string.gesture_setting_fail))
                }
                binding?.controlLayout?.refreshState()
            }
        }
        // Only acts in plug mode 1. An order turns on the check, and if the status is below 3 (a
        // missing status counts as 3) the control is forced to state 0.
        viewModel?.hasOrderWrap?.liveData?.observe(this) { hasOrder ->
            if ((viewModel?.plugChargingWrap?.value == 1)) {
                if (hasOrder) {
                    binding?.controlLayout?.setIsNeedCheckOrder(true)
                    if ((viewModel?.stationStatusWrap?.value?.toInt() ?: 3) < 3) {
                        binding?.controlLayout?.setChargingState(0)
                    }
                } else {
                    binding?.controlLayout?.setIsNeedCheckOrder(false)
                }
            }
        }
    }

    /**
     * Clears the shared charging flag, resets the view-model state and cancels the timer.
     * Unregistering is wrapped so that a receiver that is not registered does not throw during
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceInfoModule.getInstance().chargingStationIsCharging = false
        viewModel?.onStateReset()
        cancelTimeout()
        try {
            unregisterReceiver(deviceMsgReceiver)
        } catch (_: Exception) {
        }
    }

    /**
     * Closes this screen when the settings screen, opened with request code 13, returns RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 13) {
                finish()
            }
        }
    }

}
