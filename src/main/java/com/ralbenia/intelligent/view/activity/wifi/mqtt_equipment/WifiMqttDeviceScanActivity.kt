/*
 * Scans over Bluetooth for devices of the model stored in DeviceInfoModule and lets the user
 * connect one of them for network setup. The view model runs the scan and the connection, and
 * reports back through LiveData and callbacks. Those reports switch the screen between a scanning
 * animation, a single-select result list and a list of failure tips. A broadcast carrying the
 * chosen device's address starts a state query. A successful config opens the share-to-device
 * page, and a bind error disconnects the device and shows a dialog. init() must run before
 * anything touches the views, and the receiver registered in onInitView is unregistered in
 * onDestroy.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import android.Manifest
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.PermissionUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.constant.ValvodexConstant
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.event.MqttConnectEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.WifiEqScanListAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WifiMqttEQScanViewModel
import com.hjq.toast.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/wifi/mqtt_equipment/WifiMqttDeviceScanActivity", name = "Wifi Mqtt设备蓝牙扫描页面", extras = 1)
class WifiMqttDeviceScanActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Views are bound in init(), so reading any of them before init() runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var scanLayout: LinearLayout
    lateinit var lottieView: LottieAnimationView
    lateinit var scanningText: TextView

    lateinit var scanResultLayout: RelativeLayout
    lateinit var chooseText: TextView
    lateinit var deviceRecyclerView: RecyclerView

    lateinit var linkDeviceText: TextView

    /**
     * The failure layout and its three tips are shown only when the final scan result is null or
     * empty.
     */
    lateinit var scanFailureLayout: LinearLayout
    lateinit var tipOneText: TextView
    lateinit var tipTwoText: TextView
    lateinit var tipThreeText: TextView
    lateinit var searchAgainText: TextView

    /**
     * Holds the ScanResults on screen, and its selected position decides which device
     * connectSelectedDevice uses.
     */
    var adapter: WifiEqScanListAdapter? = null
    /**
     * This is the display name used in the toolbar title, while viewModel.deviceName holds the
     * model used for the scan filter and the failure tips.
     */
    private var deviceName: String? = null
    private val viewModel by viewModels<WifiMqttEQScanViewModel>()

    /**
     * Reacts only when the "device_sn" extra equals viewModel.deviceAddress and the action
     * matches; it cancels the pending timeout so a late timeout cannot show the retry dialog after
     * the device has connected.
     */
    private var connectStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val deviceSn = intent.getStringExtra("device_sn")
            if (deviceSn == viewModel.deviceAddress && ACTION_SEND_CONNECT_STATE == action) {//如果设备和设备地址相同，说明当前已经连接上蓝牙设备
                viewModel.timeoutDisposable?.dispose()
                handleConnectStateChange()
            }
        }
    }
    /**
     * No BaseView is supplied, so this screen has no presenter view callbacks.
     */
    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId() = R.layout.activity_wifi_mqtt_device_scan


    /**
     * The order matters: views are bound first because later steps write to them, and
     * viewModel.deviceName is set before startScan and updateFailureTips read it. The receiver is
     * registered before the scan starts.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        initPermission()
        viewModel.deviceName = DeviceInfoModule.getInstance().deviceModel
        registerConnectReceiver(this)
        initRecyclerView()
        viewModel.startScan(this, viewModel.deviceName)
        // Falls back to an empty name, so the title never shows "null".
        deviceName = DeviceInfoModule.getInstance()?.deviceName ?: ""
        // For example, a device name "X" is placed into the eq_scan_add_tit template to build the
        // toolbar title.
        val scanTo = String.format(
            getString(R.string.eq_scan_add_tit),
            deviceName ?: ""
        )
        toolbar.setTitleText(scanTo)
        toolbar.setBackClickListener { backAction(it) }
        updateFailureTips()
        EventBus.getDefault().post(MqttConnectEvent())
    }

    /*
    *更新故障提示中的实际型号
    * */
    private fun updateFailureTips() {
        // Only the three PS Pro model names get tip strings; any other model, such as
        // "Valvodex-PS4", leaves all three tip views empty.
        val tips1 = when (viewModel.deviceName) {
            "Valvodex-PS1 Pro","Valvodex-PS2 Pro","Valvodex-PS3 Pro"->{
                getString(R.string.wifi_add_recep_failure_tips_1)
            }
            else -> ""
        }
        val tips2 = when (viewModel.deviceName) {
            "Valvodex-PS1 Pro","Valvodex-PS2 Pro","Valvodex-PS3 Pro"->{
                getString(R.string.wifi_add_recep_failure_tips_2)
            }
            else -> ""
        }
        val tips3 = when (viewModel.deviceName) {
            "Valvodex-PS1 Pro","Valvodex-PS2 Pro","Valvodex-PS3 Pro"->{
                getString(R.string.wifi_add_recep_failure_tips_3)
            }
            else -> ""
        }
        tipOneText.setText(tips1)
        tipTwoText.setText(tips2)
        tipThreeText.setText(tips3)
    }

    /**
     * Observers are registered with this activity as the lifecycle owner, so they stop delivering
     * once it is destroyed. The final results go to updateScanList, interim results go to
     * showScanResults, and a timeout value of true opens the retry dialog.
     */
    override fun onEvent() {
        ARouter.getInstance().inject(this)
        viewModel.scanResultsLiveData.observe(this) { scanResults ->
            updateScanList(scanResults as List<ScanResult>?)
        }
        viewModel.nearbyDevicesLiveData.observe(this) { nearbyDevices ->
            showScanResults(nearbyDevices as List<ScanResult>?)
        }
        viewModel.timeoutLiveData.observe(this) {
            onScanFinished(it == true)
        }
        searchAgainText.setOnClickListener { onSearchAgainClick(it) }
        linkDeviceText.setOnClickListener { onLinkDeviceClick(it) }
        // A successful config leads to onLinkSuccess and navigation away, and a failure leads to
        // onBindError.
        viewModel.observeConfigState(this,
            { onLinkSuccess(it!!) },
            { onBindError(it as ResponseThrowable) })
        // The result of the state query, started from the unbind dialog in onBindError, only shows
        // a toast.
        viewModel.observeStateQuery(this,
            { onFeedbackSuccess(it!!) },
            { onFeedbackError(it as ResponseThrowable) })
    }

    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        scanLayout = findViewById(R.id.scan_ll)
        lottieView = findViewById(R.id.lottie_view)
        scanningText = findViewById(R.id.scaning_text)
        scanResultLayout = findViewById(R.id.scan_result_rl)
        chooseText = findViewById(R.id.choose_text)
        deviceRecyclerView = findViewById(R.id.rv_device)
        linkDeviceText = findViewById(R.id.tv_link_device)
        scanFailureLayout = findViewById(R.id.rl_scan_failure)
        tipOneText = findViewById(R.id.tv_one)
        tipTwoText = findViewById(R.id.tv_two)
        tipThreeText = findViewById(R.id.tv_three)
        searchAgainText = findViewById(R.id.tv_search_again)
    }
    /*
    * 初始化权限授权
    * */
    private fun initPermission() {
        // The location request is made only when both coarse and fine permissions are missing; if
        // either one is already granted, nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    REQUEST_LOCATION
                )
            }
        }

        // From Android 12 onward, the Bluetooth scan permissions are requested as well, through
        // PermissionUtils with an explanatory text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionUtils.getInstance()
                .requestPermissionsWithAuthority(
                    this,
                    getString(R.string.permissions_bluetooth_scan),
                    null,
                    *ValvodexConstant.Permission.PERMISSIONS_BLUETOOTH_SCAN
                )
        }
    }

    private fun initRecyclerView() {
        adapter = WifiEqScanListAdapter()
        // The link button is enabled only when the tapped row differs from the current selection,
        // and then the selection moves to the tapped row. For example, with row 2 selected,
        // tapping row 2 disables the button, while tapping row 3 enables it and selects row 3.
        adapter?.setOnItemClickListener { adapter, view, position ->
            // 点击的设备与当前选中项不同时才可连接
            linkDeviceText.setEnabled(isDifferentFromSelected(position))
            // 更新 adapter 保存选中项,只能单选
            this.adapter?.setSelectedPosition(position)
        }
        // 设置布局管理器
        deviceRecyclerView.setLayoutManager(LinearLayoutManager(this))
        deviceRecyclerView.setAdapter(adapter)
    }

    private fun isDifferentFromSelected(position: Int): Boolean {//判断点击项是否不同于当前选中项
        // When the adapter is null this returns true.
        return !(adapter != null && adapter!!.getSelectedPosition() == position)
    }

    /**
     * 注册蓝牙连接广播
     */
     fun registerConnectReceiver(context: Context?) {
        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                connectStateReceiver, IntentFilter().apply {
                    addAction(ACTION_SEND_CONNECT_STATE)
                }, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(
                connectStateReceiver, IntentFilter().apply {
                    addAction(ACTION_SEND_CONNECT_STATE)
                })
        }
    }

    /**
     * EventBus delivers this on the main thread, and the bean, which may be null, is passed on
     * unchanged to the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun distributionResponse(bean: DistributionNetBean?) {
        viewModel.handleDistributionNet(this@WifiMqttDeviceScanActivity,bean)
    }

    /**
     * Shows a one-button dialog; the button's selection is passed to onPopupSelected, which does
     * nothing.
     */
    private fun showFailureDialog(tip: String, btnTxt: String) {
        PopWindowUtils.showContentWithBtnFlagAndTexts(
            this,
            btnTxt,
            tip,
            "",
            "",
            false
        ) {
           onPopupSelected(it)
        }
    }

    private fun backAction(view: View) {
        finish()
    }

    /*
    * 收到连接状态广播后查询设备状态，失败时弹出重试对话框
    * */
    private fun handleConnectStateChange() {
        // An empty address only dismisses the loading dialog, and the state query still runs; if
        // the query fails, the retry dialog opens.
        if (viewModel.deviceAddress.isEmpty()) {
            dismissDialog()
        }
        viewModel.queryInitState {
            showRetryDialog()
        }
    }

    /*
    * 连接失败时弹出重试对话框，重试即重新连接选中的设备
    * */
    private fun showRetryDialog() {
        // The loading dialog is dismissed first so the two dialogs do not stack. The retry button
        // reconnects whatever row is selected at that moment.
        dismissDialog()
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
            this,
            getString(R.string.str_turn_back),
            getString(R.string.str_retry),
            getString(R.string.connect_faile_retry),
            ""
        ) {
            connectSelectedDevice()
        }
    }

    /*
    * 蓝牙链接确认
    * */
    private fun connectSelectedDevice() {
        // A null adapter gives -1. Connection starts only when the list is non-empty and its size
        // is greater than the position. For example, with 3 results and row 1 selected,
        // data[1].device is connected; with row 5 selected, nothing happens.
        var selectedPosition : Int= adapter?.getSelectedPosition() ?: -1
        if (!adapter?.data.isNullOrEmpty()){
            val adapterSize = adapter?.data?.size ?: -1
            if (adapterSize > selectedPosition){
                showDialog()
                viewModel.connectDevice(this@WifiMqttDeviceScanActivity, adapter!!.data.get(selectedPosition).device)
            }
        }
    }

    /**
     * Handles the final scan result: it stops the animation, then shows the failure tips for a
     * null or empty list, or otherwise shows and replaces the result list.
     */
    private fun updateScanList(scanResults: List<ScanResult>?) {
        dismissDialog()
        lottieView.pauseAnimation()
        scanLayout.setVisibility(View.GONE)
        scanFailureLayout.setVisibility(if (scanResults.isNullOrEmpty()) View.VISIBLE else View.GONE)
        scanResultLayout.setVisibility(if (scanResults.isNullOrEmpty()) View.GONE else View.VISIBLE)
        if (!scanResults.isNullOrEmpty()) {
            adapter?.setList(scanResults.toMutableList())
        }
    }

    /**
     * Null or empty interim updates are ignored, so a scan still in progress never switches to the
     * failure layout.
     */
    private fun showScanResults(nearbyDevices: List<ScanResult>?) {
        nearbyDevices?.takeIf { it.isNotEmpty() }?.let {
            dismissDialog()
            lottieView.pauseAnimation()
            scanLayout.setVisibility(View.GONE)
            scanFailureLayout.setVisibility(View.GONE)
            scanResultLayout.setVisibility(View.VISIBLE)
            adapter?.setList(it.toMutableList())
        }
    }

    /**
     * A false timeout value changes nothing.
     */
    private fun onScanFinished(timeout: Boolean) {
        if (timeout) {
            showRetryDialog()
        }
    }

    // 重新扫描：显示扫描动画并隐藏结果
    private fun onSearchAgainClick(view: View) {
        // Resets the screen to the scanning state and scans again for the same model.
        lottieView.playAnimation()
        scanLayout.setVisibility(View.VISIBLE)
        scanFailureLayout.setVisibility(View.GONE)
        scanResultLayout.setVisibility(View.GONE)
        viewModel.startScan(this, viewModel.deviceName)
    }

    private fun onLinkDeviceClick(view: View) {
        connectSelectedDevice()
    }

    /**
     * The connected address is stored in the shared DeviceInfoModule before leaving this screen.
     */
    private fun onLinkSuccess(result: Any) {
        dismissDialog()
        DeviceInfoModule.getInstance().currentOperateSn = viewModel.deviceAddress
        navigateToShareToDevice()
    }

    private fun onBindError(throwable: ResponseThrowable) {
        dismissDialog()
        // The BLE link to deviceAddress is dropped for every bind error, before the error code is
        // checked.
        Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(viewModel.deviceAddress), viewModel.deviceName)
        // Error code "100102" opens a two-button dialog whose confirm button shows loading and
        // starts queryState; any other code opens a one-button failure dialog with the server
        // message.
        if ("100102" == throwable.errorCode) {
            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                this,
                ContextCompatUtils.getString2(R.string.str_turn_back),
                ContextCompatUtils.getString2(R.string.apply_unbind),
                ContextCompatUtils.getString2(R.string.add_failure),
                throwable.ErrorMsg ?: ""
            ) {
                showDialog()
                viewModel.queryState(this)
            }
        } else {
            showFailureDialog(throwable.ErrorMsg, getString(R.string.str_turn_back))
        }
    }

    private fun onFeedbackSuccess(result: Any) {
        dismissDialog()
        ToastUtils.show(R.string.feedback_success)
    }

    private fun onFeedbackError(throwable: ResponseThrowable) {
        dismissDialog()
        ToastUtils.show(throwable.ErrorMsg ?: "")
    }

    private fun navigateToShareToDevice() {
        // The target page is told that BLE is already connected, and finish() removes this scan
        // page from the back stack.
        ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiMqttShareToDeviceActivity")
            .withBoolean("p_is_connect_ble", true)
            .navigation(this)
        finish()
    }

    /**
     * Unregistering a receiver that is not registered throws, so that step is wrapped and its
     * error ignored. The isInitialized check covers a destroy that happens before init() has run.
     * Clearing the scan callback and resetting isScanActivity sit outside the try, so they run
     * even if unregistering fails.
     */
    override fun onDestroy() {
        try {
            unregisterConnectReceiver(this)
            if (::lottieView.isInitialized) {
                lottieView.cancelAnimation()
            }
        } catch (e: Exception) {
        }
        Ble.getInstance().setScanCallBack(null)
        DeviceInfoModule.getInstance().isScanActivity = false
        super.onDestroy()
    }

    private fun unregisterConnectReceiver(context: Context?) {
        connectStateReceiver?.let {
            context?.unregisterReceiver(it)
        }
    }

    companion object {
        /**
         * The sender must use this same action string, or the receiver's filter will not match it.
         */
        private const val ACTION_SEND_CONNECT_STATE = "send_connect_state"
        private const val REQUEST_LOCATION = 1111

        /**
         * An empty callback that takes the selection from the one-button failure dialog.
         */
        @JvmStatic
        private fun onPopupSelected(selection: Int) {
            // 无需处理
        }
    }
}
