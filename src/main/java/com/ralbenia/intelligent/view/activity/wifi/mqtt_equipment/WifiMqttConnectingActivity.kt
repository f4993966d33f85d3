/*
 * Provisions a device onto Wi-Fi over BLE, then confirms through a server session query that it
 * came online, and shows progress, failure or success. The Wi-Fi payload is sent once BLE is
 * connected, either from the intent flag or from a "send_connect_state" broadcast. Replies arrive
 * as DistributionNetBean events: "WiFi Connected" triggers the auth URL, "#sn:" stores the serial,
 * and "BLE smtcn:ok" marks Wi-Fi as connected. A one-second timer running up to 120 ticks rotates
 * the tips, polls the connect state and, once a serial is known, queries the session; an online
 * result leads to binding or a Wi-Fi update. The flags are shared by the timer, the event handlers
 * and the buttons, and are reset by "connect again".
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import io.reactivex.rxjava3.core.Flowable
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.DoubleClickUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.MqttDeviceInfoDto
import com.base.module_common.mqtt.process.MqttCmdConst
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.RequestSessionResultBean
import com.valvodex.model.control.req.QuerySessionBean
import com.valvodex.model.event.CheckDeviceMqttEvent
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.animate.ScanningView
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One screen serves two flows, chosen by checkWifi: adding a new device (bind, then success view)
 * or switching an added device's Wi-Fi (update, then finish).
 */
@Route(path = "/control_center/activities/wifi/mqtt_equipment/WifiMqttConnectingActivity", name = "Wifi mqtt设备配网页面",extras = 1)
class WifiMqttConnectingActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Filled by ARouter.inject in onInitView; every call on it uses ?., so while it is null the
     * session, bind and update requests are silently skipped.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    /**
     * Counts only the ticks after serialReceived is set; a session query runs when it is 1 or a
     * multiple of recheckPeriod, so on counts 1, 3, 6, 9 and onward.
     */
    private var tickCount = 1
    /**
     * Gate for sendWifiInfo; cleared when the payload is sent and set again by a matching scan
     * result or by connect again.
     */
    private var needSend = true
    private var serial: String? = null
    /**
     * Set by handleSerialResponse and enables session polling in the timer; cleared by connect
     * again.
     */
    private var serialReceived = false

    //为true时表示切换已添加设备的Wifi
    private var checkWifi = false
    /**
     * Raw payload sent to the device as bytes; wifiSsid is copied to DeviceInfoModule.wifiName
     * only after "BLE smtcn:ok".
     */
    private var wifiInfo = ""
    private var wifiSsid = ""

    /**
     * Set from the intent extra or by the broadcast receiver; it is only written, never read back
     * here.
     */
    private var bleConnected = false

    /**
     * True only after "BLE smtcn:ok"; while true, the timer sends "#ConState:" every checkInterval
     * ticks.
     */
    private var wifiConnected = false
    private lateinit var toolbar: ComToolBar
    private lateinit var connectView: ScanningView
    private lateinit var notice: TextView
    private lateinit var noticeText: TextView
    private lateinit var groupDoing: Group
    private lateinit var addFailureText: TextView
    private lateinit var tipsText1: TextView
    private lateinit var tipsText2: TextView
    private lateinit var tipsText3: TextView
    private lateinit var failureBackButton: RoundTextView
    private lateinit var connectAgainButton: RoundTextView
    private lateinit var groupFailure: Group
    private lateinit var modelImage: ImageView
    private lateinit var addSuccessText: TextView
    private lateinit var useNowButton: RoundTextView
    private lateinit var groupSuccess: Group

    /**
     * Holds the 6-second timer started in sendWifiInfo; it is disposed when "BLE smtcn:ok"
     * arrives, so dismissDialog does not run after success.
     */
    private var timeoutDisposable: Disposable? = null
    private var failureText = ""
    /**
     * Replaced by each startTimer call; disposing it stops the ticks without onComplete, so the
     * timeout failure view is not shown.
     */
    private var timerObserver: DisposableObserver<Long>? = null
    /**
     * Chooses which of the two getTips entries the next toggleNoticeText shows.
     */
    private var showFirstTip = true
    /**
     * Periods are counted in timer ticks: with probePeriod 2 the tip changes on ticks 2, 4, 6;
     * with checkInterval 5 "#ConState:" goes out on ticks 5, 10, 15.
     */
    private val probePeriod = 2
    private val recheckPeriod = 3
    private val checkInterval = 5
    /**
     * tickMillis times maxTicks gives the overall budget: 1000 ms × 120 = 120 seconds before the
     * timer completes and shows failure.
     */
    private val tickMillis = 1000L
    private val maxTicks = 120L

    override fun getLayoutId() = R.layout.activity_wifi_mqtt_connecting

    override fun getView(): BaseView<Any>? = null

    /**
     * Order matters: inject before mControlServices is used, bind the views before they are
     * touched, and read the extras before sendWifiInfo, which sends wifiInfo.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        init()

        checkWifi = intent?.getBooleanExtra("check_wifi", false) ?: false
        bleConnected = intent?.getBooleanExtra("p_is_connect_ble", false) ?: false
        wifiInfo = intent?.getStringExtra("p_wifi_info") ?: ""
        wifiSsid = intent?.getStringExtra("p_wifi_info_ssid") ?: ""

        registerBleReceiver()
        // With BLE already up the payload is sent now; otherwise the flow waits for the
        // "send_connect_state" broadcast.
        if (bleConnected) sendWifiInfo()
        failureText = if (checkWifi) getString(R.string.wifi_switch_fail) else getString(R.string.add_failure)
        addFailureText.text = failureText

        toolbar.setTitleText(
            String.format(
                getString(R.string.eq_scan_add_tit),
                DeviceInfoModule.getInstance()?.deviceName ?: ""
            )
        )
        toolbar.setOnBackClickListener { view -> onToolbarBack(this, view) }

        startTimer()
        initConnectView()
        connectView.startScanning()
        // The first toggleNoticeText call fills the notice immediately instead of waiting for the
        // second tick.
        showRecepFailureTips()
        toggleNoticeText()
    }

    /**
     * Binds every lateinit view; any view access before this call throws.
     */
    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        connectView = findViewById(R.id.connect_view)
        notice = findViewById(R.id.notice)
        noticeText = findViewById(R.id.notice_text)
        groupDoing = findViewById(R.id.group_doing)
        addFailureText = findViewById(R.id.tv_add_failure)
        tipsText1 = findViewById(R.id.tv_tips_1)
        tipsText2 = findViewById(R.id.tv_tips_2)
        tipsText3 = findViewById(R.id.tv_tips_3)
        connectAgainButton = findViewById(R.id.tv_connect_again)
        failureBackButton = findViewById(R.id.tv_failure_back)
        groupFailure = findViewById(R.id.group_failure)
        modelImage = findViewById(R.id.iv_model)
        addSuccessText = findViewById(R.id.tv_add_success)
        useNowButton = findViewById(R.id.tv_use_now)
        groupSuccess = findViewById(R.id.group_success)
    }

    override fun onEvent() {
        failureBackButton.setOnClickListener { view -> onBackClick(this, view) }
        connectAgainButton.setOnClickListener { view -> onConnectAgain(this, view) }
        useNowButton.setOnClickListener { view -> onUseNow(this, view) }
    }

    /**
     * Leaving the screen before success stops the timer and switches to the failure view, which
     * also disconnects BLE; the user returns to the failure state and must tap connect again.
     */
    override fun onStop() {
        disposeTimerObserver()
        if (groupSuccess.visibility != View.VISIBLE) showFailureView()
        super.onStop()
    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are swallowed so
     * super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            unRegisterBleReceiver()
            disposeTimerObserver()
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    override fun onBackPressed() = showExitDialog()

    /**
     * Handles only events whose sn equals currentOperateSn; the branches are tried in order, so a
     * string matching several takes the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeDistributionResponse(bean: DistributionNetBean?) {
        if (bean != null && DeviceInfoModule.getInstance().currentOperateSn.equals(bean.sn)) {
            val result = bean.data
            Logger.d("[----------method:distributionResponse配网成功返回:]$result")
            when {
                // The device has joined Wi-Fi; it now needs the MQTT URL before it reports its
                // serial.
                TextUtils.equals(result, "WiFi Connected") -> {
                    wifiConnected = false
                    sendAuthUrl()
                }
                // Example: "#sn:ABC,xyz" stores serial "ABC" and turns on session polling.
                result.startsWith("#sn:") -> {
                    Logger.d("---------------------发送鉴权url的结果:  $result")
                    handleSerialResponse(result)
                }
                // A substring match, so the marker counts anywhere in the reply; it stops the
                // wifi-send timeout and starts the "#ConState:" polling.
                result.indexOf("BLE smtcn:ok") >= 0 -> {
                    if (null != timeoutDisposable) {
                        timeoutDisposable?.dispose()
                    }
                    sendDeviceListToBle()
                    sendConnectStateCmd()
                    DeviceInfoModule.getInstance().wifiName = wifiSsid
                    wifiConnected = true
                }
                else -> Logger.d("连网失败$result")
            }
        }
    }

    /**
     * A scan result whose address matches currentOperateSn, ignoring case, means the device's BLE
     * is back: reconnect and rearm needSend so the next connect broadcast resends the Wi-Fi
     * payload. Nothing happens once the failure view is showing or while DoubleClickUtils
     * throttles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeFromScanResult(scanResult: ScanResult?) {
        scanResult?.let {
            if (DeviceInfoModule.getInstance().currentOperateSn.equals(it.device.address, true)) {
                if (groupFailure.visibility == View.VISIBLE) return
                if (!DoubleClickUtils.isLongDoubleClick()) {
                    Ble.getApi().connect(it.device, DeviceInfoModule.getInstance().deviceModel)
                    needSend = true
                    Logger.d("WifiMqttConnectingActivity ----------------- 【fromScanResult:】当前设备蓝牙已重启成功")
                }
            }
        }
    }

    /**
     * Shows a two-button confirmation; the callback passed to it runs exitActivity.
     */
    fun showExitDialog() {
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
            this,
            getString(R.string.str_cancel),
            getString(R.string.str_sure),
            getString(R.string.exit_the_distribution_network),
            ""
        ) { exitActivity(this) }
    }

    fun initConnectView() {
        connectView.setImageResId(R.drawable.device_scan_pic)
        connectView.scaleXFinal = 6.4f
        connectView.scaleYFinal = 6.4f
    }

    /**
     * Stores the serial both here, for session ids, and in DeviceInfoModule for other screens.
     */
    fun handleSerialResponse(result: String) {
        serial = parseSerial(result)
        DeviceInfoModule.getInstance().serial = serial
        serialReceived = true
    }

    /**
     * Takes the text before the first comma and drops the "#sn:" prefix: "#sn:ABC,1" gives "ABC".
     */
    fun parseSerial(result: String): String {
        val split = result.split(",").toTypedArray()
        return if (split.isEmpty()) "" else split[0].replace("#sn:", "")
    }

    /**
     * Always returns two entries, indices 0 and 1 read by toggleNoticeText; models other than the
     * three listed get two empty strings, so their notice stays blank.
     */
    fun getTips(): ArrayList<String> {
        return when(DeviceInfoModule.getInstance().deviceModel){
            "Valvodex-PS1 Pro", "Valvodex-PS2 Pro", "Valvodex-PS3 Pro" -> {
                arrayListOf(String.format(getString(R.string.recep_scan_tips_1), DeviceInfoModule.getInstance()?.deviceName?: ""),getString(R.string.confirm_wifi_signal_fine))
            }else -> {
                arrayListOf("","")
            }
        }
    }

    /**
     * Only the three listed models get these failure tips; other models keep whatever the layout
     * sets.
     */
    fun showRecepFailureTips() {
        when (DeviceInfoModule.getInstance().deviceModel) {
            "Valvodex-PS1 Pro", "Valvodex-PS2 Pro", "Valvodex-PS3 Pro" -> {
                tipsText1.text = getString(R.string.wifi_add_recep_failure_tips_1)
                tipsText2.text = getString(R.string.wifi_add_recep_failure_tips_2)
                tipsText3.text = getString(R.string.wifi_add_recep_failure_tips_3)
            }
        }
    }

    /**
     * Listens only for "send_connect_state"; the receiver is created with the activity, so let
     * always runs here.
     */
    private fun registerBleReceiver() {
        bleReceiver?.let {
            ContextCompatUtils.registerReceiverCompat(this, it, IntentFilter().apply {
                addAction("send_connect_state")
            }, true)
        }
    }

    private fun unRegisterBleReceiver() {
        bleReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Reacts only when the broadcast's device_sn equals currentOperateSn; it marks BLE as
     * connected and asks sendWifiInfo to send, which does nothing unless needSend is true.
     */
    private var bleReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (intent?.getStringExtra("device_sn") ==
                DeviceInfoModule.getInstance().currentOperateSn
            ) {
                when (action) {
                    "send_connect_state" -> {
                        bleConnected = true
                        sendWifiInfo()
                    }
                }
            }
        }
    }

    /**
     * When switching Wi-Fi the BLE link is left alone; only the add-device flow disconnects before
     * finishing.
     */
    private fun exitActivity(activity: WifiMqttConnectingActivity) {
        if (!activity.checkWifi) Ble.getApi().disconnect(
            Ble.getApi().getBluetoothAdapter().getRemoteDevice(
                DeviceInfoModule.getInstance().currentOperateSn
            ), DeviceInfoModule.getInstance().deviceModel
        )
        activity.finish()
    }

    private fun onToolbarBack(activity: WifiMqttConnectingActivity, view: View?) = activity.showExitDialog()

    /**
     * Interval values start at 0, so tickIndex counts ticks from 1; after maxTicks emissions take
     * completes the stream and onComplete shows the failure view, unless the observer was disposed
     * first.
     */
    fun startTimer() {
        try {
            timerObserver = object : DisposableObserver<Long>() {
                override fun onNext(t: Long) {
                    val tickIndex = t + 1

                    if (tickIndex % probePeriod == 0L) {
                        toggleNoticeText()
                    }

                    if (tickIndex % checkInterval == 0L && wifiConnected) {
                        sendConnectStateCmd()
                    }

                    // Polling starts only after a serial arrives, because the session id is built
                    // from it.
                    if (serialReceived) {
                        if (tickCount == 1 || tickCount % recheckPeriod == 0) {
                            // Session queries are skipped when no user is logged in, yet tickCount
                            // still advances.
                            if (UserLoginData.isLoggedIn()) {
                                requestSession()
                            }
                        }
                        tickCount++
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {
                    showFailureView()
                    Logger.d("-----------------------------:   mTimerObserver")
                }
            }

            // Ticks are produced on the computation scheduler and handled on the main thread,
            // since they touch views; bindUntilEvent ends the stream when the activity is
            // destroyed.
            Observable.interval(tickMillis, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .take(maxTicks)
                .subscribe(timerObserver!!)
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    private fun disposeTimerObserver() {
        timerObserver?.dispose()
    }

    /**
     * Builds one session id from the serial and asks the server for its online state; a matching
     * online entry stops the timer, then binds a new device or updates the Wi-Fi of an added one.
     * An offline result changes nothing, and the next scheduled tick asks again.
     */
    fun requestSession() {
        val sessionId: String = MqttCmdConst.buildGroupId(serial)
        val sessionIds = ArrayList<String>()
        sessionIds.add(sessionId)
        val querySessionBean = QuerySessionBean(sessionIds)
        mControlServices?.querySession(querySessionBean)?.subscribe(object :
            RxSubscriber<RequestSessionResultBean>() {
            override fun onSuccess(resultBean: RequestSessionResultBean?) {
                if (resultBean?.onlineStatuses != null && resultBean.onlineStatuses.size > 0) {
                    resultBean.onlineStatuses.forEach { onlineStatusBean ->
                        if (TextUtils.equals(onlineStatusBean.clientId,sessionId)) {
                            if (onlineStatusBean.onlineStatus) {
                                // Disposing first keeps the timeout from showing failure while the
                                // bind or update request is pending.
                                disposeTimerObserver()
                                if(!checkWifi){
                                    bindDevice(serial)
                                }else{
                                    updateWifiParams()
                                }
                            }
                        }
                        if (TextUtils.equals(onlineStatusBean.clientId,sessionId)) {
                            onlineStatusBean.onlineStatus
                        }
                    }
                }
            }

            // Errors are only logged; the timer keeps polling until it runs out.
            override fun onError(ex: ResponseThrowable) {
                Logger.d("requestSession  onError:  $ex")
            }
        })

    }

    /**
     * Registers the device with MqttManager under the session id and writes 2 for it in
     * wifiDeviceConnectState, the same value given to the DTO.
     */
    fun registerMqttDevice() {
        val sessionId: String = MqttCmdConst.buildGroupId(serial)
        //内存绑定
        MqttManager.getInstance().putDeviceInfo(
            sessionId,
            MqttDeviceInfoDto(
                DeviceInfoModule.getInstance().currentOperateSn,
                sessionId,
                DeviceInfoModule.getInstance().deviceModel, 2
            )
        )
        val wifiDeviceConnectState: MutableMap<String, Int> =
            DeviceInfoModule.getInstance().wifiDeviceConnectState
        wifiDeviceConnectState[DeviceInfoModule.getInstance().currentOperateSn] = 2
    }

    /**
     * Copies the current match list, appends the device model and writes the list back; there is
     * no duplicate check, so each "BLE smtcn:ok" appends the model again.
     */
    fun sendDeviceListToBle() {
        val powerbankListString: MutableList<String> = ArrayList()
        if (Ble.getApi().allMatchDevices != null) {
            powerbankListString.addAll(Ble.getApi().allMatchDevices)
        }
        powerbankListString.add(DeviceInfoModule.getInstance().deviceModel)
        Ble.getApi().setAllMatchDevices(powerbankListString)
    }

    /**
     * The payload is "url:" plus NetWorkApi.getMqttUrl() plus a trailing comma, sent over BLE to
     * the current device.
     */
    fun sendAuthUrl() {
        val url = StringBuilder()
        url.append("url:").append(NetWorkApi.getMqttUrl()).append(",")
        Ble.getApi().sendData(
            url.toString().toByteArray(),
            DeviceInfoModule.getInstance().currentOperateSn
        )
        Logger.d("------发送鉴权Url地址: $url")
    }

    /**
     * Asks the device for its connection state; replies come back through
     * onSubscribeDistributionResponse.
     */
    fun sendConnectStateCmd() {
        Ble.getApi().sendData(
            "#ConState:".toByteArray(),
            DeviceInfoModule.getInstance().currentOperateSn
        )
    }

    fun sendWifiInfo() {
        // Runs at most once until needSend is set true again, by a scan result or "connect again".
        if (!needSend) return
        // Cleared before sending so that repeated broadcasts cannot send the payload twice.
        needSend = false
        Logger.d(
            "--------------wifi发送： " + wifiInfo + "  sn:" + DeviceInfoModule.getInstance().currentOperateSn
        )
        Ble.getApi().sendData(wifiInfo.toByteArray(), DeviceInfoModule.getInstance().currentOperateSn)

        //超时间隔
        timeoutDisposable = Observable.timer(6000L, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                dismissDialog()
            }
    }

    fun showSuccessView() {
        groupDoing.visibility = View.GONE
        groupFailure.visibility = View.GONE
        groupSuccess.visibility = View.VISIBLE
    }

    /**
     * Disconnects BLE only when both the serial number and the model are non-empty, then stops the
     * animation and shows only the failure group; it is reached from onStop, timer completion and
     * failed bind or update calls.
     */
    fun showFailureView() {
        if (!TextUtils.isEmpty(DeviceInfoModule.getInstance()?.currentOperateSn) && !TextUtils.isEmpty(
                DeviceInfoModule.getInstance()?.deviceModel
            )
        ) {
            Ble.getApi().disconnect(
                Ble.getApi().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentOperateSn),
                DeviceInfoModule.getInstance().deviceModel
            )
        }
        connectView.stopScan()
        groupDoing.visibility = View.GONE
        groupFailure.visibility = View.VISIBLE
        groupSuccess.visibility = View.GONE
    }

    /**
     * Alternates between entries 0 and 1 of getTips on each call.
     */
    fun toggleNoticeText() {
        noticeText.text = if (showFirstTip) getTips()[0] else getTips()[1]
        showFirstTip = !showFirstTip
    }

    /**
     * When switching Wi-Fi, it also closes the WifiMqttShareToDeviceActivity held by AppManager;
     * when adding, it opens the main activity and drops the BLE link.
     */
    private fun onBackClick(activity: WifiMqttConnectingActivity, view: View?) {
        if(activity.checkWifi){
            AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(WifiMqttShareToDeviceActivity::class.java))
        }else{
            ARouter.getInstance().build("/app/activities/MainActivity")
                .navigation()
            Ble.getApi().disconnect(Ble.getApi().getBluetoothAdapter().getRemoteDevice(
                DeviceInfoModule.getInstance().currentOperateSn
            ), DeviceInfoModule.getInstance().deviceModel)
        }
        activity.finish()
    }

    /**
     * Drops BLE and clears the flags so the whole sequence replays: the next scan result
     * reconnects, the broadcast resends the payload, and a fresh 120-tick timer starts. tickCount
     * is not reset here.
     */
    private fun onConnectAgain(activity: WifiMqttConnectingActivity, view: View?) {
        Ble.getApi().disconnect(Ble.getApi().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentOperateSn), DeviceInfoModule.getInstance().deviceModel)
        activity.bleConnected = false
        activity.needSend = true
        activity.wifiConnected = false
        activity.serialReceived = false
        activity.groupDoing.visibility = View.VISIBLE
        activity.groupFailure.visibility = View.GONE
        activity.connectView.startScanning()
        activity.startTimer()
    }
    /**
     * Only the add-device flow goes on to the nickname screen; both flows close this screen.
     */
    private fun onUseNow(activity: WifiMqttConnectingActivity, view: View?) {
        if (!activity.checkWifi)
            ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiDeviceNickNameActivity").navigation()
        activity.finish()
    }

    /**
     * Binds the serial to the account using the model, name and serial number; success continues
     * to updateWifiParams, and an error shows the failure view.
     */
    private fun bindDevice(serial: String?) {
        (mControlServices?.bindDeviceWithSerial(
            DeviceInfoModule.getInstance().deviceModel,
            DeviceInfoModule.getInstance().deviceName,
            DeviceInfoModule.getInstance().currentOperateSn,
            "", serial
        ) as Flowable<Any>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<Any>() {
                override fun onSuccess(t: Any?) {
                    updateWifiParams()

                }

                override fun onError(ex: ResponseThrowable) {
                    showFailureView()
                    Logger.d("-----------------------------:   bindDevice")
                }
            })

    }

    /**
     * Writes the Wi-Fi name into the cached current device, creating params if none exist, then
     * sends it to the server as JSON with status 0. Success registers the device for MQTT and
     * either shows the success view (adding) or toasts, posts CheckDeviceMqttEvent and finishes
     * (switching).
     */
    private fun updateWifiParams() {
        val paramsDevice = HomeAllBean.ParamsDevice()
        paramsDevice.wifiName = DeviceInfoModule.getInstance().wifiName
        //更新 DeviceInfoModule 中的wifi名称
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            if (DeviceInfoModule.getInstance().currentDevice.params != null) {
                DeviceInfoModule.getInstance().currentDevice.params.wifiName =
                    DeviceInfoModule.getInstance().wifiName
            } else {
                DeviceInfoModule.getInstance().currentDevice.params = paramsDevice
            }
        }
        (mControlServices?.updateDeviceStatus(
            DeviceInfoModule.getInstance().currentOperateSn,
            DeviceInfoModule.getInstance().deviceName,
            0,
            GsonUtils.toJson(paramsDevice),
            DeviceInfoModule.getInstance().deviceModel
        ) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    AppManager.getInstance()
                        .finishActivity(AppManager.getInstance().findActivity(
                            WifiMqttShareToDeviceActivity::class.java
                        ))
                    registerMqttDevice()
                    connectView.stopScan()
                    if (!checkWifi) {
                        showSuccessView()
                    } else {
                        //返回到之前的界面去
                        ToastUtils.show(R.string.network_switch_success)
                        // Tells listening screens that the Wi-Fi switch succeeded, before this
                        // screen finishes.
                        EventBus.getDefault().post(CheckDeviceMqttEvent(true))
                        finish()
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    showFailureView()
                    Logger.d("-----------------------------:   updateParam fail")
                }
            })
    }

}
