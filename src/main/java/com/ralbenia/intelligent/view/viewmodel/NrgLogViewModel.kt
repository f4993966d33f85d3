/*
 * Handles log transfer from an energy-storage device over BLE, driven by incoming hex frames.
 * onBleDataReceived sorts frames by prefix: read-result frames go to writeLogFrame, which appends
 * each record to a temp file until the final frame, echoes the file to the logger and hands it to
 * controlRequest for upload. State-flag frames end the session. The fields writer, logFile and
 * logging are shared state: writeLogFrame creates the first two lazily and stopLogging tears all
 * three down. Outgoing commands are posted on EventBus as BleSendBean.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.toUpperHexPadded
import com.valvodex.model.ble_model.BleResolveBean
import com.valvodex.model.ble_model.BleSendBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.orhanobut.logger.Logger
import java.io.File
import java.nio.charset.Charset
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import org.greenrobot.eventbus.EventBus
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.DeviceFileLogBean

class NrgLogViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    /**
     * Looks up the controller by device model and falls back to PES600WController when there is no
     * entry or no deviceDto. A map entry must be an NRGController or null, or the cast throws.
     * Because it is lazy, deviceDto is read on first use.
     */
    private val controller by lazy {
        (BleCommandConst.EnergyStorage.controllerMap[deviceDto?.model] as NRGController?) ?: PES600WController()
    }
    var writer: BufferedSink? = null
    var logFile: File? = null
    /**
     * stopLogging sets this to false and nothing in this class sets it back, so read frames after
     * a stop are ignored.
     */
    var logging: Boolean = true

    override fun onBleDataReceived(data: String) {
        // The second argument makes the prefix match ignore case.
        if (data.startsWith("19AA474C",true)){
            val readResult = controller.resolveReadResult(data)
            if (readResult.isSuccess){
                if (logging){
                    writeLogFrame(readResult)
                }
            }else{
                // On a failed read, the file is discarded first and then the failure status is
                // sent back to the device.
                stopLogging()
                sendLogResult(false)
                Logger.d("------------------------日志下载失败了")
            }
        }else if (data.startsWith("19AA4152",true)){
            val resolveStateFlags = controller.resolveStateFlags(data)
            if (resolveStateFlags.isSuccess){
                // Only a successful parse whose result is true counts as success. Every other
                // outcome falls through to the failure log, and both paths stop logging.
                if (resolveStateFlags.result as Boolean) {
                    Logger.d("上报日志传输成功  ${logFile?.length()}")
                    stopLogging()
                    return
                }
            }
            Logger.d("上报日志传输失败  ${logFile?.length()}")
            stopLogging()
        }
    }

    fun handleDeviceData(data: String, sn: String?) {
        // Drops frames from other devices; a null sn matches only when deviceDto has no sn.
        if (sn == deviceDto?.sn) {
            onBleDataReceived(data)
        }
    }

    fun isFrameAcknowledged(frameSn: Int = 1): Boolean {
        return false
    }

    fun observeLogUpload(owner: LifecycleOwner, observerFail: Observer<ResponseThrowable>, observerSuccess: Observer<Boolean>) {
        controlRequest.fileLogError.observe(owner,observerFail)
        controlRequest.fileLogSuccess.observe(owner,observerSuccess)
    }

    fun observeLogTransfer(owner: LifecycleOwner, observerFail: Observer<ResponseThrowable>, observerSuccess: Observer<DeviceFileLogBean>) {
        controlRequest.deviceFileLogError.observe(owner,observerFail)
        controlRequest.deviceFileLogs.observe(owner,observerSuccess)
    }

    fun writeLogFrame(resolveResult: BleResolveBean<*>){
        if (logFile==null){
            logFile = File.createTempFile("ergstorage",".txt")
        }
        if (writer==null){
            writer = logFile?.sink()?.buffer()
        }
        // With totalFrameSize 3, frames 1 and 2 are written, and frame 3 is written and then
        // finishes the session. A frameSn above the total writes nothing but still finishes.
        if (resolveResult.frameSn < resolveResult.totalFrameSize) {
            writer?.writeString(resolveResult.result as String,Charset.forName("UTF-8"))
                ?.writeString("\n",Charset.forName("UTF-8"))
            isFrameAcknowledged(resolveResult.frameSn+1)
        } else if (resolveResult.frameSn == resolveResult.totalFrameSize) {
            writer?.writeString(resolveResult.result as String,Charset.forName("UTF-8"))
                ?.writeString("\n",Charset.forName("UTF-8"))
        }
        if (resolveResult.frameSn >= resolveResult.totalFrameSize) {
            writer?.close()
            // Reads the closed file back for logging. Each written record ends with a newline,
            // which readUtf8LineStrict requires.
            val source = logFile?.source()?.buffer()
            while (source != null && !source.exhausted()) {
                val readUtf8LineStrict = source.readUtf8LineStrict()
                Logger.d("------------------------日志下载成功了:  $readUtf8LineStrict")
            }
            source?.close()
            logFile?.let {
                controlRequest.uploadLogFiles(arrayListOf(it))
            }
        }
        Logger.d("----------------------:success ${resolveResult.frameSn}  ${resolveResult.totalFrameSize}  ${resolveResult.result}")
    }

    fun observeLogDownload(owner: LifecycleOwner, observerFail: Observer<ResponseThrowable>, observerSuccess: Observer<Boolean>) {
        controlRequest.bindError.observe(owner,observerFail)
        controlRequest.bindSuccess.observe(owner,observerSuccess)
    }

    fun stopLogging(){
        logging = false
        // Close errors are swallowed so that the file is still deleted.
        runCatching { writer?.close() }
        writer = null
        deleteLogFile()
        logFile = null
    }

    fun deleteLogFile(){
        try {
            // If deletion fails, the file is scheduled for deletion at JVM exit; a null logFile
            // does nothing.
            if (logFile==null || !logFile!!.delete()){
                logFile?.deleteOnExit()
            }
        }catch (e:Exception){
            Logger.d(e.toString())
        }
    }

    fun sendLogResult(isSuccess: Boolean):Boolean {
        val errorCode = if (isSuccess) 0.toUpperHexPadded(2) else 1.toUpperHexPadded(2)
        val data = 0.toUpperHexPadded(4)+"0001" + errorCode
        // Builds the command for the status prefix, appends a fixed suffix, and sends it without
        // adding a CRC.
        val readFirmwareCmd = EnergyStorageUtil.buildCommand("19AA4152", data) + "20"
        return postBleData(readFirmwareCmd, false)
    }

    fun postBleData(bleData: String, isAppendCrc: Boolean):Boolean{
        var newData = bleData
        if (isAppendCrc) {
            newData = EnergyStorageUtil.appendCrc(bleData)
        }
        Logger.d("NrgLogViewModel postBleData-----:   $newData")
        // The return value is true whether or not the event is handled.
        EventBus.getDefault().post(BleSendBean(newData, deviceDto?.sn, false,1))
        return true
    }
}
