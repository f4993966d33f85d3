/*
 * An abstract base activity that feeds data from NFC tags and USB readers to subclasses through
 * onDataReceived, and records which source delivered data most recently. NFC is set up in
 * onInitView, either by replaying NfcSession.pendingIntent or by registering callbacks with
 * NfcDataRefreshManager; later tags arrive through onNewIntent. In onResume a UsbTechChooseManager
 * is restarted and, based on the reported manufacturer, one of two USB SDK managers is wired in.
 * Both transports write the shared deviceName and iconUrl fields. When a device connects and
 * shouldShowDialog is true, a coroutine waits for deviceName, fetches product info for the icon
 * and then shows a bottom dialog.
 */
package com.base.module_common.base

import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.R
import com.base.module_common.base.webview.url.H5Link
import com.base.module_common.dialog.BottomPollUpDialog
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.TimeCycleManager
import com.base.module_common.nfc.common.ISO15693Commands
import com.base.module_common.nfc.common.NfcDataRefreshManager
import com.base.module_common.nfc.common.receiver.NfcStateReceiver
import com.base.module_common.usb.IUsbDataListener
import com.base.module_common.usb.UsbRecognizeManager
import com.base.module_common.usb.UsbTechChooseManager
import com.base.module_common.usb.puran.UsbPuranSdkManager
import com.base.module_common.usb.sdk.UsbSdkManager
import com.valvodex.model.control.charge.ChargeProdInfo
import com.valvodex.model.event.NfcState
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseCommonActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var nfcStateReceiver: NfcStateReceiver? = null
    /**
     * Guards registerNfcStateReceiver and unregisterNfcStateReceiver so the receiver is registered
     * at most once and unregistered only when registered.
     */
    private var nfcReceiverRegistered = false
    /**
     * Built lazily by showBottomDialog and set back to null by either dialog button, so the next
     * connection builds a new dialog with the current iconUrl.
     */
    private var bottomDialog: BottomPollUpDialog? = null
    private var usbTechChooseManager: UsbTechChooseManager? = null
    /**
     * An empty value means the device name is not known yet; waitForShowBottomDialog polls this
     * field until it becomes non-empty.
     */
    private var deviceName = ""
    /**
     * Read only when the dialog is built (setImagePath), so changing it later does not affect a
     * dialog that already exists.
     */
    private var iconUrl = ""
    private var controlImpl = ControlImpl()

    /**
     * When true, initNfc replays NfcSession.pendingIntent instead of registering
     * NfcDataRefreshManager callbacks.
     */
    open fun useNfcSession(): Boolean = false

    /**
     * Affects only the NFC path: when true, frames are passed to cacheFrames after onDataReceived.
     * USB data is never cached here.
     */
    open fun shouldForwardNfcData(): Boolean = true

    /**
     * Checked when a USB device connects and on each NFC intent, before the dialog wait starts.
     */
    open fun shouldShowDialog(): Boolean = true

    /**
     * Gates NFC setup in onInitView and the USB chooser in onResume; onNewIntent still handles NFC
     * intents whatever this returns.
     */
    open fun shouldInitDevices(): Boolean = true

    /**
     * Both sources call this with the base64 payload only; the hex form is not passed on.
     */
    open fun onDataReceived(data: String) {}

    override fun onInitView(savedInstanceState: Bundle?) {
        if (shouldInitDevices()) {
            initNfc()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Clearing deviceName before the intent is handled makes the dialog wait for the name of
        // this tag, not the previous one.
        resetDeviceState()
        handleNfcIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (shouldInitDevices()) {
            // The previous chooser is stopped before it is replaced, so repeated resumes do not
            // leave several choosers running; onPause does not stop it.
            usbTechChooseManager?.stop()
            usbTechChooseManager = UsbTechChooseManager().apply {
                start(this@BaseCommonActivity) { usbDeviceInfo ->
                    this@BaseCommonActivity.onUsbDeviceInfo(usbDeviceInfo)
                }
            }
        }
    }

    private fun onUsbDeviceInfo(usbDeviceInfo: UsbRecognizeManager.UsbDeviceInfo?) {
        // A null info object or a false usbState makes this method do nothing.
        if (usbDeviceInfo?.usbState == true) {
            // Before one SDK starts, the other is released or disconnected, so only one is wired
            // at a time; any other manufacturer name starts neither.
            when (usbDeviceInfo.manufacturerName) {
                "Geek szitman" -> {
                    UsbPuranSdkManager.release()
                    initUsb()

                }

                "PUYA", "JOWAY" -> {
                    UsbSdkManager.disconnectSdk()
                    initPuranUsb()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.d("nfc disableForegroundDispatch")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared NfcDataRefreshManager singleton and removes the state receiver before
        // the USB chooser is stopped and dropped.
        NfcDataRefreshManager.reset()
        unregisterNfcStateReceiver()
        usbTechChooseManager?.stop()
        usbTechChooseManager = null
    }

    private fun initNfc() {
        try {
            if (useNfcSession()) {
                // handleNfcIntent acts only if the intent is an NFC intent, and registers its own
                // data callbacks there.
                NfcSession.pendingIntent?.let { handleNfcIntent(it) }
            } else {
                // This callback ignores the deviceName argument, so on this path the name is never
                // set and the dialog wait can time out.
                NfcDataRefreshManager.setDataCallBack(
                    { base64Data, hexData, deviceName ->
                        handleNfcData(base64Data, hexData)
                    },
                    { isConnected -> onNfcConnectionChange(isConnected) }
                )
            }
            // Reached in both branches, but if setup throws first, the exception is only logged
            // and the receiver is not registered.
            registerNfcStateReceiver()
        } catch (e: Exception) {
            Logger.d("nfcAdapter init exception: ${e.message}")
        }
    }

    private fun initUsb() {
        UsbSdkManager.apply {
            setDataListener(object : IUsbDataListener {
                override fun onUsbDataReceived(base64Data: String?, hexData: String?, deviceName: String?) {
                    Logger.d("usb deviceName = $deviceName")
                    // An empty name never overwrites one that is already known.
                    if (!TextUtils.isEmpty(deviceName)) {
                        this@BaseCommonActivity.deviceName = deviceName ?: ""
                    }
                    handleUsbData(base64Data ?: "", hexData ?: "")
                }

                override fun onUsbStateChanged(state: Boolean, deviceName: String?) {
                    Logger.d("usb isNeedShowDialog ${shouldShowDialog()} state = $state")
                    // true means connected: the old name and icon are cleared, then the dialog
                    // wait starts, and the block given to startTimeCycle sends the timestamp
                    // command through UsbSdkManager.
                    if (state) {
                        this@BaseCommonActivity.deviceName = ""
                        this@BaseCommonActivity.iconUrl = ""
                        if (shouldShowDialog()) {
                            lifecycleScope.launch {
                                Logger.d("usb wait get device name 55AA03")
                                waitForShowBottomDialog { this@BaseCommonActivity.deviceName }
                            }
                        }
                        TimeCycleManager.startTimeCycle {
                            UsbSdkManager.sendHex(ISO15693Commands.getTimeStampCmd())
                        }
                    } else {
                        this@BaseCommonActivity.deviceName = ""
                        this@BaseCommonActivity.iconUrl = ""
                        TimeCycleManager.stopTimeCycle()
                    }
                }
            })
            // The listener is set before initSdk is called.
            initSdk(this@BaseCommonActivity)
        }
    }

    private fun initPuranUsb() {
        UsbPuranSdkManager.apply {
            // Unlike initUsb, the Puran SDK is initialized before its listener is set.
            initialize()
            initPuranUsbDataListener()
        }
    }

    /**
     * Mirrors the listener in initUsb, but sends the timestamp command through UsbPuranSdkManager.
     */
    private fun initPuranUsbDataListener() {
        UsbPuranSdkManager.apply {
            setDataListener(object : IUsbDataListener {
                override fun onUsbDataReceived(base64Data: String?, hexData: String?, deviceName: String?) {
                    Logger.d("usb midi deviceName = $deviceName")
                    if (!TextUtils.isEmpty(deviceName)) {
                        this@BaseCommonActivity.deviceName = deviceName ?: ""
                    }
                    handleUsbData(base64Data ?: "", hexData ?: "")
                }

                override fun onUsbStateChanged(state: Boolean, deviceName: String?) {
                    Logger.d("usb midi isNeedShowDialog ${shouldShowDialog()} state = $state")
                    if (state) {
                        this@BaseCommonActivity.deviceName = ""
                        this@BaseCommonActivity.iconUrl = ""
                        if (shouldShowDialog()) {
                            lifecycleScope.launch {
                                Logger.d("usb midi wait get device name 55AA03")
                                waitForShowBottomDialog { this@BaseCommonActivity.deviceName }
                            }
                        }
                        TimeCycleManager.startTimeCycle {
                            UsbPuranSdkManager.sendHex(ISO15693Commands.getTimeStampCmd())
                        }
                    } else {
                        this@BaseCommonActivity.deviceName = ""
                        this@BaseCommonActivity.iconUrl = ""
                        TimeCycleManager.stopTimeCycle()
                    }
                }
            })
        }
    }

    // "1" marks USB as the current data source
    private fun handleUsbData(base64Data: String, hexData: String) {
        Logger.d("usb base64 data on new intent received: $base64Data")
        val nfcDataRefreshManager = NfcDataRefreshManager
        val lastData = nfcDataRefreshManager.getLastData()
        // Clears the cache only when the source switches: if lastData is "2" and USB data arrives,
        // the cache is cleared and "1" is stored; further USB frames keep the cache.
        if (lastData != "1") {
            nfcDataRefreshManager.clearCache()
        }
        nfcDataRefreshManager.setLastData("1")
        onDataReceived(base64Data)
    }

    private fun handleNfcIntent(intent: Intent) {
        val nfcDataRefreshManager = NfcDataRefreshManager
        // Non-NFC intents are ignored here; onNewIntent has already reset the device state.
        if (nfcDataRefreshManager.isNfcIntent(intent)) {
            if (shouldShowDialog()) {
                Logger.d("nfc device is already being read")
                lifecycleScope.launch {
                    // The lambda reads the field on each poll, so onNfcDeviceData can fill it in
                    // while the wait is running.
                    waitForShowBottomDialog { deviceName }
                }
            }
            nfcDataRefreshManager.handleNfcIntent(intent)
            // Registered after the intent is handled; these callbacks replace any set by initNfc
            // and, unlike those, record the tag's device name.
            nfcDataRefreshManager.setDataCallBack(
                { base64Data, hexData, deviceName ->
                    onNfcDeviceData(base64Data, hexData, deviceName)
                },
                { onNfcConnectionStatus(it) }
            )
        }
    }

    private fun onNfcDeviceData(base64Data: String, hexData: String, deviceName: String) {
        Logger.d("nfc deviceName = $deviceName")
        if (!TextUtils.isEmpty(deviceName)) {
            this.deviceName = deviceName
        }
        handleNfcData(base64Data, hexData)
    }

    /**
     * Used by the callbacks from initNfc; behaves the same as onNfcConnectionStatus, which is used
     * by handleNfcIntent.
     */
    private fun onNfcConnectionChange(isConnected: Boolean) {
        Logger.d("nfc isConnected = $isConnected")
        if (!isConnected) {
            deviceName = ""
            iconUrl = ""
        }
    }

    private fun onNfcConnectionStatus(isConnected: Boolean) {
        Logger.d("nfc isConnected = $isConnected")
        if (!isConnected) {
            deviceName = ""
            iconUrl = ""
        }
    }

    // "2" marks NFC as the current data source
    private fun handleNfcData(base64Data: String, hexData: String) {
        Logger.d("nfc base64 data on new intent received: $base64Data")
        val nfcDataRefreshManager = NfcDataRefreshManager
        val lastData = nfcDataRefreshManager.getLastData()
        // Same source-switch rule as handleUsbData: if USB ("1") was the last source, the cache is
        // cleared before "2" is stored.
        if (lastData != "2") {
            nfcDataRefreshManager.clearCache()
        }
        nfcDataRefreshManager.setLastData("2")
        onDataReceived(base64Data)
        if (shouldForwardNfcData()) {
            // Caching happens after the subclass has received the data.
            nfcDataRefreshManager.cacheFrames(base64Data, hexData)
        }
    }

    private fun registerNfcStateReceiver() {
        // Registration is skipped while nfcAdapter is null.
        if (!nfcReceiverRegistered && nfcAdapter != null) {
            nfcReceiverRegistered = true
            nfcStateReceiver = NfcStateReceiver()
            val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
            registerReceiver(nfcStateReceiver, filter)
        }
    }

    private fun unregisterNfcStateReceiver() {
        if (nfcReceiverRegistered && nfcStateReceiver != null) {
            // Any exception is ignored, and the flags are reset anyway, so a later
            // registerNfcStateReceiver can register again.
            try {
                unregisterReceiver(nfcStateReceiver)
            } catch (e: Exception) {
            }
            nfcReceiverRegistered = false
            nfcStateReceiver = null
        }
    }

    /**
     * EventBus delivers this on the main thread. STATE_OFF stops and resets the NFC manager;
     * STATE_ON and other states only log or do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNfcState(nfcState: NfcState) {
        when (nfcState.state) {
            NfcAdapter.STATE_OFF -> {
                Logger.d("nfc state off")
                NfcDataRefreshManager.stopAndReset()
            }

            NfcAdapter.STATE_ON -> {
                Logger.d("nfc state on")
            }

            else -> {

            }
        }
    }

    private fun showBottomDialog() {
        // The dialog is built once per cycle; until a button clears it, later calls only show the
        // existing instance.
        if (null == bottomDialog) {
            Logger.d("${this@BaseCommonActivity.getClassSimpleName()} showBottomDialog")
            this.bottomDialog = BottomPollUpDialog(this) { type ->
                onBottomDialogButtonClicked(type)
            }.setTitle(getString(R.string.str_find_powerbank))
                .setSize(
                    resources.getDimensionPixelSize(R.dimen.dp160),
                    resources.getDimensionPixelSize(R.dimen.dp160)
                )
                .setContentText(getString(R.string.str_skip))
                .setSubText(getString(R.string.str_view_details))
                .setImagePath(iconUrl)
        }
        // Skips show() while the dialog is already displayed, so repeated calls do not show it
        // twice.
        bottomDialog?.takeIf { !it.isShow }?.show()
    }

    private fun onBottomDialogButtonClicked(type: BottomPollUpDialog.ButtonType) {
        when (type) {
            BottomPollUpDialog.ButtonType.LEFT -> {
                Logger.d("Bottom Dialog Left Button Clicked")
                bottomDialog = null
            }

            BottomPollUpDialog.ButtonType.RIGHT -> {
                bottomDialog = null
                Logger.d(
                    "Bottom Dialog Right Button Clicked"
                )
                // The right button opens the H5 page built for "index" through the ARouter route,
                // passing the URL as p_webview_url.
                val url: String = H5Link.buildPageUrl("index")
                ARouter.getInstance().build("/control_center/activities/powerbank/PowerBankH5Activity")
                    .withString("p_webview_url", url)
                    .navigation()
            }
        }
    }

    private fun getProductImage(productName: String?) {
        Logger.e("${this@BaseCommonActivity.getClassSimpleName()} getProductImage productName = $productName")
        // iconUrl is cleared first; on error the dialog still appears with an empty image path. If
        // the flowable is null, no dialog is shown.
        iconUrl = ""
        val flowable = controlImpl.getChargeProductInfo(productName)
        // The subscription is bound to the activity lifecycle through bindToLifecycle from the
        // base class.
        flowable?.compose(bindToLifecycle<ChargeProdInfo>())
            ?.subscribe(object : RxSubscriber<ChargeProdInfo?>() {
                override fun onSuccess(chargeProdInfo: ChargeProdInfo?) {
                    iconUrl = chargeProdInfo?.iconLarge ?: ""
                    showBottomDialog()
                }

                override fun onError(ex: ResponseThrowable) {
                    showBottomDialog()
                }
            })
    }

    // Polls until the device name is known (up to 10 s), then loads the product image for the dialog
    private suspend fun waitForShowBottomDialog(getProductName: () -> String?) {
        // The loop checks every 100 ms, so up to about 100 checks run in 10 s. On timeout
        // withTimeoutOrNull returns null and neither the image fetch nor the dialog happens.
        withTimeoutOrNull(10_000L) {
            while (TextUtils.isEmpty(getProductName())) {
                Logger.d(
                    "usb get device name = ${getProductName()}"
                )

                delay(100)
            }
            Logger.d("usb get device name final = ${getProductName()}")
            // Launched on lifecycleScope rather than as a child of the timeout block, so the fetch
            // is not tied to the 10 s limit.
            lifecycleScope.launch(Dispatchers.Main) {
                getProductImage(getProductName())
            }
        }
    }

    /**
     * Called from onNewIntent so a new tag starts with no name, no icon and an empty frame cache.
     */
    private fun resetDeviceState() {
        deviceName = ""
        iconUrl = ""
        NfcDataRefreshManager.clearCache()
    }

}
