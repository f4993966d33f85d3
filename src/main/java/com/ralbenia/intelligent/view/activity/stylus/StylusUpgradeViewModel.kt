/*
 * Runs a stylus firmware upgrade over Bluetooth. It downloads a firmware image, checks it against
 * a hash, and writes it to the app cache. It then replaces the device's regular link with one
 * opened by OTAManager and hands the file to that manager. CustomUpdateCallback turns each upgrade
 * event into an OTAState on otaStateLiveData. firmwareInfoLiveData must hold a FirmwareInfoBean
 * before downloadFirmwareAndStart, since the URL, hash and version come from it. firmwarePath
 * carries the saved file from the download step to the connect step, and destroy hands the device
 * back to the regular BLE API.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.FileUtils
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.util.ChecksumUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.util.BluetoothUtil
import com.jieli.jl_bt_ota.util.CHexConver
import com.jieli.jl_bt_ota.util.JL_Log
import com.jieli.otasdk.data.model.ota.OTAEnd
import com.jieli.otasdk.data.model.ota.OTAReconnect
import com.jieli.otasdk.data.model.ota.OTAStart
import com.jieli.otasdk.data.model.ota.OTAState
import com.jieli.otasdk.data.model.ota.OTAWorking
import com.jieli.otasdk.tool.ota.OTAManager
import com.jieli.otasdk.tool.ota.ble.BleManager
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class StylusUpgradeViewModel(stateHandle: SavedStateHandle) : BluetoothViewModel(stateHandle) {

    /**
     * The ControlImpl is only built on the first read of controlServices, so a view model that
     * never calls reportFirmwareVersion never creates one.
     */
    val controlServicesLazy: Lazy<ControlImpl> = lazy { createControlImpl() }

    private val controlServices: ControlServices
        get() = controlServicesLazy.value

    @Volatile
    private var firmwarePath: String? = null
    /**
     * Each launch overwrites the stored job, so cancelJobs only reaches the most recent download
     * and connection coroutines.
     */
    private var pendingJob: Job? = null
    private var connectJob: Job? = null
    /**
     * The view model owns this manager: init registers bluetoothCallback on it, and destroy
     * cancels any running upgrade, unregisters the callback and releases the manager.
     */
    private val otaManager = OTAManager(getContext())
    /**
     * Every outcome is posted here, including failures found before the manager starts, which use
     * code 0x000FFFFF. Values are set with setValue, which LiveData only allows on the main
     * thread.
     */
    val otaStateLiveData = MutableLiveData<OTAState>()
    val firmwareInfoLiveData = MutableLiveData<FirmwareInfoBean>()

    private val bluetoothCallback: BtEventCallback = object : BtEventCallback() {

        override fun onConnection(device: BluetoothDevice, status: Int) {
            JL_Log.i(TAG, "onConnection", "device : $device, status : $status")
            // For statuses 0 and 2, any device held in connectedDevice is disconnected. Other
            // statuses change nothing here.
            if (status == 0 || status == 2) {
                connectedDevice?.let { bluetoothHelper.disconnectDevice(it) }
            }
        }

        override fun onMandatoryUpgrade(device: BluetoothDevice) {
            // 未处理强制升级逻辑，目前忽略
        }
    }

    init {
        // Registering in init means connection events arrive from construction until destroy
        // unregisters the callback.
        otaManager.registerBluetoothCallback(bluetoothCallback)
    }

    private fun createControlImpl(): ControlImpl {
        return ControlImpl()
    }

    /**
     * The isOtaRunning check makes this a no-op when idle, so destroy and cancelJobs can both call
     * it freely.
     */
    fun cancelOtaIfRunning() {
        if (isOtaRunning) {
            otaManager.cancelOTA()
        }
    }

    fun connectAndStartOTA() {
        val path = firmwarePath
        if (path == null) {
            Logger.d("$TAG mFirmwareFilePath is null")
            // Without a saved firmware file, nothing is disconnected, and observers get a failure
            // at once.
            otaStateLiveData.setValue(OTAEnd(null, 0x000FFFFF, "mFirmwareFilePath is null"))
            return
        }

        // viewModelScope runs on the main thread, so the setValue calls inside this coroutine are
        // allowed.
        connectJob = viewModelScope.launch {
            // Both flags are set before the regular link is dropped. This class never resets them.
            DeviceInfoModule.getInstance().isOta = true
            DeviceInfoModule.getInstance().isOtaDisconnect = true
            // If no device is found for the serial number, the coroutine ends without posting any
            // OTAEnd, so observers see no result.
            val device = ClassBt.getInstance().getRemoteDevice(deviceDto?.sn) ?: return@launch

            // Dropping the regular BLE link lets the OTA manager open its own connection below.
            Ble.getApi().disconnect(device, deviceDto?.model)

            ensureActive() // 检查是否被取消
            // 等待断开连接完成，超时 2 秒
            val isDisconnected = withTimeoutOrNull(2000L) {
                while (isActive) {
                    if (connectState == 0) {
                        return@withTimeoutOrNull true
                    }
                    delay(200L)
                }
                Unit
            }
            if (isDisconnected != true) {
                Logger.d("$TAG disconnect timeout")
                otaStateLiveData.setValue(OTAEnd(null, 0x000FFFFF, "disconnect timeout"))
                return@launch
            }

            // If cancelJobs ran during the wait, this throws, so no new connection is started.
            ensureActive() // 检查是否被取消
            otaManager.connectBluetoothDevice(device)

            // 等待连接完成，超时 10 秒
            val isConnected = withTimeoutOrNull(10000L) {
                while (isActive) {
                    if (connectedDevice != null) {
                        return@withTimeoutOrNull true
                    }
                    delay(200L)
                }
                Unit
            }
            if (isConnected != true) {
                Logger.d("$TAG OTA BLE connect timeout")
                otaStateLiveData.setValue(OTAEnd(null, 0x000FFFFF, "OTA BLE connect timeout"))
                return@launch
            }
            // After the fixed 3 s pause, startOTA checks connectedDevice again and reports code 1
            // if the link has dropped.
            delay(3000)
            startOTA(path)
        }
    }

    /**
     * Fails at once with no bean. Otherwise it suspends until a download callback resumes it with
     * the saved file path or a failure.
     */
    suspend fun getFirmware(): Result<String?> {
        val bean = firmwareInfoLiveData.value
            ?: return Result.failure(Exception("FirmwareInfoBean is null"))
        return suspendCancellableCoroutine { continuation ->
            DownloadManager(bean.downloadUrl).download(object : DownloadCallBack {
                override fun onSuccess(responseBody: ResponseBody) {
                    Logger.d("${TAG}下载升级固件包成功")
                    try {
                        // The whole body is read into memory. A file is written only when the hash
                        // matches.
                        val byteArray = responseBody.bytes()
                        val isHashValid = ChecksumUtil.verifyData(byteArray, parseHashJson(bean.downloadHash))
                        if (isHashValid) {
                            // The file goes into a tmp folder under the app cache. For example,
                            // versionName "1.2.0" gives stylus_1.2.0.ufw there.
                            val path = FileUtils.getAppCacheDir(
                                BaseApplication.getAppContext()
                            ) + File.separator + "tmp" + File.separator
                            val fileName = "stylus_${bean.versionName}.ufw"
                            // firmwarePath is assigned before the bytes are written.
                            firmwarePath = File(path, fileName).absolutePath
                            Logger.d("${TAG}保存固件包地址:$firmwarePath")
                            FileUtils.writeBytesToFile(path, fileName, byteArray, false)
                            continuation.resume(Result.success(firmwarePath))
                        } else {
                            Logger.d("${TAG}固件包校验失败")
                            continuation.resume(Result.failure(Exception("固件包校验失败")))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception from reading, verifying or writing becomes a failure with
                        // no message.
                        continuation.resume(Result.failure(Exception()))
                    }
                }

                override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
                }

                override fun onFailure(errorMsg: String) {
                    Logger.d(errorMsg)
                    continuation.resume(Result.failure(Exception(errorMsg)))
                }
            })
        }
    }

    /**
     * For {"left":"a","right":"b"} it returns "a", and for {"right":"b"} it returns "b". An empty
     * input gives "". Text that is not JSON throws JSONException and is returned unchanged.
     */
    fun parseHashJson(data: String): String {
        if (TextUtils.isEmpty(data)) {
            return ""
        }
        try{
            val jsonObject = JSONObject(data)
            val leftHash = jsonObject.optString("left")
            if(TextUtils.isEmpty(leftHash)){
                return jsonObject.optString("right")
            }
            return leftHash
        }catch (jsone:JSONException){
            Logger.d(TAG,jsone.message)
        }
        return data
    }

    /**
     * Read from configHelper on every access, so a config change takes effect on the next
     * reconnect request.
     */
    val isUseCustomReconnectWay: Boolean
        get() = configHelper.isUseCustomReConnectWay

    val isOtaRunning: Boolean
        get() = otaManager.isOTA

    /**
     * Adds one to the last byte of the array returned by addressCovertToByteArray and gives the
     * resulting address to otaManager as the reconnect target. bluetoothHelper still reconnects
     * using the original devAddr.
     */
    fun changeAddressAndReconnect(devAddr: String, isUseNewAdv: Boolean) {
        JL_Log.i(TAG, "change addr before : $devAddr")
        val addrBytes = BluetoothUtil.addressCovertToByteArray(devAddr)
        val lastByte = addrBytes[addrBytes.size - 1]
        val value = CHexConver.byteToInt(lastByte) + 1
        addrBytes[addrBytes.size - 1] = CHexConver.intToByte(value)
        val newAddress = BluetoothUtil.hexDataCovetToAddress(addrBytes)
        JL_Log.i(TAG, "change addr after: $newAddress")
        otaManager.setReconnectAddr(newAddress)
        bluetoothHelper.reconnectDevice(devAddr, isUseNewAdv)
    }


    /**
     * Passing NonCancellable as the context replaces the scope's job as parent. That lets this
     * coroutine still run when destroy is called after the scope is cancelled on clear. The 500 ms
     * pause separates the OTA disconnect from the regular connect.
     */
    fun reconnectDevice2() {
        viewModelScope.launch(NonCancellable) {
            val device = ClassBt.getInstance().getRemoteDevice(deviceDto?.sn) ?: return@launch
            if (BleManager.getInstance().isConnectedDevice(deviceDto?.sn)) {
                BleManager.getInstance().disconnectBleDevice(device)
            }
            delay(500)
            Ble.getApi().connect(device, deviceDto?.model)
        }

    }

    /**
     * 上报升级的固件类型以及版本
     */
    fun reportFirmwareVersion() {
        // The request's result is ignored: both subscriber callbacks are empty, so a failed report
        // is silent.
        controlServices.reportFirmwareUpgrade(
            ReportFirmwareBean(
                deviceDto?.model,
                deviceDto?.sn,
                firmwareInfoLiveData.value?.versionName
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {

                }

                override fun onError(e: ResponseThrowable) {
                }

            })
    }

    /**
     * Any running upgrade is cancelled before the callback is unregistered and the manager
     * released. The device is then reconnected through the regular BLE API.
     */
    override fun destroy() {
        super.destroy()
        cancelOtaIfRunning()
        otaManager.unregisterBluetoothCallback(bluetoothCallback)
        otaManager.release()
        reconnectDevice2()
    }

    /**
     * connectAndStartOTA launches its own job, so pendingJob ends once connectJob begins. Any
     * download failure, including a missing bean, is posted as "下载失败".
     */
    fun downloadFirmwareAndStart() {
        pendingJob = viewModelScope.launch {
            val result = getFirmware()
            ensureActive()
            if (result.isSuccess) {
                connectAndStartOTA()
            } else {
                otaStateLiveData.setValue(
                    OTAEnd(
                        null,
                        0x000FFFFF,
                        "下载失败"
                    )
                )
            }
        }
    }

    /**
     * 开始进行OTA升级
     */
    fun startOTA(filePath: String) {
        // Code 1 means no connected device, and its OTAEnd carries a null device. Code 3 means an
        // upgrade is already running.
        JL_Log.i(TAG, "startOTA , file path = $filePath")
        val device = connectedDevice
        if (device == null) {
            JL_Log.w(TAG, "startOTA : no connected device.")
            otaStateLiveData.setValue(
                OTAEnd(
                    connectedDevice,
                    1,
                    "Device is disconnect"
                )
            )
            return
        }
        if (otaManager.isOTA) {
            otaStateLiveData.setValue(
                OTAEnd(
                    device,
                    3,
                    "Ota is running."
                )
            )
            return
        }
        // The file path must be set on the option before startOTA, which reads it from there.
        otaManager.getBluetoothOption().setFirmwareFilePath(filePath)
        // A new callback is made for each start and is bound to the device captured here.
        otaManager.startOTA(CustomUpdateCallback(device, this))
    }

    fun cancelJobs() {
        pendingJob?.cancel()
        connectJob?.cancel()
        cancelOtaIfRunning()
    }

    override fun onCleared() {
        super.onCleared()
        destroy()
    }

    companion object

    /**
     * Forwards the manager's upgrade events to otaStateLiveData. Cancel and error events
     * disconnect the manager's connected device right away, and stop disconnects it after 500 ms.
     */
    class CustomUpdateCallback(
        /**
         * 当前操作的连接设备
         */
        private val device: BluetoothDevice?,
        val viewModel: StylusUpgradeViewModel
    ) : IUpgradeCallback {

        override fun onCancelOTA() {
            viewModel.otaStateLiveData.setValue(
                OTAEnd(
                    device,
                    0x000FFFFF,
                    "onCancelOTA"
                )
            )
            viewModel.bluetoothHelper.disconnectDevice(viewModel.otaManager.getConnectedDevice())
        }

        /**
         * A null error posts no state, but the device is still disconnected.
         */
        override fun onError(error: BaseError?) {
            error?.let {
                viewModel.otaStateLiveData.setValue(
                    OTAEnd(
                        device,
                        it.subCode,
                        it.message
                    )
                )
            }
            viewModel.bluetoothHelper.disconnectDevice(viewModel.otaManager.getConnectedDevice())
        }

        /**
         * OTAReconnect is always posted. The address change and reconnect only happen when the
         * config selects the custom way.
         */
        override fun onNeedReconnect(addr: String, isNewReconnectWay: Boolean) {
            //用于进行需要重连设备的配置，由OTA配置项决定是否使用APP控制进行重连。
            viewModel.otaStateLiveData.setValue(OTAReconnect(device, addr, isNewReconnectWay))
            if (viewModel.isUseCustomReconnectWay) {
                viewModel.changeAddressAndReconnect(addr, isNewReconnectWay)
            }
        }

        /**
         * The progress type and value are passed through unchanged.
         */
        override fun onProgress(type: Int, progress: Float) {
            viewModel.otaStateLiveData.setValue(OTAWorking(device, type, progress))
        }

        override fun onStartOTA() {
            viewModel.otaStateLiveData.setValue(OTAStart(device))
        }

        /**
         * Code 0 marks a normal stop. The disconnect waits 500 ms after the final state is posted.
         */
        override fun onStopOTA() {
            viewModel.otaStateLiveData.setValue(OTAEnd(device, 0, "onStopOTA"))
            viewModel.viewModelScope.launch {
                delay(500)
                viewModel.bluetoothHelper.disconnectDevice(viewModel.otaManager.getConnectedDevice())
            }

        }
    }
}
