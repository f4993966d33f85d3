/*
 * Drives one recording session for a single device: it builds the record task, TTS players and VAD
 * from the record parameters, starts, pauses, resumes, stops and destroys them together, and sends
 * ASR results to the database. Record-task state changes come back through stateChangedListener,
 * which sets currentRecordingState, refreshes currentStatus and runs a state strategy. needAsr and
 * checkNeedTtsChange read that state. Recording time comes from the shared frame counter in
 * RecordExecutorManager. updateFileRecordDb uses it to refresh the notification each second and
 * save file data each minute, and restarts the session once five hours are reached.
 */
package com.calverex.smart.earphone.enhance.executor

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeAnalyser
import com.calverex.smart.ai.audio.impl.output.tts.TtsPlayerFactory
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.VadTaskFactory
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService
import com.calverex.smart.earphone.enhance.api.IAudioAmplitude
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.IRecordExecutor
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.asr.AsrExt
import com.calverex.smart.earphone.enhance.asr.RealTimeTransferImplV2
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService
import com.calverex.smart.earphone.enhance.listener.IRecordExecutorListener
import com.calverex.smart.earphone.enhance.manager.bean.AsrParam
import com.calverex.smart.earphone.enhance.manager.record.RecordRestartManager
import com.calverex.smart.earphone.enhance.observer.AudioDeviceObserver
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.strategy.statechange.IStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StateChangedStrategyFactory
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.DefaultStrategy
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.RecordStatusNotificationUtils
import com.calverex.smart.earphone.enhance.utils.getFormatRecordTimeStr
import com.calverex.smart.earphone.enhance.utils.logStack
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * recordParams is replaced by onRecordParamsChanged and by checkNeedTtsChange, so readers always
 * see the latest parameters, not the constructor value.
 */
abstract class AbsRecordExecutor(
    val devId: String,
    var recordParams: RecordParamsV2
) : IRecordExecutor, IRecordExecutorListener, RealTimeTransferImplV2.TTSListener {

    /**
     * Log tag used by every log call in this class.
     */
    abstract fun TAG(): String

    var previousTask: IRecordExecutor? = null

    /**
     * Assigned through nextTask(next).
     */
    var nextTask: IRecordExecutor? = null

    var listener: IRecordListener? = null

    /**
     * Built from the first TTS config and rebuilt by checkNeedTtsChange; ttsPlayer2 below comes
     * from the second config.
     */
    var ttsPlayer: ITtsPlayer? = null

    var ttsPlayer2: ITtsPlayer? = null

    /**
     * Created only by initVad and only when ASR is needed; releaseVad nulls it so the next initVad
     * builds a fresh one.
     */
    var leftVadTask: IAudioVad? = null
    abstract override fun createRecordTask(): IRecordTask
    /**
     * A non-empty ttsConfigList wins over the single ttsConfig, which is used only when the list
     * is null or empty; extraParams is the same map that setRecordTaskParams fills.
     */
    override fun createTtsPlayer(): ITtsPlayer? {
        // 优先使用ttsConfigList的第一个配置
        return if (!recordParams.ttsConfigList.isNullOrEmpty()) {
            TtsPlayerFactory.create(devId, recordParams.ttsConfigList?.get(0), extraParams = extraParams)
        } else {
            TtsPlayerFactory.create(devId, recordParams.ttsConfig, extraParams = extraParams)
        }
    }

    /**
     * Returns null unless the list holds at least two configs, so a one-entry list gives just one
     * player.
     */
    override fun createTtsPlayer2(): ITtsPlayer? {
        // 如果ttsConfigList有两个配置，返回第二个的播放器
        return recordParams.ttsConfigList?.takeIf { it.isNotEmpty() && it.size > 1 }?.let {
            TtsPlayerFactory.create(devId, recordParams.ttsConfigList?.get(1), extraParams = extraParams)
        }
    }

    /**
     * The VAD is initialised before it is returned, and the first argument depends on startLiving.
     */
    override fun createLeftVad(startLiving: Boolean): IAudioVad? =
        VadTaskFactory.get(
            if (startLiving) 3 else 4, 16000, 1,
            createLeftVadResultListener()
        ).apply {
            this.init()
        }

    override fun createRightVad(startLiving: Boolean): IAudioVad? =
        VadTaskFactory.get(
            if (startLiving) 3 else 4, 16000, 1,
            createRightVadResultListener()
        ).apply {
            this.init()
        }

    /**
     * Null by default, which makes recordTask2 null; every use of recordTask2 goes through a safe
     * call.
     */
    override fun createRecordTask2(): IRecordTask? {
        return null
    }

    /**
     * Only creates the left VAD, and only once, so calling it again from onRecordParamsChanged
     * keeps the existing instance.
     */
    open fun initVad(startLiving: Boolean = false) {
        if (recordParams.needAsr) {
            if (leftVadTask == null) {
                leftVadTask = createLeftVad(startLiving)
            }
        }
    }

    open fun releaseVad() {
        leftVadTask?.onStop()
        leftVadTask = null
    }

    /**
     * Forwards to realTimeTransferImpl, falling back to the manager's recordId when tempRecordId
     * is null. Errors are reported to the listener as a status update with status and phase 0, and
     * callback gets false. Success stores an ASR row and gives callback true. Intermediate status
     * updates are passed straight to the listener.
     */
    @Throws(InterruptedException::class)
    override fun startAsrTask(
        audioChannel: AudioChannel,
        tempRecordId: String?,
        requestId: String,
        offset: Int,
        audioTag: Int,
        beginOffset: Long,
        endOffset: Long,
        fromLang: String?,
        toLang: String?,
        callback: VadTask.IVadResultCallback
    ) {
        L.d(
            TAG(),
            "startAsrTask requestId: $requestId, offset: $offset,beginOffset: $beginOffset, endOffset: $endOffset"
        )

        realTimeTransferImpl.startAsrTask(
            devId,
            tempRecordId ?: RecordExecutorManager.recordId,
            requestId,
            recordParams,
            16000,
            audioChannel.value,
            requestId,
            offset,
            audioTag,
            audioOutputType(),
            AsrParam(requestId, 5, 10L),
            fromLang,
            toLang,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    val status = RealTimeTransferStatus()
                    status.recordId = RecordExecutorManager.recordId
                    status.deviceId = devId
                    status.asrId = realTimeTransferImpl.getManageId(requestId).toLong()
                    status.requestId = requestId
                    status.status = 0
                    status.phase = 0
                    status.beginOffset = beginOffset
                    status.endOffset = endOffset
                    // A null code is reported as -1.
                    status.errorCode = code?.toInt() ?: -1
                    status.errorMessage = error

                    listener?.onRealTimeStatusUpdate(status)
                    callback.onVadResult(false)
                    // Only these two error codes stop the executor; any other error leaves
                    // recording running.
                    val errorCode = code?.toInt()
                    if (errorCode == RecordErrorCode.PAYMENT_REQUIRED.code) {
                        onStop()
                    } else if (errorCode == RecordErrorCode.PID_NOT_ASSOCIATED.code) {
                        onStop()
                    }
                }

                override fun onSuccess() {
                    L.i(TAG(), "startAsrTask onSuccess")
                    // Saved under the record id with the "_0" suffix, and beginOffset is narrowed
                    // to Int for the database.
                    addRecordAsr(
                        requestId,
                        RecordExecutorManager.recordId + "_0",
                        beginOffset.toInt(),
                        audioTag
                    )
                    callback.onVadResult(true)
                }
            },
            { realTimeTransferStatus ->
                listener?.onRealTimeStatusUpdate(realTimeTransferStatus)
            }
        )
    }

    /**
     * add Asr
     * @param requestId
     * @param recordId
     * @param offset
     * @param audioTag
     */
    fun addRecordAsr(requestId: String, recordId: String, offset: Int, audioTag: Int) {
        // Runs in its own IO scope, not in scope, so onDestroy's cancel does not stop a pending
        // insert; failures are only logged.
        CoroutineScope(Dispatchers.IO).launch {
            RecordDbManger.getInstance(MicroContext.getApplication()).addRecordAsr(
                devId,
                recordId,
                requestId,
                offset,
                audioTag,
                0,
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG(), "saveFileData code:$code, error:$error")
                    }

                    override fun onSuccess() {
                        L.d(TAG(), "saveFileData success")
                    }
                }
            )
        }
    }

    /**
     * Utility to check if TTS needs change and update player.
     * Recreates the TTS players when the needTts flag changed.
     */
    open fun checkNeedTtsChange(oldParams: RecordParamsV2?, newParams: RecordParamsV2) {
        // A null oldParams never equals a Boolean, so a null old value always rebuilds. Both
        // players are stopped and destroyed before replacement. recordParams is switched to
        // newParams before the factories run so they read the new TTS config. The new players
        // start only while recording.
        val oldNeedTts = oldParams?.needTts
        if (oldNeedTts == newParams.needTts) return
        ttsPlayer?.stop()
        ttsPlayer?.destroy()
        ttsPlayer2?.stop()
        ttsPlayer2?.destroy()
        ttsPlayer = if (newParams.needTts) {
            recordParams = newParams
            createTtsPlayer()
        } else {
            null
        }
        ttsPlayer2 = if (newParams.needTts) {
            recordParams = newParams
            createTtsPlayer2()
        } else {
            null
        }
        if (currentRecordingState == RecordingState.RECORDING) {
            ttsPlayer?.start()
            ttsPlayer2?.start()
        }
    }

    /**
     * forceUpdate saves file data at once and skips the time checks.
     */
    fun updateFileRecordDb(forceUpdate: Boolean = false){
        if(forceUpdate){
            RecordExecutorManager.updateFileData()
            return
        }

        // Each frame counts as 20 ms, so time is whole seconds; for example 3000 frames give 60000
        // ms, time 60.
        val time = (RecordExecutorManager.frameCount.get() * 20) / 1000

        if (time > 0) {
            // True only when the frame count lands exactly on a whole second, e.g. 50 frames =
            // 1000 ms, so the background service is updated once per second.
            if (RecordExecutorManager.frameCount.get() * 20 % 1000 == 0) {
                serviceOf<AbsAudioRecordBackgroundService>()?.update(
                    recordParams.businessType ?: RecordBusinessType.NOTE.type,
                    RecordExecutorManager.recordId,
                    devId,
                    getFormatRecordTimeStr()
                )
            }
            // Like the check above, this holds only on the first frame of that second, so the
            // file data is saved once per minute.
            if (time % 60 == 0 && RecordExecutorManager.frameCount.get() * 20 % 1000 == 0) {
                // Check if maximum record time has been reached
                if (time >= 18000) { // 5 hours in seconds
                    // Reached at 900000 frames (900000 × 20 / 1000 = 18000 s), on the same
                    // per-minute tick as the save.
                    L.i(TAG(), "updateFileRecordDb: reached max record time limit")
                    handleMaxRecordTimeReached()
                } else {
                    RecordExecutorManager.updateFileData()
                }
            }
        }
    }

    /**
     * Handle case when maximum record time is reached
     * Saves restart data and recreates executor instance
     */
    private fun handleMaxRecordTimeReached() {
        // Save restart parameters before stopping
        RecordExecutorManager.saveRestartData()

        // Complete the record session to ensure data is saved

        val deferred = RecordExecutorManager.stop(devId, null)

        // Start async task to wait for onDestroy completion, then recreate instance
        CoroutineScope(Dispatchers.Default).launch {
            // Waits for the stop to finish before restarting. Restart data was saved before stop
            // so executeRestart can read it. Any exception is only logged and leaves recording
            // stopped.
            try {
                deferred.await()
                // onDestroy has completed, now recreate the executor instance
                L.i(TAG(), "onDestroy completed, executing restart")

                // Recreate executor instance with saved parameters
                RecordRestartManager.executeRestart()

                RecordStatusNotificationUtils.showTimeLimitNotification()

            } catch (e: Exception) {
                L.e(TAG(), "Failed to restart record: ${e.message}", e)
            }
        }
    }

    /**
     * Cancelled in onDestroy, so amplitude and ASR-update work launched here stops with the
     * executor.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Created on first access, in practice via setRecordTaskParams in onStart. The state and
     * connection listeners are attached only if they are still non-null at that moment.
     */
    val recordTask: IRecordTask by lazy {
        createRecordTask().apply {
            stateChangedListener?.let { this.onStateChangedListener(it) }
            connectionListener?.let { it -> this.onConnectionListener(it) }
        }
    }

    /**
     * Same as recordTask, but stays null when createRecordTask2 returns null.
     */
    val recordTask2: IRecordTask? by lazy {
        createRecordTask2()?.apply {
            stateChangedListener?.let { this.onStateChangedListener(it) }
            connectionListener?.let { it -> this.onConnectionListener(it) }
        }
    }

    /**
     * Built during construction with this executor as TTS listener. The lambda reads recordParams
     * when it runs, so the translation file gets the parameters current at that time.
     */
    val realTimeTransferImpl = RealTimeTransferImplV2(this, createTextListener(), recordParams.businessType) { firstAsr, firstNlg ->
        RecordDbNotifier.updateTranslationFile(RecordExecutorManager.realRecordId(), recordParams, firstAsr, firstNlg)
    }

    /**
     * Called from the realTimeTransferImpl initializer while the base class is still being
     * constructed, before subclass property initializers have run.
     */
    override fun createTextListener(): RealTimeTransferImplV2.TextListener?{
        return null
    }

    var leftRequestId = ""

    var rightRequestId = ""

    /**
     * Builds one context per language setup from the current recordId, params and
     * leftLang/rightLang, then requests a token for each. The same listener goes to every request.
     * Runs in a fresh scope that onDestroy does not cancel.
     */
    fun prepareToken(
        listener: IResultCallback,
        needSession: Boolean = true
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            AsrExt.getPreManagerContexts(
                devId,
                RecordExecutorManager.recordId,
                recordParams,
                leftLang(),
                rightLang()
            ).forEach {
                L.i(TAG(), "prepareToken ${JSON.toJSONString(it)}")
                ThingAiStreamManager.preRequestToken(it, needRequestSession = needSession, callback = listener)
            }
        }
    }

    /**
     * Accumulates keys across setRecordTaskParams calls and is cleared in onStop.
     */
    val extraParams = hashMapOf<Any, Any>()

    /**
     * Read from the factory's shared value on every call, so it follows changes made elsewhere.
     */
    fun audioOutputType(): AudioOutputType {
        return AudioOutputBufferFactory.upAudioOutputType
    }

    /**
     * Empty buffers are skipped. When the analyser returns null nothing is recorded. Every value
     * goes to the manager, but the listener hears it only when needAmplitude is set, always on
     * channel 0.
     */
    override fun calculateAmplitude(data: ByteArray, channels: Int) {
        scope.launch {
            if (data.isEmpty()) return@launch
            amplitudeAnalyser.putAudioData(data, channels)?.let{
                RecordExecutorManager.addAmplitude(it)
                if(needAmplitude()) listener?.onRecordAmplitudeUpdate(devId, 0, it.toDouble())
            }
        }
    }

    /**
     * False while paused or stopped, even if the params ask for ASR.
     */
    override fun needAsr(): Boolean {
        return recordParams.needAsr && currentRecordingState == RecordingState.RECORDING
    }

    override fun needAmplitude(): Boolean {
        return recordParams.needAmplitude
    }

    override fun nextTask(next: IRecordExecutor?) {
        this.nextTask = next
    }

    /**
     * Order matters. The status is refreshed first. setRecordTaskParams creates recordTask with
     * its listeners. VAD and TTS players are prepared before anything starts.
     */
    override fun onStart() {
        L.i(TAG(), "-------onStart-------")
        updateCurrentStatus()
        setRecordTaskParams(hashMapOf<Any, Any>().apply {
            put("needTts", recordParams.needTts)
            put("isBudsOnline", AudioDeviceObserver.isHeadsetConnected())
        })

        initVad()

        // A null old value never equals a Boolean, so this always rebuilds both players from the
        // current params. It runs before the start calls below.
        checkNeedTtsChange(null, recordParams)
        recordTask.start()
        ttsPlayer?.start()
        recordTask2?.start()
        ttsPlayer2?.start()
        // Notify the node audio store that recording started

        val audioStore = nodeAudioStore
        // The store is told the executor class name and the record id so its dumps can be grouped
        // per session.
        audioStore?.onRecordStart(javaClass.name,RecordExecutorManager.recordId)

    }

    /**
     * Stops the VAD without nulling it, so initVad keeps that instance later. Pending ASR tasks
     * are reset so no results arrive after the stop.
     */
    override fun onStop() {
        L.i(TAG(), "-------onStop-------")
        extraParams.clear()
        leftVadTask?.onStop()

        ttsPlayer?.stop()
        recordTask.stop()
        recordTask2?.stop()
        ttsPlayer2?.stop()

        realTimeTransferImpl.resetAndClearAsrTask()
    }

    /**
     * Saves file data at the pause point and drops running ASR tasks. The VAD is left untouched.
     */
    override fun onPause() {
        L.i(TAG(), "-------onPause-------")
        recordTask.pause()
        ttsPlayer?.pause()
        recordTask2?.pause()
        ttsPlayer2?.pause()
        RecordExecutorManager.updateFileData()
        realTimeTransferImpl.resetAndClearAsrTask()
    }

    /**
     * ASR tasks cleared by onPause are not restarted here; new ones come through startAsrTask.
     */
    override fun onResume() {
        L.i(TAG(), "-------onResume-------")
        recordTask.resume()
        ttsPlayer?.resume()
        recordTask2?.resume()
        ttsPlayer2?.resume()
    }

    /**
     * Cancelling scope drops pending amplitude and ASR-update work. release() then clears listener
     * and stateChangedListener, so no callbacks reach the caller afterwards.
     */
    override fun onDestroy() {
        recordTask.onDestroy()
        recordTask2?.onDestroy()
        leftVadTask?.onDestroy()
        ttsPlayer?.destroy()
        ttsPlayer2?.destroy()
        connectionListener = null
        scope.cancel()
        realTimeTransferImpl.resetAndClearAsrTask()

        nodeAudioStore?.onRecordRelease()
        release()
    }

    /**
     * Ignored for another device or once the session is STOPPED.
     */
    override fun onRecordParamsChanged(devId: String, recordParams: RecordParamsV2) {

        if (this.devId == devId && currentRecordingState != RecordingState.STOPPED) {

            // Must run before the assignment below, which would otherwise make old and new params
            // identical and skip the TTS rebuild.
            checkNeedTtsChange(this.recordParams, recordParams)
            this.recordParams = recordParams

            updateCurrentStatus()

            initVad()

            // Compared with true because updateParams may be null, and null means no forced save.
            if (recordParams.updateParams == true) {
                updateFileRecordDb(true)
            }

        }
    }

    /**
     * Holds construction-time values until updateCurrentStatus refreshes them; the duration here
     * is frameCount × 20 ms.
     */
    var currentStatus = RecordStatusBean(
        1,
        RecordExecutorManager.frameCount.get() * 20L,
        0,
        0,
        false,
        "",
        "",
        "",
        RecordExecutorManager.recordId,
        devId,
        recordParams.audioSource,
        recordParams.needTts,
        recordParams.businessType,
    )

    /**
     * Duration is wall-clock time since startRecordTime, and -1 means not started, giving 0.
     * States map IDLE/INITIALIZED→0, RECORDING→1, PAUSING→2, STOPPED→3. Any other state keeps the
     * previous status value.
     */
    private fun updateCurrentStatus() {
        currentStatus.type = recordParams.recordMode
        currentStatus.recordId = RecordExecutorManager.recordId
        currentStatus.duration =
            if (RecordExecutorManager.startRecordTime == -1L) 0L else System.currentTimeMillis() - RecordExecutorManager.startRecordTime
        currentStatus.needTranslate = recordParams.needTranslate
        currentStatus.needTts = recordParams.needTts
        currentStatus.originalLanguage = recordParams.originalLanguage
        currentStatus.targetLanguage = recordParams.targetLanguage
        currentStatus.status = when (currentRecordingState) {
            RecordingState.IDLE, RecordingState.INITIALIZED -> 0
            RecordingState.RECORDING -> 1
            RecordingState.PAUSING -> 2
            RecordingState.STOPPED -> 3
            else -> currentStatus.status
        }
    }

    /**
     * Returning null makes getOrCreateStateChangedStrategy use StateChangedStrategyFactory.
     */
    override fun createStateChangedStrategy(
        devId: String,
        from: RecordingState,
        to: RecordingState
    ): IStateChangedStrategy? {
        return null
    }

    private fun getOrCreateStateChangedStrategy(
        from: RecordingState,
        to: RecordingState
    ): IStateChangedStrategy {
        return createStateChangedStrategy(devId, from, to)
            ?: StateChangedStrategyFactory.create(
                devId,
                from,
                to
            )
    }

    /**
     * Changed only by stateChangedListener.
     */
    var currentRecordingState = RecordingState.IDLE

    /**
     * The strategy runs after the state and status are updated. When the result is a
     * DefaultStrategy the listener gets no status update.
     */
    var stateChangedListener: IAudioInputStateChangedListener? = object :
        IAudioInputStateChangedListener {
        override fun onStateChanged(
            devId: String,
            from: RecordingState,
            to: RecordingState
        ) {
            L.i(TAG(), "onStateChanged devId:$devId from $from to $to")
            currentRecordingState = to
            updateCurrentStatus()
            val strategy = getOrCreateStateChangedStrategy(from, to)
            strategy.run()
            if (strategy is DefaultStrategy) return
            listener?.onRecordStatusUpdate(devId, currentStatus)
        }
    }

    /**
     * connectionError and initError end the record and fail any pending "start" and "resume"
     * callbacks popped from CallbackKeeper. error() only reports, with a null code mapped to
     * UNKNOWN.
     */
    var connectionListener: IConnectionListener? = object : IConnectionListener {
        override fun connecting() {

        }

        override fun connectionSuccess() {

        }

        override fun connectionError(errorCode: Int, errorMsg: String?) {
            L.e(TAG(), "connectionError: $errorCode, $errorMsg")
            listener?.onRecordErrorFinish(devId, errorCode, errorMsg ?: "")
            CallbackKeeper.pop(devId, "start")?.onError(errorCode.toString(), errorMsg)
            CallbackKeeper.pop(devId, "resume")?.onError(errorCode.toString(), errorMsg)
            logStack()
        }

        override fun error(errorCode: Int?, errorMsg: String?) {
            L.e(TAG(), "connectionListener error: $errorCode, $errorMsg")
            listener?.onRecordErrorFinish(
                devId,
                errorCode ?: RecordErrorCode.UNKNOWN.code,
                errorMsg ?: ""
            )
            logStack()
        }

        override fun initError(errorCode: Int, errorMsg: String?) {
            L.e(TAG(), "initError: $errorCode, $errorMsg")
            listener?.onRecordErrorFinish(devId, errorCode, errorMsg ?: "")
            CallbackKeeper.pop(devId, "start")?.onError(errorCode.toString(), errorMsg)
            CallbackKeeper.pop(devId, "resume")?.onError(errorCode.toString(), errorMsg)
        }

    }

    override fun setRecordListener(listener: IRecordListener?) {
        this.listener = listener
    }

    /**
     * A null map is ignored. The task receives a copy of all accumulated keys, so later changes to
     * extraParams do not reach it until the next call. recordTask2 never gets these params.
     */
    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
        params?.let {
            extraParams.putAll(it)
            recordTask.setExtraParams(HashMap<Any, Any>().apply { putAll(extraParams) })
        }
    }

    /**
     * connectionListener is cleared separately in onDestroy.
     */
    fun release() {
        listener = null
        stateChangedListener = null
    }

    val amplitudeAnalyser: IAudioAmplitude by lazy {
        AmplitudeAnalyser(10)
    }

    /**
     * Null when no debug service is registered, and then every dump call does nothing.
     */
    private val nodeAudioStore by lazy {
        serviceOf<AbsEarphoneEnhanceDebugService>()?.getNodeAudioStore()
    }

    fun dumpNodeAudio(nodeKey: String, bytes: ByteArray) {
        nodeAudioStore?.onNodeAudio(nodeKey, bytes)
    }

    override fun onTTSStart(requestId: String, tag: Int) {

    }

    /**
     * Resets the TTS trace counter set by onTTSUpdate.
     */
    override fun onTTSStop(requestId: String, tag: Int) {
        TraceUtil.setCounter(CounterTag.TTS_AUDIO.value, 0L)
    }

    /**
     * Only ttsPlayer plays incoming data. The counter shows the latest chunk size, and the raw
     * bytes are dumped under "tts_mp3_raw".
     */
    override fun onTTSUpdate(requestId: String, tag: Int, ttsData: ByteArray) {
        TraceUtil.setCounter(CounterTag.TTS_AUDIO.value, ttsData.size.toLong())
        ttsPlayer?.play(tag, ttsData)
        dumpNodeAudio("tts_mp3_raw", ttsData)
    }

    /**
     * Gives e.g. "dev1_MyExecutor@1b6d3586": device id, simple class name and hex identity hash.
     */
    override fun toString(): String {
        // Get the simple class name without package
        val className = javaClass.name.let {
            it.substring(it.lastIndexOf(".") + 1)
        }

        return "${devId}_$className@${System.identityHashCode(this).toString(16)}"
    }

    /**
     * Runs on scope, so an update launched after onDestroy is cancelled. The channel is left null,
     * and failures are only logged.
     */
    fun updateRecordAsr(
        requestId: String,
        offset: Int,
        asr: String?,
        translate: String?
    ) {
        L.d(
            TAG(),
            "updateRecordAsr requestId:$requestId, offset:$offset, asr:$asr, translate:$translate"
        )
        scope.launch {
            RecordDbManger.getInstance(MicroContext.getApplication()).updateAsrResult(
                requestId,
                offset,
                asr,
                translate,
                channel = null,
                callback = object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG(), "updateRecordAsr code:$code, error:$error")
                    }

                    override fun onSuccess() {

                    }
                }
            )
        }
    }
}
