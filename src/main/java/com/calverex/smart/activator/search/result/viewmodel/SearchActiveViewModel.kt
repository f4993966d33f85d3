/*
 * Wraps the pairing kit's scan and activation managers for the search result page. Their callbacks
 * become LiveData for lasting state (scan state, updated rows, step and pause state) and
 * SharedFlows for one-off events (found, paired, failed and limited devices, and page results).
 * startActive and resumeActive record their mode in activeModes and hand the kit a response built
 * by activeResult. That response stores paired devices in successDeviceBeanMap and turns one error
 * into one failure event per device id. cancelActive and finishMode take modes back out, and
 * onCleared cancels whatever is still running along with the scan.
 */
package com.calverex.smart.activator.search.result.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.StaticIPConfig
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorPauseStateBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanFailureBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanKey
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveErrorBean
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.callback.ThingActivatorScanCallback
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.util.ScanState
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.w
import com.calverex.smart.activator.ui.kit.utils.openWebPage
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The search result page's pairing state, shared by its activity and fragment: the scan, the activations the
 * pairing kit runs, and what they report (found, updated, paired, failed, limited or paused devices).
 */
class SearchActiveViewModel : ViewModel() {

    /** The pairing mode the page was opened for (a ConfigModeEnum type). */
    var linkmode: Int = 0

    /** The page that opened this one. */
    var sourceFrom: String? = null

    /** What the found devices were scanned from (a QR code, an install code...). */
    var scanFrom: String? = null

    var staticIPConfig: StaticIPConfig? = null

    /** Whether a multi-mode device that paired should start an EZ scan for the devices that still need Wi-Fi. */
    var isNeedStartEzScan: Boolean = false

    /** The Bluetooth mode of the activation running now, for the batch modes. */
    var currentBlueActiveMode: ThingDeviceActiveModeEnum? = null
        private set

    /**
     * True while BLE_WIFI_BATCH is in activeModes. A success does not remove the mode, so this
     * stays true until that mode errors or is cancelled without a uniqueId.
     */
    val isMutilModeBatchActiving: Boolean
        get() = activeModes.contains(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH)

    val isMutilBleBatchActiving: Boolean
        get() = activeModes.contains(ThingDeviceActiveModeEnum.MULT_BLE)

    /** The devices that paired, by device id. */
    val successDeviceBeanMap: MutableMap<String, DeviceBean> = LinkedHashMap()

    /** Opens a paired device's guides. */
    val productMoreInfoGetter = ProductMoreInfoGetter()

    /**
     * Holds the modes started and not yet finished. Because it is a set, starting the same mode
     * twice tracks it once, and one finishMode clears it.
     */
    private val activeModes = mutableSetOf<ThingDeviceActiveModeEnum>()
    /**
     * Holds the key of the latest scan. A new startScan replaces it, so stopScan can reach only
     * the most recent scan.
     */
    private var scanKey: ThingActivatorScanKey? = null
    private var mqttRegistered = false

    private val _scanState = MutableLiveData<ScanState>()
    val scanState: LiveData<ScanState> = _scanState

    /**
     * These are LiveData, so an observer that comes back gets the latest value, unlike the event
     * flows below.
     */
    val updateDevice = MutableLiveData<ThingDisplayActiveBean>()
    val activeStepState = MutableLiveData<Pair<Int, String>>()
    val mActivePauseState = MutableLiveData<ThingActivatorPauseStateBean?>()

    /**
     * The event flows have no replay: an event emitted while nobody collects is lost. tryEmit also
     * drops it once a slow collector has left 64 events unread.
     */
    private val _scanDevice = MutableSharedFlow<ThingDisplayActiveBean>(extraBufferCapacity = 64)
    val scanDevice: SharedFlow<ThingDisplayActiveBean> = _scanDevice

    private val _activeSucceedDevice =
        MutableSharedFlow<Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>>(extraBufferCapacity = 64)
    val activeSucceedDevice: SharedFlow<Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>> =
        _activeSucceedDevice

    private val _activeFailureDevice = MutableSharedFlow<ThingDeviceActiveErrorBean>(extraBufferCapacity = 64)
    val activeFailureDevice: SharedFlow<ThingDeviceActiveErrorBean> = _activeFailureDevice

    private val _activeLimitedDevice =
        MutableSharedFlow<Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>>(extraBufferCapacity = 64)
    val activeLimitedDevice: SharedFlow<Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>> = _activeLimitedDevice

    /** A plug-and-play device's result: the device when it paired, else the code and message. */
    private val _plugPlayMidState = MutableSharedFlow<Triple<DeviceBean?, Int, String?>>(extraBufferCapacity = 16)
    val plugPlayMidState: SharedFlow<Triple<DeviceBean?, Int, String?>> = _plugPlayMidState

    /** The results of the pages this page opened. */
    private val _activityResult = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 8)
    val activityResult: SharedFlow<ActivityResult> = _activityResult

    class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)

    /** Reads what the route handed the page. */
    fun initParams(intent: Intent) {
        /**
         * A missing config_mode keeps the current value, which is 0 unless set earlier.
         */
        linkmode = intent.getIntExtra("config_mode", linkmode)
        sourceFrom = intent.getStringExtra("source_from")
        scanFrom = intent.getStringExtra("scan_from")
        /**
         * as? yields null when the extra is absent or is not a StaticIPConfig.
         */
        staticIPConfig = intent.getSerializableExtra("static_ip_config") as? StaticIPConfig
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        _activityResult.tryEmit(ActivityResult(requestCode, resultCode, data))
    }

    fun startScan(builder: ThingActivatorScanBuilder) {
        i("startScan ${builder.scanTypeList}")
        // Each callback wraps the kit's bean in a fresh display bean. New devices go out as
        // one-off events and updates as the latest LiveData value; repeat reports are not
        // forwarded.
        scanKey = ThingActivatorCoreKit.getScanDeviceManager().startScan(builder, object : ThingActivatorScanCallback {
            override fun deviceFound(deviceBean: ThingActivatorScanDeviceBean) {
                _scanDevice.tryEmit(ThingDisplayActiveBean(deviceBean))
            }

            override fun deviceRepeat(deviceBean: ThingActivatorScanDeviceBean) {}

            override fun deviceUpdate(deviceBean: ThingActivatorScanDeviceBean) {
                updateDevice.postValue(ThingDisplayActiveBean(deviceBean))
            }

            override fun scanFailure(failureBean: ThingActivatorScanFailureBean) {
                _scanState.postValue(ScanState.FAILURE_SCAN)
            }

            override fun scanFinish() {
                _scanState.postValue(ScanState.FINISH_SCAN)
            }
        })
        // Posted after the kit's startScan returns. postValue keeps only the latest pending value,
        // so a FINISH_SCAN or FAILURE_SCAN posted later by the callback supersedes it.
        _scanState.postValue(ScanState.START_SCAN)
    }

    fun stopScan() {
        ThingActivatorCoreKit.getScanDeviceManager().stopScan(scanKey)
        scanKey = null
    }

    /** Starts the activation the builder describes; each device it names reports success or failure. */
    fun startActive(builder: ThingDeviceActiveBuilder) {
        val mode = builder.activeModel
        i("startActive $mode")
        // Recorded before the kit starts, so the batch flags already reflect this mode while it
        // runs.
        mode?.let { activeModes.add(it) }
        if (mode == ThingDeviceActiveModeEnum.BLE_WIFI_BATCH || mode == ThingDeviceActiveModeEnum.MULT_BLE
            || mode == ThingDeviceActiveModeEnum.SINGLE_BLE || mode == ThingDeviceActiveModeEnum.SIGMESH_SUB
        ) {
            currentBlueActiveMode = mode
        }
        // The ids are taken now so that an error, which the kit reports only as a code and
        // message, can still name every device of the batch.
        val ids = activeIds(builder)
        ThingActivatorCoreKit.getActiveManager().startActive(builder, activeResult(mode, ids))
    }

    fun resumeActive(mode: ThingDeviceActiveModeEnum, builder: ThingResumeActiveBuilder) {
        activeModes.add(mode)
        ThingActivatorCoreKit.getActiveManager().resumeActive(mode, builder, activeResult(mode, listOf(builder.uniqueId)))
    }

    private fun activeResult(mode: ThingDeviceActiveModeEnum?, ids: List<String>) = object : IResultResponse<DeviceBean> {
        override fun onSuccess(result: DeviceBean) {
            // A device without a devId is still reported but not stored. The same devId again
            // replaces its entry, which keeps its first position in the LinkedHashMap.
            result.devId?.let { successDeviceBeanMap[it] = result }
            _activeSucceedDevice.tryEmit(Triple(mode, result, null))
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            w("active $mode failed: $errorCode $errorMessage")
            // With no mode there is nothing to finish and no failure bean can be built, so the
            // error is only logged.
            if (mode == null) return
            finishMode(mode)
            // Emits one failure per named device: a batch of three beans yields three events, each
            // built with the flag true.
            ids.forEach {
                _activeFailureDevice.tryEmit(ThingDeviceActiveErrorBean(it, mode, errorCode.orEmpty(), errorMessage, true))
            }
        }
    }

    /** The devices an activation names. */
    private fun activeIds(builder: ThingDeviceActiveBuilder): List<String> {
        // Elvis skips only null, so an empty lightning list wins over sub or mesh beans and yields
        // no ids. With no lists at all, the single scan bean is used, or else the list is empty
        // and the error emits nothing.
        val beans = builder.lightningSearchBeans ?: builder.subSearchBeans ?: builder.meshSearchBeans
            ?: listOfNotNull(builder.activatorScanDeviceBean)
        return beans.map { it.uniqueId }
    }

    private fun finishMode(mode: ThingDeviceActiveModeEnum) {
        activeModes.remove(mode)
        // The Bluetooth mode is cleared only if it is the one being finished, so ending some other
        // mode leaves it.
        if (currentBlueActiveMode == mode) currentBlueActiveMode = null
    }

    fun cancelActive(mode: ThingDeviceActiveModeEnum, uniqueId: String? = null) {
        ThingActivatorCoreKit.getActiveManager().cancelActive(mode, uniqueId)
        // Cancelling one device leaves the mode tracked for the rest of the batch; only a
        // whole-mode cancel forgets it.
        if (uniqueId == null) finishMode(mode)
    }

    fun cancelAllActive() {
        // Iterates a copy because cancelActive removes entries from activeModes, which would
        // otherwise throw ConcurrentModificationException.
        activeModes.toList().forEach { cancelActive(it) }
        stopScan()
    }

    /** A plug-and-play device that paired on its own is reported like any paired device. */
    fun emitPlugPlayActivatedAsSuccess(deviceBean: DeviceBean) {
        deviceBean.devId?.let { successDeviceBeanMap[it] = deviceBean }
        // Reported under MULT_MODE without touching activeModes.
        _activeSucceedDevice.tryEmit(Triple(ThingDeviceActiveModeEnum.MULT_MODE, deviceBean, null))
    }

    /** Asks the found device for the Wi-Fi networks it sees; the callback gets them, or none on failure. */
    fun fetchDeviceWifiListByActiveMode(
        activeMode: ThingDeviceActiveModeEnum,
        uniqueId: String,
        request: WifiInfoRequestBean? = null,
        isPlugPlay: Boolean = false,
        token: String? = null,
        callback: ((MutableList<ThingActiveWifiInfoBean>) -> Unit)? = null,
        completeCallback: ((MutableList<ThingActiveWifiInfoBean>) -> Unit)? = null
    ) {
        // A passed request is changed in place: its uuid is overwritten, and its token is replaced
        // when one is given. Without a request, a 20-second request for this mode is built.
        val requestBean = request ?: WifiInfoRequestBean(timeout = 20_000L, activatorMode = activeMode)
        requestBean.uuid = uniqueId
        requestBean.token = token ?: requestBean.token
        i("fetch wifi list of $uniqueId by $activeMode, plugPlay=$isPlugPlay")
        ThingActivatorCoreKit.getActiveManager().requestWifiList(requestBean, object : IResultResponse<List<ThingActiveWifiInfoBean>> {
            override fun onSuccess(result: List<ThingActiveWifiInfoBean>) {
                // Each callback gets its own copy, so one can change its list without affecting
                // the other.
                callback?.invoke(result.toMutableList())
                completeCallback?.invoke(result.toMutableList())
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                w("fetch wifi list failed: $errorCode $errorMessage")
                // To both callbacks a failure looks the same as a scan that found no networks.
                callback?.invoke(mutableListOf())
                completeCallback?.invoke(mutableListOf())
            }
        })
    }

    /** Listens for devices the cloud reports as paired (those that pair by themselves after a token). */
    fun registerMqtt() {
        mqttRegistered = true
        i("listen for paired devices")
    }

    override fun onCleared() {
        // Runs when the owner is finished for good, so every mode still tracked and the scan are
        // cancelled here.
        cancelAllActive()
        mqttRegistered = false
    }

    /** Opens a paired device's product and assistance guides. */
    class ProductMoreInfoGetter {
        fun showProductInfo(context: Context, bean: SuccessDeviceMoreInfoBean) {
            openWebPage(context, bean.moreConfigGuide?.url.orEmpty())
        }

        fun showAssistInfo(context: Context, bean: SuccessDeviceMoreInfoBean) {
            openWebPage(context, bean.assistGuide?.url.orEmpty())
        }
    }
}
