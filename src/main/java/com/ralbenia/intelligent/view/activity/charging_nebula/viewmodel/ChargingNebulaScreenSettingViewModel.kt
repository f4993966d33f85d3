/*
 * Lets a screen be queried and set on a charging device (display switch and display mode), and
 * streams an image resource to the device in chunks. Commands are built by
 * ChargingNebulaDataResolveManager and sent through ChargingNebulaDataSendManager, or straight
 * over Ble for data chunks. Replies arrive through onBleDataReceived, and MQTT data is routed the
 * same way. resolveData then pushes them into LiveData wrappers or advances the upload. An upload
 * runs in this order: startResourceUpdate, fetching bytes, setPendingData sending a start command,
 * device acknowledgements that each trigger sendNextChunk, and an end command. Upload state lives
 * under the saved-state key "upload_flag": 0 when started, 1 on any failure or timeout, 2 after
 * the device confirms the end.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.runOnMainThread
import com.base.baseus.utils.safeCall
import com.base.module_common.download.DownloadCallBack
import com.base.module_common.download.DownloadManager
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.BitmapUtils
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.NebulaScreenBean
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.text.Charsets
import okhttp3.ResponseBody

class ChargingNebulaScreenSettingViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    private val logTag6 = "ChargingNebulaScreenSettingViewModel"
    
    private val screenKey="nebula_screen"
    //需要发送的数据
    private var pendingData: ByteArray? = null
    /**
     * Byte offset of the next chunk in pendingData; it only advances when the device acknowledges
     * a data chunk.
     */
    private var sendIndex = 0
    /**
     * Size of the chunk last sent. It is added to sendIndex on acknowledgement and reset to 0 when
     * a new upload starts.
     */
    private var chunkSize = 0
    /**
     * Bytes per data chunk. For example, a 400-byte payload goes out as 185, 185 and then 30
     * bytes.
     */
    private var maxChunkSize=185
    //总长度
    private var totalSize=0
    /**
     * Starts as true, so sendNextChunk does nothing until startResourceUpdate clears it. Setting
     * it to true stops the chunk chain at the next acknowledgement.
     */
    private var interrupted = true
    private var controlServices:ControlServices?=ControlImpl()
    /**
     * Each wrapper is built on first access with its key and initial value, then shared by the
     * getters below and by resolveData.
     */
    private val screenSwitchResult = lazy {buildLiveDataWrap("screen_switch_result",NebulaActionBean())  }
    private val supportModeResult = lazy { buildLiveDataWrap("support_mode_result","")  }
    private val currentModeResult = lazy {buildLiveDataWrap("current_mode_result","")  }
    private val progressResult = lazy {buildLiveDataWrap("progress_result",0.0)  }

    /**
     * Backed by the same "upload_flag" key that setUploadFlag writes, so observers see every flag
     * change.
     */
    private var uploadFlagLiveData: MutableLiveData<Int> = stateHandle.getLiveData<Int>("upload_flag")
    private var timerDisposable:Disposable?=null

    //更新进度
    private fun refreshProgress(process:Double){
        Logger.d(logTag6+" refreshProgress progress = "+process)
        // The value is a percentage from 0 to 100.
        progressResult.value.e(process)
    }

    /**解析数据
     */
     private fun resolveData(item: NebulaActionBean?){
         if (item == null) {
             Logger.d(logTag6+" resolveData item is null")
             return;
         }
        // Codes 19, 23 and 24 are forwarded only when action is "01", and for 23 and 24 only with
        // a non-null value. Code 25 is the upload handshake.
        when(item.code){
            "19"->{
                if (item.action != "01") return
                screenSwitchResult.value.e(item)
            }
            "23"->{
                if (item.action != "01") return
                val value = item.value ?: return
                supportModeResult.value.e(value)
            }
            "24"->{
                if (item.action != "01") return
                val value = item.value ?: return
                currentModeResult.value.e(value)
            }
            "25"->{
                // Any code-25 reply stops the pending 3-second timeout, before its value is
                // checked, so even an empty reply clears the timer.
                cancelUploadTimeout()
                if (TextUtils.isEmpty(item.value))return
                when(item.value){
                    "01"->{
                        //开始传输，可以发送data了
                        if (item.state == "01") {
                            sendNextChunk()
                        } else {
                            postUploadFlag(1)
                        }
                    }
                    "02"->{
                        //传输data
                        if (item.state == "01") {
                            // For example, with totalSize 400, the first acknowledgement moves
                            // sendIndex to 185 and reports 46.25 percent.
                            sendIndex+=chunkSize
                            refreshProgress(sendIndex / (totalSize.toDouble()*1.0) * 100)
                            sendNextChunk()
                        } else {
                            postUploadFlag(1)
                        }
                    }
                    "03"->{
                        //传输结束
                        postUploadFlag(if (item.state == "01") 2 else 1)
                    }
                }
            }
        }

    }

    private fun sendCommand(isBleOnLine: Boolean, cmdStr: String) {
        // No command is sent if the device has no sn or serial.
        val sn=deviceDto?.sn ?: return
        val serial=deviceDto?.serial ?: return
        ChargingNebulaDataSendManager.sendCommand(isBleOnLine,sn,cmdStr,serial);
    }

    fun postUploadFlag(value:Int){
        // Callers include the RxJava timer and download callbacks, so the saved-state write is
        // moved to the main thread.
        runOnMainThread {
            setUploadFlag(value)
        }
    }

    //超时未收到设备回复则视为失败
    private fun scheduleUploadTimeout(){
        // Starts a new 3-second timer for each chunk. It reports failure unless a code-25 reply
        // calls cancelUploadTimeout first.
        timerDisposable=Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
            postUploadFlag(1)
        }
    }

    fun cancelUploadTimeout(){
        timerDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    fun setUploadFlag(value: Int) {
        stateHandle.set("upload_flag", value)
    }

    /**
     * Type 0 downloads the URL and type 1 reads a local file. Any other type only clears the
     * interruption and sets flag 0.
     */
    fun startResourceUpdate(type:Int,url:String){
        setInterrupted(false)
        postUploadFlag(0)
        when(type){
            0->downloadResources(url)
            1->sendLocalResources(url)
        }
    }

    fun setPendingData(bytes: ByteArray,url:String?) {
        pendingData = bytes
        // The start payload is "0101", then the byte count encoded by toHexPadded(8), then the
        // UTF-8 URL in hex. It is sent as online whatever the connection state.
        val urlBytes=url?.toByteArray(Charsets.UTF_8)
        var screenType=ByteUtils.bytesToHex(urlBytes)
        var sizeHex=pendingData?.size?.toHexPadded(8)
        val mSendContent="0101${sizeHex}${screenType}"
        val cmd=ChargingNebulaDataResolveManager.buildCommand("25",mSendContent)
        // Counters are reset so each upload begins at offset 0. Data starts flowing only when the
        // device replies 25/"01" with state "01".
        totalSize = bytes.size
        sendIndex=0
        chunkSize=0
        sendCommand(true,cmd)
    }

    fun sendNextChunk() {
        //本地缓存的文件发送完毕或者被打断了
        when{
            interrupted->{
                return
            }
            pendingData==null->{
                return
            }
            sendIndex<0->{
                return
            }
            (sendIndex >= pendingData?.size ?: 0)->{
                refreshProgress(100.0)
                //最后通知一次更新完成
                val cmd=ChargingNebulaDataResolveManager.buildCommand("25","0300")
                sendCommand(true,cmd)
                return
            }

        }

        val array: ByteArray
        var hexString: String

        val data=pendingData
        // A full 185-byte chunk is sent if that many remain, otherwise the remaining tail. Both
        // are prefixed "02", the subcommand whose reply resolveData handles in its "02" case.
        if (data != null && (data.size-sendIndex) >= maxChunkSize) {
            array = data.copyOfRange(sendIndex,sendIndex+maxChunkSize)
            hexString = ByteUtils.bytesToHex(array)
            chunkSize=array.size
            hexString = "02$hexString"
        } else {
            array = data?.copyOfRange(sendIndex,sendIndex+(data.size-sendIndex))!!
            hexString = ByteUtils.bytesToHex(array)
            chunkSize=array.size
            hexString = "02$hexString"
        }
        val cmd=ChargingNebulaDataResolveManager.buildCommand("25",hexString)
        Logger.d("sendBgData allSize:${pendingData?.size}, mSendDataIndex : $sendIndex")
        scheduleUploadTimeout()
        // Data chunks go straight to Ble writeData, bypassing sendCommand and its sn and serial
        // checks.
        Ble.getInstance().writeData(BleUtils.hexStringToBytes(cmd),deviceDto?.sn)
    }

    fun sendScreenSwitchQuery(){
        val cmd= ChargingNebulaDataResolveManager.buildQueryInstructions("19")
        sendCommand(isBleOnLine(),cmd)
    }

    fun sendSupportModeQuery(){
        val cmd= ChargingNebulaDataResolveManager.buildQueryInstructions("23")
        sendCommand(isBleOnLine(),cmd)
    }

    fun sendCurrentModeQuery(){
        val cmd= ChargingNebulaDataResolveManager.buildQueryInstructions("24")
        sendCommand(isBleOnLine(),cmd)
    }

    fun setInterrupted(interrupt:Boolean){
        interrupted=interrupt
    }

    fun isBleOnLine(): Boolean {
        // A connectState of 2 counts as online, and this picks the send path for queries and
        // settings.
        return connectState == 2
    }

    fun sendLocalResources(url: String) {
        // The bitmap bytes are read on the IO dispatcher. The file is then uploaded through
        // controlServices with type 16. On success, the returned URL goes into the start command
        // and the local file is deleted. A null bitmap, a missing file or an upload error ends
        // without data being sent, and only the null bitmap and upload error set flag 1.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val bitmapByLocalUrl = BitmapUtils.getBitmapByLocalUrl(url,100)
                safeCall {
                    if (bitmapByLocalUrl != null) {
                        Logger.d(getTag() + " sendLocalResources bytes size is " + bitmapByLocalUrl.size)
                        val file = File(url).takeIf { it.exists() } ?: return@safeCall
                        controlServices?.uploadDeviceFiles(16, listOf(file))
                            ?.subscribe(object : RxSubscriber<DeviceFileLogBean?>() {
                                override fun onSuccess(deviceFileLogBean: DeviceFileLogBean?) {
                                    setPendingData(bitmapByLocalUrl, deviceFileLogBean?.url)
                                    FileUtils.deleteFileByPath(url)
                                }

                                override fun onError(ex: ResponseThrowable) {
                                    postUploadFlag(1)
                                }
                            })
                    } else {
                        postUploadFlag(1)
                    }
                }
            }
        }
    }

    /**
     * The downloaded body becomes the pending data, with the download URL placed in the start
     * command. A failed download, an unreadable body or an empty body sets flag 1 instead.
     */
    fun downloadResources(url: String) {
        val downloadManager = DownloadManager(url)
        downloadManager.download(object : DownloadCallBack {
            override fun onFailure(errorMsg: String) {
                Logger.d(errorMsg)
                Logger.d(getTag() + " update failure 5")
                postUploadFlag(1)
            }

            override fun onSuccess(responseBody: ResponseBody) {
                safeCall {
                    val bytes = try {
                        responseBody.bytes()
                    } catch (e: Throwable) {
                        Logger.d(getTag() + " update failure 6")
                        postUploadFlag(1)
                        return@safeCall
                    }
                    Logger.d(getTag() + " DownloadManager bytes " + bytes.size)
                    if (bytes.isEmpty()) {
                        Logger.d(getTag() + " update failure 4")
                        postUploadFlag(1)
                    } else {
                        setPendingData(bytes, url)
                    }
                }
            }

            // Named downloads are not used by this flow, so nothing happens here.
            override fun onSuccessNamed(responseBody: ResponseBody, picName: String) {
            }
        })
    }

    /**
     * carbgType 2 sends "02" plus the hex of the UTF-8 URL, and nothing if the URL is null.
     * carbgType 1 sends "01" plus carbgIndex as two hex digits. A null item or any other type
     * sends nothing.
     */
    fun setScreenMode(item: NebulaScreenBean?){
        when{
            item?.carbgType==2 -> {
                val carbgUrl = item.carbgUrl ?: return
                val contentByte=carbgUrl.toByteArray(Charsets.UTF_8)
                val value = ByteUtils.bytesToHex(contentByte)
                Logger.d("$logTag6 setScreenMode hexString = $value")
                var mSendContent = "02$value"
                mSendContent = ChargingNebulaDataResolveManager.buildCommand("24", mSendContent)
                sendCommand(isBleOnLine(),mSendContent)
            }
            item?.carbgType==1 -> {
                val value= "01${item.carbgIndex.toHexPadded(2)}"
                val cmd = ChargingNebulaDataResolveManager.buildCommand("24", value)
                sendCommand(isBleOnLine(),cmd)
            }
        }

    }

    fun sendScreenSwitchValue(value: String?) {
        // A null value sends nothing; any other value is used as the raw payload of code 19.
        value?:return
        val cmd = ChargingNebulaDataResolveManager.buildCommand("19", value)
        sendCommand(isBleOnLine(),cmd)
    }

    fun getScreenSwitchResult() = screenSwitchResult.value
    fun getCurrentModeResult() = currentModeResult.value
    fun getSupportModeResult() = supportModeResult.value

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        // One message can hold several actions. A null or empty parse result does nothing, and
        // each item is handled in order.
        ChargingNebulaDataResolveManager.parseActionList(data)?.run {
            if (isEmpty()){
                return@run
            }
            for (item in this) {
                resolveData(item)
            }
        }
    }

    override fun onMqttData(mqttData: String) {
        // MQTT payloads use the same format and handling as BLE data.
        onBleDataReceived(mqttData)
    }

    fun getControlServices() = controlServices

    fun getUploadFlag(): Int {
        // Returns 4 when no flag has been stored yet.
        return stateHandle.get<Int>("upload_flag")?:4
    }

    fun getUploadFlagLiveData() = uploadFlagLiveData
    fun getProgressResult() = progressResult.value
    fun getTag(): String {
        return logTag6
    }
}
