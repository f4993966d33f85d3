/*
 * Runs one speech-recognition request for a device over an AI stream session: the caller sets a
 * listener, calls startAsr, feeds audio through sendAsrData and calls stopAsr when input ends.
 * Start work runs on an IO coroutine scope. It resets state, launches an audio loop gated on an
 * initialization deferred, and opens a session and event. Queued audio then flows from an
 * unbounded channel to sendAudioData. Server text arrives as JSON on a second channel, drained by
 * a loop started in init and sorted by bizType into ASR, NLG, skill or unknown results; these move
 * per-phase statuses and notify the listener. Once ASR, plus translation and TTS when required,
 * reach status 2, or an error occurs, release ends or closes the session and the scope is
 * cancelled, after which startAsr refuses to run again.
 */
package com.calverex.smart.earphone.enhance.asr

import com.alibaba.fastjson.JSON
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.ai.audio.utils.getOpusBytesPerFrame
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.aistream.bean.AsrData
import com.calverex.smart.earphone.enhance.aistream.bean.BaseBizResponse
import com.calverex.smart.earphone.enhance.aistream.bean.NlgData
import com.calverex.smart.earphone.enhance.aistream.bean.ParsedBizResponse
import com.calverex.smart.earphone.enhance.aistream.bean.SkillData
import com.calverex.smart.earphone.enhance.asr.bean.IAsrListener
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.utils.getEventService
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * One instance serves one managerId and deviceId; the cancelled task scope cannot be revived, so a
 * released task is replaced rather than restarted.
 */
class AsrTask(
    private val managerContext: ManagerContext,
    private val deviceId: String
) {

    /**
     * Passed as the first argument of every listener callback so the receiver can tell tasks
     * apart.
     */
    private val managerId: Int = managerContext.managerId

    /**
     * Both IDs are set only after a start returns both values, and cleared by resetInternalState;
     * while null, no event end is sent and release has no session to stop.
     */
    private var currentSessionId: String? = null
    private var currentEventId: String? = null

    /**
     * Its isActive flag doubles as the released marker: once cancelled, startAsr fails,
     * sendAsrData drops data and release returns at once.
     */
    private val taskScope = CoroutineScope(Dispatchers.IO)
    /**
     * Unbounded, so trySend in sendAsrData fails only after cancelScope has closed the channel.
     */
    private val audioDataChannel = Channel<ByteArray>(Channel.UNLIMITED)

    /**
     * Gates the audio loop; resetInternalState replaces it, which is why the reset must run before
     * startAudioProcessingLoop so the new loop awaits the fresh deferred.
     */
    private var initializationSignal = CompletableDeferred<Unit>()
    /**
     * Volatile because stream callbacks on other threads read and write it.
     */
    @Volatile
    private var isTaskSuccessfullyInitialized = false

    /**
     * Last phase moved via updatePhaseAndStatus; handleGeneralError reports it and its status to
     * the listener.
     */
    private var currentPhase = AtomicInteger(0)
    // Phase keys: 0 overall speech, 1 audio receiving, 2 audio sending, 4 ASR, 5 translation, 7 TTS.
    // Status values: 0 idle, 1 running, 2 finished.
    private val phaseStatuses = ConcurrentHashMap<Int, AtomicInteger>()
    /**
     * Set once by the first error; it then blocks completion, audio sending, new input and the
     * graceful stop path in release.
     */
    private var hasErrorOccurred = AtomicBoolean(false)

    /**
     * Must be set through addTransferListener before startAsr, which refuses to start otherwise.
     */
    private lateinit var listener: IAsrListener
    /**
     * Collects NLG translation chunks across messages until an eof of 1 or an override resets it.
     */
    private val accumulatedTranslatedTextBuilder = StringBuilder()

    /**
     * Queuing here lets one coroutine parse messages one at a time in arrival order, which the
     * accumulated translation text relies on.
     */
    private val textChannel = Channel<StreamText>(Channel.UNLIMITED)

    /**
     * Cached so every session start registers the same listener object.
     */
    private var thingAiStreamListenerInstance: ThingAiStreamListener? = null

    /**
     * Computed only when the first Opus packet is built.
     */
    private val opusBytesPerFrame: Int by lazy {
        getOpusBytesPerFrame()
    }

    init {
        // Fills all eight keys because updatePhaseStatus silently skips a key with no entry.
        for (i in 0..7) {
            phaseStatuses[i] = AtomicInteger(0)
        }
        L.d(TAG, "AsrTask (managerId:${managerId}) init. Coroutine-based.")
        // Runs until cancelScope closes textChannel or the scope is cancelled.
        taskScope.launch {
            for (textData in textChannel) {
                processTextData(textData.text)
            }
        }
    }

    /**
     * A missing key reads as 0, the idle status.
     */
    private fun getPhaseStatus(phaseKey: Int): Int {
        return phaseStatuses[phaseKey]?.get() ?: 0
    }

    /**
     * Builds the listener on first use and returns the cached one afterwards.
     */
    private fun getThingAiStreamListener(): ThingAiStreamListener {
        if (thingAiStreamListenerInstance != null) return thingAiStreamListenerInstance!!

        val instance = object : ThingAiStreamListener {
            override fun onEventReceived(event: StreamEvent) {
                L.d(TAG, "[Listener] onEventReceived: EID=${event.eventId}")
                // Once an event ID is known, events for any other ID are dropped; before that
                // every event passes.
                if (event.eventId != currentEventId && currentEventId != null) {
                    L.w(TAG, "Ignoring event for EID ${event.eventId}, current is $currentEventId.")
                    return
                }
            }

            override fun onVideoReceived(data: StreamVideo) {
            }

            override fun onAudioReceived(data: StreamAudio) {
                handleOnAudioReceived(data)
            }

            override fun onFileReceived(data: StreamFile) {
            }

            override fun onTextReceived(data: StreamText) {
                // Text is queued only while the scope is alive; after cancelScope the channel is
                // closed in any case.
                if (taskScope.isActive) {
                    textChannel.trySend(data)
                }
            }

            override fun onImageReceived(data: StreamImage) {
            }

            override fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int) {
                L.d(TAG, "[Listener] onConnectStateChanged: connId=$connectionId, state=$state, code=$errorCode")
                // Connection changes only log a warning here, never end the task; state 3 and code
                // 0 are left out.
                if (state != 3 && errorCode != 0 && isTaskSuccessfullyInitialized) {
                    L.w(TAG, "Connection event may impact active task SID:${currentSessionId}.")
                }
            }

            override fun onSessionStateChanged(sessionId: String, state: Int, errorCode: Int) {
                L.d(TAG, "[Listener] onSessionStateChanged: SID=$sessionId, state=$state, code=$errorCode")
                // Callbacks for other sessions are ignored. State 0 marks the task initialized;
                // states 1 and 2 both go to handleGeneralError, which reports the error and
                // releases the task.
                if (sessionId == currentSessionId) {
                    when (state) {
                        0 -> {
                            isTaskSuccessfullyInitialized = true
                        }
                        1, 2 -> {
                            val errorDetails = if (state == 1) {
                                "creation failed"
                            } else {
                                "closed by server"
                            }
                            L.e(TAG, "Session $sessionId $errorDetails, errorCode:$errorCode")
                            handleGeneralError(errorCode, "ThingAiStream session $sessionId $errorDetails.")
                        }
                    }
                }
            }
        }
        thingAiStreamListenerInstance = instance
        return instance
    }

    /**
     * Parses the JSON envelope first, then decodes its data field into the type chosen by bizType
     * and passes the typed result on.
     */
    private fun processTextData(rawJsonText: String?) {
        if (rawJsonText.isNullOrBlank()) {
            L.w(TAG, "[AsrTaskListener] Received StreamText is null or blank. SID:$currentSessionId")
            return
        }

        try {
            val baseResponse = JSON.parseObject(rawJsonText, BaseBizResponse::class.java)
            if (baseResponse == null) {
                L.e(TAG, "[AsrTaskListener] Failed to parse StreamText base structure. SID:$currentSessionId Raw: $rawJsonText")
                return
            }

            val parsedResponse = when (baseResponse.bizType) {
                BIZ_TYPE_ASR -> {
                    // ASR data without text becomes Unknown and is only logged; a null data field
                    // throws, is caught below and ends the task with code -1.
                    val asrData = baseResponse.data!!.toJavaObject(AsrData::class.java)
                    if (asrData != null && asrData.text != null) {
                        ParsedBizResponse.Asr(baseResponse, asrData)
                    } else {
                        ParsedBizResponse.Unknown(baseResponse, baseResponse.data)
                    }
                }
                BIZ_TYPE_NLG -> {
                    // NLG and SKILL also require data; a missing field throws and takes the same
                    // catch path.
                    val nlgData = baseResponse.data?.toJavaObject(NlgData::class.java)!!
                    ParsedBizResponse.Nlg(baseResponse, nlgData)
                }
                BIZ_TYPE_SKILL -> {
                    val skillData = baseResponse.data?.toJavaObject(SkillData::class.java)!!
                    ParsedBizResponse.Skill(baseResponse, skillData)
                }
                else -> {
                    ParsedBizResponse.Unknown(baseResponse, baseResponse.data)
                }
            }
            processParsedStreamResponse(parsedResponse)

        } catch (e: Exception) {
            // Any failure here, including one thrown by a listener callback, ends the whole task
            // through handleGeneralError.
            L.e(TAG, "[Listener] Error processing text data: ${e.message}. Raw: $rawJsonText", e)
            handleGeneralError(-1, "Error processing text data: ${e.message}")
        }
    }

    private fun processParsedStreamResponse(parsedResponse: ParsedBizResponse) {
        val bizSpecificPart = parsedResponse.base
        when (parsedResponse) {
            is ParsedBizResponse.Asr -> {
                L.d(TAG, "[StreamResponse SID:${currentSessionId}] requestId:${managerContext.requestId} eof: ${bizSpecificPart.eof} ASR text: ${parsedResponse.asrData.text} lang: ${parsedResponse.asrData.lang}")
                handleAsrTextInternal(bizSpecificPart.eof, parsedResponse.asrData.text!!, convertChannel(parsedResponse.asrData.lang))
            }
            is ParsedBizResponse.Nlg -> {
                // toBooleanStrictOrNull accepts only exactly "true" or "false", so values such as
                // "TRUE" or "1" leave translation off.
                val isTranslationNeeded = managerContext.ext["needTranslate"]?.toBooleanStrictOrNull() == true
                if (isTranslationNeeded) {
                    // An appendMode of "override" replaces the buffer, while null or empty
                    // appends; chunks "Hel" and "lo" give "Hello", and a later override "Hi"
                    // leaves "Hi".
                    val isOverride = parsedResponse.nlgData.appendMode?.takeIf{ it.isNotEmpty() }?.let { it == "override" } ?: false
                    if (isOverride && parsedResponse.nlgData.content != null) {
                        accumulatedTranslatedTextBuilder.clear()
                    }
                    if (parsedResponse.nlgData.content != null) {
                        accumulatedTranslatedTextBuilder.append(parsedResponse.nlgData.content)
                    }
                    // The final chunk delivers the full text, then clears the buffer so the next
                    // segment starts empty.
                    if (bizSpecificPart.eof == 1) {
                        val fullTranslatedText = accumulatedTranslatedTextBuilder.toString()
                        L.d(TAG, "[StreamResponse SID:${currentSessionId}] requestId:${managerContext.requestId}] NLG (Translation) finished. Full text: '$fullTranslatedText'.")
                        handleTranslatedTextInternal(bizSpecificPart.eof, fullTranslatedText)
                        accumulatedTranslatedTextBuilder.clear()
                    } else {
                        val logMessage = if(isOverride) "NLG (Translation) Override: $accumulatedTranslatedTextBuilder" else "NLG (Translation) intermediate part: '${parsedResponse.nlgData.content}'. Accumulated: '$accumulatedTranslatedTextBuilder'"
                        L.d(TAG, "[StreamResponse SID:${currentSessionId}] $logMessage")
                        // Intermediate updates also carry the whole accumulated text, not only the
                        // newest chunk.
                        val fullTranslatedText = accumulatedTranslatedTextBuilder.toString()
                        handleTranslatedTextInternal(bizSpecificPart.eof, fullTranslatedText)
                    }
                } else {
                    if (bizSpecificPart.eof == 1) {
                        // Without translation, an NLG eof still moves phase 5 to finished for
                        // listeners, though the completion check ignores phase 5 in this mode.
                        if (getPhaseStatus(5) != 2) {
                            updatePhaseStatus(5, 2)
                            checkAndSignalOverallTaskCompletion()
                        }
                    }
                }
            }
            is ParsedBizResponse.Skill -> {
                L.d(TAG, "[StreamResponse SID:${currentSessionId}] requestId:${managerContext.requestId}], eof: ${bizSpecificPart.eof} Processing SKILL response: code=${parsedResponse.skillData.code}, content=${parsedResponse.skillData.skillContent}")
                // A skill has no phase of its own; its eof only notifies the event service and
                // rechecks completion.
                if (bizSpecificPart.eof == 1) {
                    L.d(TAG, "[StreamResponse SID:${currentSessionId}] requestId:${managerContext.requestId}] SKILL processing part finished (eof=1).")
                    getEventService()?.onSkillFinish(managerContext.requestId)
                    checkAndSignalOverallTaskCompletion()
                }
            }
            is ParsedBizResponse.Unknown -> {
                L.w(TAG, "[StreamResponse SID:${currentSessionId}] requestId:${managerContext.requestId}] Processing unknown/failed parse: ${bizSpecificPart.bizType}, rawData: ${parsedResponse.rawData}, eof: ${bizSpecificPart.eof}")
            }
        }
    }

    /**
     * With autoRecognize on and a detected language, a match on the target language gives channel
     * 0 and a match on the original language gives 1; any other case keeps the configured channel,
     * e.g. original "en", target "zh", detected "zh" gives 0.
     */
    private fun convertChannel(autoLang: String?): Int {
        var channel = managerContext.channel
        if (managerContext.autoRecognize && !autoLang.isNullOrEmpty()) {
            if (autoLang == managerContext.targetLanguage) {
                channel = 0
            } else if (autoLang == managerContext.originalLanguage) {
                channel = 1
            } else {
                L.d(TAG, "no match lang, targetLanguage: ${managerContext.targetLanguage}, originalLanguage:${managerContext.originalLanguage}, autoLang:${autoLang}")
            }
        }
        return channel
    }

    /**
     * The first ASR message moves phase 4 to running; onFirstTextStart fires only if that first
     * text is non-empty, since later messages no longer see status 0.
     */
    private fun handleAsrTextInternal(eof: Int, currentText: String, channel: Int) {
        val isFinalAsrForThisSegment = (eof == 1)
        if (getPhaseStatus(4) == 0) {
            if (currentText.isNotEmpty()) {
                getEventService()?.onFirstTextStart(managerContext.requestId)
            }
            updatePhaseAndStatus(4, 1)
        }
        // Every message reaches the listener, with status 1 for partial text and 2 for the final
        // text of the segment.
        listener.onTextUpdate(managerId, 4,
            if (isFinalAsrForThisSegment) 2 else 1,
            currentText, channel)
        // The guard means onAsrFinish fires at most once per start, even if several eof messages
        // arrive.
        if (isFinalAsrForThisSegment && getPhaseStatus(4) != 2) {
            updatePhaseStatus(4, 2)
            listener.onAsrFinish(managerId)
            checkAndSignalOverallTaskCompletion()
        }
    }

    private fun handleTranslatedTextInternal(eof: Int, translatedText: String) {
        // Empty text is skipped entirely, so an eof of 1 with an empty buffer leaves phase 5 where
        // it was.
        if (translatedText.isEmpty()) return

        val isFinalNlgForThisSegment = (eof == 1)
        if (getPhaseStatus(5) == 0) {
            getEventService()?.onTranslationStart(managerContext.requestId, managerContext.originalLanguage, managerContext.targetLanguage)
            updatePhaseAndStatus(5, 1)
        }
        listener.onTextUpdate(managerId, 5,
            if (isFinalNlgForThisSegment) 2 else 1,
            translatedText, null)
        if (isFinalNlgForThisSegment && getPhaseStatus(5) != 2) {
            updatePhaseStatus(5, 2)
            checkAndSignalOverallTaskCompletion()
        }
    }

    /**
     * The task is done when ASR is finished, translation too when needTranslate is "true", and TTS
     * unless ttsDisable; e.g. with translation on and TTS disabled, ASR eof then NLG eof finishes
     * it. It returns early after an error, after phase 0 is finished, or once the scope is
     * cancelled.
     */
    private fun checkAndSignalOverallTaskCompletion() {
        if (hasErrorOccurred.get() || getPhaseStatus(0) == 2 || !taskScope.isActive) return

        val asrFinished = getPhaseStatus(4) == 2
        val needTranslate = managerContext.ext["needTranslate"]?.toBooleanStrictOrNull() ?: false
        val translateFinished = if (needTranslate) getPhaseStatus(5) == 2 else true
        val ttsFinished = if (managerContext.ttsDisable) true else getPhaseStatus(7) == 2

        if (asrFinished && translateFinished && ttsFinished) {
            L.d(TAG, "All required components finished. Signaling overall task completion.")
            handleSpeechFinish()
        }
    }

    private fun handleGeneralError(errorCode: Int, errorMessage: String) {
        // getAndSet lets only the first error be reported; later calls return here.
        if (hasErrorOccurred.getAndSet(true)) return
        L.e(TAG, "Error occurred: code=$errorCode, message='$errorMessage', SID:$currentSessionId")
        // The listener may not be set yet if an error comes before startAsr has checked it.
        if (::listener.isInitialized) {
            listener.onError(managerId, currentPhase.get(), getPhaseStatus(currentPhase.get()), errorCode, errorMessage)
        }
        getEventService()?.onResponseError(managerContext.requestId, "${currentPhase.get()}", "$errorCode", errorMessage)

        // Marking phase 0 finished blocks any later completion signal before release runs.
        if (getPhaseStatus(0) != 2) {
            updatePhaseStatus(0, 2)
        }
        release()
    }

    private fun handleOnAudioReceived(audio: StreamAudio) {
        // With TTS disabled, incoming audio is ignored and phase 7 never moves.
        if (managerContext.ttsDisable) return

        // The first packet moves phase 7 to running; each payload is forwarded only when a
        // listener is set.
        if (getPhaseStatus(7) == 0) {
            updatePhaseAndStatus(7, 1)
            getEventService()?.onTTSStart(managerContext.requestId)
        }
        audio.payload?.let {
            if (::listener.isInitialized) {
                listener.onTTSUpdate(managerContext.requestId, managerId, it)
                getEventService()?.onTTSUpdate(managerContext.requestId)
            }
        }

        // streamFlag 3 marks the last TTS audio packet
        if (audio.streamFlag == 3) {
            updatePhaseStatus(7, 2)
            getEventService()?.onTTSEnd(managerContext.requestId)
            checkAndSignalOverallTaskCompletion()
        }
    }

    /**
     * The phase 0 check makes this idempotent, so repeated completion checks release only once.
     */
    private fun handleSpeechFinish() {
        if (getPhaseStatus(0) == 2) return
        L.d(TAG, "Overall task (Speech) finished. SID:$currentSessionId")
        updatePhaseStatus(0, 2)
        release()
    }

    /**
     * Runs only while sending is active; moving phase 2 to finished makes the audio loop drop
     * anything still queued, and the event end is sent only when no error occurred.
     */
    private fun stopAsrDataSendingPhase(isError: Boolean = false) {
        if (getPhaseStatus(2) == 1) {
            L.d(TAG, "stopAsrDataSendingPhase called. isError: $isError")
            updatePhaseStatus(2, 2)
            if (isTaskSuccessfullyInitialized && !isError && currentSessionId != null && currentEventId != null) {
                sendEventEnd()
            }
        }
    }

    /**
     * Closing both channels ends both consumer loops; cancelling the scope then makes isActive
     * false for every later check.
     */
    private fun cancelScope() {
        // Closing textChannel ends the text consumer loop.
        textChannel.close()
        audioDataChannel.close()
        taskScope.cancel("Task released by caller")
    }

    /**
     * Phases 4 and 5 still running get a final status 2 update carrying AsrRespComparator.peek for
     * this requestId and phase, after which that entry is removed.
     */
    private fun performReleaseCleanup() {
        getEventService()?.onSkillFinish(managerContext.requestId)
        if (getPhaseStatus(4) == 1) {
            listener.onTextUpdate(managerId, 4, 2, AsrRespComparator.peek(managerContext.requestId, 4), managerContext.channel)
            AsrRespComparator.remove(managerContext.requestId, 4)
        }
        if (getPhaseStatus(5) == 1) {
            listener.onTextUpdate(managerId, 5, 2, AsrRespComparator.peek(managerContext.requestId, 5), managerContext.channel)
            AsrRespComparator.remove(managerContext.requestId, 5)
        }

        // Both outcomes cancel the scope, so cleanup finishes whether the stream manager succeeds
        // or fails.
        val callback = object : StreamResultCallback {
            override fun onSuccess() { cancelScope() }
            override fun onError(errorCode: Int, errorMessage: String) {
                cancelScope()
            }
        }

        // Snapshots the IDs so the stop call uses one consistent pair.
        val currentSid = currentSessionId
        val currentEid = currentEventId
        // A session with no error is stopped gracefully; an error with a session force-closes it;
        // an error without a session cancels the scope directly.
        if (currentSid != null && !hasErrorOccurred.get()) {
            L.d(TAG, "Attempting to gracefully end event on session $currentSid during release.")
            ThingAiStreamManager.gracefullyStopEventAndReleaseSession(currentSid, currentEid, callback)
        } else {
            if (hasErrorOccurred.get() && currentSessionId != null) {
                L.w(TAG, "Task had an error. Force closing session $currentSessionId.")
                ThingAiStreamManager.closeSession(currentSessionId, callback)
            } else if (hasErrorOccurred.get()) {
                cancelScope()
            }
        }
    }

    /**
     * Cancels any pending signal so a loop still waiting on it ends, then builds a new one;
     * statuses are set straight to 0 without listener notifications.
     */
    private fun resetInternalState() {
        if (initializationSignal.isActive) {
            initializationSignal.cancel()
        }
        initializationSignal = CompletableDeferred<Unit>()
        hasErrorOccurred.set(false)
        phaseStatuses.keys.forEach { phaseStatuses[it]?.set(0) }
        currentPhase.set(0)
        accumulatedTranslatedTextBuilder.clear()
        currentSessionId = null
        currentEventId = null
        isTaskSuccessfullyInitialized = false
    }

    private suspend fun performAsynchronousStart(callback: EventStartCallback) {
        try {
            resetInternalState()
            // The loop is started before the session exists but waits on the signal, so audio sent
            // early is held in the channel instead of dropped.
            startAudioProcessingLoop()
            val userDataAttr = AudioOutputBufferFactory.createUserDataAttribute(managerContext.audioFormat)
            // TTS output is requested only when ttsDisable is false; the remaining flags are
            // passed as fixed values.
            val sids = ThingAiStreamManager.startSessionAndEventForTask(
                managerContext, deviceId, managerContext.audioTag,
                getThingAiStreamListener(), 0L,
                userDataAttr, false,
                true,
                !managerContext.ttsDisable,
                false,
                false,
                true, callback
            )
            val sid = sids.first
            val eid = sids.second

            // Both IDs are required. Phases 0, 1 and 2 are opened before the signal completes so
            // the audio loop sees sending active on its first packet.
            if (sid != null && eid != null) {
                this.currentSessionId = sid
                this.currentEventId = eid
                this.isTaskSuccessfullyInitialized = true
                L.d(TAG, "AsrTask successfully initialized by Manager. SID: $currentSessionId, EID: $currentEventId")
                updatePhaseAndStatus(0, 1)
                updatePhaseAndStatus(1, 1)
                updatePhaseAndStatus(2, 1)
                initializationSignal.complete(Unit)
            } else {
                val errorMsg = "Failed to start ASR: ThingAiStreamManager did not return valid session/event IDs."
                L.e(TAG, errorMsg)
                handleGeneralError(-1, errorMsg)
                initializationSignal.completeExceptionally(IllegalStateException(errorMsg))
            }
        } catch (e: Exception) {
            L.e(TAG, "Exception during performAsynchronousStart", e)
            val errorMsg = e.message ?: "An unexpected error occurred during task start."
            val signalEx: Throwable = e
            // The waiting loop is released with this exception before error handling runs, and the
            // start callback then gets code -1.
            initializationSignal.completeExceptionally(signalEx)
            handleGeneralError(-1, errorMsg)
            callback.onError(-1, errorMsg)
        }
    }

    private fun startAudioProcessingLoop() {
        taskScope.launch {
            try {
                // await throws if the signal is cancelled or completed exceptionally, so the loop
                // never sends audio for a failed start.
                initializationSignal.await()
                for (audioData in audioDataChannel) {
                    if (!isActive) break
                    // Packets dequeued while sending is inactive or after an error are dropped,
                    // not requeued.
                    if (getPhaseStatus(2) == 1 && !hasErrorOccurred.get()) {
                        sendAudioPacket(audioData)
                    }
                }
            } catch (e: CancellationException) {
                L.e(TAG, "Audio processing loop was cancelled (possibly before initialization signal).")
            } catch (e: Exception) {
                L.e(TAG, "Error in audio processing loop after initialization", e)
                if (isActive) {
                    handleGeneralError(-1, "Audio processing loop failed: ${e.message}")
                }
            } finally {
                L.d(TAG, "Audio processing loop finished.")
            }
        }
    }

    private fun sendAudioPacket(audioData: ByteArray) {
        val sid = currentSessionId
        if (sid == null) {
            L.e(TAG, "Cannot send audio packet, currentSessionId is null.")
            return
        }
        val streamAudio = createStreamAudio(audioData)
        val streamResultCallback = createStreamResultCallback(streamAudio)
        ThingAiStreamManager.sendAudioData(sid, streamAudio, streamResultCallback)
    }

    /**
     * Codec 111 builds a 16 kHz mono 16-bit Opus description with a frame duration of 120 and the
     * lazily computed frame size; any other codec uses the positional constructor with the
     * factory's codec value.
     */
    private fun createStreamAudio(audioData: ByteArray): StreamAudio {
        val audioOutputCodec = AudioOutputBufferFactory.getAudioOutputCodec(managerContext.audioFormat)
        val streamAudio = when (audioOutputCodec) {
            // Opus-encoded frames
            111 -> {
                StreamAudio().apply {
                    payload = audioData
                    streamFlag = 2
                    bitDepth = 16
                    channels = 1
                    codecType = 111
                    sampleRate = AUDIO_SAMPLE_RATE
                    frameDuration = 120
                    frameSize = opusBytesPerFrame
                    bitrate = 48000
                }
            }
            else ->  {
                StreamAudio(audioData, 1, 2, 0L,
                    audioOutputCodec,
                    AUDIO_SAMPLE_RATE, 1, 16)
            }
        }
        return streamAudio
    }

    /**
     * The payload goes back to ByteArrayPool on success and on error, so an array handed to
     * sendAsrData must not be reused by the caller after sending.
     */
    private fun createStreamResultCallback(streamAudio: StreamAudio): StreamResultCallback {
        val streamResultCallback = object : StreamResultCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                recycleAudioBuffer(streamAudio)
                L.e(TAG, "[AsrTask] sendAudioData error: $errorCode - $errorMessage")
                // A send failure ends the task only while the scope is still alive.
                if (taskScope.isActive) {
                    handleGeneralError(errorCode, "ThingAiStream sendAudioData failed: $errorMessage")
                }
            }

            override fun onSuccess() {
                recycleAudioBuffer(streamAudio)
            }
        }
        return streamResultCallback
    }

    private fun recycleAudioBuffer(streamAudio: StreamAudio) {
        streamAudio.payload?.let { ByteArrayPool.getInstance().returnBuf(it) }
    }

    private fun sendEventEnd() {
        // Repeats the guard because this can run after the IDs were cleared.
        if (isTaskSuccessfullyInitialized && currentSessionId != null && currentEventId != null) {
            ThingAiStreamManager.sendEventEnd(currentSessionId!!, currentEventId!!, object : StreamResultCallback {
                override fun onSuccess() {}
                override fun onError(errorCode: Int, errorMessage: String) {
                    L.e(TAG, "[ThingAiStream] sendEndEvent error: $errorCode - $errorMessage. SID:$currentSessionId EID:$currentEventId")
                }
            })
        } else {
            L.e(TAG, "Cannot send EndEvent: task not initialized or session/event ID is null. SID:$currentSessionId EID:$currentEventId")
        }
    }

    /**
     * Must be called before startAsr; the listener is replaced, not added to a list.
     */
    fun addTransferListener(listener: IAsrListener) {
        this.listener = listener
    }

    /**
     * Does nothing once the scope is cancelled; cancelling a pending signal stops an audio loop
     * still waiting for initialization.
     */
    fun release() {
        L.d(TAG, "Releasing AsrTask resources. SID:$currentSessionId EID:$currentEventId " +
                " asrStatus:${getPhaseStatus(4)} " +
                "nlgStatus:${getPhaseStatus(5)}")

        if (!taskScope.isActive) return
        if (initializationSignal.isActive) {
            initializationSignal.cancel("Task released")
        }
        performReleaseCleanup()
    }

    /**
     * Non-blocking; data is refused after release or an error, and otherwise the array passes to
     * the pool once its packet is sent.
     */
    fun sendAsrData(data: ByteArray) {
        if (!taskScope.isActive || hasErrorOccurred.get()) {
            L.w(TAG, "Cannot accept ASR data, task is cancelled or has an error.")
            return
        }
        if (!audioDataChannel.trySend(data).isSuccess) {
            L.e(TAG, "Failed to offer audio data to channel, it may be closed or full.")
        }
    }

    /**
     * Returns true once the start is scheduled; success or failure of the session start reaches
     * the caller through the callback.
     */
    fun startAsr(callback: EventStartCallback): Boolean {
        L.i(TAG, "startAsr called. managerId:$managerId, requestId:${managerContext.requestId}, deviceId:${deviceId}")
        if (!taskScope.isActive) {
            L.e(TAG, "Task has been released and cannot be restarted.")
            callback.onError(-1, "Task has been released and cannot be restarted.")
            return false
        }
        if (!::listener.isInitialized) {
            L.e(TAG, "IAsrListener has not been set. Cannot start. ManagerId:$managerId")
            callback.onError(TRANSFER_INIT_ERROR, "IAsrListener not set.")
            return false
        }
        taskScope.launch {
            performAsynchronousStart(callback)
        }
        return true
    }

    fun stopAsr() {
        L.i(TAG, "stopAsr (alias for stopReceivingAudio) called. SID:$currentSessionId EID:$currentEventId  requestId:${managerContext.requestId}")
        stopReceivingAudio()
    }

    fun stopReceivingAudio() {
        // Repeated calls return here because phase 1 is already finished.
        if (!taskScope.isActive || getPhaseStatus(1) == 2) return

        updatePhaseStatus(1, 2)

        taskScope.launch {
            // Polls every 20 ms until the audio loop has taken every queued packet, so the event
            // end is sent after the last audio.
            while (!audioDataChannel.isEmpty) {
                delay(20)
            }
            if (getPhaseStatus(2) == 1 && !hasErrorOccurred.get()) {
                stopAsrDataSendingPhase()
            }
        }
    }

    /**
     * The listener hears only real status changes, and only once it is set.
     */
    private fun updatePhaseStatus(phaseKey: Int, newStatus: Int) {
        phaseStatuses[phaseKey]?.let { atomicStatus ->
            val oldStatus = atomicStatus.getAndSet(newStatus)
            if (oldStatus != newStatus && ::listener.isInitialized) {
                L.d(TAG, "Phase [$phaseKey] status changed: $oldStatus -> $newStatus. SID:$currentSessionId")
                listener.onStatusUpdate(managerId, phaseKey, newStatus)
            }
        }
    }

    /**
     * Records the phase that handleGeneralError will report if a later failure occurs.
     */
    private fun updatePhaseAndStatus(newMainPhase: Int, newStatus: Int) {
        currentPhase.set(newMainPhase)
        updatePhaseStatus(newMainPhase, newStatus)
    }

    /**
     * TRANSFER_INIT_ERROR is the code startAsr reports when no listener is set; AUDIO_SAMPLE_RATE
     * is used for both packet forms.
     */
    companion object {
        private const val TAG = "AIBUDS_ASR_AsrTask"
        private const val AUDIO_SAMPLE_RATE = 16000
        private const val BIZ_TYPE_ASR = "ASR"
        private const val BIZ_TYPE_SKILL = "SKILL"
        private const val BIZ_TYPE_NLG = "NLG"
        private const val TRANSFER_INIT_ERROR = 20002
    }
}
