/*
 * Drives a firmware update through CCSdkApi. Construction initializes the SDK singleton and sets
 * up its agent with this object as event, request and device-info listener, plus a device filter
 * for scanning. Callers set a connect callback, register versions and file paths with setOtaFiles,
 * then call startOta. startOta hands the CASE and RESOURCE files to the agent and requests device
 * info, and only when that request succeeds is this object attached as OTA listener and scanning
 * stopped. Progress and per-file results go to the stored callbacks, and releaseOta clears them,
 * disconnects and scans again.
 */
package com.ralbenia.intelligent.utils

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.util.Log
import com.galvozo.cccomm.bluetooth.CCAdvInfo
import com.galvozo.cccomm.data.api.AncMode
import com.galvozo.cccomm.data.api.DeviceMode
import com.galvozo.cccomm.data.api.DevicePower
import com.galvozo.cccomm.data.api.DisplayTimeout
import com.galvozo.cccomm.data.api.MusicControlPlayState
import com.galvozo.cccomm.data.api.PlayListType
import com.galvozo.cccomm.data.api.WorkMode
import com.galvozo.cccomm.event.CCDeviceInfoListener
import com.galvozo.cccomm.event.CCEventListener
import com.galvozo.cccomm.event.CCRequestListener
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.utils.DeviceChecker
import com.galvozo.ccdemo.custom.CCAdvInfoParser
import com.galvozo.ccdemo.custom.CCDeviceChecker
import com.galvozo.ccdemo.custom.ExampleAuthenticator
import com.galvozo.ccsdk.CCSdkApi
import com.galvozo.ccsdk.ICCAgent
import com.galvozo.fota.data.api.OtaFileType
import com.galvozo.fota.event.OtaEventListener
import timber.log.Timber
import java.io.File
import java.io.IOException

class UltraUtil(context: Context) : CCEventListener, CCRequestListener, CCDeviceInfoListener,
    OtaEventListener {
    private val sdkApi: CCSdkApi
    private val agent: ICCAgent

    /**
     * Filled by the SDK through bindAddresses and read back by getBleAddress. An unknown classic
     * address yields an empty string.
     */
    private val classicToBleAddress = HashMap<String, String>()

    init {
        // 初始化 ccSdkApi
        sdkApi = CCSdkApi.getInstance()
        sdkApi.init(context)
        Timber.tag("ota_dev").d("ccSdkApi: hashcode=${sdkApi.hashCode()}")

        // 初始化 ccAgent
        agent = sdkApi.getAgent().apply {
            setAuthenticator(ExampleAuthenticator())
            setEventListener(this@UltraUtil)
            setRequestListener(this@UltraUtil)
            setDeviceInfoListener(this@UltraUtil)
            Timber.tag("ota_dev").d("ccAgent: hashcode=${hashCode()}")
        }

        // 配置设备检查器
        DeviceChecker.setListener(object : DeviceChecker.DeviceCheckListener {
            override fun isDeviceMatch(device: BluetoothDevice?): Boolean {
                return device != null && CCDeviceChecker.isAllowedDevice(device)
            }

            override fun parseAdvInfo(scanResult: ScanResult?): CCAdvInfo? {
                return scanResult?.let { CCAdvInfoParser.parseScanResult(it) }
            }
        })
    }

    /**
     * Receives true with an empty message on connect. It receives false with a reason on
     * disconnect or on an SDK event code.
     */
    private var connectCallback: ((Boolean, String) -> Unit)? = null
    /**
     * Per-file OTA result: true with the finished file type, or false with EARBUDS and a message
     * for any failure.
     */
    private var resultCallback: ((Boolean, OtaFileType, String?) -> Unit)? = null

    //额外的进度回掉
    private var sProgressCallback: ((Int) -> Unit)? = null
    private var resProgressCallback: ((Int) -> Unit)? = null

    // OTA 路径
    private var resVersion: Int? = null
    private var sVersion: Int? = null
    private var resPath: String? = null
    private var sPath: String? = null

    override fun onDisplayTimeoutChanged(timeout: DisplayTimeout) {

    }

    fun releaseOta() {
        // The callbacks are cleared before disconnect, so the disconnect does not reach
        // connectCallback. Scanning then resumes.
        Log.d("ota_dev", "release ota")
        connectCallback = null
        resultCallback = null
        agent.disconnect()
        agent.startScan()
    }

    fun setConnectCallback(callback: (Boolean, String) -> Unit) {
        connectCallback = callback
        agent.setConnectTimeout(10000L)
    }

    override fun bindAddresses(classicAddress: String, bleAddress: String) {
        // A later bind for the same classic address replaces the earlier BLE address.
        classicToBleAddress[classicAddress] = bleAddress
    }

    override fun getBleAddress(classicAddress: String): String {
        return classicToBleAddress[classicAddress].orEmpty()
    }

    override fun requestSongInfo(songId: Long, callback: (Any?) -> Unit) {

    }

    override fun setPlayState(playState: MusicControlPlayState, callback: (Any?) -> Unit) {

    }

    override fun setPlayListIndex(listType: PlayListType, index: Int, callback: (Any?) -> Unit) {

    }

    override fun updateFavorite(songId: Long, add: Boolean, callback: (Any?) -> Unit) {

    }

    override fun getPlayList(playListType: PlayListType, callback: (Any?) -> Unit) {

    }

    override fun getSongPosition(songId: Long): Long? {
        return null
    }

    /**
     * Only CASE and RESOURCE progress is forwarded, as the per-file progress value. Other file
     * types are only logged.
     */
    override fun onOtaProgress(fileType: OtaFileType, progress: Int, totalProgress: Int) {
        Log.d("ota_dev", "onOtaProgress:fileType=${fileType.name} progress = $progress ")
        if (fileType == OtaFileType.CASE) {
            sProgressCallback?.invoke(progress)
        }
        if (fileType == OtaFileType.RESOURCE) {
            resProgressCallback?.invoke(progress)
        }
    }

    /**
     * This no-argument overload is separate from the listener method below and only logs.
     */
    fun onOtaOneFinish() {
        Log.d("ota_dev", "onOtaOneFinish:")
    }

    override fun onOtaOneFinish(fileType: OtaFileType) {
        // Runs for each finished file, so with both CASE and RESOURCE set the result callback can
        // be called twice with true.
        resultCallback?.invoke(true, fileType, "")
        Log.d("ota_dev", "onOtaOneFinish: ${fileType.name} has finish ")
    }

    override fun onOtaFinish() {

    }

    override fun onOtaError(errorCode: Int) {
        Log.d("ota_dev", "onOtaError onOtaContinue:$errorCode")
        // Every error is reported against EARBUDS, whichever file was being sent. Codes 1 to 5 get
        // specific messages and all other codes get a generic one.
        val msg = when (errorCode) {
            4 -> "升级状态超时"
            2 -> "升级请求失败"
            3 -> "升级请求超时"
            1 -> "未准备好升级文件"
            5 -> "所有固件和资源均跳过升级（版本相同），未进行升级操作"
            else -> "未知错误"
        }
        resultCallback?.invoke(false, OtaFileType.EARBUDS, msg)
    }

    override fun onOtaOneStart(fileType: OtaFileType) {
        Log.d("ota_dev", "onOtaOneStart:${fileType.name}")
    }

    override fun onOtaContinue() {
        Log.d("ota_dev", "onOtaContinue:")
    }

    override fun onOtaPause() {
        Log.d("ota_dev", "onOtaPause:")
    }

    override fun onOtaStart() {
        Log.d("ota_dev", "onOtaStart:")
    }

    override fun onDeviceConnected(device: BluetoothDevice?) {
        Log.d("ota_dev", "deviceConnected")
        connectCallback?.invoke(true, "")
    }

    override fun onDisconnected(reason: Int) {
        Log.d("ota_dev", "deviceDisconnected reason = $reason")
        connectCallback?.invoke(false, "disConnect")
    }

    override fun onEventReceived(eventId: Int) {
    }

    override fun onEventCodeReceived(eventCode: Int) {
        Log.d("ota_dev", "eventOccurred:$eventCode")

        // Event codes 1 to 5 become readable reasons, and every event code is passed to
        // connectCallback as a failed connection.
        val msg = when (eventCode) {
            1 -> "系统不支持蓝牙"
            2 -> "无蓝牙权限"
            3 -> "蓝牙已关闭"
            4 -> "BLE扫描超时"
            5 -> "设备监控超时"
            else -> "未知异常"
        }
        connectCallback?.invoke(false, msg)
    }

    override fun onConnectionChanged(connected: Boolean) {
    }

    override fun onSideInStateChanged(leftSideIn: Boolean, rightSideIn: Boolean) {
    }

    override fun onKeySettingsChanged(keySettings: Map<*, *>) {
    }

    /**
     * 设置 OTA 版本与文件路径，指定的文件不存在时返回 false
     */
    fun setOtaFiles(resVersion: Int?, sVersion: Int?, resPath: String?, sPath: String?): Boolean {
        // 只校验文件是否存在且版本有效
        if (resVersion != null) {
            // A given version needs an existing file at its path.
            if (resPath == null || !File(resPath).exists()) return false
        }
        // A version without an existing file at its path rejects the whole call before any field
        // changes, so earlier settings survive a failed call.
        if (sVersion != null) {
            if (sPath == null || !File(sPath).exists()) return false
        }

        // 保存版本和路径
        this.resVersion = resVersion
        // All four values are stored as given. A non-null version always has a path here.
        this.sVersion = sVersion
        this.resPath = resPath
        this.sPath = sPath
        return true
    }

    /**
     * 发起OTA操作
     * @param resProgressCallback 可选资源固件进度更新回调
     * @param sProgressCallback 可选固件进度更新回调
     * @param callback OTA结果回调
     */
    @Throws(IOException::class)
    fun startOta(
        resProgressCallback: ((Int) -> Unit)? = null,
        sProgressCallback: ((Int) -> Unit)? = null,
        callback: (Boolean, OtaFileType, String?) -> Unit
    ) {
        // Callbacks are stored before any agent call, so events the agent raises from these calls
        // already find them.
        this.resProgressCallback = resProgressCallback
        this.sProgressCallback = sProgressCallback
        this.resultCallback = callback

        // CASE is handed over first, then RESOURCE. The paths are non-null here because
        // setOtaFiles only keeps a version together with an existing file path.
        sVersion?.let {
            Log.d("ota_dev", "ccAgent.setOtaData CASE sVersion : $it")
            val bin = readOtaBytes(File(sPath!!))
            agent.startOta(OtaFileType.CASE, it, bin)
        }
        resVersion?.let {
            Log.d("ota_dev", "ccAgent.setOtaData RESOURCE resVersion : $it")
            val bin = readOtaBytes(File(resPath!!))
            agent.startOta(OtaFileType.RESOURCE, it, bin)
        }

        // When the device is not paired, the result callback gets an immediate EARBUDS failure and
        // no OTA listener is attached.
        if (agent.isPaired()) {
            agent.fetchDeviceInfo { requestResult ->
                handleOtaRequestResult(this, requestResult)
            }
        } else {
            val isConnected = agent.isConnected()

            resultCallback?.invoke(false, OtaFileType.EARBUDS, "升级失败，请确保必要的条件")
        }
    }

    /** The whole OTA file; a read failure throws the IOException startOta declares. */
    private fun readOtaBytes(file: File): ByteArray = file.readBytes()

    /**
     * Receives the UltraUtil explicitly; startOta passes this. Success attaches that object as OTA
     * listener and stops scanning. Any other result, including null, reports an EARBUDS failure.
     */
    private fun handleOtaRequestResult(context: UltraUtil, result: Any?) {
        when (result) {
            is SuccessResult<*> -> {
                // 注册 OTA 监听
                context.agent.setOtaEventListener(context)
                // Scanning stopped here is started again by releaseOta.
                context.agent.stopScan()
            }

            else -> {
                // 处理结果失败
                context.resultCallback?.invoke(
                    false,
                    OtaFileType.EARBUDS,
                    "固件或耳机仓异常无法升级"
                )
                val isConnected = context.agent.isConnected()
            }
        }
    }

    // 其他回调 ->
    override fun onDeviceModeChanged(mode: DeviceMode) {
    }

    override fun onDevicePowerChanged(power: DevicePower) {
    }

    override fun onAncModeChanged(mode: AncMode) {
    }

    override fun onDeviceNameChanged(deviceName: String) {
    }

    override fun onBrightnessChanged(brightness: Int) {
    }

    override fun onWorkModeChanged(mode: WorkMode) {
    }

}
