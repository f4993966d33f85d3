/*
 * Drives Bluetooth device discovery and first-time setup for one selected device. Live scan
 * callbacks collect unique results, drop devices already listed as bound in DeviceInfoModule, and
 * post them to LiveData, while the finished-scan callback posts a name-filtered final list. After
 * connectDevice stores the chosen address, queryInitState writes an init-state command to it and
 * handleDistributionNet turns a matching reply into a bound-check request. The outcome is reported
 * through LiveData that observeConfigState exposes. The shared state is deviceAddress, deviceName
 * and the allowResultHandling flag, so calls are expected in the order scan, connect, query,
 * handle.
 */
package com.ralbenia.intelligent.view.viewmodel

import io.reactivex.rxjava3.core.Flowable
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.UnPeekLiveData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.utils.PermissionUtils
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.callback.BleScanDeviceCallBack
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiMqttEQScanViewModel(private val stateHandle: SavedStateHandle) : ViewModel(),
    BleScanDeviceCallBack {
    /**
     * Both service handles are created on first use and then reused for the lifetime of the
     * ViewModel.
     */
    private val controlServicesLazy = lazy { createControlServices() }
    private val bleApiLazy = lazy { createBleApi() }
    /**
     * The phone's own model string, passed as the type argument of filterScanResults during live
     * scanning.
     */
    private var deviceModel: String = Build.MODEL
    /**
     * Set by the caller before scanning. It is the name that scan results must match, and it is
     * also sent with the bound-check and unbind requests.
     */
    var deviceName: String = ""
    /**
     * Written only by connectDevice. Every later command and request targets this address, and an
     * empty value turns requestDeviceState and queryState into no-ops.
     */
    var deviceAddress: String = ""
        private set

    // 已扫描到的设备 Mac 地址列表
    private val scannedAddresses: ArrayList<String> = ArrayList()
    /**
     * Holds each unique result from live scan callbacks, kept in step with scannedAddresses. Both
     * lists are cleared when a scan finishes.
     */
    private val scanResultList: ArrayList<ScanResult> = ArrayList()

    /**
     * The pending job from startTimeOut. Only one exists at a time because a new call cancels the
     * previous one.
     */
    private var timeOutJob: Job? = null

    /**
     * Gates handleDistributionNet. queryInitState sets it to true and requestDeviceState sets it
     * to false, so only one reply leads to a request per query.
     */
    private var allowResultHandling: Boolean = true

    /**
     * The 10-second connection timer from connectDevice, exposed so that callers can dispose it.
     */
    var timeoutDisposable: Disposable? = null
        private set

    private fun createControlServices(): ControlServices {
        return ControlImpl()
    }

    private fun createBleApi(): BleApi {
        return Ble.getApi()
    }

    fun getControlServices(): ControlServices {
        return controlServicesLazy.value
    }

    fun getBleApi(): BleApi {
        return bleApiLazy.value
    }

    val scanResultsLiveData = UnPeekLiveData.Builder<Any?>().create() // 存储多个扫描结果
    val nearbyDevicesLiveData = UnPeekLiveData.Builder<Any?>().create() // 存储附近扫描到的设备
    val timeoutLiveData = UnPeekLiveData.Builder<Any?>().create()
    private val configSuccessLiveData = MutableLiveData<Any?>()
    private val configFailLiveData = MutableLiveData<Any?>()
    private val stateSuccessLiveData = MutableLiveData<Any?>()
    private val stateFailLiveData = MutableLiveData<Any?>()

    /**
     * Runs the callback on the main thread after delayTimes milliseconds, 6000 by default. Calling
     * this again or calling cancelTimeOut drops the earlier pending callback.
     */
    fun startTimeOut(delayTimes: Long = 6000, callback: () -> Unit) {
        cancelTimeOut()
        timeOutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(delayTimes)
            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }

    /**
     * Removes entries from the given list in place and returns that same list. If mType starts
     * with "SM", every entry is removed. If mType is "NOH-AN00", entries whose device name and
     * advertised name both differ from deviceName are removed. Any other type keeps all entries by
     * name. In every case, an entry whose address equals the sn of an item in devicesDTOList is
     * removed. A null or empty list is returned unchanged.
     */
    fun filterScanResults(
        scanResults: ArrayList<ScanResult>?,
        mType: String,
        deviceName: String
    ): List<ScanResult>? {
        val devicesDTOList = DeviceInfoModule.getInstance().devicesDTOList
        if (scanResults != null && scanResults.size > 0) {
            val iterator = scanResults.iterator()
            while (iterator.hasNext()) {
                val scanResult = iterator.next()
                var shouldRemove = false

                if (mType.startsWith("SM")) {
                    // 处理以 "SM" 开头的 mType
                    shouldRemove = true
                } else if ("NOH-AN00" == mType) {
                    // 处理 "NOH-AN00"
                    if (deviceName != scanResult.device?.name &&
                        deviceName != scanResult.scanRecord?.deviceName
                    ) {
                        shouldRemove = true
                    }
                }

                if (shouldRemove) {
                    iterator.remove()
                } else {
                    devicesDTOList?.forEach {
                        if (scanResult.device.address == it.sn) {
                            iterator.remove()
                        }
                    }
                }
            }
        }
        return scanResults
    }

    /**
     * Detects whether a new address arrived by comparing JSON snapshots of scannedAddresses before
     * and after. For example, with [A] already stored, a repeat of A leaves the JSON unchanged and
     * nothing is posted, while B makes it [A,B] and a fresh copy of the filtered list is posted.
     */
    fun onDeviceFound(
        scanResult: ScanResult?
    ) {
        val oldScannedAddresses =
            GsonUtils.toJson(scannedAddresses)
        scanResult?.let {
            if (it.device?.address !in scannedAddresses) {
                scanResultList.add(it)
                scannedAddresses.add(it.device.address)
            }
        }
        val newScannedAddresses =
            GsonUtils.toJson(scannedAddresses)
        if (oldScannedAddresses != newScannedAddresses) {
            // Filtering modifies the scanResultList field itself. A removed device stays in
            // scannedAddresses, so it is not added again during this scan.
            val scanResultList = filterScanResults(scanResultList, deviceModel, deviceName)
            if (scanResultList != null && (scanResultList.isNotEmpty())) {
                nearbyDevicesLiveData.postValue(ArrayList(scanResultList))
            }
        }
    }

    /**
     * The BLE scan callback registered in startScan. Each result goes through the de-duplication
     * above.
     */
    override fun onScanResult(scanResult: ScanResult?) = onDeviceFound(scanResult)

    override fun onScanError(scanResult: ScanResult?) {}

    /**
     * Keeps only entries whose device name or advertised name equals deviceName, then removes any
     * whose address equals a bound device's sn. Entries matching neither name are removed. The
     * list is modified in place and returned.
     */
    fun filterScanResultsByName(
        scanResults: MutableList<ScanResult>?, deviceName: String
    ): MutableList<ScanResult>? {
        val devicesDTOList = DeviceInfoModule.getInstance().devicesDTOList
        if (scanResults != null && scanResults.size > 0) {
            val iterator = scanResults.iterator()
            while (iterator.hasNext()) {
                val scanResult = iterator.next()
                if (deviceName == scanResult.device?.name) {
                    if (devicesDTOList != null && devicesDTOList.isNotEmpty()) {
                        devicesDTOList.forEach {
                            if (scanResult.device.address == it.sn) {
                                iterator.remove()
                            }
                        }
                    }
                } else if (deviceName == scanResult.scanRecord?.deviceName) {
                    if (devicesDTOList != null && devicesDTOList.isNotEmpty()) {
                        devicesDTOList.forEach {
                            if (scanResult.device.address == it.sn) {
                                iterator.remove()
                            }
                        }
                    }
                } else {
                    iterator.remove()
                }
            }
        }
        return scanResults
    }

    override fun onScanFinished(
        scanResults: MutableList<ScanResult>?
    ) {
        Logger.d("---------scanFinished size: ${scanResults?.size}")
        // 过滤掉 已绑定 的设备
        val scanResultList = filterScanResultsByName(scanResults, deviceName)
        // The accumulated state is reset here, so the next scan starts de-duplicating from
        // nothing.
        this.scanResultList.clear()
        this.scannedAddresses.clear()
        if (!scanResultList.isNullOrEmpty()) {
            scanResultsLiveData.postValue(scanResultList)
        } else {
            // An empty list is posted instead of nothing, so observers still learn that the scan
            // ended with no usable devices.
            scanResultsLiveData.postValue(ArrayList<ScanResult?>())
        }
    }

    /**
     * Starts a connection and replaces any earlier timer with a new 10-second timer that posts
     * true to timeoutLiveData. The timer is bound to the activity's DESTROY event, so destroying
     * the activity stops it from firing.
     */
    fun connectDevice(
        lifecycleProvider: LifecycleProvider<ActivityEvent>,
        bluetoothDevice: BluetoothDevice
    ) {
        deviceAddress = bluetoothDevice.address
        getBleApi().connect(bluetoothDevice, bluetoothDevice.name)

        timeoutDisposable?.dispose()
        val weakReference = WeakReference(lifecycleProvider)
        if (weakReference.get() != null) {
            timeoutDisposable =
                Observable.timer(10000L, TimeUnit.MILLISECONDS).compose(
                    weakReference.get()!!
                        .bindUntilEvent<Long>(ActivityEvent.DESTROY)
                ).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { timeoutLiveData.postValue(true) })
        }
    }

    fun cancelTimeOut() {
        timeOutJob?.cancel()
    }

    /**
     * Re-enables reply handling, waits 1 second, then writes the init-state command to
     * deviceAddress. After that it starts the default 6-second timeout, so the callback runs about
     * 7 seconds after this call unless the timeout is cancelled first.
     */
    fun queryInitState(callback: () -> Unit) {
        allowResultHandling = true
        viewModelScope.launch {
            delay(1000)
            val bytes = "#InitState:".toByteArray()
            Ble.getApi().write(bytes, deviceAddress)
            Logger.d("WifiMqttEQScanViewModel ----------------------- method:queryInitState---发送命令:#InitState:")
            // 启动倒计时任务
            startTimeOut {
                // 倒计时结束
                callback.invoke()
            }
        }
    }

    /**
     * Ignores the reply when the bean or its sn is missing, when the sn differs from deviceAddress
     * ignoring case, or when handling is switched off. The value "Init State" requests with
     * relieveBind 1, "Already Configured" requests with 0, and any other value is ignored.
     */
    fun handleDistributionNet(
        lifecycleProvider: LifecycleProvider<*>,
        bean: DistributionNetBean?
    ) {
        if (bean == null || bean.sn.isNullOrEmpty() || !bean.sn.equals(
                deviceAddress,
                true
            ) || !allowResultHandling
        ) {
            return
        }
        if ("Init State" == bean.data) {
            requestDeviceState(lifecycleProvider, 1)
            return
        } else if ("Already Configured" == bean.data) {
            requestDeviceState(lifecycleProvider, 0)
            return
        }
    }

    /**
     * Clearing allowResultHandling before the request stops further replies from starting
     * duplicate requests. Errors and results are posted to the config LiveData, skipping null
     * values, and the subscription follows the given lifecycle.
     */
    fun requestDeviceState(lifecycleTransformer: LifecycleProvider<*>, relieveBind: Int) {
        if (deviceAddress.isEmpty()) return
        allowResultHandling = false
        (getControlServices().checkDeviceBound(deviceAddress, relieveBind, deviceName) as Flowable<Any>?)
            ?.compose(lifecycleTransformer.bindToLifecycle())?.subscribe(object : RxSubscriber<Any?>() {
                override fun onError(ex: ResponseThrowable?) {
                    ex?.let { configFailLiveData.postValue(it) }
                }

                override fun onSuccess(t: Any?) {
                    t?.let { configSuccessLiveData.postValue(it) }
                }
            })
    }

    /**
     * Both LiveData objects are private, so this method is the only way to receive the results of
     * requestDeviceState.
     */
    fun observeConfigState(
        lifecycleOwner: LifecycleOwner,
        observableSuccess: Observer<Any?>,
        observableFail: Observer<Any?>
    ) {
        this.configSuccessLiveData.observe(lifecycleOwner, observableSuccess)
        this.configFailLiveData.observe(lifecycleOwner, observableFail)
    }

    /**
     * Registers this ViewModel as the scan callback and scans only for advertisers named model. A
     * toast is shown instead when Bluetooth is off or the scan permission is still needed.
     */
    fun startScan(activity: FragmentActivity, model: String) {
        if (getBleApi().isBleEnable()) {
            getBleApi().setScanCallBack(this)
            if (PermissionUtils.getInstance()
                    .needsBluetoothScanPermission(activity)
            ) {
                ToastUtils.show(R.string.permissions_bluetooth_scan)
            } else {
                // 扫描设备
                Ble.getInstance().setScanFilterNames(arrayListOf(model))
                getBleApi().setScanEnable(true)
            }
        } else {
            ToastUtils.show(R.string.please_open_ble)
        }
    }

    /**
     * 查询设备状态
     */
    fun queryState(lifecycleTransformer: LifecycleProvider<*>) {
        // Calls the unbind service for the connected address and posts its result or error to the
        // state LiveData, which observeStateQuery exposes.
        if (deviceAddress.isNotEmpty()) {
            val singleRxJava =
                getControlServices().applyUnbindDevice(deviceAddress, deviceName) as Flowable<Any>?
            singleRxJava?.compose(lifecycleTransformer.bindToLifecycle())
                ?.subscribe(object : RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable?) {
                        ex?.let { stateFailLiveData.postValue(it) }
                    }

                    override fun onSuccess(t: Any?) {
                        t?.let { stateSuccessLiveData.postValue(it) }
                    }
                })
        }
    }

    /**
     * 设备状态查询结果监听
     */
    fun observeStateQuery(
        lifecycleOwner: LifecycleOwner,
        observerSuccess: Observer<Any?>,
        observerFail: Observer<Any?>
    ) {
        this.stateSuccessLiveData.observe(lifecycleOwner, observerSuccess)
        this.stateFailLiveData.observe(lifecycleOwner, observerFail)
    }
}
