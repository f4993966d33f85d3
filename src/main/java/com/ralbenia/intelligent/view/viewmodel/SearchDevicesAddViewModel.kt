/*
 * Backs the screen that searches for and adds devices. It checks Bluetooth, location and scan
 * permission, opens a 30-second search window, and filters BLE and Wi-Fi scan results against the
 * list of addable models and the devices already in DeviceInfoModule. Each match is published
 * through matchedDeviceLive. For a chosen device it sends query commands that depend on the model,
 * then sends "#InitState:" and waits for a network-distribution result before checking and binding
 * the device through ControlImpl; results reach the screen through LiveData. uiStatusWrap drives
 * the flow: it starts at 99, is 0 while searching, 9 after a match, and 10 or 11 when the search
 * ends or cannot start. Scan results are only accepted while it is 9 or lower.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.IntentFilter
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.LocationCheckUtil
import com.base.valvodex.utils.PermissionUtils
import com.base.module_common.constant.control.DeviceResVersion1
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.model.control.QueryColorBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.ToastBean
import com.blankj.utilcode.util.ConvertUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.SimpleBleData
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.utils.Xc1ColorCache
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.rxjava3.core.Flowable
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SearchDevicesAddViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    companion object {
    }

    /**
     * startSearchTag keys the search timeout in timeoutJobs and prefixes the scan logs; the other
     * two tags are only handed out through their getters.
     */
    private val startSearchTag = "StartSearchDevice"
    private val initStateTag = "InitState"
    private val connectTag = "Connect"

    private var bleApi: BleApi? = null

    private var addDevicesList: ArrayList<AddDevicesListBean.AddDevicesRightBean>? = null

    /** 超时任务 */
    private var timeOutJob: Job? = null

    /**
     * Returned to the screen as is; this class never adds to it.
     */
    private val deviceList = mutableListOf<Any>()

    /**
     * Holds the BLE addresses and Wi-Fi SSIDs already handled during the current search. It is
     * added to from Default-dispatcher coroutines while the scan handlers read it on the caller's
     * thread, and startBleSearch clears it.
     */
    private val scannedAddresses = CopyOnWriteArrayList<String?>()
    /**
     * Holds one job per tag; starting a tag again cancels the job it had before.
     */
    private val timeoutJobs = hashMapOf<String, Job>()

    private val controlServices by lazy {
        ControlImpl()
    }

    fun getControlServices(): ControlServices {
        return controlServices
    }

    private val _bindSuccessData = MutableLiveData<Any>()
    private val _bindFailData = MutableLiveData<Any>()

    private val _querySuccessData = MutableLiveData<Any>()
    private val _queryFailData = MutableLiveData<Any>()

    private var deviceSn: String? = null
    private var deviceModel: String? = null
    /**
     * Set by queryInitState and cleared once bindDevice goes ahead, so a network-distribution
     * result starts at most one bind per query.
     */
    private var bindPending = true

    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    private var scanStatus = 99

    private val uiStatusWrap by lazy {
        // The UI status starts at 99, which is above 9, so putAndFilterDevice rejects results
        // until startBleSearch sets 0.
        buildLiveDataWrap("ui_status_key", 99)
    }
    private val errorMessageWrap by lazy {
        buildLiveDataWrap("error_message_key", 0)
    }
    private val matchedDeviceLive = MutableLiveData<Any?>()
    private val colorLive = MutableLiveData<String?>()

    fun initBle(activity: FragmentActivity) {
        // startBleSearch needs bleApi; without this call it reports error 101. A missing scan
        // permission sets the UI status to 10 right away.
        bleApi = Ble.getInstance()
        if (PermissionUtils.getInstance().needsBluetoothScanPermission(activity)) {
            uiStatusWrap.setValue(10)  //未有权限授予
        }
    }

    fun getScanStatus() = scanStatus

    fun setScanStatus(scanStatus: Int) {
        this.scanStatus = scanStatus
    }

    fun getAddDevicesList(): ArrayList<AddDevicesListBean.AddDevicesRightBean>? {
        return addDevicesList
    }

    fun setAddDevicesList(addDevicesList: ArrayList<AddDevicesListBean.AddDevicesRightBean>?) {
        this.addDevicesList = addDevicesList
    }

    fun getDeviceSn(): String? {
        return deviceSn
    }

    fun getDeviceList(): MutableList<Any> {
        return deviceList
    }

    fun connectBleDevice(bluetoothDevice: BluetoothDevice) {
        // The connect_timeout toast is posted straight after the connection attempt starts, not
        // after any timeout.
        if (Ble.getInstance().isBluetoothEnabled()) {
            Ble.getInstance().connect(bluetoothDevice, bluetoothDevice.name)
            EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.connect_timeout))
        } else {
            EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.please_open_ble))
        }
    }

    fun sendBleBytes(bytes: ByteArray?, address: String?) {
        bleApi?.sendCommand(bytes, address)
    }

    /* 按型号向设备发送查询指令 */
    fun sendDeviceInfoRequest(model: String, sn: String?, type: Int?) {
        // The sn is used as the device address. For the charging station and the other listed
        // models it must not be null, because of the `!!`.
        when (model) {
            "IPBM82-26", "IPBM82-26S" -> {
                Ble.getInstance().sendCommand(BleUtils.hexToBytes("BA07"), sn)
            }

            "BS-AIAC71", "BS-AIAC72" -> {
                ChargingStationDataSendManager.sendMessage(true, sn!!, "55AA10020000", "")
            }

            "BS-XM003", "BS-XM002", "BS-XM006", "BS-XM005", "BS-XY001", "BS-XY002", "BS-XY003" -> {
                val command = ChargingNebulaDataResolveManager.buildQueryInstructions("02")
                ChargingStationDataSendManager.sendMessage(true, sn!!, command, "")
            }

            else -> {
                // For type 5 the command is the model controller's read prefix followed by "0001",
                // and the prefix is "" when controllerMap has no entry for the model. The early
                // return keeps BA19 from being sent as well.
                if (isEnergyStorageType(type)) {
                    val controller: NRGController? = BleCommandConst.EnergyStorage.controllerMap[model] as NRGController?
                    val prefix = controller?.api?.readPrefix() ?: ""
                    val command = EnergyStorageUtil.buildCommand(prefix, "0001")
                    Ble.getInstance().sendCommand(BleUtils.hexToBytes(command), sn)
                    return
                }
                // Other models get BA19, sent with write rather than sendCommand, but only when
                // DeviceManager accepts them as BLE models.
                if (DeviceManager.isBleModel(model)) {
                    Ble.getInstance().write(BleUtils.hexToBytes("BA19"), sn)
                }
            }
        }
    }

    fun isEnergyStorageType(type: Int?): Boolean {
        return type != null && type == 5
    }

    fun postBleData(sn: String?) {
        EventBus.getDefault().post(SimpleBleData(sn, ""))
    }

    fun onDistributionNetResult(lifecycleProvider: LifecycleProvider<*>, bean: DistributionNetBean?) {
        // Only acts on a result whose sn matches the stored one, ignoring case, while a bind is
        // still pending. "Init State" binds with 1 and "Already Configured" with 0; any other data
        // is ignored.
        if (bean != null && !TextUtils.isEmpty(bean.sn)) {
            if (bean.sn.equals(this.deviceSn, true) && this.bindPending) {
                if ("Init State" == bean.data) {
                    bindDevice(lifecycleProvider, 1)
                } else if ("Already Configured" == bean.data) {
                    bindDevice(lifecycleProvider, 0)
                }
            }
        }
    }

    fun observeBindResult(
        lifecycleOwner: LifecycleOwner,
        observableSuccess: Observer<Any?>,
        observableFail: Observer<Any?>,
    ) {
        _bindSuccessData.observe(lifecycleOwner, observableSuccess)
        _bindFailData.observe(lifecycleOwner, observableFail)
    }

    fun bindDevice(lifecycleTransformer: LifecycleProvider<*>, relieveBind: Int) {
        val sn = this.deviceSn
        val model = this.deviceModel
        // With no sn or model from queryInitState, nothing is sent and bindPending stays set.
        if (sn.isNullOrEmpty() || model.isNullOrEmpty()) {
            return
        }
        // Cleared before the request is made, so a second distribution result cannot start another
        // bind, even when the request later fails.
        this.bindPending = false
        controlServices.checkDeviceBound(sn, relieveBind, model)?.let {
            (it as Flowable<Any>).flatMap {
                controlServices.bindDeviceWithSoftVersion(model, DeviceInfoModule.getInstance().deviceName, sn, "",
                    DeviceResVersion1.getDeviceVersion(model)) as Flowable<Any>
            }.compose(lifecycleTransformer.bindToLifecycle<Any>())?.subscribe(object : RxSubscriber<Any?>() {
                override fun onError(ex: ResponseThrowable?) {
                    if (ex != null) {
                        this@SearchDevicesAddViewModel._bindFailData.postValue(ex)
                    }
                }

                override fun onSuccess(t: Any?) {
                    this@SearchDevicesAddViewModel._bindSuccessData.postValue(t)
                }
            })
        }
    }

    fun observeQueryResult(
        lifecycleOwner: LifecycleOwner,
        observerSuccess: Observer<Any?>,
        observerFail: Observer<Any?>,
    ) {
        _querySuccessData.observe(lifecycleOwner, observerSuccess)
        _queryFailData.observe(lifecycleOwner, observerFail)
    }

    fun queryDeviceInfo(lifecycleTransformer: LifecycleProvider<*>) {
        val sn = this.deviceSn
        // Sends applyUnbindDevice for the stored sn and model; a null success value or a null
        // error is not posted.
        if (!sn.isNullOrEmpty()) {
            this.controlServices.applyUnbindDevice(deviceSn, deviceModel)
                ?.let { it as Flowable<Any> }
                ?.compose(lifecycleTransformer.bindToLifecycle<Any>())
                ?.subscribe(object : RxSubscriber<Any>() {
                    override fun onError(ex: ResponseThrowable?) {
                        if (ex != null) {
                            _queryFailData.postValue(ex)
                        }
                    }

                    override fun onSuccess(t: Any?) {
                        if (t != null) {
                            _querySuccessData.postValue(t)
                        }
                    }
                })
        }
    }

    fun queryInitState(sn: String?, deviceModel: String?, callback: () -> Unit) {
        // Records the target and re-arms bindPending before the delayed send. The command is sent
        // to whatever deviceSn holds after the one-second wait, so a later call within that second
        // changes the target.
        this.deviceSn = sn
        this.deviceModel = deviceModel
        this.bindPending = true
        this.viewModelScope.launch {
            // 延迟1秒后执行
            delay(1000)
            Ble.getInstance().write("#InitState:".toByteArray(), deviceSn)
            Logger.d("WifiMqttEQScanViewModel ----------------------- method:" + "queryInitState---发送命令:#InitState:")
            // The callback runs on the main thread after 6000 ms unless cancelTimeOut is called
            // first.
            startTimeOut(callback = callback)
        }
    }

    /* 连接扫描到的蓝牙设备 */
    fun handleScanResult(scanResult: ScanResult) {
        // If the device name is empty, the name from the scan record is used, so scanRecord must
        // be present in that case.
        if (Ble.getInstance().isBluetoothEnabled()) {
            var devName = scanResult.device.name
            if (TextUtils.isEmpty(devName)) {
                devName = scanResult.scanRecord!!.deviceName
            }
            Ble.getInstance().connect(scanResult.device, devName)
        } else {
            EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.please_open_ble))
        }
    }

    fun getConnectTag(): String {
        return connectTag
    }

    fun getInitStateTag(): String {
        return initStateTag
    }

    fun getUiStatus() = uiStatusWrap

    fun getErrorMessage() = errorMessageWrap

    fun getMatchedDeviceLive(): MutableLiveData<Any?> {
        return matchedDeviceLive
    }

    fun getColorLive(): MutableLiveData<String?> {
        return colorLive
    }

    fun startTimeoutJob(tag: String, time: Long, callback: () -> Unit) {
        // The callback runs on the main thread after `time` ms. The map keeps the job even after
        // it has finished, and cancelling a finished job does nothing.
        cancelJobByTag(tag)
        val job = viewModelScope.launch(Dispatchers.Default) {
            delay(time)
            withContext(Dispatchers.Main) {
                callback()
            }
        }
        timeoutJobs[tag] = job
    }

    fun cancelTimeOut() {
        timeOutJob?.cancel()
    }

    fun startTimeOut(delayTimes: Long = 6000, callback: () -> Unit) {
        // Uses the single timeOutJob field, separate from the tagged jobs, so every new call
        // replaces the pending timeout.
        cancelTimeOut()
        timeOutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(delayTimes)
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /* 取消超时任务 */
    fun cancelJobByTag(tag: String) {
        timeoutJobs[tag]?.cancel()
    }

    fun startBleSearch(activity: SearchDevicesAddActivity) {
        // Error codes: 101 means no API or Bluetooth is off, 102 means location service is off,
        // 103 means scan permission is missing. Each of them also sets the UI status to 10.
        val api = bleApi
        if (api != null && api.isBleEnable()) {
            if (!LocationCheckUtil.isLocationServiceEnabled(activity)) {
                errorMessageWrap.setValue(102)
                uiStatusWrap.setValue(10)
                return
            }
            if (PermissionUtils.getInstance().needsBluetoothScanPermission(activity)) {
                errorMessageWrap.setValue(103)
                uiStatusWrap.setValue(10)
                return
            }
            scannedAddresses.clear()  //每次重新开始扫描清除缓存
            uiStatusWrap.setValue(0)
            //用于启动超时任务
            startTimeoutJob(startSearchTag, 30_000L) {
                uiStatusWrap.setValue(
                    if (activity.adapter?.data?.isEmpty() == false) 11 else 10
                )
            }
        } else {
            errorMessageWrap.setValue(101)
            uiStatusWrap.setValue(10)
        }
    }

    fun putAndFilterDevice(data: ScanResult?) {
        // With no addable models nothing can match, so setAddDevicesList has to run before
        // scanning.
        if (addDevicesList.isNullOrEmpty()) return
        // Results are dropped unless the UI status is 9 or lower. It starts at 99, so nothing is
        // matched before startBleSearch sets 0, and 10 or 11 ends the search.
        if ((uiStatusWrap.data as Number).toInt() > 9) return
        if (data == null) return
        // Results without a device name or an advertised name are skipped, as are addresses
        // already handled in this search.
        val devName = data.device?.name ?: return
        val broadcastName = data.scanRecord?.deviceName ?: return
        val devAddress = data.device?.address
        if (scannedAddresses.contains(devAddress)) return
        //根据蓝牙名与广播名获取型号
        val obtainDeviceName: String = getDeviceAlias(devName)
        val obtainBroadcastName: String = getDeviceAlias(broadcastName)
        // One model is excluded by its resolved name.
        if (obtainDeviceName == "Valvodex Bass 1+" || obtainBroadcastName == "Valvodex Bass 1+")
            return

        /* 过滤非合规广播 */
        if (DeviceManager.needsUuidFilter(obtainDeviceName) || DeviceManager.needsUuidFilter(obtainBroadcastName)) {
            val serviceUuids = data.scanRecord?.serviceUuids
            serviceUuids?.forEach {
                val u = it.toString().uppercase(Locale.ROOT)
                Logger.d("$startSearchTag $obtainBroadcastName UUID = $u")
            }
            if (serviceUuids?.findLast {
                    it.toString().uppercase(Locale.ROOT) == "53527AA4-29F7-AE11-4E74-997334782568"
                } == null) {
                Logger.d("$startSearchTag $obtainBroadcastName 非合规广播数据")
                return
            }
        }
        viewModelScope.launch(Dispatchers.Default) {
            // The address is recorded before the checks below, so a device that is skipped because
            // the user already has it is not checked again in this search.
            scannedAddresses.add(devAddress)
            val deviceList = DeviceInfoModule.getInstance().devicesDTOList
            deviceList?.let {
                it.forEach { dto ->
                    //已经在设备列表内
                    if (dto.uniqSn == devAddress) {
                        return@launch
                    }
                    //uniqSn 可能由多个地址以 _ 拼接
                    if (dto.uniqSn != null && dto.uniqSn!!.contains("_")) {
                        val advMacAddrList = dto.uniqSn!!.split("_")
                        advMacAddrList.forEach {
                            if (it == devAddress)
                                return@launch
                        }
                    }
                    //动态mac设备通过广播解析出的sn进行比对
                    if (DeviceManager.isDynamicMacModel(dto.model)) {
                        if (dto.model == obtainBroadcastName && dto.uniqSn == getClassicalSn(
                                dto.model, data
                            )
                        ) {
                            return@launch
                        }
                    }
                }
            }
            if (addDevicesList.isNullOrEmpty()) return@launch
            // Picks the last entry whose model equals either resolved name and pairs it with the
            // scan result.
            val searchedDevice = addDevicesList?.let {
                it.findLast { it1 ->
                    (it1.model?.trim() == obtainBroadcastName.trim() || it1.model == obtainDeviceName.trim())
                }?.to(data)
            } ?: return@launch
            withContext(Dispatchers.Main) {
                // The status is checked again on the main thread because the search may have ended
                // while this coroutine ran. A match made while the status is already 9 replaces
                // the previous one.
                if ((uiStatusWrap.data as Number).toInt() > 9) return@withContext
                uiStatusWrap.setValue(9)
                matchedDeviceLive.value = searchedDevice
            }

            // For XC1 models the color lookup starts after the match is published, keyed by the sn
            // parsed from the advertisement.
            if (Xc1ColorCache.isXc1Model(searchedDevice.first.model)) {
                val classicalSn = getClassicalSn(searchedDevice.first.model, data)
                queryXc1ColorIfNeeded(searchedDevice.first.model, classicalSn)
            }
        }
    }

    private fun queryXc1ColorIfNeeded(model: String?, mac: String?) {
        val cache = Xc1ColorCache
        // Returns early for non-XC1 models, for blank keys, or when a color is already cached.
        if (!cache.isXc1Model(model) || model.isNullOrBlank() || mac.isNullOrBlank()) {
            return
        }
        if (cache.hasColor(model, mac)) {
            return
        }
        controlServices.getDeviceRealColor(model, mac).subscribe(object : RxSubscriber<QueryColorBean>() {
            override fun onSuccess(t: QueryColorBean?) {
                val code = t?.code
                when (code) {
                    // Code 0 with a color caches it and posts the mac so the screen can redraw
                    // that device. Code 100108 caches null. Other codes and errors cache nothing.
                    0 -> {
                        t?.color?.let { color ->
                            cache.saveColor(model, mac, color)
                            colorLive.postValue(mac)
                        }
                    }

                    100108 -> {
                        cache.saveColor(model, mac, null)
                    }
                }
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }

    fun putAndFilterWifiDevice(data: android.net.wifi.ScanResult?) {
        // SSIDs share the dedupe list with BLE addresses, and only car-record SSIDs are
        // considered.
        if (data == null || TextUtils.isEmpty(data.SSID)) return
        if (scannedAddresses.contains(data.SSID)) return
        //仅处理车机设备的wifi
        if (!CarUtils.isCarRecordModel(data.SSID)) return
        viewModelScope.launch(Dispatchers.Default) {
            scannedAddresses.add(data.SSID)
            val deviceList = DeviceInfoModule.getInstance().devicesDTOList
            deviceList?.let {
                it.forEach { dto ->
                    val wifiName = dto?.params?.wifiName ?: ""
                    //已经在设备列表内
                    if (wifiName == data.SSID) {
                        return@launch
                    }
                }
            }
            if (addDevicesList.isNullOrEmpty()) return@launch
            val searchedDevice =
                if (addDevicesList != null && (addDevicesList?.size ?: 0) > 0) {
                    // The model comes from parseModelFromSsid, and the match is paired with null
                    // instead of a ScanResult, so observers must handle a null second value.
                    addDevicesList?.findLast {
                        it.model == parseModelFromSsid(data.SSID)
                    }?.to(null)
                } else null
            if (searchedDevice == null) return@launch
            withContext(Dispatchers.Main) {
                if ((uiStatusWrap.data as Number).toInt() > 9) return@withContext
                uiStatusWrap.setValue(9)
                matchedDeviceLive.value = searchedDevice
            }
        }
    }

    fun onWifiScanResults(results: List<android.net.wifi.ScanResult>?) {
        // Each result goes through putAndFilterWifiDevice, which does the filtering and matching.
        if (results.isNullOrEmpty()) return
        results.forEach {
            putAndFilterWifiDevice(it)
        }
    }

    /** 广播所需要的过滤字段 */
    fun buildScanIntentFilter(): IntentFilter {
        // These four actions are the ones a receiver registered with this filter will be sent.
        val filter = IntentFilter().apply {
            addAction("send_connect_state")
            addAction("hard_upgrad_action")
            addAction("send_device_msg")
            addAction("send_disConnect_state")
        }
        return filter
    }

    /* 从广播数据中解析sn */
    fun getClassicalSn(model: String?, scanResult: ScanResult?): String? {
        // getCombineAddress returns a value such as "A_B", and only the first part is returned. A
        // result that does not have exactly two parts gives null, for example "A" or "A_B_C".
        if (scanResult == null) return null
        Logger.d("getClassicalSn model = $model")
        val sn = BleAdvDataProcessingUtil.getCombineAddress(model, scanResult)
        Logger.d("getClassicalSn comSn = $sn")
        val items = sn?.split("_")
        return if ((items?.size ?: 0) == 2) items?.get(0) else null
    }

    /* 截取版本号 */
    fun parseVersionCode(versionNum: String): String {
        // Needs at least 14 characters. For example "xxxx02" + "0000" + "1203" has tag "02" and a
        // zero first field, so "1203" is returned; with tag "00" or "01", "0000" is returned
        // unchanged.
        if (TextUtils.isEmpty(versionNum) || versionNum.length < 14) return ""
        val tag = versionNum.substring(4, 6)
        var versionShort = versionNum.substring(6, 10)
        if ("00" != tag && "01" != tag && "0000" == versionShort) {
            versionShort = versionNum.substring(10, 14)
        }
        return versionShort
    }

    /* 换算耳机版本号 */
    fun parseEarVersion(earVersion: String): String {
        //例 1.2.20
        val earVersionTemp = ArrayList<String>()
        // Each of the first two hex digits becomes one part, and the last two are read as one byte
        // padded to two digits: "1214" gives 1, 2 and 20. Any length other than 4 returns "".
        if (!TextUtils.isEmpty(earVersion) && earVersion.length == 4) {
            val model = ConvertUtils.hexString2Int(earVersion.substring(0, 1))
            earVersionTemp.add(model.toString() + "")
            val secondLabel = ConvertUtils.hexString2Int(earVersion.substring(1, 2))
            earVersionTemp.add(secondLabel.toString() + "")
            //第三位与第四位补足两位
            val earFinalLabel = String.format("%02d", ConvertUtils.hexString2Int(earVersion.substring(2, 4)))
            earVersionTemp.add(earFinalLabel.toString() + "")
        }

        return TextUtils.join(".", earVersionTemp)
    }

    fun formatVersion(versionNum: Int): String {
        // 低8位，补足两位
        val v1 = String.format("%02d", versionNum and 0xFF)
        // 第8~11位
        val v2 = (versionNum shr 8) and 0x0F
        // 第12位及以上
        val v3 = versionNum shr 12
        return "$v3.$v2.$v1"
    }

    /* 十六进制字符串转UTF-8字符串 */
    fun hexToUtf8String(s: String): String? {
        // Spaces are removed and pairs of hex digits are read as bytes, so "68 69" gives "hi". A
        // trailing odd character is ignored, and a pair that cannot be parsed leaves a zero byte.
        if (TextUtils.isEmpty(s)) {
            return null
        }
        var result = s.replace(" ", "")
        val size = result.length / 2
        val bytes = ByteArray(size)
        for (index in 0 until size) {
            val start = index * 2
            val end = start + 2
            try {
                bytes[index] = (result.substring(start, end).toInt(16).toByte().toInt() and 0xff).toByte()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            result = String(bytes, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /* 根据蓝牙名获取设备型号 */
    fun getDeviceAlias(tagSnDevName: String?): String {
        // Returns "" when DeviceManager knows no model for the name.
        return DeviceManager.getModelByName(tagSnDevName) ?: ""
    }

    /* 通过ssid解析型号 */
    fun parseModelFromSsid(ssid: String?): String {
        // With model flag 1 the part before the first dash is returned when there are at least two
        // parts. With flag 0 the first two parts are rejoined when there are at least three, for
        // example "AB-CD-1234" gives "AB-CD". Every other case returns "".
        if (!TextUtils.isEmpty(ssid)) {
            val strings: List<String>
            if (CarUtils.getModelFlag(ssid) == 1) {
                strings = ssid!!.split("-")
                if (strings.size >= 2) {
                    return strings[0]
                }
            } else if (CarUtils.getModelFlag(ssid) == 0) {
                strings = ssid!!.split("-")
                if (strings.size >= 3) {
                    return strings[0] + "-" + strings[1]
                }
            }
        }
        return ""
    }
}
