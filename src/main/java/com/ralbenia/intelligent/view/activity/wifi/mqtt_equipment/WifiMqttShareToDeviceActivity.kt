/*
 * Collects a Wi-Fi SSID and password and hands them to the connecting screen, for BLE network
 * setup of the device whose serial DeviceInfoModule holds. onInitView binds the views, reads the
 * check_wifi and p_is_connect_ble extras and registers a broadcast receiver. onResume then
 * refreshes the SSID from the phone's current network and re-evaluates the Next button. Tapping
 * Next checks Bluetooth and the password, then navigateToConnecting packs both values into one
 * string for WifiMqttConnectingActivity. EventBus events also drive the screen: a matching scan
 * result reconnects BLE, and a matching device reply moves on to the connecting screen at most
 * once per resume.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.WifiOperateManager
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.DoubleClickUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached through ARouter by this path; callers pass check_wifi and p_is_connect_ble as boolean
 * extras, and each defaults to false when missing.
 */
@Route(path = "/control_center/activities/wifi/mqtt_equipment/WifiMqttShareToDeviceActivity"
	, name = "wifi设备蓝牙配网页面", extras = 1)
class WifiMqttShareToDeviceActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var wifiIconView: ImageView
    private lateinit var wifiInput: EditText
    private lateinit var switchWifiIcon: ImageView
    private lateinit var passwordIcon: ImageView
    private lateinit var passwordInput: EditText
    private lateinit var switchPasswordIcon: ImageView
    private lateinit var resetWifiCheckBox: CheckBox
    private lateinit var resetWifiText: TextView
    private lateinit var nextButton: RoundTextView

    /**
     * Check mode comes from the check_wifi extra; it shows the reset checkbox, needs it ticked
     * before Next is enabled, and skips the BLE disconnect on exit.
     */
    private var needWifiCheck = false
    private var wifiOperateManager: WifiOperateManager? = null
    private var currentSsid: String? = null
    private var passwordVisible = false
    private var timeoutDisposable: Disposable? = null
    /**
     * Starts from the p_is_connect_ble extra and is set true by connectStateReceiver, never reset
     * here; navigateToConnecting forwards it unchanged.
     */
    private var connectedByBle = false
    /**
     * One-shot latch for onSubscribeBleData: it is true after each onResume and cleared on the
     * first matching reply, so repeated replies don't open the connecting screen twice.
     */
    private var dataHandled = true

    override fun getLayoutId(): Int = R.layout.activity_share_wifi_mqtt_to_device

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(bundle: Bundle?) {
        // Views are bound first because every later step touches the lateinit fields.
        init()
        needWifiCheck = intent?.getBooleanExtra("check_wifi", false) ?: false
        connectedByBle = intent?.getBooleanExtra("p_is_connect_ble", false) ?: false

        val deviceName = DeviceInfoModule.getInstance()?.deviceName ?: ""
        // The device name fills the placeholder in the title string; an empty name is used when
        // DeviceInfoModule has none.
        toolbar.setTitleText(java.lang.String.format(getString(R.string.eq_scan_add_tit), deviceName))
        toolbar.setOnBackClickListener { showExitDialog() }

        registerConnectStateReceiver()
        // Created here and read in onResume, so it must exist before the first resume.
        wifiOperateManager = WifiOperateManager(this)

        if (needWifiCheck) {
            resetWifiCheckBox.setVisibility(View.VISIBLE)
            resetWifiText.setVisibility(View.VISIBLE)
            setResetCheckBoxDrawable()
            // In check mode Next starts disabled until both the checkbox and the SSID conditions
            // hold.
            updateNextButton(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so returning from the system Wi-Fi settings shows the newly
        // joined network; this also overwrites any SSID typed by hand.
        currentSsid = wifiOperateManager?.getCurrentWifiName()
        wifiInput.setText(currentSsid ?: "")
        // In check mode the button is enabled on resume only if the checkbox is ticked and the SSID is filled.
        // It also follows onResetCheckChanged.
        if (needWifiCheck) {
            updateNextButton(isWifiInputNotEmpty() && resetWifiCheckBox.isChecked)
        } else {
            updateNextButton(isWifiInputNotEmpty())
        }
        // Re-arms the reply latch each time the screen comes back to the foreground.
        dataHandled = true
    }

    override fun onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so any failure is swallowed
        // and super.onDestroy still runs.
        try {
            unregisterConnectStateReceiver()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onEvent() {
        switchWifiIcon.setOnClickListener { openWifiSettings(it) }
        switchPasswordIcon.setOnClickListener { togglePasswordVisibility(it) }
        nextButton.setOnClickListener { onNextClicked(it) }
        resetWifiCheckBox.setOnCheckedChangeListener { button, isChecked -> onResetCheckChanged(button, isChecked) }
    }

    /**
     * Back goes through the same confirm dialog as the toolbar back arrow instead of closing at
     * once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun openWifiSettings(view: View) {
        // Opens the system Wi-Fi settings; the chosen network is picked up in onResume.
        startActivity(Intent("android.settings.WIFI_SETTINGS"))
    }

    private fun togglePasswordVisibility(view: View) {
        passwordVisible = !passwordVisible
        switchPasswordIcon.setImageResource(
            if (passwordVisible) R.mipmap.icon_share_wifi_mqtt_see
            else R.mipmap.icon_share_wifi_mqtt_unsee
        )
        passwordInput.setInputType(
            if (passwordVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        )
        // setInputType moves the cursor, so it is put back at the end. The text length is
        // always a valid index.
        passwordInput.setSelection(passwordInput.text.length)
        passwordInput.requestFocus()
    }

    private fun onNextClicked(view: View) {
        // A tap that comes too soon after the previous one is dropped.
        if (DoubleClickUtils.isFastDoubleClick()) return
        if (!Ble.getInstance().isBleEnable()) {
            toastShow(R.string.please_open_ble)
            return
        }
        // A whitespace-only password counts as empty, and the user must confirm in a dialog before
        // going on; the untrimmed text is what gets sent.
        if (passwordInput.text.toString().trim().length == 0) {
            PopWindowUtils.showContentWithTwoBtns(
                this,
                getString(R.string.str_turn_back),
                getString(R.string.go_on),
                getString(R.string.uninput_wifi_psd)
            ) { proceedConnect() }
            return
        }
        navigateToConnecting()
    }

    private fun proceedConnect() {
        navigateToConnecting()
    }

    private fun onResetCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // Follows the same check-mode rule as onResume: Next needs both a non-empty SSID and a
        // ticked box, so unticking disables it at once.
        updateNextButton(isWifiInputNotEmpty() && isChecked)
    }

    private fun showExitDialog() {
        PopWindowUtils.showContentWithTwoBtns(
            this,
            getString(R.string.str_cancel),
            getString(R.string.str_sure),
            getString(R.string.exit_the_distribution_network)
        ) { exitAndDisconnect() }
    }

    private fun exitAndDisconnect() {
        // In check mode the BLE link is left open. Otherwise the device is looked up by
        // currentOperateSn as a Bluetooth address and disconnected with its model before the
        // screen closes.
        if (!needWifiCheck) {
            Ble.getInstance().disconnect(
                Ble.getInstance().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentOperateSn),
                DeviceInfoModule.getInstance().deviceModel
            )
        }
        finish()
    }

    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        wifiIconView = findViewById(R.id.wifi_iv)
        wifiInput = findViewById(R.id.input_wifi_et)
        switchWifiIcon = findViewById(R.id.switch_wifi_iv)
        passwordIcon = findViewById(R.id.password_iv)
        passwordInput = findViewById(R.id.input_password_et)
        switchPasswordIcon = findViewById(R.id.switch_password_iv)
        resetWifiCheckBox = findViewById(R.id.cb_reset_wifi)
        resetWifiText = findViewById(R.id.tv_reset_wifi)
        nextButton = findViewById(R.id.share_wifi_next)
    }

    private fun setResetCheckBoxDrawable() {
        val drawable = ContextCompatUtils.getDrawable(R.drawable.cb_check_bg_new)
        drawable.setBounds(
            0, 0,
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp18),
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp18)
        )
        resetWifiCheckBox.setCompoundDrawables(drawable, null, null, null)
        resetWifiCheckBox.setCompoundDrawablePadding(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5))
    }

    private fun registerDeviceModel() {
        // Builds a new list from the existing matches plus the current device model; a model
        // already present is appended again, not deduplicated.
        val models = ArrayList<String>()
        if (Ble.getInstance().allMatchDevices != null) {
            val list = Ble.getInstance().allMatchDevices
            models.addAll(list)
        }
        models.add(DeviceInfoModule.getInstance().deviceModel)
        Ble.getInstance().setAllMatchDevices(models)
    }

    private fun registerConnectStateReceiver() {
        // The receiver is created with the instance, so it is non-null here; the check only
        // satisfies the nullable type.
        val receiver = connectStateReceiver
        if (receiver != null) {
            val filter = IntentFilter()
            filter.addAction("send_connect_state")
            // Listens only for the send_connect_state action.
            ContextCompatUtils.registerReceiverCompat(this, receiver, filter, true)
        }
    }

    private fun updateNextButton(isEnable: Boolean) {
        // Enabled state and colors change together, so the button looks inactive whenever taps are
        // ignored.
        nextButton.setEnabled(isEnable)
        nextButton.getDelegate().setBackgroundColor(
            ContextCompatUtils.getColor(
                if (isEnable) R.color.c_FFE800
                else R.color.c_e8e8e8
            )
        )
        nextButton.setTextColor(
            ContextCompatUtils.getColor(
                if (isEnable) R.color.c_111113
                else R.color.c_999999
            )
        )
    }

    private fun unregisterConnectStateReceiver() {
        val receiver = connectStateReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    fun isWifiInputNotEmpty(): Boolean {
        // Checks the raw text, so an SSID made only of spaces counts as filled here, while
        // navigateToConnecting trims it.
        return !android.text.TextUtils.isEmpty(wifiInput.text.toString())
    }

    fun navigateToConnecting() {
        // Closes any open dialog, such as the empty-password prompt, before leaving.
        dismissDialog()
        val wifiInfo = StringBuilder()
        val ssid = wifiInput.text.toString().trim()
        // Packs both values into one string: SSID "Home" and password "abc" give
        // "!%!%:ssid:Home,pwd:abc,". The SSID is trimmed and the password is sent as typed.
        wifiInfo.append("!%!%:ssid:")
            .append(ssid).append(",")
            .append("pwd:")
            .append(passwordInput.text.toString()).append(",")
        // The connecting screen gets the check mode, the BLE flag, the packed string and the bare
        // SSID; this screen then finishes so Back won't return to it.
        ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiMqttConnectingActivity").withBoolean("check_wifi", needWifiCheck).withBoolean("p_is_connect_ble", connectedByBle).withString("p_wifi_info", wifiInfo.toString()).withString("p_wifi_info_ssid", ssid).navigation()
        finish()
    }

    /**
     * Internal so WifiLinkTimeoutConsumer can report a failed link.
     */
    internal fun showLinkFailTips() {
        ToastUtils.show(R.string.wifi_link_fail_tips)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeBleData(bean: DistributionNetBean) {
        // Replies from other devices are ignored; only the device being set up counts.
        if (android.text.TextUtils.equals(DeviceInfoModule.getInstance().currentOperateSn, bean.getSn())) {
            val data = bean.getData()
            // Any reply containing this marker anywhere in its data counts as success.
            if (data.indexOf("BLE smtcn:ok") >= 0) {
                if (dataHandled) {
                    dataHandled = false
                    dismissDialog()
                    timeoutDisposable?.dispose()
                    // Adds the current model to Ble's match list before leaving.
                    registerDeviceModel()
                    // Unlike navigateToConnecting, this passes only check_wifi: no Wi-Fi string
                    // and no BLE flag.
                    val arouter = ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiMqttConnectingActivity")
                        .withBoolean("check_wifi",needWifiCheck)
                    arouter.navigation()
                    // The SSID is stored untrimmed in DeviceInfoModule.
                    DeviceInfoModule.getInstance().wifiName = wifiInput.text.toString()
                    finish()
                }
            }
        }
    }

    /* ── BLE 广播接收器 ── */
    private var connectStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        // Marks the BLE link as up when a send_connect_state broadcast carries this device's
        // serial; a null intent gives a null action and so never matches.
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            val intentSn = intent?.getStringExtra("device_sn")
            val currentOperateSn = DeviceInfoModule.getInstance().currentOperateSn
            if (intentSn == currentOperateSn
                && action == "send_connect_state"
            )
                connectedByBle = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeFromScanResult(scanResult: ScanResult?) {
        // The serial is compared with the scanned Bluetooth address ignoring case, and repeats
        // inside the double-click window are dropped, so a burst of scan results does not start a
        // connect for each one.
        if (null != scanResult && DeviceInfoModule.getInstance().currentOperateSn.equals(scanResult.device.address, ignoreCase = true) &&
            !DoubleClickUtils.isFastDoubleClick()
        ) {
            // Reconnects to the device that showed up in the scan, using its model from
            // DeviceInfoModule.
            Ble.getInstance().connect(
                scanResult.device,
                DeviceInfoModule.getInstance().deviceModel
            )
            Logger.d("WifiMqttConnectingActivity ----------------- 【fromScanResult:】当前设备蓝牙已重启成功")
        }
    }
}
