/*
 * Links the app's device list to an MQTT broker connection held by the shared MqttManager
 * singleton. initMqtt builds the connection from a server receipt and turns each incoming message
 * into EventBus events. loadDeviceStates and buildDeviceMaps then register devices under clientIds
 * derived from their serials. requestSession and startPolling pull online status from the backend
 * into both the manager's device map and DeviceInfoModule.wifiDeviceConnectState, and
 * resolveReceptaclesStatus applies power and run states from device replies onto the caller's
 * device list. Results reach the UI through LiveData fields and EventBus events.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.event.TokenFailEvent
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.module_common.manager.DeviceManager
import com.base.module_common.mqtt.base.MqttConfig
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.base.module_common.mqtt.bean.MqttDeviceInfoDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.bean.MqttWrapperBean
import com.base.module_common.mqtt.process.MqttCmdConst
import com.base.module_common.mqtt.process.MqttDtoCmdManager
import com.base.module_common.util.toHexString
import com.valvodex.model.control.MqttDeviceResponseDataBean
import com.valvodex.model.control.MqttReceiptDto
import com.valvodex.model.control.RequestSessionResultBean
import com.valvodex.model.control.req.QuerySessionBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.event.MqttReceiptDtoSuccessEvent
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer as RxObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mqtt.MqttConversionUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Holds no connection of its own: every connection and device-map operation goes to
 * MqttManager.getInstance(), so all instances of this ViewModel share that state, while powerOnMap
 * and the throttle fields are per instance.
 */
class MqttManagerViewModel(
    private val stateHandle: SavedStateHandle
) : ViewModel() {
    // 延迟初始化的ControlService
    private val controlService: ControlServices by lazy { ControlImpl() }

    /**
     * Throttle window in milliseconds for connection-failure handling; with lastCheckTime at
     * 40000, a failure at 60000 is ignored (20000 is not over 30000) but one at 75000 triggers a
     * request.
     */
    private val refreshIntervalMs = 30000

    //上一次连接异常后请求接口的时间
    private var lastCheckTime = 0L

    //保存设备前公断状态集合
    var powerOnMap = HashMap<String, Boolean>()
        /**
         * Serial to power flag, written only when a power reply changes a device's state and
         * cleared on unbind; applyPowerStatesToDevices copies it back onto freshly loaded device
         * lists.
         */
        private set

    // 是否允许查询设备公断状态
    private var isPermitGetSession: Boolean = true

    //MQTT Servers地址返回值
    val receiptLiveData: MutableLiveData<MqttReceiptDto> by lazy { MutableLiveData<MqttReceiptDto>() }

    // 获取MQTT Servers地址失败
    val errorLiveData: MutableLiveData<ResponseThrowable> by lazy { MutableLiveData<ResponseThrowable>() }

    //设备信息更新
    val deviceUpdateLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Holds the latest polling subscription; each startPolling call replaces the reference with a
     * new subscription.
     */
    private var timerDisposable: Disposable? = null

    //在线信息更新
    val onlineStatusLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    companion object

    // 获取设备信息值 （从MqttManager中获取）
    fun getDeviceMap(): HashMap<String, MqttDeviceInfoDto>? {
        // Returns the manager's live map rather than a copy, so the mutations in requestSession
        // and markAllOffline act on the shared map directly.
        return MqttManager.getInstance().getDeviceInfoMap()
    }

    /**
     * Mqtt连接状态
     */
    fun isMqttConnected() = MqttManager.getInstance().isConnected()

    /**
     * 话题为空时使用默认话题
     */
    fun getTopicOrDefault(topic: String?): String? {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the fixed topic
        // and a non-empty topic passes through.
        return if (TextUtils.isEmpty(topic)) "valvodex_topic" else topic
    }

    /**
     * 根据序列号获取MQTT clientId
     */
    fun toClientId(serial: String): String {
        // buildDeviceMaps, onUnbind and resolveReceptaclesStatus use the same serial-to-clientId
        // mapping, so map keys, session queries and reply senders stay matched.
        return MqttCmdConst.buildGroupId(serial)
    }

    /**
     * 初始化MQTT连接
     */
    fun initMqtt(mqttReceiptDto: MqttReceiptDto?, connectSuccessListener: (() -> Unit)?) {
        // Without a receipt nothing is configured or connected, and connectSuccessListener is
        // never invoked.
        if (mqttReceiptDto == null) {
            Logger.d("MqttManagerViewModel -----------------------:  mqttReceiptDto == null")
            return
        }
        Logger.d("MqttManagerViewModel -----------------------:  mqttReceiptDto clientId == ${mqttReceiptDto.clientId}")
        // All QoS levels are 0, no will topic or message is set, and the session is clean with
        // automatic reconnect; credentials and the client id come straight from the receipt.
        val config = MqttConfig.Builder()
            .setScheme(mqttReceiptDto.protocol)
            .setHost(mqttReceiptDto.host)
            .setPort(mqttReceiptDto.port)
            .setInstanceId(mqttReceiptDto.instanceId)
            .setDeviceAccessKeyId(mqttReceiptDto.deviceAccessKeyId)
            .setSecretKey(mqttReceiptDto.deviceAccessKeySecret)
            .setClientId(mqttReceiptDto.clientId)
            .setParentTopic(getTopicOrDefault(mqttReceiptDto.topic).orEmpty())
            .setWillTopic(null)
            .setWillMsg(null)
            .setPubQos(0)
            .setWillQos(0)
            .setSubQos(0)
            .setPubQos(0)
            .setCleanSession(true)
            .setAutomaticReconnect(true)
            .setReconnectInterval(1000L)
            .setKeepAliveInterval(60)
            .setConnectTimeout(10)
            .setMaxInflight(100)
            .build()
        // Callbacks are registered during init, before connect is called at the end of this
        // method; the app context is force-unwrapped, so a null context throws here.
        MqttManager.getInstance().init(BaseApplication.getAppContext()!!, config) {
            setMessageArrived { _, message, _, _ ->
                message?.let {
                    // The raw message is posted synchronously before parsing, so subscribers get
                    // it even when parsing fails. Parse errors are only logged, and the parsed
                    // MqttDataEvent is delivered on the main thread, in the order the messages came.
                    EventBus.getDefault().post(MqttDeviceResponseDataBean(it))
                    // This try only covers exceptions thrown while the chain is assembled;
                    // failures inside the parsing callable arrive later in onError.
                    try {
                        Observable.fromCallable<MqttPayloadDto<Any>> {
                            // 消息解析; a payload that does not parse ends in onError
                            MqttConversionUtils.parsePayload(message)!!
                        }.subscribeOn(Schedulers.single())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : RxObserver<MqttPayloadDto<Any>> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(it: MqttPayloadDto<Any>) {
                                    EventBus.getDefault().post(MqttDataEvent(it))
                                }

                                override fun onError(e: Throwable) {
                                    Logger.d("MqttManagerViewModel -----------------------: $e")
                                }

                                override fun onComplete() {

                                }

                            })
                    } catch (e: Exception) {
                        Logger.d("MqttManagerViewModel -----------------------:   $e")
                    }
                }
            }
            setDeliveryComplete { }
            setConnectFailure {
                // 连接服务器异常回调
                val currentTime = System.currentTimeMillis()
                val lastTime = lastCheckTime

                // Runs on the first failure (lastTime still 0) or once the window has passed; the
                // time is recorded before the login check, so a failure under a non-common login
                // still uses up the window.
                if (currentTime - lastTime > refreshIntervalMs || lastTime <= 0) {
                    lastCheckTime = currentTime

                    if (!UserLoginData.isCommonLogin()) {
                        return@setConnectFailure
                    }
                    // Asks the backend first and reconnects only if that call succeeds; see
                    // disconnectAfterRequest.
                    disconnectAfterRequest()
                }
            }
            setConnectionLost { }
            setConnectSuccess { }
            setConnectComplete { _, _ -> }
        }
        // The listener goes to the manager's connect call; this method does not invoke it itself.
        MqttManager.getInstance().connect(connectSuccessListener)
    }

    /**
     * 启动定时器 1分钟
     */
    fun startPolling(lifecycleOwner: LifecycleProvider<FragmentEvent>) {
        // The first tick fires 60000 ms after subscribing and the chain stops at the fragment's
        // DESTROY event; ticks run on the computation scheduler, so requestSession starts off the
        // main thread.
        timerDisposable = Observable.interval(60000, TimeUnit.MILLISECONDS)
            .compose(lifecycleOwner.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(object : Consumer<Long> {
                override fun accept(it: Long) {
                    val get = getDeviceMap()
                    // A null or empty map skips the tick without a backend call.
                    if (get == null || get.isEmpty()) {
                        return
                    }
                    // Collects the map keys, which are clientIds, as the session query list.
                    val list: MutableList<String> = ArrayList()
                    val intent = getDeviceMap()
                    intent?.let {
                        for ((key, value) in it) {
                            list.add(key)
                        }
                    }
                    if (!UserLoginData.isCommonLogin()) {
                        return
                    }
                    requestSession(list)
                }
            })
    }

    /**
     * 赋值公断状态
     */
    fun applyPowerStatesToDevices(data: MutableList<HomeAllBean.DevicesDTO>?) {
        try {
            // A null or empty list does nothing; only devices whose serial already has an entry in
            // powerOnMap get powerOn overwritten, and any exception is silently dropped.
            data?.takeIf { it.isNotEmpty() }?.let { devices ->
                devices.forEach { device ->
                    if (!device.serial.isNullOrEmpty() && powerOnMap.isNotEmpty() && powerOnMap.containsKey(
                            device.serial
                        )
                    ) {
                        device.powerOn = powerOnMap[device.serial]
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun sendCommand(mqttWrapperBean: MqttWrapperBean<*>) {
        // encodeAndSend returns the encoded bytes, or null, in which case nothing is logged; the
        // hex log is the only use of the return value.
        MqttManager.getInstance().encodeAndSend(mqttWrapperBean)?.let {
            Logger.d(
                "ReceptaclesViewModel --------------------: App发送命令(Hex): ${
                    it.toHexString(
                        true
                    )
                }"
            )
        }
    }

    /**
     * 处理WiFi设备MQTT连接状态发生变化 Update device connect status
     */
    fun updateDeviceConnectStates(devicesDTOList: MutableList<HomeAllBean.DevicesDTO>?): MutableList<HomeAllBean.DevicesDTO>? {
        // Mutates and returns the same list instance; null or empty input is returned unchanged.
        devicesDTOList?.takeIf { list -> list.isNotEmpty() }?.let { _devicesDTOList ->
            for (item in _devicesDTOList) {
                // 处理WiFi设备是MQTT连接状态
                if (DeviceManager.isWifiModel(item.model) && DeviceInfoModule.getInstance().wifiDeviceConnectState.containsKey(
                        item.sn
                    )
                ) {
                    // Net-online models receive the stored state in netOnLineStatus and other WiFi
                    // models in status; a null stored value keeps the device's current status.
                    if (DeviceManager.isNetOnlineModel(item.model)) {
                        item.netOnLineStatus =
                            DeviceInfoModule.getInstance().wifiDeviceConnectState[item.sn]
                                ?: item.status
                    } else {
                        item.status =
                            DeviceInfoModule.getInstance().wifiDeviceConnectState[item.sn]
                                ?: item.status
                    }

                }
            }
        }
        return devicesDTOList
    }

    /**
     * 加载设备
     * 逻辑为：
     * 1、过滤序列号为空的设备，没有有效设备则清空连接
     * 2、未连接时订阅收据
     * 3、设置设备映射表
     * 4、提取设备ID列表并与后台同步Session信息
     */
    fun loadDeviceStates(
        lifecycleProvider: LifecycleProvider<FragmentEvent>, // 用于绑定生命周期
        devicesList: MutableList<HomeAllBean.DevicesDTO>? // 设备列表
    ) {
        // 检查设备列表是否为空，如果为空则返回
        if (devicesList.isNullOrEmpty()) return

        // The try only catches errors while subscribing; an exception inside buildDeviceMaps or
        // the consumer reaches RxJava's error path instead.
        try {
            // Map building and the consumer both run on the io scheduler, so saveDeviceMap and
            // requestSession are called off the main thread.
            val observable = Observable.fromCallable {
                buildDeviceMaps(devicesList)
            }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

            observable.subscribe(object : Consumer<Pair<MutableList<String>?, HashMap<String, MqttDeviceInfoDto>?>> {
                override fun accept(pair: Pair<MutableList<String>?, HashMap<String, MqttDeviceInfoDto>?>) {
                    // A null pair means no device had a serial, so the connection is released; the
                    // default false argument is passed to release.
                    if (pair.first == null || pair.second == null) {
                        // 清除所有连接和数据
                        setClearNull()
                        return
                    }

                    // 订阅收据处理回执结果
                    if (UserLoginData.isLoggedIn() && !isMqttConnected()) {
                        subscribeReceipt(lifecycleProvider)
                    }

                    // 设置设备映射表
                    saveDeviceMap(pair.second!!)

                    // Session status is queried on every load, but power queries go out only when
                    // already connected, because they are sent over MQTT.
                    if (UserLoginData.isLoggedIn()) {
                        //根据设备列表，请求后台session数据
                        requestSession(pair.first!!)
                        if (isMqttConnected()) {
                            sendInitialPowerStates(pair.second!!)
                        }
                    }
                }

            })
        } catch (e: Exception) {
            Logger.d("MqttManagerViewModel------------: $e")
        }
    }


    /**
     * 根据Mqtt连接状态，订阅收据或重新连接
     */
    fun connectIfNeeded(lifecycleProvider: LifecycleProvider<FragmentEvent>) {
        val status = MqttManager.getInstance().getConnectionStatus()

        // Only status 4 triggers a reconnect and only status 2 triggers a receipt fetch; any other
        // status does nothing.
        when (status) {
            4 -> {
                MqttManager.getInstance().connect()
            }

            2 -> {
                subscribeReceipt(lifecycleProvider)
            }
        }
    }

    /**
     * 移除设备
     */
    fun removeClient(clientID: String) {
        // Takes the clientId, not the serial; onUnbind converts with buildGroupId before calling
        // this.
        MqttManager.getInstance().removeDeviceInfo(clientID)
    }

    /**
     * MQTT连接异常时请求后台接口，成功后重新连接
     */
    fun disconnectAfterRequest() {
        // A successful backend reply only reconnects; an error with code "1" releases the
        // connection and also logs out unless the login is a visitor login, while other errors are
        // ignored.
        controlService
            ?.getNotificationSettings()
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    MqttManager.getInstance().connect()
                }

                override fun onError(ex: ResponseThrowable?) {
                    if (ex?.ErrorCode == "1") {
                        // 清除连接，非游客登录时退出登录
                        setClearNull()
                        if (!UserLoginData.isVisitorLogin()) {
                            logout()
                        }
                    }
                }
            })
    }

    /**
     * 根据设备型号检查MQTT连接
     */
    fun connectForDevice(lifecycleProvider: LifecycleProvider<FragmentEvent>, devicesDTO: HomeAllBean.DevicesDTO) {
        // deviceType 6 connects only for the three listed models; every other type is decided by
        // DeviceManager.isMqttModel.
        if (devicesDTO.deviceType == 6) {
            when (devicesDTO.model) {
                "Valvodex-PS1 Pro",
                "Valvodex-PS2 Pro",
                "Valvodex-PS3 Pro" -> {
                    connectIfNeeded(lifecycleProvider)
                }
            }
        } else if (DeviceManager.isMqttModel(devicesDTO.model)) {
            connectIfNeeded(lifecycleProvider)
        }
    }

    /**
     * 延迟查询设备公断状态
     */
    fun scheduleSessionSync() {
        try {
            // isPermitGetSession is set to false the first time a power reply is applied, so after
            // that this method no longer schedules power queries.
            if (isMqttConnected() && isPermitGetSession) {
                // Waits 500 ms and then sends one power query to every eligible device currently
                // in the manager's map.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.io())
                    .subscribe {
                        val intent = MqttManager.getInstance().getDeviceInfoMap()
                        sendInitialPowerStates(intent)
                    }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Login data is cleared before the events are posted, so subscribers reacting to them
        // already see the logged-out state.
        UserLoginData.clearLoginData()
        EventBus.getDefault().post(TokenFailEvent())
        EventBus.getDefault().post(LoginOutEvent())
    }

    /**
     * 根据设备列表，请求后台session数据
     * @param needSearchSessionList 设备列表
     */
    fun requestSession(needSearchSessionList: MutableList<String>) {
        // Sends a copy of the list, so later changes to the caller's list do not reach the
        // request.
        controlService?.querySession(QuerySessionBean(needSearchSessionList.toMutableList()))
            ?.let { observable ->
                observable
                    .observeOn(Schedulers.io())
                    .subscribe(object : RxSubscriber<RequestSessionResultBean>() {
                        override fun onSuccess(t: RequestSessionResultBean?) {
                            val onlineStatuses = t?.onlineStatuses
                            if (onlineStatuses.isNullOrEmpty()) {
                                return
                            }
                            // A null map ends processing, so neither the change check nor
                            // scheduleSessionSync runs.
                            var deviceInfoMap = getDeviceMap() ?: return
                            // JSON snapshot taken before the in-place updates; comparing it with
                            // the snapshot after the loop is how a change is detected.
                            val oldValue = GsonUtils.toJson(deviceInfoMap)
                            for (index in onlineStatuses.indices) {
                                val data = onlineStatuses[index]
                                // Statuses for clientIds not in the map are skipped.
                                if (deviceInfoMap.containsKey(data.clientId)) {
                                    val dto = deviceInfoMap[data.clientId]
                                    val onlineStatus =
                                        if (data.onlineStatus) 2 else 0
                                    dto!!.connectStatus = onlineStatus

                                    DeviceInfoModule.getInstance().wifiDeviceConnectState[dto.bleSn] =
                                        onlineStatus
                                }
                            }
                            val newValue = GsonUtils.toJson(deviceInfoMap)
                            // Runs on every success that had statuses, whether or not anything
                            // changed.
                            scheduleSessionSync()
                            //这边需要做一个对比，如果最新的跟旧的一样则不显示，不一样就显示
                            Logger.d("mq status old data=" + oldValue);
                            Logger.d("mq status new data=" + newValue);
                            // Example: one device stored as 0 and reported online becomes 2, the
                            // snapshots differ, and the map is saved and observers notified;
                            // identical snapshots post nothing.
                            if (oldValue != newValue) {
                                Logger.d("refresh device mq status")
                                saveDeviceMap(deviceInfoMap);
                                onlineStatusLiveData.postValue(true)
                                EventBus.getDefault().post(MqttOnlineEvent())
                            }
                        }

                        override fun onError(ex: ResponseThrowable) {
                            Logger.d("MqttManagerViewModel------------------: requestSession  onError:  $ex")
                            // Any query failure marks every known device offline rather than
                            // keeping the last known state.
                            markAllOffline()
                        }
                    })
            }
    }

    /**
     * 清除收据结果
     */
    fun clearReceiptResult() {
        // Clears the saved-state entry; receiptLiveData keeps its last value because saveReceipt
        // skips null.
        saveReceipt(null)
    }

    /**
     * 订阅收据
     */
    fun subscribeReceipt(lifecycleProvider: LifecycleProvider<FragmentEvent>) {
        // A null receipt is dropped without any event, and errors go only to errorLiveData; the
        // subscription ends at the fragment's DESTROY event.
        controlService.mqttReceipt
            .compose<MqttReceiptDto>(lifecycleProvider.bindUntilEvent<MqttReceiptDto>(FragmentEvent.DESTROY))
            .subscribe(object : RxSubscriber<MqttReceiptDto>() {
                override fun onSuccess(t: MqttReceiptDto?) {
                    if (t == null) {
                        return
                    }
                    saveReceipt(t)
                    EventBus.getDefault().post(MqttReceiptDtoSuccessEvent(t))
                }

                override fun onError(ex: ResponseThrowable?) {
                    ex?.let { errorLiveData.postValue(it) }
                }
            })
    }

    /**
     * 释放连接
     * param isSetNull 是否设置Map为null
     */
    fun setClearNull(isSetNull: Boolean = false) {
        // The flag is passed through to the manager; loadDeviceStates uses the default false.
        MqttManager.getInstance().release(isSetNull)
    }

    /**
     * 观察处理结果
     * @param successObserver 成功观察者
     * @param failureObserver 失败观察者
     */
    fun observeResults(
        lifecycleOwner: LifecycleOwner,
        // 成功观察者
        successObserver: Observer<MqttReceiptDto>,
        // 失败观察者
        failureObserver: Observer<ResponseThrowable>,
    ) {
        // Both LiveData fields are tied to the same owner, so both observers stop together when it
        // is destroyed.
        receiptLiveData.observe(lifecycleOwner, successObserver)
        errorLiveData.observe(lifecycleOwner, failureObserver)
    }

    /**
     * 查询设备公断状态
     */
    fun sendInitialPowerStates(deviceMap: HashMap<String, MqttDeviceInfoDto>?) {
        // Only the three listed models with a non-empty serial receive a query, sent as function 9
        // with action 1; other entries are skipped.
        deviceMap?.forEach { (clientId, deviceInfo) ->
            when (deviceInfo.model) {
                "Valvodex-PS1 Pro",
                "Valvodex-PS2 Pro",
                "Valvodex-PS3 Pro" -> {
                    if (!deviceInfo.serial.isNullOrEmpty()) {
                        deviceInfo.serial?.let { serial ->
                            sendPowerCommand(
                                serial, deviceInfo.model,
                                9, 1, null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析query_session_res的回包数据
     */
    fun resolveReceptaclesStatus(
        mDevicesDtoList: ArrayList<HomeAllBean.DevicesDTO>?,
        payloadDto: MqttPayloadDto<*>?
    ) {
        try {
            // Runs on the IO dispatcher, which is why the LiveData updates below use postValue.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val deviceMap = MqttManager.getInstance().getDeviceInfoMap()
                    // A sender missing from the map gives a null dto, which matches no model, so
                    // the payload is ignored.
                    val dto = deviceMap?.takeIf { it.containsKey(payloadDto?.msgSender) }
                        ?.get(payloadDto?.msgSender)
                    when (dto?.model) {
                        "Valvodex-PS1 Pro",
                        "Valvodex-PS2 Pro",
                        "Valvodex-PS3 Pro" -> {
                            //解析：话题为query_session_res时，回包为下电状态
                            payloadDto?.msgBody?.firstOrNull { body ->
                                body.funcId?.let { it == 9 } == true &&
                                        body.funcState?.let { it == 1 } == true
                            }?.let {
                                // Example: funcData 1 gives ok true, so started becomes 0 and
                                // powerOn true; a non-Int funcData throws on the cast and the
                                // inner catch logs it.
                                mDevicesDtoList?.forEachIndexed { index, device ->
                                    if (!device.serial.isNullOrEmpty() && toClientId(device.serial) == payloadDto.msgSender) {
                                        //ok 是为true，否为false
                                        val ok = (it.funcData as Int) == 1
                                        device.apply {
                                            started = if (ok) 0 else 1
                                            // Set as soon as a matching reply is applied, even
                                            // when powerOn did not change, which stops later
                                            // scheduleSessionSync queries.
                                            isPermitGetSession = false
                                            // The update is posted only when powerOn actually
                                            // changes, so repeated identical replies cause no
                                            // refresh.
                                            if (powerOn != ok) {
                                                powerOn = ok
                                                powerOnMap[serial] = ok
                                                mDevicesDtoList[index] = this

                                                deviceUpdateLiveData.postValue(true)
                                            }
                                        }
                                    }
                                }
                            }

                            //解析：话题为query_session_res时，回包为运行状态 ，只会返回已打开的
                            payloadDto?.msgBody?.firstOrNull { body ->
                                body.funcId?.let { it == 15 } == true &&
                                        body.funcState?.let { it == 1 } == true
                            }?.let {
                                // A function 15 entry sets status 2 and posts an update on every
                                // such reply, unlike the power branch.
                                mDevicesDtoList?.forEachIndexed { index, device ->
                                    if (!device.serial.isNullOrEmpty() && toClientId(device.serial) == payloadDto.msgSender) {
                                        device.apply {
                                            status = 2
                                            mDevicesDtoList[index] = this

                                            deviceUpdateLiveData.postValue(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.d(e.toString())
                }

            }
        } catch (e: Exception) {
            Logger.d("MqttManagerViewModel------------------:  $e")
        }

    }

    /**
     * 保存设备信息映射表
     */
    fun saveDeviceMap(deviceMap: HashMap<String, MqttDeviceInfoDto>) {
        // Entries are merged into the manager's map through putAllDeviceInfo.
        MqttManager.getInstance().putAllDeviceInfo(deviceMap)
    }

    /**
     * 设备全部下线
     */
    fun markAllOffline() {
        // Requires the manager to have a map; a null map throws here before the empty check.
        val data = getDeviceMap()!!

        val keys = data.keys
        if (keys.isEmpty()) {
            return  // 如果为空则提前返回
        }
        // Each device is set to 0 in both the DTO and wifiDeviceConnectState, then the map is
        // stored again and observers are notified even if every device was already offline.
        keys.forEach { clientId ->
            data[clientId]!!.let { deviceInfo ->
                deviceInfo.connectStatus = 0
                DeviceInfoModule.getInstance().wifiDeviceConnectState[data[clientId]?.bleSn] = 0
            }
        }
        MqttManager.getInstance().putAllDeviceInfo(data)
        onlineStatusLiveData.postValue(true)
        EventBus.getDefault().post(MqttOnlineEvent())
    }

    /**
     * 保存接收结果
     */
    fun saveReceipt(value: MqttReceiptDto?) {
        // 保存到SavedStateHandle
        stateHandle.set("mqtt_receipt_success", value)
        // 同时更新内存中的LiveData
        value?.let { receiptLiveData.value = it }
    }

    /**
     * 设备在解绑时，清除Map
     */
    fun onUnbind(unBindBean: UnBindBean?) {
        try {
            // Only the "unbind_tag" tag acts, and the device removed is DeviceInfoModule's
            // currentDevice, not anything taken from the bean.
            if ("unbind_tag" == unBindBean?.tag) {
                val devicesDTO = DeviceInfoModule.getInstance().currentDevice

                if (!devicesDTO.serial.isNullOrEmpty()) {
                    // Removes the device from the manager's map by its clientId and then drops its
                    // sn-keyed connection state.
                    removeClient(MqttCmdConst.buildGroupId(devicesDTO.serial))

                    if (DeviceInfoModule.getInstance().wifiDeviceConnectState.containsKey(devicesDTO.sn))
                        DeviceInfoModule.getInstance().wifiDeviceConnectState.remove(devicesDTO.sn)

                    // Returning here only skips the powerOnMap removal, since that is the last
                    // step.
                    if (!powerOnMap.containsKey(devicesDTO.serial))
                        return

                    powerOnMap.remove(devicesDTO.serial)
                }
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    /**
     * 发送公断命令
     */
    fun sendPowerCommand(
        serial: String,
        model: String,
        fun_id: Int,
        action: Int,
        data: Any?
    ) {
        // Only the three listed models and function 9 produce a command; action 1 sends a
        // countdown query, action 2 sends a power write, and any other action is ignored.
        when (model) {
            "Valvodex-PS1 Pro",
            "Valvodex-PS2 Pro",
            "Valvodex-PS3 Pro" -> {
                // For action 2, data must be a Boolean, otherwise the cast throws.
                if (fun_id == 9) {
                    when (action) {
                        // 读取命令
                        1 -> {
                            sendCommand(
                                MqttDtoCmdManager.ValvodexPS1ProCmd.queryCountDown(
                                    toClientId(serial)
                                )
                            )
                        }
                        //写入命令
                        2 -> {
                            sendCommand(
                                MqttDtoCmdManager.ValvodexPS1ProCmd.setPower(
                                    toClientId(serial),
                                    data as Boolean
                                )
                            )
                        }
                        else -> {
                            //DO Nothing
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建MQTT连接和设备信息映射
     */
    fun buildDeviceMaps(devicesList: List<HomeAllBean.DevicesDTO>): Pair<MutableList<String>?, HashMap<String, MqttDeviceInfoDto>?> {
        // 第一次遍历：过滤序列号为空的设备
        val validDevices =
            devicesList.filter { device ->
                !device.serial.isNullOrEmpty()
            }
        // 如果没有有效设备，直接返回
        if (validDevices.isEmpty()) return Pair(null, null)

        //构建添加数据服务器查询数据的ID 和map 保存数据
        val needSearchSessionList = mutableListOf<String>()
        // 构建设备信息映射表
        val deviceMap = HashMap<String, MqttDeviceInfoDto>()

        // 第二次遍历：生成目标数据结构
        validDevices.forEach { device ->
            val clientId = MqttCmdConst.buildGroupId(device.serial)
            // The query list follows input order, so a duplicate serial appears twice in it but
            // keeps only the later entry in the map.
            needSearchSessionList.add(clientId)

            // Each entry is keyed by clientId and built from the device's sn, model, status and
            // serial.
            deviceMap[clientId] = MqttDeviceInfoDto(
                device.sn,
                clientId,
                device.model,
                device.status,
                device.serial
            )

            // 初始化MQTT连接状态
            if (!DeviceInfoModule.getInstance().wifiDeviceConnectState.containsKey(device.sn)) {
                // New devices start at 0 while existing entries keep their current state, so
                // reloading the list does not reset known connection states.
                DeviceInfoModule.getInstance().wifiDeviceConnectState[device.sn] = 0
            }
        }
        // Both values are non-null here; Pair(null, null) is returned only when no device has a
        // serial.
        return Pair(needSearchSessionList, deviceMap)
    }
}
