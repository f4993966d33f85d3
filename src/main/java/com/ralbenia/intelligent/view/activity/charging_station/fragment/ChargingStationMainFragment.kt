/*
 * Shows a charging station's live status screen and lets the user start or stop charging and open
 * the scheduling screens. Device data arrives through EventBus subscriptions and through LiveData
 * from the activity-scoped main view model, and each on*Changed handler writes it into views and
 * into a few state flags: offline, hasDeviceError, isPlugCharging, plugChargeStatus and the last
 * work state. The update* methods then recompute button enablement and the notice bar from those
 * flags, so every handler that changes a flag calls them afterwards. Several values are also
 * passed on to the shared setting view model and the DeviceInfoModule singleton, where other
 * screens can read them.
 */
package com.ralbenia.intelligent.view.activity.charging_station.fragment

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
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.TimeUtils
import com.base.module_common.widget.ContentWithUnitTextView
import com.valvodex.ble.manager.Ble
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.DeviceCardBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Has no presenter view (getViewImp returns null). All state lives in the fields below and in the
 * two activity-scoped view models, so this fragment and sibling fragments of the same activity
 * share one instance of each view model.
 */
class ChargingStationMainFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Used as a prefix in log messages only.
     */
    private val logTag = "ChargingStationMainFragment"
    private val mainViewModel by activityViewModels<ChargingStationMainFragmentViewModel>()
    private val settingViewModel by activityViewModels<ChargingStationSettingFragmentViewModel>()

    override fun getViewImp(): BaseView<*>? = null

    private lateinit var deviceNoticeLayout: LinearLayout
    private lateinit var noticeText: TextView
    private lateinit var productImage: ImageView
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
    private lateinit var signalNameText: TextView
    private lateinit var chargingVideoView: MyVideoView
    private lateinit var chargeTypeText: TextView
    private lateinit var startChargingLayout: LinearLayout
    private lateinit var startChargingTipText: TextView
    /**
     * True unless connectState is 2 or the device reports netOnLineStatus 2. It is recomputed by
     * refreshOnlineStatus and gates both buttons and the offline notice.
     */
    private var offline = false
    /**
     * Mirrors whether an appointment is shown. updateAppointmentState and the offline branch of
     * updateDeviceNotice set it.
     */
    private var hasOrder = false
    /**
     * Set from the warning list: any warning at all counts as an error and blocks starting
     * charging and booking.
     */
    private var hasDeviceError = false
    /**
     * True only when the plug status is 1. On stations below version 121 it disables the start
     * button and, during state 3, the appointment button.
     */
    private var isPlugCharging = false
    /**
     * The pending 6-second no-reply timer armed by sendChargeCommand. A charge reply, a new
     * command or onDestroy cancels it.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * plugChargeStatus 1:插枪 2:无线
     */
    private var plugChargeStatus = 0
    /**
     * Last known network availability. It is kept so that network events which repeat the same
     * state do not redraw the notice.
     */
    private var hasNetwork = false
    /**
     * The appointment data that is passed to the order screens. Whenever it is replaced, the
     * current frequency is copied back into it, because a fresh object would otherwise lose it.
     */
    private var orderChargingDataWrap = OrderChargingStationData()
    /**
     * Last work state from the device, starting at -1. Because -1 is not among the disabling
     * states 0, 5 and 6, the start button can be enabled before the first report arrives if the
     * device is online and has no error.
     */
    private var chargingStationIsChargingResult = -1
    /**
     * Charging frequency from plugStatus, starting at -1 until the first value arrives. It is
     * copied into every new orderChargingDataWrap.
     */
    private var frequency = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_station_main
    }

    /**
     * Left empty: data is started by observeViewModel and startRegularCheck in onInitView instead.
     */
    override fun lazyFetchData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        // Only the raw hex payload is passed on. Parsing happens in the view model, whose LiveData
        // then drives the handlers below.
        mainViewModel.onMqttData(mqttData.hexData)
    }

    /**
     * 设备在线/离线状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // The status is written both to the view model's device and to the global current device,
        // so that other readers of DeviceInfoModule see the same value.
        mainViewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        // The order matters: offline must be recomputed before updateDeviceNotice and the buttons
        // read it.
        refreshOnlineStatus()
        updateDeviceNotice()
        refreshStatusViews()
    }

    override fun needRegisterEvent(): Boolean {
        // Turns on EventBus registration in the base class. Without it, none of the @Subscribe
        // methods here would receive events.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放资源
        if (this::chargingVideoView.isInitialized) {
            if (chargingVideoView.mediaPlayer != null) {
                chargingVideoView.stop()
                chargingVideoView.release()
            }
        }
        // Stops the polling that updateDeviceNotice starts, and cancels any pending reply timer,
        // so neither outlives the fragment.
        mainViewModel.stopPolling()
        cancelTimeout()
    }

    override fun onEvent() {
        // Uses views bound in bindViews, so it must run after onInitView has bound them; otherwise
        // the lateinit fields would throw.
        topNoticeLayout.findViewById<ImageView>(R.id.img_close)
            .setOnClickListener {
                topNoticeLayout.visibility = View.GONE
            }
        // The notice bar leads to one of two help pages: the offline page when the device is
        // offline, otherwise the error page, whose URL is built from the formatted warning list.
        deviceNoticeLayout.setOnClickListener {
            if (offline) {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.scent_offline))
                    .withString("p_webview_url", H5LinkUtil.chargingGunOfflineUrl())
                    .navigation()
            } else {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.device_error))
                    .withString(
                        "p_webview_url", H5LinkUtil.chargingGunExceptionUrl(
                            mainViewModel.formatWarningList()
                        )
                    )
                    .navigation()
            }
        }
        // A device error blocks booking. If a plug or wireless session is active (plugChargeStatus
        // 1 or 2), the user must first confirm before opening the order screen. Otherwise the
        // order screen opens directly.
        makeAppointmentText.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
            } else if (plugChargeStatus > 0) {
                PopWindowControllerManager.showTwoTextButtonPopWindow(
                    activity,
                    resources.getText(R.string.is_continue_order).toString(),
                    resources.getText(R.string.close_plug_and_charging).toString()
                ) {
                    navigateToOrder()
                }.setContentTextSize(12).setContentTextColor(R.color.c_B6B6B7)
            } else {
                navigateToOrder()
            }
        }
        makeAppointmentStartLayout.setOnClickListener {
            if (hasDeviceError) {
                toastShow(resources.getString(R.string.device_error_and_reopen_device))
            } else {
                // Copies the latest frequency before the data object is serialized into the
                // extras, so the task screen gets it even if the object was replaced after the
                // last frequency event.
                orderChargingDataWrap.frequency = frequency
                ARouter.getInstance().build("/control_center/activities/ChargingStationOrderTaskActivity")
                    .withSerializable("order_charging_data", orderChargingDataWrap)
                    .navigation(activity, 7)
            }
        }
        startChargingLayout.setOnClickListener {
            // Repeats the enablement rules from updateStartChargingButton. On stations below 121,
            // a plug session (isPlugCharging) ignores the tap entirely.
            if (!offline && !hasDeviceError) {
                if (DeviceInfoModule.getInstance().chargingStationVersionInt >= 121
                    || !isPlugCharging
                ) {
                    // Stopping asks for confirmation, while starting sends at once.
                    // sendChargeCommand reads the same charging flag to choose start or stop.
                    if (DeviceInfoModule.getInstance().chargingStationIsCharging) {
                        BasePopWindowManager.showFullContentSinglePopup(
                            activity,
                            resources.getString(R.string.is_stop_charging),
                            null,
                            resources.getString(R.string.str_no),
                            resources.getString(R.string.str_yes)
                        ) {
                            sendChargeCommand()
                        }
                    } else {
                        sendChargeCommand()
                    }
                }
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The same rule as refreshOnlineStatus, evaluated before the views exist. For example,
        // connectState 1 with netOnLineStatus 2 gives online, and connectState 1 with a null
        // device gives offline.
        offline = if (mainViewModel.connectState == 2) {
            false
        } else {
            mainViewModel.deviceDto?.netOnLineStatus != 2
        }
        hasNetwork = NetworkUtil.isNetworkAvailable(activity)
        // Views must be bound before any of the following calls, since each of them writes to
        // lateinit view fields.
        bindViews()
        connectBleDevice()
        showSimNotice()
        updateProductView(false)
        // Fills every value view with the grey placeholder first. Observers registered afterwards
        // replace the placeholders as data arrives.
        resetChargingData()
        updateDeviceNotice()
        observeViewModel()
        // Starts the view model's periodic check, tied to this fragment.
        mainViewModel.startRegularCheck(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        Logger.d("ChargingStationMainFragment onSubscribeNoNetWork noNetEvent = ${noNetEvent.isConnected()}")
        // Redraws only when availability actually changes, so repeated events with the same state
        // do nothing.
        if (noNetEvent.isConnected() != hasNetwork) {
            hasNetwork = noNetEvent.isConnected()
            updateDeviceNotice()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRestoreFactory(flag: String) {
        // Receives every String posted on the bus. Only the factory-restore flag clears the
        // appointment view, by passing a freshly constructed order data object.
        if (!TextUtils.isEmpty(flag)) {
            if ("restore_factory" == flag) {
                updateAppointmentState(OrderChargingStationData())
            }
        }
    }

    private fun bindViews() {
        topNoticeLayout = rootView.findViewById(R.id.layout_top_notice)
        arrowImage = rootView.findViewById(R.id.img_arrow)
        deviceNoticeLayout = rootView.findViewById(R.id.ll_device_notice)
        noticeText = rootView.findViewById(R.id.tv_notice)
        productImage = rootView.findViewById(R.id.iv_product_show)
        chargingVideoView = rootView.findViewById(R.id.iv_product_show_charging)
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
        appointmentDetailTimeText = rootView.findViewById(R.id.tv_make_appointment_detail_time)
        startChargingText = rootView.findViewById(R.id.tv_start_charging)
        connectionMethodText = rootView.findViewById(R.id.tv_connection_method)
        signal4gText = rootView.findViewById(R.id.tv_4g_signal)
        signalNameText = rootView.findViewById(R.id.tv_signal_name)
        chargeTypeText = rootView.findViewById(R.id.tv_charge_type)
        startChargingLayout = rootView.findViewById(R.id.ll_start_charging)
        startChargingTipText = rootView.findViewById(R.id.tv_start_charging_tip)
    }

    /**
     * Every observer is bound to this fragment's lifecycle, so the handlers run only while it is
     * active and are removed on destroy.
     */
    private fun observeViewModel() {
        mainViewModel.getConnectStateLiveData().observe(this) { onConnectStatusChanged(it) }
        mainViewModel.getHasQueryAllData().liveData()
            .observe(this) { onQueryAllDataChanged(it) }
        mainViewModel.getWorkState().liveData()
            .observe(this) { onChargingStateChanged(it) }
        mainViewModel.getAmountCharged().liveData()
            .observe(this) { onAmountChanged(it) }
        mainViewModel.getChargedTime().liveData()
            .observe(this) { onDurationChanged(it) }
        mainViewModel.getPower().liveData().observe(this) { onPowerChanged(it) }
        mainViewModel.getCurrent().liveData().observe(this) { onCurrentChanged(it) }
        // The rated current is observed, but the handler does nothing with it.
        mainViewModel.getRatedCurrent().liveData().observe(this) { onIgnoredEvent(it) }
        mainViewModel.getVoltage().liveData()
            .observe(this) { onVoltageChanged(it) }
        mainViewModel.getWarning().liveData()
            .observe(this) { onGroundingChanged(it) }
        mainViewModel.getOrderData().liveData()
            .observe(this) { onOrderDataChanged(it) }
        mainViewModel.plugStatus.observe(this) { onFrequencyChanged(it) }
        mainViewModel.getPlugCharging().liveData().observe(this) { onPlugStatusChanged(it) }
        mainViewModel.getSupportInductive().liveData()
            .observe(this) { onInductiveSupportChanged(it) }
        mainViewModel.getPinCode().liveData().observe(this) { onPinCodeChanged(it) }
        mainViewModel.getSignalStrength().liveData()
            .observe(this) { onSignalStrengthChanged(it) }
        mainViewModel.getMcuVersion().liveData()
            .observe(this) { onDeviceVersionChanged(it) }
        mainViewModel.getOperateCharging().liveData()
            .observe(this) { onChargeResultChanged(it) }
    }

    private fun onChargingStateChanged(it: Int) {
        Logger.d("充电枪状态 state=$it")
        chargingStationIsChargingResult = it
        // The global flag is cleared first and set again only for state 3, so every other value,
        // including 2, 4 and unknown codes, counts as not charging. The button text is left
        // unchanged for 2 and 4.
        DeviceInfoModule.getInstance().chargingStationIsCharging = false
        when (it) {
            0, 1 -> {
                startChargingText.text =
                    resources.getString(R.string.start_charging)
            }
            3 -> {
                toastShow(resources.getString(R.string.charging))
                DeviceInfoModule.getInstance().chargingStationIsCharging = true
                startChargingText.text =
                    resources.getString(R.string.stop_charging)
                if (mainViewModel.deviceDto != null) {
                    // Account sync runs each time state 3 is reported, and only when a device is
                    // loaded. The argument is true when connectState is 2.
                    settingViewModel.synchronizeAccount(mainViewModel.connectState == 2)
                }
            }
            5, 6 -> {
                startChargingText.text =
                    resources.getString(R.string.str_charging_stopped)
            }
        }
        // Only state 3 switches to the charging video. The button states are refreshed afterwards
        // because they depend on the work state just stored.
        updateProductView(it == 3)
        updateStartChargingButton()
        updateAppointmentButton()
        settingViewModel.setChargingStatus(it)
    }

    private fun onAmountChanged(it: Float) {
        // Formatting is done by the view model. resetTextColor then switches the view from the
        // grey placeholder colour to the value colour.
        amountChargedText.text = mainViewModel.formatFloat(it)
        resetTextColor(amountChargedText)
    }

    private fun onDurationChanged(it: String) {
        chargingDurationText.text = it
        resetTextColor(chargingDurationText)
    }

    private fun onPowerChanged(it: Float) {
        powerView.setTvContent(mainViewModel.formatFloat(it))
        resetTextColor(powerView)
    }

    private fun onCurrentChanged(it: Float) {
        currentView.setTvContent(mainViewModel.formatFloat(it))
        resetTextColor(currentView)
    }

    private fun onIgnoredEvent(it: Int) {

    }

    private fun onVoltageChanged(it: Float) {
        voltageView.setTvContent(mainViewModel.formatFloat(it))
        resetTextColor(voltageView)
    }

    private fun onGroundingChanged(it: ArrayList<Int>) {
        // Code 3 in the warning list is shown as the grounding result. For example, [3] gives the
        // unearthed text in amber, while [] or [1] gives good grounding in green.
        if (it.contains(3)) {
            groundingStatusText.text = resources.getString(R.string.unearthed)
            groundingStatusText.setTextColor(
                resources.getColor(R.color.c_feb72c)
            )
        } else {
            groundingStatusText.text = resources.getString(R.string.good_grounding)
            groundingStatusText.setTextColor(
                resources.getColor(R.color.c_17c46d)
            )
        }
        // Any warning at all shows the notice bar and marks a device error, which disables both
        // buttons. This replaces whatever text updateDeviceNotice put there, and the last update
        // wins, except that an empty list leaves the offline notice in place.
        if (!offline || it.isNotEmpty()) {
            deviceNoticeLayout.visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE
            deviceNoticeLayout.isEnabled = true
            arrowImage.visibility = View.VISIBLE
            noticeText.text = resources.getString(R.string.device_error)
        }
        // A non-empty list, whatever its codes, counts as a device error, even when grounding is
        // shown as good.
        hasDeviceError = it.isNotEmpty()
        updateStartChargingButton()
        updateAppointmentButton()
    }

    private fun onOrderDataChanged(it: OrderChargingStationData) {
        // Logs the fragment's own tag property, not logTag.
        Logger.d("$tag orderChargingDataWrap")
        // The field must be replaced before showCountDown, because updateAppointmentTime reads
        // orderTime from this field and not from the argument.
        orderChargingDataWrap = it
        orderChargingDataWrap.frequency = frequency
        // A time slot shows a formatted start–end range. Start-time and end-time orders show a
        // label, with the weekday and time put into the detail text. An order of any other type
        // leaves the label text unchanged.
        if (it.orderType == OrderType.ORDER_TIME_SLOT) {
            val orderCharging = resources.getString(R.string.order_charging)
            makeAppointmentStartText.text =
                orderCharging + mainViewModel.formatTimeRange(
                    orderChargingDataWrap.orderStartTime,
                    orderChargingDataWrap.orderEndTime
                )
        } else if (it.orderType == OrderType.ORDER_START_TIME) {
            val start = resources.getString(R.string.order_start)
            showCountDown(it.orderTime)
            makeAppointmentStartText.text = start
        } else if (it.orderType == OrderType.ORDER_END_TIME) {
            val end = resources.getString(R.string.order_end)
            showCountDown(it.orderTime)
            makeAppointmentStartText.text = end
        }
        updateAppointmentState(it)
    }

    private fun onFrequencyChanged(it: Int) {
        // The detail text shows the frequency. Note that for start-time and end-time orders,
        // updateAppointmentTime also writes this view, so whichever update runs last wins.
        appointmentDetailTimeText.text =
            mainViewModel.formatChargingFrequency(context, it)
        orderChargingDataWrap.frequency = it
        frequency = it
    }

    private fun onPlugStatusChanged(it: Int) {
        plugChargeStatus = it
        // Only 1 and 2 show the plug/charge panel and label; any other value hides the panel and
        // blanks the label.
        plugChargeLayout.visibility =
            if (it == 1 || it == 2) View.VISIBLE else View.GONE
        chargeTypeText.text = when (it) {
            1 ->
                getString(R.string.str_plug_charging)
            2 ->
                getString(R.string.str_inductive_charging)
            else -> ""
        }
        isPlugCharging = it == 1
        settingViewModel.setChargingModelResult(it)
        updateStartChargingButton()
        updateAppointmentButton()
    }

    private fun onInductiveSupportChanged(it: Boolean) {
        Logger.d("$logTag chargingStationIsSupportInductiveResult result = $it")
        settingViewModel.setInductiveChargingSupported(it)
    }

    private fun onPinCodeChanged(it: String) {
        Logger.d("$logTag chargingStationPinCodeResult")
        settingViewModel.receivePinCodeResult(it)
    }

    private fun onSignalStrengthChanged(it: Int) {
        // Only devices whose model string equals this exact value show and fill the signal views;
        // for other models the views are left as they are.
        if ("BS-AIAC71" == mainViewModel.deviceDto?.model) {
            signal4gText.visibility = View.VISIBLE
            signalNameText.visibility = View.VISIBLE
            val strength = mainViewModel.formatSignalStrength(activity, it)
            Logger.d("$logTag chargingSignalStrengthResult strength = $it, value = $strength")
            signal4gText.text = strength
            resetTextColor(signal4gText)
        }
    }

    private fun onDeviceVersionChanged(it: Int) {
        Logger.d("$logTag deviceVersionWrap version = $it")
        settingViewModel.setChargingStationVersion(it)
        // After storing the new firmware version, asks the setting view model for the Bluetooth
        // version. The first argument is true when connectState is 2.
        settingViewModel.queryBluetoothVersion(
            settingViewModel.connectState == 2,
            300
        )
    }

    private fun onChargeResultChanged(it: String) {
        // Any reply ends the wait: the timeout is cancelled and the progress dialog closed before
        // the result is checked.
        cancelTimeout()
        dismissDialog()
        // Reads two 2-character fields, and replies shorter than 4 characters are ignored. For
        // example, "0100" has a first field that is not "00" and a second that is "00", so it
        // shows the charge-failed tip. "0102" shows the generic failure, and "0001" shows nothing.
        if (it.length >= 4) {
            if (it.substring(0, 2) != "00") {
                if (it.substring(2, 4) == "00") {
                    toastShow(resources.getString(R.string.str_charge_fail_tip))
                } else {
                    toastShow(resources.getString(R.string.gesture_setting_fail))
                }
            }
        }
    }

    private fun onConnectStatusChanged(it: Int) {
        Logger.d("ChargingStationMainFragment mConnectStatusLiveData $it")
        // The new state is written to the global device before the offline flag is recomputed from
        // connectState.
        DeviceInfoModule.getInstance().currentDevice.status = it
        refreshOnlineStatus()
        updateDeviceNotice()
        refreshStatusViews()
    }

    private fun onQueryAllDataChanged(it: Boolean) {
        Logger.d("ChargingStationMainFragment hasQueryAllData $it")
        // Device cards are loaded only once the view model reports that all data has been queried.
        if (it) {
            loadDeviceCards()
        }
    }

    private fun navigateToOrder() {
        // Stations at version 121 or above open the add-task screen with no extras. Older ones
        // open the single-order screen with the current data.
        if (DeviceInfoModule.getInstance().chargingStationVersionInt >= 121) {
            ARouter.getInstance().build("/control_center/activities/ChargingStationAddOrderTaskActivity")
                .navigation(activity, 7)
        } else {
            ARouter.getInstance().build("/control_center/activities/ChargingStationOrderActivity")
                .withSerializable("order_charging_data", orderChargingDataWrap)
                .navigation(activity, 7)
        }
    }

    private fun connectBleDevice() {
        // A connect is tried only when the device is not already connected, is offline, and its sn
        // passes the Bluetooth address check, since the sn is used as the remote device address. A
        // null or malformed sn fails the check, so no connect is tried.
        if (!Ble.getInstance().isConnected(mainViewModel.deviceDto?.sn)) {
            if (offline && BluetoothAdapter.checkBluetoothAddress(
                    mainViewModel.deviceDto?.sn
                )
            ) {
                Ble.getApi()
                    .connect(
                        Ble.getApi().getBluetoothAdapter()
                            .getRemoteDevice(mainViewModel.deviceDto?.sn),
                        mainViewModel.deviceDto?.model
                    )
            }
        }
    }

    private fun showSimNotice() {
        // The traffic warning appears only when supportSim is 0 and the SIM is stopped. The view
        // is never hidden here, only closed by the user.
        if (mainViewModel.deviceDto?.supportSim == 0) {
            if (mainViewModel.deviceDto?.isSimStopWork == true) {
                topNoticeLayout.findViewById<TextView>(R.id.tv_notice).text =
                    resources.getString(R.string.str_insufficient_traffic)
                topNoticeLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Exactly one of video and still image is visible. Stopping the video before loading the image
     * keeps playback from running behind a hidden view.
     */
    private fun updateProductView(isCharging: Boolean) {
        if (isCharging) {
            playChargingVideo()
        } else {
            stopVideo()
            loadProductImage()
        }
        chargingVideoView.visibility =
            if (isCharging) View.VISIBLE else View.GONE
        productImage.visibility =
            if (isCharging) View.GONE else View.VISIBLE
    }

    private fun playChargingVideo() {
        chargingVideoView.play(
            FileUtils.buildCachePath(
                context,
                mainViewModel.deviceDto?.model,
                "charging_station_charging.mp4"
            ), true
        )
    }

    private fun stopVideo() {
        // Stopping is skipped when there is no player or it is not playing, so repeated calls are
        // harmless.
        if (chargingVideoView.mediaPlayer != null && chargingVideoView.isPlaying()) {
            chargingVideoView.stop()
        }
    }

    private fun loadProductImage() {
        // The image path is per model under the app root. If no file exists there, the image view
        // keeps whatever it showed before.
        val path =
            FileUtils.getAppRootDir(context) + File.separator + mainViewModel.deviceDto?.model + File.separator + "charging_station_main_pic.png"
        if (File(path).exists()) {
            GlideUtil.loadWithoutCache(context, path, productImage)
        }
    }

    private fun updateDeviceNotice() {
        // Offline state clears everything live: placeholders return, the video stops, and the
        // appointment view goes back to the booking button with an empty order. Without network,
        // the notice cannot be tapped and shows no arrow.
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
            resetChargingData()
            updateProductView(false)
            if (hasOrder) {
                hasOrder = false
            }
            orderChargingDataWrap = OrderChargingStationData()
        } else {
            // Polling is started again on every online update, which happens at each connection or
            // status change. The transport is chosen by connectState, and 2 is shown as "BLE".
            mainViewModel.startPolling(mainViewModel.connectState == 2)
            connectionMethodText.text =
                if (mainViewModel.connectState == 2) {
                    "BLE"
                } else {
                    "4G"
                }
            resetTextColor(connectionMethodText)
        }
        // Being online hides the notice bar, but onGroundingChanged may show it again when
        // warnings exist.
        deviceNoticeLayout.visibility =
            if (offline) View.VISIBLE else View.GONE
    }

    private fun refreshOnlineStatus() {
        offline =
            if (mainViewModel.connectState == 2) {
                false
            } else {
                mainViewModel.deviceDto?.netOnLineStatus != 2
            }
    }

    private fun refreshStatusViews() {
        updateAppointmentButton()
        updateStartChargingButton()
    }

    private fun updateStartChargingButton() {
        // Example: at version 120 with isPlugCharging true and state 3, the button is disabled. At
        // 121 with the same state it is enabled. At either version, state 0, 5 or 6, a device
        // error or being offline disables it.
        val versionInt = DeviceInfoModule.getInstance().chargingStationVersionInt
        if (versionInt >= 121) {
            startChargingLayout.isEnabled =
                chargingStationIsChargingResult != 0 && chargingStationIsChargingResult != 5 && chargingStationIsChargingResult != 6 && !hasDeviceError && !offline
            startChargingText.isEnabled =
                chargingStationIsChargingResult != 0 && chargingStationIsChargingResult != 5 && chargingStationIsChargingResult != 6 && !hasDeviceError && !offline
        } else {
            startChargingLayout.isEnabled =
                !isPlugCharging && chargingStationIsChargingResult != 0 && chargingStationIsChargingResult != 5 && chargingStationIsChargingResult != 6 && !hasDeviceError && !offline
            startChargingText.isEnabled =
                !isPlugCharging && chargingStationIsChargingResult != 0 && chargingStationIsChargingResult != 5 && chargingStationIsChargingResult != 6 && !hasDeviceError && !offline
        }
        // The start tip shows only for state 0 while online, so it disappears when charging starts
        // or the device goes offline.
        if (!offline && chargingStationIsChargingResult == 0) {
            startChargingTipText.visibility = View.VISIBLE
        } else {
            startChargingTipText.visibility = View.GONE
        }
    }

    private fun updateAppointmentButton() {
        val versionInt = DeviceInfoModule.getInstance().chargingStationVersionInt
        if (versionInt >= 121) {
            // Below version 121, booking is also blocked while a plug session is charging (state
            // 3).
            makeAppointmentText.isEnabled = !hasDeviceError && !offline
        } else {
            makeAppointmentText.isEnabled =
                !(isPlugCharging && chargingStationIsChargingResult == 3) && !hasDeviceError && !offline
        }
    }

    private fun updateAppointmentState(it: OrderChargingStationData) {
        // Any order type other than ORDER_NULL replaces the booking button with the appointment
        // summary.
        if (it.orderType != OrderType.ORDER_NULL) {
            makeAppointmentText.visibility = View.GONE
            makeAppointmentStartLayout.visibility = View.VISIBLE
            hasOrder = true
        } else {
            makeAppointmentText.visibility = View.VISIBLE
            makeAppointmentStartLayout.visibility = View.GONE
            hasOrder = false
        }
    }

    /**
     * Plain text views get a grey "-", while unit views get an empty grey value. resetTextColor
     * later restores the value colour.
     */
    private fun resetChargingData() {
        resetTextValue(amountChargedText)
        resetTextValue(chargingDurationText)
        resetUnitText(powerView)
        resetUnitText(currentView)
        resetUnitText(voltageView)
        resetTextValue(groundingStatusText)
        resetTextValue(connectionMethodText)
        resetTextValue(signal4gText)
    }

    private fun resetUnitText(tv: ContentWithUnitTextView) {
        tv.setTvTextColor(R.color.c_cdcdcd)
        tv.setTvContent("")
    }

    private fun resetTextValue(tv: TextView) {
        tv.setTextColor(resources.getColor(R.color.c_cdcdcd))
        tv.text = "-"
    }

    private fun resetTextColor(tv: View?) {
        // A view of neither type is left unchanged, and so is null.
        if (tv is TextView)
            tv.setTextColor(resources.getColor(R.color.c_111113))
        else if (tv is ContentWithUnitTextView)
            tv.setTvTextColor(R.color.c_111113)
    }

    /**
     * Only delegates: the detail text is written once for the given time and is not updated later.
     */
    private fun showCountDown(countDownTime: Long) {
        updateAppointmentTime(countDownTime)
    }

    private fun updateAppointmentTime(time: Long) {
        val hourMinutePattern =
            TimeUtils.getHourMinutePattern()
        // Hour and minute come from the stored order time, while the weekday comes from the
        // argument. For example, "08:30" gives hour "08" and minute "30". A result with no colon,
        // or a null result, leaves both blank.
        val orderTime = TimeUtils.formatTime(orderChargingDataWrap.orderTime, hourMinutePattern)
        val split = orderTime?.takeIf { it.contains(":") }?.split(":")
        var hour = ""
        var minute = ""
        if (split != null && split.size >= 2) {
            hour = split[0]
            minute = split[1]
        }
        val weedName = TimeUtils.getWeekdayName(time)
        val text = String.format(
            resources.getString(R.string.order_detail_time),
            weedName, hour, minute
        )
        appointmentDetailTimeText.text = text
    }

    private fun cancelTimeout() {
        if (timeoutDisposable != null) {
            // The field is cleared only if the timer was still pending; an already-fired timer
            // stays referenced.
            if (!timeoutDisposable!!.isDisposed) {
                timeoutDisposable?.dispose()
                timeoutDisposable = null
            }
        }
    }

    private fun sendChargeCommand() {
        // The dialog stays open until onChargeResultChanged or the timeout closes it. The command
        // is stop when the global flag says charging, otherwise start.
        showDialog()
        mainViewModel.sendStartStopCommand(
            !DeviceInfoModule.getInstance().chargingStationIsCharging,
            mainViewModel.connectState == 2
        )
        // Any earlier timer is cancelled before the new one is armed, so only the latest command
        // can time out.
        cancelTimeout()
        // No reply within 6 seconds counts as an unresponsive device
        timeoutDisposable = Observable.timer(
            6000, TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            dismissDialog()
            toastShow(getString(R.string.str_device_unresponsive))
        }
    }

    private fun loadDeviceCards() {
        // Runs only when a device is loaded. Cards are fetched by serial, and the subscription is
        // bound to this fragment's lifecycle.
        mainViewModel.deviceDto?.let {
            (ControlImpl().getChargeDeviceCards(it.serial) as Flowable<List<DeviceCardBean>>)
                .compose(bindToLifecycle<List<DeviceCardBean>>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<List<DeviceCardBean>>() {
                    override fun onSuccess(t: List<DeviceCardBean>?) {
                        // A null or empty list does nothing, so existing ID cards are not touched
                        // when there are none to sync.
                        if (!t.isNullOrEmpty()) {
                            settingViewModel.modifyIdCard(mainViewModel.connectState == 2, t)
                        }
                    }

                    // Load errors are ignored: the screen shows nothing and nothing is retried.
                    override fun onError(ex: ResponseThrowable) {}
                })
        }
    }
}
