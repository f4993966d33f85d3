/*
 * Flow of one add. onInitView registers stateReceiver, loads the catalogue and starts a BLE scan;
 * results go to the view model for matching. Matched product/scan pairs come back through
 * getMatchedDeviceLive into the adapter. A tap either hands a car recorder to the recorder SDK or
 * connects over BLE under a 30-second timeout. The connect broadcast starts MTU polling, then
 * either the Wi-Fi connect flow or a 3-second BleTimerConsumer timer. startBind checks with the
 * server and then binds; charging stations first report a serial, which re-enters startBind
 * through stateReceiver.
 */
package com.ralbenia.intelligent.view.activity

import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.constant.control.DeviceResVersion1
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.callback.BleScanDeviceCallBack
import com.valvodex.ble.manager.Ble
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySearchDevicesBinding
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.adapter.SearchDevicesAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.SearchDevicesAddViewModel
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.hexToString

/**
 * Searches nearby for every device the catalogue offers (opened from the home screen's add
 * button), lists what it finds, and adds a tapped device: connects it, queries its state and binds
 * it to the account. Devices not found can be added by type from the full list.
 */
@Route(path = "/control_center/activities/SearchDevicesAddActivity")
class SearchDevicesAddActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    BleScanDeviceCallBack {

    val logTag = "SearchDevicesAddActivity"
    var binding: ActivitySearchDevicesBinding? = null
    lateinit var viewModel: SearchDevicesAddViewModel
    var adapter: SearchDevicesAdapter? = null

    /** Products of the catalogue, filled by [InitDevicesSubscriber]. */
    var pendingDevices: ArrayList<AddDevicesListBean.AddDevicesRightBean>? = null

    /** The device being added. */
    var scanResult: ScanResult? = null
    /**
     * Holds the BLE address of the tapped scan result. It is used as the serial in broadcasts and
     * binding, and stateReceiver ignores broadcasts for any other address.
     */
    var deviceSn: String? = null
    var deviceModel: String? = null
    /**
     * Stays zero until a row is tapped; a product without a type also gives zero.
     */
    var deviceType: Int = 0

    /** The serial that a charging station or nebula reports; it is bound with it. */
    var serial: String? = null

    /**
     * Kept so a new timer can replace a pending one, and so onDestroy can cancel it.
     */
    private var revealDisposable: Disposable? = null
    private var bindDisposable: Disposable? = null
    /**
     * Replaced on each connect; a java.util.Timer runs its task on its own thread, not the main
     * thread.
     */
    private var mtuTimer: Timer? = null

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without device_sn is dropped, and so is every broadcast before a row is
            // tapped, because deviceSn is still null then.
            val sn = intent?.getStringExtra("device_sn")
            // Only the device being added is followed.
            if (sn == null || sn != deviceSn) return
            when (intent.action) {
                "send_connect_state" -> onDeviceConnected()
                "send_device_msg" -> serialOf(intent.getStringExtra("scent_data"))?.let {
                    // Set at most once: serialOf returns null while serial already holds a value,
                    // so a repeated reply does not bind twice.
                    serial = it
                    // Passes an empty version and bound flag 0; with serial now set, startBind
                    // skips the serial query and goes to the server.
                    startBind("", 0)
                }
                "send_disConnect_state" -> {
                    // Cancels the connect timeout so its timeout toast does not follow this
                    // failure toast.
                    viewModel.cancelJobByTag(viewModel.getConnectTag())
                    dismissLoading()
                    toastShow(R.string.connect_faile_retry)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search_devices

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the view already set as content (the first child of android.R.id.content)
        // instead of inflating the layout a second time.
        binding = ActivitySearchDevicesBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
            .get(SearchDevicesAddViewModel::class.java)
        adapter = SearchDevicesAdapter(mutableListOf())
        binding?.rvDevices?.layoutManager = LinearLayoutManager(this)
        binding?.rvDevices?.adapter = adapter
        viewModel.initBle(this)
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, viewModel.buildScanIntentFilter(), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(stateReceiver, viewModel.buildScanIntentFilter())
        }
        initLiveData()
        loadDevices()
        startSearching()
    }

    override fun onEvent() {
        binding?.toolbar?.setBackClickListener { finish() }
        binding?.tvResearch?.setOnClickListener { startSearching() }
        binding?.rtvAddDevice?.setOnClickListener { openAddList() }
        binding?.layoutAddDevice?.setOnClickListener { openAddList() }
        binding?.rtvFeedback?.setOnClickListener {
            ARouter.getInstance().build("/my/activities/FeedBackDevicesActivity").withInt("type", 0).navigation()
        }
        adapter?.setOnItemClickListener { _, _, position -> onDeviceClick(position) }
    }

    private fun openAddList() {
        ARouter.getInstance().build("/control_center/activities/AddDevicesListActivity").navigation(this)
    }

    /**
     * Requests catalogue category 1; bindToLifecycle ties the request to this activity, and a null
     * Flowable from the service skips the request entirely.
     */
    private fun loadDevices() {
        (viewModel.getControlServices().getDeviceCategories(1) as Flowable<List<AddDevicesListBean>>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(InitDevicesSubscriber(this))
    }

    private fun initLiveData() {
        viewModel.getUiStatus().liveData.observe(this) {
            // Status 0 shows the searching page, and 10 and 11 both end the search; any other
            // value changes nothing.
            when ((it as Number).toInt()) {
                0 -> showSearching()
                // The search ended: with no device the empty page shows, otherwise the list stays.
                10, 11 -> {
                    Ble.getInstance().stopScan()
                    if (adapter?.data.isNullOrEmpty()) showEmpty() else stopSearchingStatic()
                }
            }
        }
        viewModel.getErrorMessage().liveData.observe(this) {
            // Error 101 asks the user to turn on Bluetooth, 102 offers the location settings page,
            // and 103 asks for the scan permission; other codes are ignored.
            when ((it as Number).toInt()) {
                101 -> toastShow(R.string.please_open_ble)
                102 -> BasePopWindowManager.showFullContentSinglePopup(
                    this, getString(R.string.str_open_location_title), getString(R.string.str_open_location_tip),
                    getString(R.string.str_cancel), getString(R.string.req_nearby_permission_sure)
                ) { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                103 -> toastShow(R.string.permissions_bluetooth_scan)
            }
        }
        viewModel.getMatchedDeviceLive().observe(this) {
            @Suppress("UNCHECKED_CAST")
            val found = it as? Pair<AddDevicesListBean.AddDevicesRightBean, ScanResult?> ?: return@observe
            // Checked before addData, so only the first match after clearData schedules the
            // reveal.
            val first = adapter?.data.isNullOrEmpty()
            adapter?.addData(found)
            // The first device reveals the list a moment later; the search goes on meanwhile.
            if (first) {
                val view = binding ?: return@observe
                // Disposing first means at most one reveal timer is ever pending.
                revealDisposable?.dispose()
                revealDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DeviceListRevealConsumer(view, this))
            }
        }
        // A colour update refreshes the row with the matching MAC address.
        viewModel.getColorLive().observe(this) { adapter?.refreshItemByMac(it) }
        viewModel.observeBindResult(this, { onBindSuccess() }, { onBindFail(it) })
    }

    /** Scan results match only once the catalogue has arrived; earlier ones are taken again. */
    fun startSearching() {
        // Clearing the list makes the next match count as the first again, which re-arms the
        // delayed reveal.
        adapter?.clearData()
        Ble.getInstance().setScanCallBack(this)
        Ble.getInstance().setScanEnable(true)
        viewModel.startBleSearch(this)
    }

    private fun showSearching() {
        binding?.grSearching?.visibility = View.VISIBLE
        binding?.grFinishEmpty?.visibility = View.GONE
        if (adapter?.data.isNullOrEmpty()) binding?.grDevices?.visibility = View.GONE
        binding?.lottieView?.playAnimation()
    }

    private fun showEmpty() {
        stopSearchingStatic()
        binding?.grSearching?.visibility = View.GONE
        binding?.grDevices?.visibility = View.GONE
        binding?.grFinishEmpty?.visibility = View.VISIBLE
    }

    /** Stills the searching animation; the scan itself runs until the search times out. */
    fun stopSearchingStatic() {
        binding?.lottieView?.cancelAnimation()
    }

    override fun onScanResult(result: ScanResult?) {
        viewModel.putAndFilterDevice(result)
    }

    override fun onScanError(scanResult: ScanResult?) {
        Logger.d("$logTag scan error")
    }

    private fun onDeviceClick(position: Int) {
        val item = adapter?.getItem(position) ?: return
        adapter?.setSelectedPosition(position)
        val bean = item.first
        // DeviceInfoModule is a shared singleton, and startBind later reads deviceName from it, so
        // it is filled before either branch below.
        DeviceInfoModule.getInstance().deviceName = bean.prodName
        DeviceInfoModule.getInstance().deviceModel = bean.model
        DeviceInfoModule.getInstance().deviceIcon = bean.icon
        // colorObjList is replaced only for models with colour images; otherwise it keeps whatever
        // an earlier selection left there.
        if (DeviceManager.hasColorImageList(bean.model)) {
            DeviceInfoModule.getInstance().colorObjList = bean.colorList
        }
        DeviceInfoModule.getInstance().deviceType = bean.type ?: 0
        deviceModel = bean.model
        deviceType = bean.type ?: 0
        // Car recorders are reached over their own Wi-Fi: the recorder page takes over, and this
        // screen closes once it connects.
        if (CarUtils.isCarRecordModel(bean.model ?: "")) {
            SdkManager.navigateToCarRecordPage(false, "", bean.model ?: "")
            SdkManager.setCarConnectCallBack(CarWifiConnectCallback(this))
            return
        }
        // A row with no scan result cannot be connected, so the tap only records the product.
        val result = item.second ?: return
        scanResult = result
        deviceSn = result.device?.address
        // Cleared so that a serial from an earlier attempt is not reused; serialOf accepts a new
        // serial only while this is null.
        serial = null
        Ble.getInstance().stopScan()
        stopSearchingStatic()
        showDialog(getString(R.string.str_adding))
        viewModel.handleScanResult(result)
        // If no connect or disconnect broadcast cancels this job within 30,000 ms, the loading
        // dialog closes with a timeout toast.
        viewModel.startTimeoutJob(viewModel.getConnectTag(), 30_000L) {
            dismissLoading()
            toastShow(R.string.connect_timeout)
        }
    }

    private fun onDeviceConnected() {
        // Cancels the 30-second connect timeout that onDeviceClick started.
        viewModel.cancelJobByTag(viewModel.getConnectTag())
        // The device info request waits until the MTU is set, at most 30 ticks.
        mtuTimer?.cancel()
        // Polls every 100 ms starting now; the IntRef counter starts at 0, so 30 ticks is about 3
        // seconds.
        mtuTimer = Timer().also { it.schedule(MtuStatusPollTask(this, Ref.IntRef()), 0L, 100L) }
        viewModel.postBleData(deviceSn)
        val model = deviceModel ?: ""
        // Every other model, charging stations included, waits 3000 ms on the main thread before
        // BleTimerConsumer runs.
        if (SupportDeviceUtils.isValvodexX3OrX5(model) || SupportDeviceUtils.isPsProSeries(model)) {
            // Wi-Fi devices tell over BLE whether they are new or configured, and that decides the
            // bind (see onGetData).
            lifecycleScope.launch { ConnectRetryHelper(this@SearchDevicesAddActivity).runConnectFlow() }
        } else {
            bindDisposable?.dispose()
            bindDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BleTimerConsumer(this))
        }
    }

    /** Sends the Wi-Fi device's init-state query; its answer arrives through [onGetData]. */
    fun queryInitState(sn: String) {
        // The lambda runs only when no answer arrives in time, and it only logs.
        viewModel.queryInitState(sn, deviceModel) { Logger.d("$logTag init state timeout") }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean?) {
        // EventBus delivers this on the main thread. The view model decides the next step from the
        // bean, which may be null.
        viewModel.onDistributionNetResult(this, bean)
    }

    /**
     * Binds the connected device to the account; relieveBind is the device's bound flag. The server
     * first says whether the device may be bound, then binds it, as the model's add screen does.
     */
    fun startBind(version: String, relieveBind: Int) {
        // Without a chosen device there is nothing to bind.
        val sn = deviceSn ?: return
        val station = DeviceManager.isChargingStation(deviceModel)
        // Example: a station's first call arrives with serial null and only sends the query. The
        // reply sets serial and calls startBind with an empty version and flag 0, and that second
        // call reaches the server.
        if (station && serial == null) {
            // A station binds once it has told its serial (see stateReceiver).
            val query = if (DeviceManager.isChargingNebula(deviceModel)) ChargingNebulaDataResolveManager.buildQueryInstructions("01") else "55AA101C0000"
            ChargingStationDataSendManager.sendMessage(true, sn, query, "")
            return
        }
        // The bind request runs only after checkDeviceBound succeeds; an error there skips the
        // bind and goes to onError. Stations bind with the reported serial, other models with the
        // firmware version and DeviceResVersion1's resource version.
        Logger.d("$logTag startBind $version $relieveBind")
        (viewModel.getControlServices().checkDeviceBound(sn, relieveBind, deviceModel) as Flowable<Any>?)
            ?.flatMap {
                (if (station) viewModel.getControlServices().bindDeviceWithSerial(deviceModel, DeviceInfoModule.getInstance().deviceName, sn, version, serial)
                else viewModel.getControlServices().bindDeviceWithSoftVersion(deviceModel, DeviceInfoModule.getInstance().deviceName, sn, version,
                    DeviceResVersion1.getDeviceVersion(deviceModel))) as Flowable<Any>
            }
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onSuccess(t: Any?) {
                    onBindSuccess()
                }

                override fun onError(ex: ResponseThrowable?) {
                    onBindFail(ex)
                }
            })
    }

    /** The serial in a station's (55AA101D) or nebula's (55AA30012C01) reply, as AddDeviceScanListActivity reads it. */
    private fun serialOf(data: String?): String? {
        val text = when {
            // Once serial is set, every later reply yields null.
            data == null || serial != null -> null
            data.startsWith("55AA101D") -> data.substring(12).hexToString()
            data.startsWith("55AA30012C01") -> ChargingNebulaDataResolveManager.parseActionList(data)?.firstOrNull()?.value.hexToString()
            else -> null
        }
        // Keeps the text before the first comma; text without a comma gives null. Example: decoded
        // text "AB12,7" yields "AB12".
        return text?.takeIf { it.contains(",") }?.split(",")?.get(0)
    }

    private fun onBindSuccess() {
        // The timeout and the init-state job are cancelled first, so neither fires after the
        // screen finishes.
        viewModel.cancelTimeOut()
        viewModel.cancelJobByTag(viewModel.getInitStateTag())
        dismissLoading()
        // Tells the home screen to reload its data.
        DeviceInfoModule.getInstance().isAccessRefreshHomeData = true
        toastShow(R.string.add_success)
        finish()
    }

    private fun onBindFail(error: Any?) {
        viewModel.cancelTimeOut()
        viewModel.cancelJobByTag(viewModel.getInitStateTag())
        dismissLoading()
        // Shows the server's ErrorMsg when the error carries one, else the generic failure text.
        toastShow((error as? ResponseThrowable)?.ErrorMsg ?: getString(R.string.add_failure))
        // Disconnects the device, so a retry starts from a new connection.
        scanResult?.device?.let { Ble.getInstance().disconnect(it, it.name) }
    }

    fun dismissLoading() {
        dismissDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching is needed because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        runCatching { unregisterReceiver(stateReceiver) }
        revealDisposable?.dispose()
        bindDisposable?.dispose()
        mtuTimer?.cancel()
        // Clears the scan callback so the Ble instance no longer holds this finished activity.
        Ble.getInstance().setScanCallBack(null)
        Ble.getInstance().stopScan()
        // Also drops the car connect callback set for car recorders in onDeviceClick.
        SdkManager.clearCarConnectCallBack()
    }
}
