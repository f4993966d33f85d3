/*
 * Runs one recording session as a chain of record executors linked through previousTask and
 * nextTask, where headRecordExecutor is the first link and tailRecordExecutor is the live one.
 * startRecord picks one of four paths: it skips a repeat start, applies a parameter update, swaps
 * in a new instance for an idle tail, or appends a new executor. The appended path stops and
 * releases the old tail. Session state (devId, recordId, recordingFile, frame counter, amplitudes,
 * fileId, needAsr) is shared across the object and is reset only by onDestroy. stop walks the
 * chain, then on an IO coroutine flushes file data, calls onDestroy and starts a cloud upload, and
 * CallbackKeeper holds each caller's callback under an action key.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.aistream.AiStreamStateCallback
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.aistream.TokenCallback
import com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import com.calverex.smart.earphone.enhance.api.bean.def.LivingStatusDef
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.business.enums.AsrToggleStatus
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.manager.BatteryLowNotificationManager
import com.calverex.smart.earphone.enhance.manager.KeepAliveBillingManager
import com.calverex.smart.earphone.enhance.manager.bean.RecordTaskData
import com.calverex.smart.earphone.enhance.manager.record.RecordRestartManager
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager
import com.calverex.smart.earphone.enhance.manager.transfer.AsrStatusReportManager
import com.calverex.smart.earphone.enhance.observer.AudioDeviceObserver
import com.calverex.smart.earphone.enhance.observer.AudioFocusObserver
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.createRealTimeStatus
import com.calverex.smart.earphone.enhance.utils.fileHandle
import com.calverex.smart.earphone.enhance.utils.getDefaultRecordingName
import com.calverex.smart.earphone.enhance.utils.logStack
import com.calverex.smart.earphone.enhance.utils.randomAlphaNumeric
import com.calverex.smart.earphone.enhance.utils.ThreadDumpSaver
import com.calverex.smart.sdk.api.IResultCallback

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object RecordExecutorManager {

    val TAG = "AIBUDS_RECORD_${RecordExecutorManager::class.java.simpleName}"
    /**
     * Both links are null when no session exists; stop, onDestroy, notifyParamsChanged and
     * updateRecordListener all walk from this head through nextTask.
     */
    var headRecordExecutor: AbsRecordExecutor? = null
    var tailRecordExecutor: AbsRecordExecutor? = null
    /**
     * Once set to true, this flag stays true until onDestroy, so it records whether any request in
     * the session asked for ASR rather than what the current parameters say.
     */
    var needAsr = false
    /**
     * Counts every startRecord call for the life of the process, including calls that are later
     * skipped; each fifth call writes a thread dump.
     */
    var startCount = AtomicInteger(0)
    var recordParams: RecordParamsV2? = null
    /**
     * Guards amplitudeList, which addAmplitude, clearAndGetAmplitudes and pickUpTaskData all use.
     */
    private val listMutex = Mutex()
    var devId = ""
    /**
     * This scope is never cancelled, so jobs launched on it outlive a single session.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * 将 recordId 归一化为 canonical 格式（无 _0/_1 后缀）。
     */
    internal fun canonicalRecordId(recordId: String): String {
        // An empty id is returned as it is; otherwise one trailing "_0" or "_1" is removed, e.g.
        // "ej_x_17_0" becomes "ej_x_17", and "a_0_1" becomes only "a_0".
        if (recordId.isEmpty()) return recordId
        return when {
            recordId.endsWith("_0") -> recordId.dropLast(2)
            recordId.endsWith("_1") -> recordId.dropLast(2)
            else -> recordId
        }
    }

    // 当前录音会话的完整振幅列表，用于文件调音图
    val amplitudeList = ArrayList<Float>()
    /**
     * An empty value means no session; initRecordId sets it once per session and onDestroy clears
     * it.
     */
    var recordId = ""
    var recordingFile: File? = null
    /**
     * Each counted frame stands for 20 ms. onDestroy swaps in a new AtomicInteger, so any code
     * that kept the old instance still sees the old count.
     */
    var frameCount = AtomicInteger(0)
    /**
     * A value of -1 means no database row; onDestroy puts it back to -1.
     */
    var fileId:Long = -1L
    var requestCountId = AtomicInteger(0)

    suspend fun addAmplitude(amplitude: Float) {
        listMutex.withLock {
            amplitudeList.add(amplitude)
        }
    }

    /**
     * The copy and the clear happen under one lock, so no amplitude added in between can be lost.
     */
    suspend fun clearAndGetAmplitudes(): List<Float> {
        return listMutex.withLock {
            val amplitudes = ArrayList(amplitudeList)
            amplitudeList.clear()
            amplitudes
        }
    }

    /**
     * 是否是第一个record执行器
     *
     * @return
     */
    fun isFirstExecutor(): Boolean =
        headRecordExecutor != null && headRecordExecutor == tailRecordExecutor

    /**
     * A value of -1 means unset; only the first start of a session sets it, so swapping executors
     * keeps the original start time.
     */
    var startRecordTime: Long = -1
    var transferType = 0

    /**
     * Runs on first access to the object, before any recording call.
     */
    init {
        AudioDeviceObserver.init()
    }

    /**
     * 录音指令入口
     *
     * @param devId          设备ID
     * @param recordParams   录音参数
     * @param transferType   传输类型
     * @param callbackResult 回调
     */
    fun startRecord(
        devId: String, recordParams: RecordParamsV2, transferType: Int, callbackResult: IResultCallback?
    ) {
        // With startCount at 5, 10, 15 and so on, a dump file is written whose name holds the
        // current time and the count.
        if (startCount.incrementAndGet() % 5 == 0) {
            ThreadDumpSaver.saveAllThreadStacks("thread_dump_start_record_${System.currentTimeMillis()}_${startCount}.txt")
        }
        L.d(TAG, "tailRecordExecutor state: ${tailRecordExecutor?.currentRecordingState?.desc}")
        // A repeat start while the tail is recording reports success without touching any state;
        // this only applies when updateParams is false, so a null updateParams goes on to the full
        // start path.
        if (tailRecordExecutor?.currentRecordingState == RecordingState.RECORDING && recordParams.updateParams == false) {// 已经有执行器在录音了
            callbackResult?.onSuccess()
            L.w(TAG, "startRecord skipped: already RECORDING, devId=$devId")
            return
        }
        // 判定音频焦点抢占：仅 PHONE 标识的设备检查，面对面翻译除外
        if (rejectIfAudioFocusLost(devId, recordParams.recordMode, callbackResult)) return

        // This is assigned before the update checks, so even an update that is dropped below still
        // changes transferType.
        this.transferType = transferType
        L.i(TAG, "startRecord devId: $devId, params: $recordParams")

        // 当前没有录音会话时忽略参数更新
        if (recordParams.updateParams == true && this.devId == "") {
            // A parameter update with no active session is dropped, and callbackResult is never
            // called.
            return
        }
        // needAsr can only go from false to true here.
        if (!this.needAsr && recordParams.needAsr) {
            this.needAsr = true
        }

        // handleNeedAsrStateChange must run before recordParams is replaced, because it compares
        // the old recordParams.needAsr with the new value.
        if (recordParams.updateParams == true && this.devId == devId) {// 更新参数
            handleNeedAsrStateChange(recordParams.needAsr)
            notifyParamsChanged(devId, recordParams)
            this.devId = devId
            this.recordParams = recordParams
            // Only the tail executor receives needTts, and nothing is sent if it is null.
            notifyUpdateParams("needTts", recordParams.needTts)
            // When the live stream is open, it is torn down first and keep-alive restarts in the
            // callback; startKeepAlive then reads the recordParams already updated above.
            if(LivingStatusDef.isOpen(recordParams.startLivingStatus)){
                // 重新建立
                ThingAiStreamManager.gracefulDestroy {
                    // 重新开始计费和申请
                    startKeepAlive()
                }
            }else{
                // 直接开始计费和申请
                startKeepAlive()
            }
            // The update path ends here without storing or calling callbackResult.
            return
        }else if(recordParams.updateParams == true && this.devId != devId){
            ThingAiStreamManager.gracefulDestroy {
                L.w(TAG,  "this.devID: ${this.devId}, devId: $devId. need token recreate")
            }
        }

        // This runs before recordId and recordParams are replaced, so it uses the previous
        // parameters; on the first start recordId is empty and nothing is reported.
        setAsrToggleDesiredAndTryFlush(AsrToggleStatus.USING)
        this.devId = devId
        this.recordParams = recordParams
        // The callback is stored under the "start" key, so the fallback branch below can pop it by
        // the same key.
        CallbackKeeper.put(devId, this.recordParams?.audioSource, "start", callbackResult)
        if (startRecordTime == -1L) {
            startRecordTime = System.currentTimeMillis()
        }

        //handle audio source list
        val recordType = RecordExecutorFactory.getRecordType(
            recordParams.recordMode!!, recordParams.audioSourceList!!
        )
        // recordMode and audioSourceList are force-unwrapped above, so both must be non-null; a
        // null recordType falls through to the error branch.
        recordType?.let {
            // Fills a TTS config only when one is needed and missing, before any executor reads
            // recordParams.
            ensureTtsConfig()
            // This does nothing when recordId is already set, so every executor in one session
            // shares the same recordId and recording file.
            initRecordId(devId)
            val recordingState = tailRecordExecutor?.currentRecordingState
            // 复用已有的执行器
            if (tailRecordExecutor?.devId == devId && (recordingState == RecordingState.IDLE || recordingState == RecordingState.INITIALIZED)) {
                // This is captured before the tail changes, so the head can move too when the old
                // tail was the only executor.
                val isFirst = headRecordExecutor == tailRecordExecutor
                // The new instance takes over the old tail's place: it inherits the predecessor
                // link and the predecessor then points forward to it, which drops the old tail
                // from the chain.
                val preRecordExecutor = tailRecordExecutor?.previousTask
                tailRecordExecutor?.previousTask=null
                val retryExecute =
                    RecordExecutorFactory.newRecordExecutorInstance(it, devId, recordParams)
                retryExecute.listener = RecordListenerKeeper.recordListener
                tailRecordExecutor = retryExecute
                retryExecute.previousTask = preRecordExecutor
                preRecordExecutor?.nextTask(tailRecordExecutor)
                tailRecordExecutor?.onStart()

                // Without this step a single-executor chain would keep its head on the replaced
                // instance, and walks from the head would miss the new tail.
                if (isFirst) {
                    headRecordExecutor = tailRecordExecutor
                }
                startKeepAlive()
                // 开启电量低监听
                BatteryLowNotificationManager.startMonitoring()
                // 输出链表
                printRecordExecutors()
                return
            }
            // 新建
            val recordExecutor =
                RecordExecutorFactory.newRecordExecutorInstance(it, devId, recordParams)
            recordExecutor.listener = RecordListenerKeeper.recordListener
            // addRecordExecutor stops the previous tail before this executor's onStart runs.
            addRecordExecutor(recordExecutor)
            recordExecutor.onStart()
            startKeepAlive()
            // 开启电量低监听
            BatteryLowNotificationManager.startMonitoring()
            // 输出链表
            printRecordExecutors()
        } ?: run {
            // 没有找到录音任务，回退最终回调
            val wrongCallback = CallbackKeeper.pop(devId, "start")
            // This returns the callback stored at the "start" key above, with UNKNOWN and a
            // message naming the mode and source.
            wrongCallback?.onError(
                RecordErrorCode.UNKNOWN.codeStr(),
                "wrong record params,recordType:${recordParams.recordMode}  " + "audioSource:${recordParams.audioSource} didn't find a record task"
            )
        }
    }

    /**
     * Starts billing keep-alive only when the current parameters need ASR, using the "_0" id;
     * otherwise billing is stopped, e.g. after an update that turns ASR off.
     */
    fun startKeepAlive(){
        L.i(TAG, "startKeepAlive")
        if(recordParams?.needAsr == true){
            KeepAliveBillingManager.start(realRecordId(), object : TokenCallback {
                override fun onFailure(
                    errorCode: String, errorMessage: String, recordId: String
                ) {
                    L.e(TAG, "KeepAliveBillingManager.onFailure: code=$errorCode, msg=$errorMessage, recordId=$recordId")
                    // The error string is matched against each code's msg; only PAYMENT_REQUIRED
                    // and PID_NOT_ASSOCIATED push a status and stop the session, and any other
                    // error is only logged.
                    val errorCodeEnum = when(errorCode){
                        RecordErrorCode.PAYMENT_REQUIRED.msg -> {RecordErrorCode.PAYMENT_REQUIRED}
                        RecordErrorCode.PID_NOT_ASSOCIATED.msg -> {RecordErrorCode.PID_NOT_ASSOCIATED}
                        else -> {null}
                    }
                    if(errorCodeEnum != null){
                        // recordId here is the value passed back by the callback, while devId is
                        // the manager's current device.
                        val realTimeStatus = createRealTimeStatus(recordId, devId, errorMessage = errorMessage)
                        realTimeStatus.errorCode = errorCodeEnum.code
                        RecordListenerKeeper.recordListener.onRealTimeStatusUpdate(realTimeStatus)
                        stop(devId, null)
                    }
                }
                override fun onSuccess(agentToken: String, recordId: String) {
                    // Registers the agent token with the billing manager under the record id from
                    // the callback.
                    KeepAliveBillingManager.addTask(recordId, agentToken)
                }
            }, object : AiStreamStateCallback {
                // Inside this object recordId is the manager's own field without the "_0" suffix,
                // unlike the id given to KeepAliveBillingManager.start.
                override fun onConnectedStateChange(state: Int, code: Int) {
                    // The error code is passed as the status. The connection state is not
                    // forwarded.
                    val statusBean = createRealTimeStatus(recordId, devId, status = code)
                    RecordListenerKeeper.recordListener?.onRealTimeStatusUpdate(statusBean)

                }

                override fun onSessionStateChange(state: Int, code: Int) {
                    // The session error code is passed as the status.
                    val statusBean = createRealTimeStatus(recordId, devId, status = code)
                    RecordListenerKeeper.recordListener?.onRealTimeStatusUpdate(statusBean)

                }
            })
        }else{
            KeepAliveBillingManager.stopBilling()
        }
    }

    /**
     * 展示recordType 和 对应的 TAG
     */
    private fun printRecordExecutors() {
        // A single executor is logged and counted as one without walking the chain.
        if (headRecordExecutor == tailRecordExecutor) {
            L.i(TAG, "printRecordExecutors: only one ${headRecordExecutor}")
            TraceUtil.setCounter(CounterTag.RECORD_EXECUTOR_NUM.name, 1)
            return
        }

        var realHead = headRecordExecutor
        val headToTail = StringBuilder()
        var i = 0L
        // Counts each link from head to tail; with three executors A, B and C the log reads "A-->
        // B--> C--> " and the counter is set to 3.
        while (realHead != null) {

            headToTail.append("${realHead.toString()}--> ")
            i++
            realHead = realHead.nextTask as AbsRecordExecutor?
        }
        TraceUtil.setCounter(CounterTag.RECORD_EXECUTOR_NUM.name, i)
        L.i(TAG, "printRecordExecutors headToTail ${headToTail}")
    }


    /**
     * 添加录音Task
     *
     * @param recordExecutor
     */
    fun addRecordExecutor(recordExecutor: AbsRecordExecutor) {
        // The first executor becomes both head and tail.
        if (headRecordExecutor == null) {
            headRecordExecutor = recordExecutor
            tailRecordExecutor = headRecordExecutor
        } else {
            // Otherwise the new executor links back to the old tail, and the old tail is released
            // and stopped before it links forward. The old tail stays in the chain so stop and
            // onDestroy still reach it.
            recordExecutor.previousTask = tailRecordExecutor
            tailRecordExecutor?.release()
            tailRecordExecutor?.onStop()
            tailRecordExecutor?.nextTask(recordExecutor)
            tailRecordExecutor = recordExecutor
        }
        L.i(TAG, "addRecordExecutor: ${recordExecutor.TAG()}")
    }


    /**
     * 添加全局标记业务的监听录音状态，添加后全链路生效
     *
     * @param recordListener
     */
    fun addRecordListener(recordListener: IRecordListener?) {
        L.i(TAG, "addRecordListener: listener=$recordListener")
        // A null listener is ignored, but the current keeper listener is still pushed to every
        // executor.
        if (recordListener != null) {
            RecordListenerKeeper.add(recordListener)
        }
        // Pushes RecordListenerKeeper.recordListener into every executor from head to tail, then
        // logs the caller's stack.
        updateRecordListener()
        logStack()
    }


    /**
     * 移除全局的业务监听录音状态
     *
     * @param recordListener
     */
    fun removeRecordListener(recordListener: IRecordListener?) {
        // Removal does not walk the chain again, so executors keep whatever listener object they
        // were last given.
        if (recordListener != null) {
            RecordListenerKeeper.remove(recordListener)
        }
    }

    /**
     * 更新录音执行器
     *
     */
    fun updateRecordListener() {
        var temp = headRecordExecutor
        while (temp != null) {
            temp.listener = RecordListenerKeeper.recordListener
            temp = temp.nextTask as AbsRecordExecutor?
        }
    }


    /**
     * 执行器发出的录音状态变化
     *
     * @param deviceId
     * @return
     */
    fun getRecordStatus(deviceId: String): RecordStatusBean? {
        // Returns null for a single executor whose status is 0; otherwise the tail's status object
        // is returned.
        if (headRecordExecutor == tailRecordExecutor && tailRecordExecutor?.currentStatus?.status == 0) {
            return null
        }

        val recordStatus = tailRecordExecutor?.currentStatus
        // The tail's own status object is changed in place; e.g. 150 frames give a duration of
        // 3000 ms.
        recordStatus?.duration = frameCount.get() * 20L
        recordStatus?.recordId = realRecordId()
        recordStatus?.transferType = transferType
        return recordStatus
    }

    /**
     * Appends "_0", so "abc" becomes "abc_0", and an empty recordId gives "_0".
     */
    fun realRecordId() = "${recordId}_0"

    /**
     * 更新录音参数
     * @param devId
     * @param params
     */
    fun notifyParamsChanged(devId: String, params: RecordParamsV2) {
        // Every executor in the chain is notified, not just the tail.
        L.i(TAG, "notifyParamsChanged params: $params")
        var temp = headRecordExecutor
        while (temp != null) {
            temp.onRecordParamsChanged(devId, params)
            temp = temp.nextTask as AbsRecordExecutor?
        }
    }


    /**
     * 停止录音指令入口
     *
     * @param relResult
     */
    fun stop(deviceId: String, relResult: IResultCallback?):Deferred<Unit> {
        // The stop callback is stored under "stop", and then every executor is stopped in order
        // from head to tail.
        CallbackKeeper.put(deviceId, null, "stop", relResult)
        var temp = headRecordExecutor
        while (temp != null) {
            temp.onStop()
            temp = temp.nextTask as AbsRecordExecutor?
        }

        // 停止上传数据到认证计费服务
        if (recordParams?.needAsr == true) {
            KeepAliveBillingManager.stopBilling()
        }
        L.i(TAG, "stop invoked: devId=$deviceId")
        // 停止电量监听
        BatteryLowNotificationManager.stopMonitoring()

        // A new IO scope is created on each call. The flush must run before onDestroy, because
        // onDestroy resets fileId, needAsr and frameCount, which the flush reads. The returned
        // Deferred completes once the upload has been launched.
        return CoroutineScope(Dispatchers.IO).async {
            updateFileDataSync()
            onDestroy()
            saveRecordDataToCloud()
        }

    }

    fun saveRecordDataToCloud() {
        // Upload errors are only logged, so stop still finishes.
        ioScope.launch {
            try {
                RecordSyncManager.findAndUploadRecords()
            } catch (e: Exception) {
                L.e(TAG, "saveRecordDataToCloud error ", e)
            }
        }
    }

    /**
     * Stores the callback, reports PAUSED when ASR is active, and pauses only the tail executor.
     */
    fun pause(devId: String, resultCallback: IResultCallback?) {
        CallbackKeeper.put(devId, null, "pause", resultCallback)
        setAsrToggleDesiredAndTryFlush(AsrToggleStatus.PAUSED)
        tailRecordExecutor?.onPause()
    }

    fun resume(deviceId: String, resultCallback: IResultCallback?) {
        // When audio focus is lost, the error goes to the caller before the callback is stored or
        // the tail resumed.
        if(rejectIfAudioFocusLost(deviceId, recordParams?.recordMode, resultCallback)) return
        CallbackKeeper.put(deviceId, null, "resume", resultCallback)
        setAsrToggleDesiredAndTryFlush(AsrToggleStatus.USING)
        tailRecordExecutor?.onResume()

    }

    /**
     * This makes the PARTLY_ASR update happen at most once per session; onDestroy resets it.
     */
    private var hasUpdatedAsrState = false

    /**
     * 处理 needAsr 变化，在 needAsr 发生变化时将文件的 asrState 更新为部分转写
     *
     * @param newNeedAsr 新的 needAsr 值
     */
    private fun handleNeedAsrStateChange(newNeedAsr: Boolean) {
        // The update needs all of these: a session that used ASR, an existing file row, no earlier
        // update, and a real change from the current parameters. For example, a needAsr change
        // from true to false marks the file PARTLY_ASR.
        if (needAsr && fileId != -1L && !hasUpdatedAsrState) {
            if (recordParams?.needAsr != newNeedAsr) {
                hasUpdatedAsrState = true
                val asrStateValue = AttributeBitmap.AsrState.PARTLY_ASR.value
                // The database write runs on an IO coroutine, and failures are only logged.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        RecordDbNotifier.updateAsrState(fileId, asrStateValue)
                        L.d(TAG, "needAsr changed: ${recordParams?.needAsr} -> $newNeedAsr, updated asrState to $asrStateValue")
                    } catch (e: Exception) {
                        L.e(TAG, "Failed to update asrState: $e")
                    }
                }
            }
        }
    }

    /**
     * 释放录音会话：重置状态、结束录音文件并销毁所有执行器
     *
     */
    fun onDestroy() {
        L.i(TAG, "onDestroy invoked")
        BatteryLowNotificationManager.stopMonitoring()
        // The Bluetooth ability is unregistered only when at least one frame was counted.
        if (frameCount.get() > 0) {
            serviceOf<AbsAiRecordNativeAbilityService>()?.getBTAbility()?.unregister()
        }
        devId = ""
        recordId = ""
        // New counter instances are used here rather than resetting the existing ones.
        frameCount = AtomicInteger(0)
        requestCountId = AtomicInteger(0)
        startRecordTime = -1
        transferType = 0
        needAsr = false
        hasUpdatedAsrState = false
        
        // 结束文件流和关闭文件处理器
        recordingFile?.let { file ->
            fileHandle?.finish(FileType.MP3, file)
            // An empty file with a known fileId has its database record removed. recordParams is
            // not cleared in onDestroy, so businessType still comes from the last session.
            if (file.length() == 0L && fileId>=0) {
                L.i(TAG, "removeRecordByFileId: $fileId businessType： ${recordParams?.businessType}")
                RecordDbNotifier.removeRecordByFileId(fileId,recordParams?.businessType)
            }
        }
        // 清除文件引用
        recordingFile = null
        // The chain is walked before the links are cleared, because the walk starts from the head.
        var temp = headRecordExecutor
        while (temp != null) {
            temp.onDestroy()
            temp = temp.nextTask as AbsRecordExecutor?
        }
        headRecordExecutor = null
        tailRecordExecutor = null
        fileId = -1
        // The stream shuts down without blocking; the lambda only logs when it finishes.
        ThingAiStreamManager.gracefulDestroy {
            L.i(TAG, "ThingAiStreamManager onDestroy success")
        }
    }

    /**
     * 仅停止参数中 devID 所设备的录音
     *
     * @param deviceId
     * @param relResult
     */
    fun stopDirectly(deviceId: String, relResult: IResultCallback?) {
        // With no tail, tailDevId is null and the call returns without calling relResult.
        val tailDevId = tailRecordExecutor?.devId
        if (tailDevId != deviceId) {
            return
        }
        stop(deviceId, relResult)
    }

    /**
     * 确保录音结束：存在进行中的录音会话时调用 stop 释放资源
     */
    fun ensureEnd() {
        // Stops only when both a record id and a device exist; the returned Deferred is not
        // awaited.
        if (recordId.isNotEmpty() && devId.isNotEmpty()) stop(devId, null)
    }

    fun onDeviceOfflineEvent(deviceId: String) {
        // Call recording and call translation keep running after the device goes offline.
        val currentMode = recordParams?.recordMode
        // 通话录音(CALL_RECORDING) 和 通话翻译(CALL_TRANSLATION) 允许断开后执行
        val isCallRecordingOrTranslation = currentMode == RecordMode.CALL_RECORDING.value ||
                currentMode == RecordMode.CALL_TRANSLATION.value

        if (isCallRecordingOrTranslation) {
            L.i(TAG, "onDeviceOfflineEvent skipped: CALL_RECORDING/CALL_TRANSLATION mode, devId=$deviceId")
            return
        }

        // Stops only when the offline device owns the tail and the tail is recording.
        if (tailRecordExecutor?.devId == deviceId && tailRecordExecutor?.currentRecordingState == RecordingState.RECORDING) {
            this.stop(deviceId, null)
        }
    }

    fun pickUpTaskData(): RecordTaskData? {
        val deviceId = devId
        // A missing record mode defaults to 1.
        val recordMode = recordParams?.recordMode ?: 1
        val duration = frameCount.get() * 20L // 每帧20ms
        // runBlocking blocks the calling thread until the lock is free. The list is not cleared
        // here, so [0.1, 0.5] gives "0.1,0.5" with no trailing comma.
        val amplitudes = runBlocking { listMutex.withLock { amplitudeList.joinToString(",") } }
        val recordScene = getDefaultRecordingName(
            recordParams?.recordMode ?: 1, startRecordTime
        )
        // Both file path fields get only the recording file's name, or "" when there is no file.
        return RecordTaskData(
            deviceId = deviceId,
            recordType = recordMode,
            audioFormat = 2,
            recordStartTime = startRecordTime,
            recordTime = duration,
            amplitudes = amplitudes,
            name = recordScene,
            opusFilePath = recordingFile?.name ?: "",
            wavFilePath = recordingFile?.name ?: "",
            needTranslate = if (recordParams?.needTranslate == true) 1 else 0,
            originalLanguage = recordParams?.originalLanguage,
            targetLanguage = recordParams?.targetLanguage,
            recordId = realRecordId(),
            agentId = recordParams?.agentId,
            transferType = if (needAsr) {
                // This transfer type comes from needAsr (2 or 0) and is separate from the
                // transferType field.
                2
            } else {
                0
            },
            source = recordParams?.audioSource,
            asrState = if(needAsr){
                AttributeBitmap.AsrState.FULLY_ASR.value
            }else{
                AttributeBitmap.AsrState.NO_ASR.value
            }
        )
    }

    private fun rejectIfAudioFocusLost(
        devId: String,
        recordMode: Int?,
        listener: IResultCallback?
    ): Boolean {
        // Only the "PHONE" device is checked, and face-to-face translation is exempt. A true
        // result means the caller must return, since the error has already been sent as a numeric
        // code with an empty message.
        if (devId != "PHONE") return false
        if (recordMode == RecordMode.FACE_TO_FACE_TRANSLATION.value) return false
        if (!AudioFocusObserver.isAudioFocusProbablyLost()) return false
        listener?.onError(RecordErrorCode.AUDIO_FOCUS_LOSS.code.toString(), "")
        return true
    }

    private fun ensureTtsConfig() {
        // Only an explicit false skips this step, so a null needTts still gets a config; an
        // existing config is never replaced.
        if(recordParams?.needTts == false){
            return
        }
        if(recordParams?.ttsConfig != null){
            return
        }
        val audioSource = recordParams?.audioSource
        // The audio source picks the TTS output: Bluetooth, the system mic, or the device. Any
        // other source leaves ttsConfig unset.
        val ttsConfig = when{
            audioSource == AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value ->{
                TTSConfig(devId, TTSOutput.SYSTEM_BLUETOOTH, TTSEncode.DEFAULT)
            }
            audioSource == AudioSource.NOTE_16K_MONO.value || audioSource == AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value ->{
                TTSConfig(devId, TTSOutput.SYSTEM_MIC, TTSEncode.DEFAULT)
            }
            audioSource == AudioSource.EARPHONE_PRO_DOUBLE_16K_MONO.value ->{
                // A null ttsEncode or a value of 1 selects OPUS_CELT, and any other value, e.g. 2,
                // selects OPUS_SILK.
                val ttsEncode = if(recordParams?.ttsEncode != null && recordParams?.ttsEncode != 1){
                    TTSEncode.OPUS_SILK
                }else{
                    TTSEncode.OPUS_CELT
                }
                TTSConfig(devId, TTSOutput.DEVICE, ttsEncode)
            }
            else ->{null}
        }
        ttsConfig?.let {
            L.i(TAG, "ensureTtsConfig : $it")
            recordParams?.ttsConfig = it
        }
    }

    private fun notifyUpdateParams(key: String, value: Any?) {
        // A null value sends nothing; otherwise a one-entry map goes to the tail only.
        value?.let { tailRecordExecutor?.setRecordTaskParams(hashMapOf<Any, Any>(key to it)) }
    }



    private fun initRecordId(devId: String) {
        // Only the first call in a session creates the id and the file.
        if(recordId!="") return

        // For devId "d1" the id is "ej_d100" followed by a random part, "_" and the current
        // milliseconds. The MP3 file is named after it, and recordingFile stays null if fileHandle
        // is null.
        recordId = "${"ej"}_${devId}00${randomAlphaNumeric()}_${System.currentTimeMillis()}"
        L.i(TAG, "create recordId: $recordId")
        recordingFile = fileHandle?.createFile(FileType.MP3, name = "$recordId.mp3", recordId = recordId)
    }

    private fun requestTokens(
        devId:String,
        recordId: String,
        recordParams:RecordParamsV2,
        listener: IResultCallback,
        needSession: Boolean = true
    ){
        // A separate executor is built only to call prepareToken and is never added to the chain;
        // when no record type matches, the listener is never called.
        ioScope.launch {
            val recordType = RecordExecutorFactory.getRecordType(
                recordParams.recordMode!!, recordParams.audioSourceList!!
            )
            recordType?.let {
                RecordExecutorFactory.newRecordExecutorInstance(it, devId, recordParams)
                    .prepareToken(listener, needSession)
            }
        }
    }

    private fun setAsrToggleDesiredAndTryFlush(status: AsrToggleStatus) {
        // Reports only while ASR is needed and a record id exists.
        if (recordParams?.needAsr != true) return
        if (recordId.isEmpty()) return

        // When the token is already ready, the status is reported at once under the canonical id.
        if (ThingAiStreamManager.isTokenReady(recordId)) {
            AsrStatusReportManager.reportToggleStatus(canonicalRecordId(recordId), status)
            return
        }

        // Otherwise a token is requested first. onSuccess reads the recordId field when it runs,
        // so a session destroyed in the meantime reports under an empty id.
        if (devId.isNotEmpty()) {
            requestTokens(
                devId = devId,
                recordId = recordId,
                recordParams = recordParams!!,
                listener = object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG, "requestTokens for toggle failed: $code, $error")
                    }

                    override fun onSuccess() {
                        AsrStatusReportManager.reportToggleStatus(canonicalRecordId(recordId), status)
                    }
                },
                needSession = true
            )
        }
    }

    fun tokenPreRequestOperate(
        devId: String,
        operate: Boolean,
        recordParams: RecordParamsV2,
        listener: IResultCallback
    ){
        L.i(TAG, "tokenPreRequestOperate devId=${devId}, operate=${operate}")
        // When operate is true, the id, file and token are created ahead of startRecord, which
        // then reuses them because initRecordId does nothing the second time; when it is false,
        // the whole session is torn down.
        if(operate){
            // An existing session returns without calling the listener.
            if(recordId.isNotEmpty()) return
            initRecordId(devId)
            requestTokens(
                devId, recordId, recordParams, listener
            )
            return
        }
        onDestroy()

    }

    internal suspend fun updateFileDataSync(){
        // The list is cleared so each flush carries only new amplitudes. For example, [1.0, 2.0]
        // becomes "1.0,2.0," with a trailing comma, and an empty list becomes "".
        val amplitudeSnapshot = clearAndGetAmplitudes()
        val amplitudesStr = if (amplitudeSnapshot.isEmpty()) {
            ""
        } else {
            amplitudeSnapshot.joinToString(",", postfix = ",")
        }
        // The counter object itself is passed, not a snapshot of its value.
        RecordDbNotifier.updateFileData(fileId,needAsr, recordParams, frameCount, amplitudesStr)
    }

    fun updateFileData(endblock: (() -> Unit)? = null){
        // The flush runs on ioScope, and endblock runs after it on the same coroutine.
        ioScope.launch{
            updateFileDataSync()
            endblock?.invoke()
        }
    }

    fun saveRestartData(){
        // Stores the current device and parameters so RecordRestartManager can restart with them.
        RecordRestartManager.saveRestartParams(devId, recordParams)
    }
}
