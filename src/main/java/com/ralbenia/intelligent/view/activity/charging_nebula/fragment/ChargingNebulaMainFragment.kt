/*
 * Drives the main screen of a charging device. It turns the shared activity view model's LiveData
 * streams and EventBus messages into view states. Online state comes from two sources: the view
 * model's connectState, where 2 means BLE, and the device's netOnLineStatus. That state, the last
 * gun status and the fault list are kept in fields. Each observer and event handler updates those
 * fields first and then calls refreshDeviceState, updateChargingTipViews and
 * updateStartButtonState, so all controls follow the same flags. Start/stop commands go through
 * the view model and are guarded by a six-second timeout that the operate-charging result cancels.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.fragment

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.NetWorkStatusEvent
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.widget.ContentWithUnitTextView
import com.valvodex.ble.manager.Ble
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Host fragment that owns no model or presenter of its own. All device data comes from the
 * activity-scoped view models and the EventBus handlers below.
 */
class ChargingNebulaMainFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any?>?, BaseModel>>() {
    private lateinit var noticeText: TextView
    private lateinit var signalNameText: TextView
    private lateinit var chargeTypeText: TextView
    private lateinit var deviceNoticeLayout: LinearLayout
    private lateinit var productImage: ImageView
    private lateinit var chargingVideo: MyVideoView
    private lateinit var plugChargeLayout: LinearLayout
    private lateinit var amountChargedText: TextView
    private lateinit var chargingDurationText: TextView
    private lateinit var powerView: ContentWithUnitTextView
    private lateinit var groundingStatusText: TextView
    private lateinit var currentView: ContentWithUnitTextView
    private lateinit var currentLabelText: TextView
    private lateinit var voltageView: ContentWithUnitTextView
    private lateinit var makeAppointmentText: TextView
    private lateinit var makeAppointmentStartLayout: LinearLayout
    private lateinit var makeAppointmentStartText: TextView
    private lateinit var appointmentDetailTimeText: TextView
    private lateinit var startChargingText: TextView
    private lateinit var topNoticeLayout: View
    private lateinit var arrowImage: ImageView
    private lateinit var connectionMethodText: TextView
    private lateinit var signal4gText: TextView
    private lateinit var startChargingLayout: LinearLayout
    private lateinit var startChargingTipText: TextView
    /**
     * True when neither BLE nor the network link reaches the device. When set, the start button is
     * disabled, the offline notice is shown and live readings are reset.
     */
    private var offline: Boolean = false
    /**
     * Mirrors whether an appointment exists; updateAppointmentViews sets it, and
     * refreshDeviceState clears it when the device goes offline.
     */
    private var appointmentActive = false
    /**
     * Set from the fault list: true whenever any fault code is reported. It blocks the start
     * button and both appointment entries.
     */
    private var hasDeviceError: Boolean = false
    private var plugCharging: Boolean = false
    /**
     * Pending six-second "device unresponsive" timer from startCharging; null when none is
     * running.
     */
    private var timeoutDisposable: Disposable? = null

    /**
     * Last value from the charging-plug stream; 1 and 2 show the plug layout with their own
     * labels, anything else hides it.
     */
    private var chargeMode: Int = 0
    /**
     * Last known phone network state, compared in onSubscribeNoNetWork so that only real changes
     * redraw the notice.
     */
    private var networkAvailable: Boolean = false
    private val logTag by lazy { "ChargingNebulaMainFragment" }

    /**
     * Activity-scoped, so other fragments of the same activity share this instance and its
     * LiveData.
     */
    val mainViewModel: ChargingNebulaMainFragmentViewModel by activityViewModels()

    val settingViewModel: ChargingNebulaSettingFragmentViewModel by activityViewModels()
    /**
     * Last appointment received; passed to the order-task screen and replaced with an empty one
     * when the device goes offline.
     */
    private var orderData: OrderChargingNebulaData = OrderChargingNebulaData()

    /**
     * Last gun status code, -1 until the first report. 3 is the value this class treats as
     * charging.
     */
    private var chargingStatus = -1

    /**
     * Offline only when not on BLE and the network status is not 2. For example, connectState 2
     * gives online whatever the network says, while connectState 0 with netOnLineStatus 1 gives
     * offline.
     */
    private fun updateOnlineStatus() {
        offline = if (mainViewModel.connectState != 2) {
            mainViewModel.deviceDto?.netOnLineStatus != 2
        } else {
            false
        }
    }

    /**
     * Swaps between the looping charging video and the static product picture. The hidden view is
     * also stopped, so only one of the two is active at a time.
     */
    private fun updateChargingView(isCharging: Boolean) {
        if (isCharging) {
            playChargingVideo()
        } else {
            stopChargingVideo()
            loadProductImage()
        }
        chargingVideo.visibility = if (isCharging) View.VISIBLE else View.GONE
        productImage.visibility = if (isCharging) View.GONE else View.VISIBLE
    }

    /**
     * The path is appRoot/model/charging_station_main_pic.png. When that file is missing the
     * ImageView keeps whatever the layout gave it.
     */
    private fun loadProductImage() {
        val productImagePath =
            FileUtils.getAppRootDir(context) + File.separator +
                    mainViewModel.deviceDto?.model +
                    File.separator + "charging_station_main_pic.png"
        if (File(productImagePath).exists()) {
            GlideUtil.loadWithoutCache(context, productImagePath, productImage)
        }
    }

    /**
     * The video file is looked up in the cache directory under the device model, alongside the
     * product picture.
     */
    private fun playChargingVideo() {
        val path = FileUtils.buildCachePath(
            context,
            mainViewModel.deviceDto?.model,
            "charging_station_charging.mp4"
        )
        chargingVideo.play(path, true)
    }

    /**
     * Shown only when supportSim is 0 and the SIM is stopped. Nothing here hides it again except
     * the close button wired in onEvent.
     */
    private fun showSimNotice() {
        if (mainViewModel.deviceDto?.supportSim == 0 && mainViewModel.deviceDto?.isSimStopWork == true) {
            topNoticeLayout.findViewById<TextView>(R.id.tv_notice).text =
                resources.getString(R.string.str_insufficient_traffic)
            topNoticeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Both checks avoid calling stop on a player that was never created or is already idle.
     */
    private fun stopChargingVideo() {
        if (chargingVideo.mediaPlayer != null && chargingVideo.isPlaying()) {
            chargingVideo.stop()
        }
    }

    /**
     * Redraws the notice bar and connection label from the current offline flag. The offline
     * branch tells "no phone network" apart from "device offline"; only the latter is clickable
     * and shows the arrow.
     */
    private fun refreshDeviceState() {
        if (offline) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                noticeText.text = resources.getString(R.string.str_has_no_network)
                arrowImage.visibility = View.GONE
                deviceNoticeLayout.isEnabled = false
            } else {
                noticeText.text = resources.getString(R.string.nrg_offline)
                arrowImage.visibility = View.VISIBLE
                deviceNoticeLayout.isEnabled = true
            }

            makeAppointmentText.visibility = View.VISIBLE
            makeAppointmentStartLayout.visibility = View.GONE
            // Offline readings would be stale, so every value returns to its grey placeholder and
            // the appointment state is dropped.
            resetChargingData()
            if (appointmentActive) {
                appointmentActive = false
            }
            orderData = OrderChargingNebulaData()
        } else {
            // Polling runs over BLE when connectState is 2 and otherwise over the network link,
            // and the label shows which one.
            mainViewModel.startPolling(mainViewModel.connectState == 2)
            connectionMethodText.text =
                if (mainViewModel.connectState == 2) "BLE" else "4G"
            highlightView(connectionMethodText)
        }

        // Only the offline case shows the bar here. The fault observer may show it again for
        // errors.
        deviceNoticeLayout.visibility = if (offline) View.VISIBLE else View.GONE
    }

    /**
     * Re-applies the enabled state of the start and appointment controls after the online or fault
     * flags change.
     */
    fun refreshControls() {
        updateStartButtonState()
        updateChargingTipViews()
    }

    /**
     * Tries a direct BLE connection only when the device is offline, not already connected, and
     * its serial number is a valid Bluetooth address. The address check matters because
     * getRemoteDevice rejects malformed addresses.
     */
    fun connectBleIfNeeded() {
        if (!Ble.getInstance().isConnected(mainViewModel.deviceDto?.sn) && offline &&
            BluetoothAdapter.checkBluetoothAddress(mainViewModel.deviceDto?.sn)
        ) {
            val device = Ble.getApi().getBluetoothAdapter().getRemoteDevice(mainViewModel.deviceDto?.sn)
            Ble.getApi().connect(device, mainViewModel.deviceDto?.model)
        }
    }

    /**
     * Disposes the pending timeout and clears the field, so a later result or a new command cannot
     * trigger a stale "unresponsive" toast.
     */
    fun cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable?.dispose()
            timeoutDisposable = null
        }
    }

    /**
     * Placeholder look: grey text and a dash. highlightView turns it dark again when real data
     * arrives.
     */
    private fun resetTextView(tv: TextView) {
        tv.setTextColor(resources.getColor(R.color.c_cdcdcd))
        tv.text = "-"
    }

    /**
     * Unit views get an empty value instead of a dash, with the same grey color.
     */
    private fun resetUnitTextView(tv: ContentWithUnitTextView) {
        tv.setTvTextColor(R.color.c_cdcdcd)
        tv.setTvContent("")
    }

    /**
     * The second branch applies only to a view that is not a TextView.
     */
    private fun highlightView(tv: View) {
        if (tv is TextView) {
            tv.setTextColor(resources.getColor(R.color.c_111113))
        } else if (tv is ContentWithUnitTextView) {
            tv.setTvTextColor(R.color.c_111113)
        }
    }

    /**
     * Clears every live reading, including the connection method and signal labels, which
     * refreshDeviceState refills when online.
     */
    fun resetChargingData() {
        resetTextView(amountChargedText)
        resetTextView(chargingDurationText)
        resetUnitTextView(powerView)
        resetUnitTextView(currentView)
        resetUnitTextView(voltageView)
        resetTextView(groundingStatusText)
        resetTextView(connectionMethodText)
        resetTextView(signal4gText)
    }

    /**
     * Must run before anything touches the lateinit view fields. onInitView calls it before every
     * other view helper.
     */
    private fun bindViews() {
        deviceNoticeLayout = rootView.findViewById(R.id.ll_device_notice)
        noticeText = rootView.findViewById(R.id.tv_notice)
        productImage = rootView.findViewById(R.id.iv_product_show)
        chargingVideo = rootView.findViewById<MyVideoView>(R.id.iv_product_show_charging)
        plugChargeLayout = rootView.findViewById(R.id.ll_plug_charge)
        amountChargedText = rootView.findViewById(R.id.tv_amount_charged_data)
        chargingDurationText = rootView.findViewById(R.id.tv_charging_duration_data)
        powerView = rootView.findViewById(R.id.tv_power)
        groundingStatusText = rootView.findViewById(R.id.tv_grounding_status)
        currentView = rootView.findViewById(R.id.tv_current)
        currentLabelText = rootView.findViewById(R.id.tv_current_label)
        voltageView = rootView.findViewById(R.id.tv_voltage)
        makeAppointmentText = rootView.findViewById(R.id.tv_make_appointment)
        makeAppointmentStartLayout = rootView.findViewById(R.id.ll_make_appointment_start)
        makeAppointmentStartText = rootView.findViewById(R.id.tv_make_appointment_start)
        appointmentDetailTimeText =
            rootView.findViewById(R.id.tv_make_appointment_detail_time)
        startChargingText = rootView.findViewById(R.id.tv_start_charging)
        topNoticeLayout = rootView.findViewById(R.id.layout_top_notice)
        arrowImage = rootView.findViewById(R.id.img_arrow)
        connectionMethodText = rootView.findViewById(R.id.tv_connection_method)
        signal4gText = rootView.findViewById(R.id.tv_4g_signal)
        signalNameText = rootView.findViewById(R.id.tv_signal_name)
        chargeTypeText = rootView.findViewById(R.id.tv_charge_type)
        startChargingLayout = rootView.findViewById(R.id.ll_start_charging)
        startChargingTipText = rootView.findViewById(R.id.tv_start_charging_tip)
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Order matters: the offline flag is needed by connectBleIfNeeded and refreshDeviceState, and
     * views must be bound before they are reset. Observers are attached last, so their first
     * values land on fully prepared views.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        // Same rule as updateOnlineStatus, computed inline.
        offline = if (mainViewModel.connectState != 2) {
            mainViewModel.deviceDto?.netOnLineStatus != 2
        } else {
            false
        }

        // Baseline for onSubscribeNoNetWork, so the first network event causes a redraw only if
        // the state really changed.
        networkAvailable = NetworkUtil.isNetworkAvailable(activity)
        bindViews()
        connectBleIfNeeded()
        showSimNotice()
        // Starts on the product picture with placeholder readings until the first status and data
        // reports arrive.
        updateChargingView(false)
        resetChargingData()
        refreshDeviceState()
        observeLiveData()
        mainViewModel.startRegularCheck(this)
    }

    override fun lazyFetchData() {
    }

    /**
     * Receives every String event; only "restore_factory" shows the empty-appointment state.
     * orderData itself is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRestoreFactory(flag: String) {
        if (!TextUtils.isEmpty(flag) && flag == "restore_factory") {
            updateAppointmentViews(OrderChargingNebulaData())
        }
    }

    /**
     * Every observer uses the fragment as lifecycle owner, so updates stop when the fragment is
     * destroyed.
     */
    private fun observeLiveData() {
        mainViewModel.getConnectStateLiveData().observe(this) { connectStatus ->
            Logger.d("ChargingStationMainFragment mConnectStatusLiveData $connectStatus")
            // Mirrors the connection state into the shared device record before recomputing
            // offline.
            DeviceInfoModule.getInstance().currentDevice.status = connectStatus
            updateOnlineStatus()
            refreshDeviceState()
            refreshControls()
        }

        mainViewModel.getHasQueryAllDataWrap().liveData.observe(this) { hasQueryAllData ->
            Logger.d("ChargingStationMainFragment hasQueryAllData $hasQueryAllData")
        }

        mainViewModel.getChargingStatusCodeWrap().liveData.observe(this) { state ->
            Logger.d("充电枪状态 state=$state")
            // A repeated report of the same state leaves the video playing as it is.
            val wasCharging = chargingStatus == 3
            // Stored before the view updates, because updateChargingTipViews reads this field.
            chargingStatus = state
            // Cleared on every report and set again only for state 3, so the shared flag always
            // reflects the latest status.
            DeviceInfoModule.getInstance().chargingStationIsCharging = false
            when (state) {
                1, 0 -> {
                    startChargingText.text = resources.getString(R.string.start_charging)
                }

                3 -> {
                    toastShow(resources.getString(R.string.charging))
                    DeviceInfoModule.getInstance().chargingStationIsCharging = true
                    startChargingText.text = resources.getString(R.string.stop_charging)
                    mainViewModel.deviceDto
                }

                5, 6 -> {
                    startChargingText.text = resources.getString(R.string.str_charging_stopped)
                }
            }
            // Switches media only on a change into or out of 3. For example, 3 then 3 leaves the
            // video alone, while 3 then 5 stops it and shows the product picture.
            if ((state == 3) != wasCharging) updateChargingView(state == 3)
            updateChargingTipViews()
            updateStartButtonState()
        }

        // Each reading observer writes the value and restores the dark color that
        // resetChargingData turned grey.
        mainViewModel.getAmountChargedWrap().liveData.observe(this) { amount ->
            amountChargedText.text = mainViewModel.formatFloat(amount)
            highlightView(amountChargedText)
        }

        mainViewModel.getChargedTimeWrap().liveData.observe(this) { duration ->
            chargingDurationText.text = duration
            highlightView(chargingDurationText)
        }

        mainViewModel.getPowerWrap().liveData.observe(this) { power ->
            powerView.setTvContent(mainViewModel.formatFloat(power))
            highlightView(powerView)
        }

        mainViewModel.getCurrentWrap().liveData.observe(this) { current ->
            currentView.setTvContent(mainViewModel.formatFloat(current))
            highlightView(currentView)
        }

        mainViewModel.getRatedCurrentWrap().liveData.observe(this) {
        }

        mainViewModel.getVoltageWrap().liveData.observe(this) { voltage ->
            voltageView.setTvContent(voltage.toString())
            highlightView(voltageView)
        }

        // Code 3 in the fault list selects the "unearthed" text in amber; any other list,
        // including an empty one, shows good grounding in green.
        mainViewModel.getFaultWarningWrap().liveData.observe(this) { errorCodes ->
            if (errorCodes.contains(3)) {
                groundingStatusText.text = resources.getString(R.string.unearthed)
                groundingStatusText.setTextColor(resources.getColor(R.color.c_feb72c))
            } else {
                groundingStatusText.text = resources.getString(R.string.good_grounding)
                groundingStatusText.setTextColor(resources.getColor(R.color.c_17c46d))
            }
            // While offline, the offline notice set by refreshDeviceState stays as it is.
            deviceNoticeLayout.visibility =
                if (offline || errorCodes.isNotEmpty()) View.VISIBLE else View.GONE
            // Any fault at all counts as an error, not just code 3. For example, the list [3]
            // blocks the start button and the appointment entries.
            hasDeviceError = errorCodes.isNotEmpty()
            // When online, the notice bar is reused for device errors and opens the error page. It
            // is hidden again when the list is empty.
            if (!offline) {
                deviceNoticeLayout.isEnabled = true
                arrowImage.visibility = View.VISIBLE
                noticeText.text = resources.getString(R.string.device_error)
            }
            updateChargingTipViews()
            updateStartButtonState()
        }

        // Only time-slot appointments fill the time range and weekday text. Every appointment type
        // then decides which entry, "make" or "started", is visible.
        mainViewModel.getOrderDataWrap().liveData.observe(this) { orderChargingDataWrap ->
            Logger.d("$tag orderChargingDataWrap")
            orderData = orderChargingDataWrap
            if (orderData.orderType == OrderType.ORDER_TIME_SLOT) {
                makeAppointmentStartText.text = resources
                    .getString(R.string.order_charging) +
                        mainViewModel.formatTimeRange(orderData.orderStartTime, orderData.orderEndTime)
                appointmentDetailTimeText.text =
                    mainViewModel.weekFrequencyText(context, orderData.frequency)
            }

            updateAppointmentViews(orderChargingDataWrap)
        }

        // Mode 1 shows the plug-charging label, mode 2 the inductive label, and any other value
        // hides the layout with an empty label.
        mainViewModel.getChargingPlugWrap().liveData.observe(this) { mode ->
            chargeMode = mode

            plugChargeLayout.visibility = if (mode == 1 || mode == 2) View.VISIBLE else View.GONE

            val modeText = when (mode) {
                1 -> getString(R.string.str_plug_charging)
                2 -> getString(R.string.str_inductive_charging)
                else -> ""
            }
            chargeTypeText.text = modeText

            plugCharging = chargeMode == 1
            updateChargingTipViews()
            updateStartButtonState()
        }

        mainViewModel.getChargingStatusWrap().liveData.observe(this) { status ->
        }

        // The view model turns the raw strength into display text for the 4G signal label.
        mainViewModel.getSignalStrengthWrap().liveData.observe(this) { strength ->
            val strengthStr = mainViewModel.signalStrengthText(activity, strength)
            Logger.d("$logTag chargingSignalStrengthResult strength = $strength, value = $strengthStr")
            signal4gText.text = strengthStr
            highlightView(signal4gText)
        }

        // The first argument to receiveVersion tells the setting view model which version arrived:
        // true for MCU, false for Bluetooth.
        mainViewModel.getMcuVersionWrap().liveData.observe(this) { version ->
            Logger.d("$logTag deviceVersionWrap version = $version")
            settingViewModel.receiveVersion(true, version)
        }

        mainViewModel.getBluetoothVersionWrap().liveData.observe(this) { version ->
            Logger.d("$logTag deviceVersionWrap bluetooth version = $version")
            settingViewModel.receiveVersion(false, version)
        }

        // Any result ends the wait started by startCharging. Only "00" shows a failure toast, and
        // which one depends on whether the device was charging.
        mainViewModel.getOperateChargingWrap().liveData.observe(this) { result ->
            cancelTimeout()
            dismissDialog()
            if (result == "00") {
                if (!DeviceInfoModule.getInstance().chargingStationIsCharging) {
                    toastShow(resources.getString(R.string.str_charge_fail_tip))
                } else {
                    toastShow(resources.getString(R.string.gesture_setting_fail))
                }
            }
        }
    }

    /**
     * Wires the click listeners. It relies on bindViews having run, because every field used here
     * is lateinit.
     */
    override fun onEvent() {
        topNoticeLayout.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            topNoticeLayout.visibility = View.GONE
        }

        // Opens the offline help page when offline, otherwise the fault page with the current
        // fault text. Both need deviceDto and its model to be non-null.
        deviceNoticeLayout.setOnClickListener {
            if (offline) {
                ARouter.getInstance()
                    .build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit",
                        ContextCompatUtils.getString(R.string.scent_offline)
                    )
                    .withString(
                        "p_webview_url",
                        H5LinkUtil.offlineUrl(mainViewModel.deviceDto?.model!!)
                    )
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/my/activities/WebViewActivity")
                    .withString(
                        "p_webview_tit",
                        ContextCompatUtils.getString(R.string.device_error)
                    )
                    .withString(
                        "p_webview_url",
                        H5LinkUtil.deviceErrorUrl(
                            mainViewModel.deviceDto?.model!!,
                            mainViewModel.faultWarningText()
                        )
                    )
                    .navigation()
            }
        }

        // A device fault blocks creating an appointment and shows a reopen-device hint instead.
        makeAppointmentText.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
                return@setOnClickListener
            }
            openAddOrderTask()
        }

        makeAppointmentStartLayout.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
                return@setOnClickListener
            }
            // Sends the current appointment to the order-task screen for result request code 7,
            // the same code openAddOrderTask uses.
            ARouter.getInstance()
                .build("/control_center/activities/ChargingNebulaOrderTaskActivity")
                .withSerializable("order_charging_data", orderData).navigation(activity, 7)
        }

        // Does nothing when offline or faulted. While charging it asks for confirmation first,
        // because startCharging then sends the stop command.
        startChargingLayout.setOnClickListener {
            if (!offline && !hasDeviceError) {
                if (DeviceInfoModule.getInstance().chargingStationIsCharging) {
                    BasePopWindowManager.showFullContentSinglePopup(activity,
                        resources.getString(R.string.is_stop_charging),
                        null,
                        resources.getString(R.string.str_no),
                        resources.getString(R.string.str_yes),
                        {
                            startCharging()
                        })
                } else {
                    startCharging()
                }
            }
        }
    }

    /**
     * Any order type other than ORDER_NULL shows the appointment-started layout; ORDER_NULL
     * restores the "make appointment" entry.
     */
    fun updateAppointmentViews(orderChargingData: OrderChargingNebulaData) {
        if (orderChargingData.orderType != OrderType.ORDER_NULL) {
            makeAppointmentText.visibility = View.GONE
            makeAppointmentStartLayout.visibility = View.VISIBLE
            appointmentActive = true
        } else {
            makeAppointmentText.visibility = View.VISIBLE
            makeAppointmentStartLayout.visibility = View.GONE
            appointmentActive = false
        }
    }

    /**
     * Raw MQTT hex payloads go straight to the view model, which feeds the LiveData observed
     * above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        mainViewModel.onMqttData(mqttData.hexData)
    }

    /**
     * Stores the new network status in both the view model's device and the shared device record.
     * It then runs the same refresh sequence as a connection-state change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        mainViewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        updateOnlineStatus()
        refreshDeviceState()
        refreshControls()
    }

    /**
     * The start control is disabled for status 0, 5 or 6, for any fault, or when offline. For
     * example, status 3 while online and fault-free leaves it enabled, so charging can be stopped.
     */
    fun updateChargingTipViews() {
        val isCharging =
            chargingStatus == 0 || chargingStatus == 5 || chargingStatus == 6 || hasDeviceError || offline
        startChargingLayout.isEnabled = !isCharging
        startChargingText.isEnabled = !isCharging

        // The tip appears only when online and the status is exactly 0.
        if (offline || chargingStatus != 0) {
            startChargingTipText.visibility = View.GONE
        } else {
            startChargingTipText.visibility = View.VISIBLE
        }
    }

    /**
     * Only the "make appointment" entry is toggled here, from the fault and offline flags.
     */
    fun updateStartButtonState() {
        makeAppointmentText.isEnabled = !hasDeviceError && !offline
    }

    /**
     * The first argument asks for a start when the shared flag says not charging and a stop
     * otherwise. The second picks BLE when connectState is 2.
     */
    fun startCharging() {
        showDialog()
        mainViewModel.sendStartCommand(
            !DeviceInfoModule.getInstance().chargingStationIsCharging,
            mainViewModel.connectState == 2
        )
        // Any earlier timer is dropped, so only the latest command can time out. If no operate
        // result arrives within 6000 ms, the dialog closes and an "unresponsive" toast appears.
        cancelTimeout()
        timeoutDisposable =
            Observable.timer(6000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        dismissDialog()
                        toastShow(getString(R.string.str_device_unresponsive))
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_nebula_main
    }

    /**
     * Releases the timer, the media player and the view model's polling together with the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
        // The isInitialized check covers a destroy that happens before bindViews ran.
        if (::chargingVideo.isInitialized && chargingVideo.mediaPlayer != null) {
            chargingVideo.stop()
            chargingVideo.release()
        }
        mainViewModel.stopPolling()
    }

    /**
     * Opens the add-appointment screen with result request code 7.
     */
    fun openAddOrderTask() {
        ARouter.getInstance()
            .build("/control_center/activities/ChargingNebulaAddOrderTaskActivity")
            .navigation(activity, 7)
    }

    /**
     * Redraws only when the reported connectivity differs from the stored value, so repeated
     * events with the same state are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        Logger.d("ChargingStationMainFragment onSubscribeNoNetWork noNetEvent = ${noNetEvent.isConnected()}")
        if (noNetEvent.isConnected() != networkAvailable) {
            networkAvailable = noNetEvent.isConnected()
            refreshDeviceState()
        }
    }

    /**
     * Returns null, so this fragment supplies no view to the base presenter wiring.
     */
    override fun getViewImp(): BaseView<Any?>? {
        return null
    }

}
