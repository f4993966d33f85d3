/*
 * Keeps one shared ThingAiStream connection and, for each audio tag, a pool of SDK sessions
 * grouped by recordId, so recording tasks can reuse sessions instead of opening a new one for
 * every event. A task first goes through ensureDeviceReady, which connects either to the device or
 * to the app. acquireSession then reuses an idle pooled session, or it requests an agent token and
 * creates a new session, evicting one when 19 are held. One multiplexing listener routes SDK
 * callbacks by session id to the task listener stored in activeOperations. An end event returns
 * the session to its recordId pool, or closes it if a graceful destroy is pending. Pool changes
 * happen under each context's poolMutex, and background work runs on the single-threaded
 * managerScope.
 */
package com.calverex.smart.earphone.enhance.aistream

import android.util.Log
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.commonbiz.relation.api.IRelationService
import com.calverex.smart.earphone.enhance.asr.AsrExt
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.business.AgentBusiness
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.getEventService
import com.calverex.smart.sdk.api.IResultCallback
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Being a Kotlin object, every map, cache and the SDK instance below are process-wide and shared
 * by all audio tags and all tasks.
 */
object ThingAiStreamManager {

    private const val TAG = "AIBUDS_ASR_ThingAiStreamManager"
    private const val MAX_SESSIONS_IN_POOL = 19 // 总会话池（在用 + 空闲）的总上限
    private const val MAX_SESSIONS_PER_RECORD_ID = 5

    /**
     * Created lazily by initAiStream and set back to null by destroyAiStream. Every SDK call goes
     * through a safe call, so with no instance the call does nothing, or the suspend wrappers
     * resume with null or false.
     */
    internal var thingAiStream: ThingAiStream? = null
    internal var tokenCallback: TokenCallback? = null
    private var aiStreamCallback: AiStreamStateCallback? = null
    /**
     * Only read through getAndSet in ensureDeviceReady, where it makes the first-setup message log
     * once; it gates nothing else.
     */
    internal val isManagerInitialized = AtomicBoolean(false)
    /**
     * Keyed by audio tag. Each EarbudStreamContext carries its deviceId, its poolMutex, the
     * sessionsInUse map and the idle lists in sessionPoolByRecordId.
     */
    internal val contexts = ConcurrentHashMap<Int, EarbudStreamContext>()
    /**
     * Reverse index from client session id to audio tag, used by callbacks that only know a
     * session id. releaseSession and closeSessionInternal treat a session missing here as having
     * no context.
     */
    internal val sessionToTagMap = ConcurrentHashMap<String, Int>()
    internal val connectionIdToDeviceIdMap = ConcurrentHashMap<String, String>()
    /**
     * One entry per session that currently runs a task. It is added in startSessionAndEventForTask
     * and removed on an end event, a failed event start or a close. Only sessions present here get
     * SDK callbacks forwarded to a task listener.
     */
    internal val activeOperations = ConcurrentHashMap<String, OperationContext>()
    /**
     * Filled by gracefulDestroy for sessions whose event is still running. onEventReceived
     * consumes the mark and closes such a session instead of returning it to the pool.
     */
    internal val sessionsPendingGracefulDestroy =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Error code of the previous connection callback. onConnectStateChanged reads it before
     * overwriting it, and destroyAiStream resets it to 0.
     */
    var latestErrorCode = 0
    /**
     * Launched jobs run on one thread named ThingAiStreamManager. Coroutines can still interleave
     * at suspension points, which is why pool changes also take poolMutex.
     */
    internal val managerScope =
        CoroutineScope(Executors.newSingleThreadExecutor { Thread(it, "ThingAiStreamManager") }
            .asCoroutineDispatcher())

    /**
     * Agent tokens by recordId, read by requestAgentTokenForOperation and isTokenReady.
     * isTokenReady also looks for keys carrying a _0 or _1 suffix.
     */
    internal val tokenCache = ConcurrentHashMap<String, ThingAgentTokenInfo>()
    /**
     * The last ManagerContext whose agent settings were applied for a recordId. acquireSession
     * compares the new context against it, and stores the new one only after updateAgent succeeds.
     */
    internal val managerContextCache = ConcurrentHashMap<String, ManagerContext>()

    fun setTokenCallback(callback: TokenCallback?) {
        tokenCallback = callback
    }

    fun setAiStreamStateCallback(callback: AiStreamStateCallback) {
        aiStreamCallback = callback
    }

    fun initAiStream(context: EarbudStreamContext) {
        // Only the first call creates the instance; later calls keep it, so all tags share one
        // instance and its connection.
        if (thingAiStream == null) {
            thingAiStream =
                ThingAiStream.newInstance() as ThingAiStream
        }
    }

    /**
     * Disconnects before destroying the instance. Clearing the field makes the next
     * ensureDeviceReady build a fresh instance. Resetting latestErrorCode keeps an old code from
     * triggering session cleanup on the new connection.
     */
    fun destroyAiStream() {
        L.i(TAG, "destroyAiStream  thingAiStream: ${thingAiStream}")
        thingAiStream?.disconnect()
        thingAiStream?.destroy()
        thingAiStream = null
        latestErrorCode = 0
    }

    /**
     * A single listener serves every session, and each callback is routed by the session id it
     * carries. Callbacks with no id, or with an id that has no active operation, are logged or
     * dropped.
     */
    private val managerMultiplexingListener = object : ThingAiStreamListener {
        override fun onAudioReceived(data: StreamAudio) {
            data.sessionId?.let { sid ->
                if (sid.isNotEmpty()) activeOperations[sid]?.taskListener?.onAudioReceived(data)
            }
        }

        override fun onFileReceived(data: StreamFile) {
            L.d(TAG, "[MultiplexListener] onFileReceived: $data")
        }

        override fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int) {
            L.i(
                TAG,
                "[MultiplexListener] onConnectStateChanged: connectionId=$connectionId, state=$state, code=$errorCode"
            )
            // The state callback is notified for every change, before any per-context cleanup.
            aiStreamCallback?.onConnectedStateChange(state, errorCode)
            // The 31001 test uses the code stored by the previous callback. For example, one
            // callback with error 31001 stores it; the next callback, arriving while connected,
            // launches session cleanup for every context and then stores its own code. Cleanup
            // therefore runs once per such transition.
            contexts.values.forEach { context ->
                if (thingAiStream != null) {
                    // 连接恢复且上次错误码为 31001 时，关闭该上下文下的所有会话
                    if (thingAiStream?.isConnected() == true && latestErrorCode == 31001) {
                        managerScope.launch { invalidateAndCloseSessionsForContext(context, errorCode) }
                    }
                }
            }
            // Overwritten only after the loop, so the comparison above always sees the previous
            // callback's code.
            latestErrorCode = errorCode
        }

        override fun onSessionStateChanged(clientSessionId: String, state: Int, errorCode: Int) {
            L.i(
                TAG,
                "[MultiplexListener] onSessionStateChanged: sessionId=$clientSessionId, state=$state, code=$errorCode"
            )
            aiStreamCallback?.onSessionStateChange(state, errorCode)
            activeOperations[clientSessionId]?.taskListener?.onSessionStateChanged(clientSessionId, state, errorCode)

            // States 1, 2 and 3 are all handled as terminal for the session. Its operation still
            // gets the state forwarded above before the pool entry is removed.
            if (state == 1 || state == 2 || state == 3) {
                L.w(
                    TAG, "Session $clientSessionId state became $state. Removing permanently."
                )
                // Launched because poolMutex.withLock suspends, and this SDK callback is not a
                // coroutine.
                managerScope.launch {
                    // If closeSessionInternal already removed the session from sessionToTagMap,
                    // nothing is left to clean and the job ends.
                    val context =
                        sessionToTagMap[clientSessionId]?.let { tag -> contexts[tag] }
                            ?: return@launch

                    // 彻底清理所有相关状态
                    sessionToTagMap.remove(clientSessionId)

                    context.poolMutex.withLock {
                        // 遍历并移除已损坏的session
                        val removedFromPool =
                            context.sessionPoolByRecordId.values.any { it.removeIf { e -> e.clientSessionId == clientSessionId } }
                        val removedFromInUse =
                            context.sessionsInUse.remove(clientSessionId) != null

                        if (!removedFromPool && !removedFromInUse) {
                            L.w(
                                TAG,
                                "Session $clientSessionId not found in context pool for removal (may have been already removed)."
                            )
                        } else {
                            L.d(TAG, "Session $clientSessionId has been permanently removed from pool.")
                        }
                    }
                }
            }
        }

        // The session id may be null here, so both null and empty ids are filtered before routing.
        override fun onTextReceived(data: StreamText) {
            data.sessionId.let { sid ->
                L.d(
                    TAG, "[MultiplexListener] onTextReceived. Has sessionId: ${!sid.isNullOrEmpty()}"
                )
                if (!sid.isNullOrEmpty()) activeOperations[sid]?.taskListener?.onTextReceived(data)
            }
        }

        override fun onImageReceived(data: StreamImage) {
            L.d(TAG, "[MultiplexListener] onImageReceived: $data")
        }

        override fun onVideoReceived(data: StreamVideo) {
            L.d(TAG, "[MultiplexListener] onVideoReceived: $data")
        }

        override fun onEventReceived(event: StreamEvent) {
            L.d(TAG, "[MultiplexListener] onEventReceived: event=$event")
            val sessionId = event.sessionId
            if (sessionId.isNullOrBlank()) {
                return
            }

            // Events for sessions whose operation already ended, for example after a close, stop
            // here and are never forwarded.
            val operationContext = activeOperations[sessionId]
            if (operationContext == null) {
                L.w(TAG, "No active op for clientSessionId: '$sessionId' in onEventReceived.")
                return
            }

            // 事件类型 2 表示事件结束
            if (event.eventType == 2) {
                // The event service gets an empty string when the operation never recorded an
                // event id.
                getEventService()?.onEventEnd(operationContext.clientEventId ?: "")
                // The operation is removed first so later callbacks no longer reach the task. The
                // task listener still receives this end event at the bottom through the local
                // reference.
                activeOperations.remove(operationContext.clientSessionId)
                // remove returns true only for sessions marked by gracefulDestroy, and it also
                // consumes the mark, so the close happens at most once.
                if (sessionsPendingGracefulDestroy.remove(operationContext.clientSessionId)) {
                    L.i(
                        TAG,
                        "[Graceful Destroy] END event received for pending session '${operationContext.clientSessionId}'. Closing it now."
                    )
                    managerScope.launch {
                        // Closed directly through the SDK, and both outcomes are ignored.
                        thingAiStream?.closeSession(operationContext.clientSessionId, object : StreamResultCallback {
                            override fun onSuccess() {}
                            override fun onError(code: Int, msg: String?) {}
                        })
                    }
                } else {
                    L.d(
                        TAG,
                        "END event for session '${operationContext.clientSessionId}'. Releasing session to pool for recordId: ${operationContext.recordId}"
                    )
                    // Hands the session back to the idle list of its recordId. releaseSession
                    // closes it instead when the recordIds disagree.
                    managerScope.launch {
                        releaseSession(
                            operationContext.clientSessionId,
                            operationContext.clientEventId,
                            operationContext.recordId
                        )
                    }
                }
            }
            // Every event, including the end event, reaches the task listener after the manager's
            // own bookkeeping.
            operationContext.taskListener.onEventReceived(event)
        }
    }

    /**
     * Builds the extra token parameters. Example: deviceId "PHONE", recordId "r1",
     * originalLanguage "en", targetLanguage "zh", autoRecognize true and no needTranslate. That
     * gives source=app, workflow=asr, key=r1, lang="en,zh", ttsLang="en,zh" and streamVersion=2.0.
     * With autoRecognize false it gives lang=en and ttsLang=zh instead.
     */
    private fun buildExtParams(
        managerContext: ManagerContext
    ): Map<String, String> {
        val extParams = mutableMapOf<String, String>()
        extParams["source"] = if (managerContext.deviceId == "PHONE") {
            "app"
        } else {
            "device"
        }
        // devId is sent only for a real device; the phone entry carries just source=app.
        if (managerContext.deviceId != "PHONE") {
            extParams["devId"] = managerContext.deviceId
        }

        val workflow = getWorkflow(managerContext)

        extParams["workflow"] = workflow
        val recordId = managerContext.ext["recordId"]?.toString() ?: ""
        if (recordId.isNotEmpty()) {
            extParams["key"] = recordId
        }
        val ttsLang = managerContext.targetLanguage.takeIf { it.isNotEmpty() }
        if (ttsLang != null) {
            // This value can be replaced below when autoRecognize is on and both languages are
            // set.
            extParams["ttsLang"] = ttsLang
        }
        val lang = managerContext.originalLanguage.takeIf { it.isNotEmpty() }
        // With auto-recognition, both keys get the combined "original,target" list whenever both
        // languages exist. When only one language exists, only its own key gets set, holding that
        // language alone.
        if (managerContext.autoRecognize) {
            if (lang != null) {
                extParams["lang"] = if (ttsLang != null) {
                    "${lang},${ttsLang}"
                } else {
                    lang
                }
            }
            if (ttsLang != null) {
                extParams["ttsLang"] = if (lang != null) {
                    "${lang},${ttsLang}"
                } else {
                    ttsLang
                }
            }
        } else {
            lang?.let {
                extParams["lang"] = it
            }
            ttsLang?.let { extParams["ttsLang"] = it }
        }

        extParams["streamVersion"] = "2.0"
        // Any non-null liveRoomType is sent as "1", whatever its actual value.
        if (managerContext.liveRoomType != null) {
            extParams["liveRoomType"] = "1"
        }
        return extParams
    }

    /**
     * needTranslate is parsed with toBoolean, so only "true" in any letter case enables
     * translation. The result is asr, or asr-llm when TTS is disabled, or asr-llm-tts otherwise.
     */
    internal fun getWorkflow(managerContext: ManagerContext): String {
        var workflow = "asr"
        val needTranslate = managerContext.ext["needTranslate"]?.toString()?.toBoolean() ?: false
        if (needTranslate) {
            workflow = if (managerContext.ttsDisable) {
                "asr-llm"
            } else {
                "asr-llm-tts"
            }
        }
        return workflow
    }

    private fun buildTokenRequestParams(
        ownerId: String, aiSolutionCode: String, extParams: Map<String, String>
    ): AgentTokenRequestParams {
        // API name and version are fixed here; the solution code comes from the caller, which
        // passes managerContext.agentId.
        return AgentTokenRequestParams.Builder().ownerId(ownerId)
            .api("m.wearable.agent.token.create").apiVersion("1.0")
            .aiSolutionCode(aiSolutionCode).addExtParams(extParams).build()
    }

    /**
     * Returns the current group id from the relation service, or "" when the service or the id is
     * missing. Callers treat a blank value as meaning no token request and no agent update.
     */
    private fun getOwnId(): String {
        val relationService: IRelationService? = this.service
        return relationService?.currentGid?.toString() ?: ""
    }

    /**
     * Resolved once, when the object is initialized; as a val it is never looked up again.
     */
    private val service =
        MicroContext.findServiceByInterface(AbsRelationService::class.java.name) as AbsRelationService?

    private fun canonicalRecordId(recordId: String): String {
        // Strips one trailing _0 or _1 suffix: "abc_1" becomes "abc", while "abc_2" and the empty
        // string stay unchanged.
        if (recordId.isEmpty()) return recordId
        if (recordId.endsWith("_0")) return recordId.dropLast(2)
        if (recordId.endsWith("_1")) return recordId.dropLast(2)
        return recordId
    }

    /**
     * Matches tokens across the _0/_1 variants. With only "abc_0" cached, "abc" finds the suffixed
     * key and returns true. With "abc" cached, "abc_1" finds its canonical form and returns true.
     * With only "abc_0" cached, "abc_1" returns false, because sibling suffixes are never
     * compared.
     */
    fun isTokenReady(recordId: String): Boolean {
        if (recordId.isEmpty()) return false
        if (tokenCache.containsKey(recordId)) return true
        val canonical = canonicalRecordId(recordId)
        return if (canonical == recordId) {
            tokenCache.containsKey("${recordId}_0") || tokenCache.containsKey("${recordId}_1")
        } else {
            tokenCache.containsKey(canonical)
        }
    }

    /**
     * Makes sure the tag has a context for this device and the shared instance is connected. It
     * returns the connect result, or true right away when already connected.
     */
    suspend fun ensureDeviceReady(deviceId: String, audioTag: Int): Boolean {
        TraceUtil.beginSection("ThingAiStream::ensureDeviceReady")
        try {
            if (!isManagerInitialized.getAndSet(true)) {
                L.e(TAG, "Global multiplexing listener has been set up for the first time.")
            }
            val context = contexts.getOrPut(audioTag) { EarbudStreamContext(deviceId, audioTag) }
            initAiStream(context)
            // Set on every call, so a freshly created instance also gets the multiplexing
            // listener.
            thingAiStream?.setStreamListener(managerMultiplexingListener)
            // A tag whose device changed has its sessions closed and its context replaced. The
            // recursive call then finds a matching context, so it recurses only one level.
            if (context.deviceId != deviceId) {
                L.w(
                    TAG,
                    "Device ID for tag $audioTag has changed from ${context.deviceId} to $deviceId. Re-initializing context."
                )
                // The old context's sessions are closed before it is replaced with a fresh
                // context.
                invalidateAndCloseSessionsForContext(context, -2)
                contexts[audioTag] = EarbudStreamContext(deviceId, audioTag)
                return ensureDeviceReady(deviceId, audioTag)
            }
            L.i(TAG, "Device $deviceId is ready for tag $audioTag")

            // Either connection check skips the connect. For "PHONE", a connection reported by
            // isConnected(2) also counts.
            if (thingAiStream?.isConnected(1, context.deviceId) == true) return true
            if (context.deviceId == "PHONE" && thingAiStream?.isConnected(2) == true) return true

            TraceUtil.beginSection("ThingAiStreamManager::connectWithDeviceSuspend")
            try {
                return connectWithDeviceSuspend(context)
            } finally {
                TraceUtil.endSection()
            }
        } finally {
            TraceUtil.endSection()
        }
    }

    /**
     * Warms up a recordId ahead of its first recording. It makes sure the device is ready and gets
     * a token. When needRequestSession is set, it also creates a session and parks it in the idle
     * list, where acquireSession can reuse it.
     */
    suspend fun preRequestToken(
        managerContext: ManagerContext, reuseDataChannel: Boolean = false,
        callback: IResultCallback, needRequestSession: Boolean
    ) {
        val isReady = ensureDeviceReady(managerContext.deviceId, managerContext.audioTag)
        if (!isReady) {
            L.e(
                TAG,
                "pre ensureDeviceReady error: deviceId=${managerContext.deviceId}, audioTag=${managerContext.audioTag}"
            )
            callback.onError(
                RecordErrorCode.UNKNOWN.codeStr(), "Failed to ensure device ready"
            )
            return
        }
        val tokenInfo = requestAgentTokenForOperation(managerContext)
        // When no session is wanted, having a token is already success.
        if (!needRequestSession && tokenInfo != null) {
            callback.onSuccess()
            return
        }
        if (tokenInfo == null) {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "token create error")
            return
        }
        val recordId = managerContext.ext["recordId"]
        val userDataAttribute =
            AudioOutputBufferFactory.createUserDataAttribute(managerContext.audioFormat)
        // Pre-created sessions always use bizTag 0.
        val clientSessionId = createSdkSessionInternal(
            0,
            tokenInfo,
            userDataAttribute,
            reuseDataChannel
        )
        // A failed session creation is only logged; the callback below still reports success,
        // since only the readiness and token steps can fail this call.
        if (clientSessionId != null) {
            val newEntry = SessionPoolEntry(
                clientSessionId = clientSessionId,
                recordId = recordId ?: "",
                agentTokenInfo = tokenInfo,
                deviceId = managerContext.deviceId,
                isInUse = true
            )
            val audioTag = managerContext.audioTag
            val context = contexts.getOrPut(audioTag) {
                EarbudStreamContext(managerContext.deviceId, audioTag)
            }
            context.poolMutex.withLock {
                // A missing recordId files the session under "", a key acquireSession never reads,
                // because it rejects empty recordIds.
                val pool = context.sessionPoolByRecordId.getOrPut(recordId ?: "") { LinkedList() }
                pool.addLast(newEntry) // 将新会话加入空闲池以供重用
            }
            // The mapping lets later release, close and state callbacks find this session's
            // context.
            sessionToTagMap[clientSessionId] = audioTag
            L.d(TAG, "pre [Pool] New session created for recordId: $recordId ---> sessionId: $context")
        } else {
            L.e(TAG, "pre Failed to create new SDK session.")
        }
        callback.onSuccess()
    }

    /**
     * Returns (null, null) after calling externalEventCallback.onError when no session could be
     * used. It returns (sessionId, null) when the event failed to start, with the session already
     * scheduled for closing. Otherwise it returns both ids.
     */
    suspend fun startSessionAndEventForTask(
        managerContext: ManagerContext,
        deviceId: String,
        audioTag: Int,
        taskListener: ThingAiStreamListener,
        bizTag: Long,
        userDataAttribute: String,
        reuseDataChannel: Boolean,
        enableAsr: Boolean,
        enableTts: Boolean,
        enableVad: Boolean,
        enableInterrupt: Boolean,
        enableLlm: Boolean,
        externalEventCallback: EventStartCallback
    ): Pair<String?, String?> {
        TraceUtil.beginSection("ThingAiStreamManager::startSessionAndEventForTask")
        try {
            val recordId = managerContext.ext["recordId"]?.toString()
            if (recordId.isNullOrEmpty()) {
                externalEventCallback.onError(-1, "recordId is missing")
                return Pair(null, null)
            }

            if (!ensureDeviceReady(deviceId, audioTag)) {
                externalEventCallback.onError(-1, "Device $deviceId not ready")
                return Pair(null, null)
            }

            TraceUtil.beginSection("ThingAiStreamManager::acquireSession")
            val poolEntry = try {
                acquireSession(
                    managerContext,
                    audioTag,
                    deviceId,
                    bizTag,
                    userDataAttribute,
                    reuseDataChannel
                )
            } finally {
                TraceUtil.endSection()
            }
            if (poolEntry == null) {
                externalEventCallback.onError(-1, "Failed to acquire session from pool.")
                return Pair(null, null)
            }

            val clientSessionId = poolEntry.clientSessionId
            getEventService()?.onSessionAcquired(
                clientSessionId,
                managerContext.requestId
            )

            val operationContext = OperationContext(
                recordId = recordId,
                deviceId = deviceId,
                audioTag = audioTag,
                clientSessionId = clientSessionId,
                clientEventId = null,
                taskListener = taskListener,
                externalEventCallback = externalEventCallback,
            )
            // Registered before the event starts, so callbacks arriving during the start are
            // already routed to taskListener.
            activeOperations[clientSessionId] = operationContext

            val options = EventStartOptions.Builder(clientSessionId)
                .setEventId(managerContext.requestId).build()
            // The event start runs on the manager's own thread.
            val clientEventId = withContext(managerScope.coroutineContext) {
                L.i(TAG, "start Starting event for session $clientSessionId")
                sendEventStartSuspend(options, clientSessionId, externalEventCallback, managerContext)
            }
            val finalEventId: String? = if (clientEventId == null) {
                L.e(
                    TAG, "clientEventId is NULL, Failed to start event for session $clientSessionId"
                )
                // The failed operation is dropped right away; the SDK close follows asynchronously
                // and its result is ignored.
                activeOperations.remove(clientSessionId)
                managerScope.launch {
                    thingAiStream?.closeSession(clientSessionId, object : StreamResultCallback {
                        override fun onSuccess() {}
                        override fun onError(code: Int, msg: String?) {}
                    })
                }
                null
            } else {
                clientEventId
            }

            return Pair(clientSessionId, finalEventId)

        } finally {
            TraceUtil.endSection()
        }
    }

    /**
     * All steps run under poolMutex, including updateAgent and the token and session requests.
     * Other acquires and releases for the same tag wait until these finish. The order is: agent
     * update check, then reuse of an idle session, then a capacity check with eviction, then a new
     * session.
     */
    private suspend fun acquireSession(
        managerContext: ManagerContext,
        audioTag: Int,
        deviceId: String,
        bizTag: Long,
        userDataAttribute: String,
        reuseDataChannel: Boolean
    ): SessionPoolEntry? {
        L.d(
            TAG,
            "[Pool] acquireSession: audioTag=$audioTag, deviceId=$deviceId, recordId=${managerContext.ext["recordId"]}"
        )
        val context = contexts[audioTag] ?: return null
        val recordId = managerContext.ext["recordId"]?.toString()
        if (recordId.isNullOrEmpty()) {
            L.e(TAG, "acquireSession failed: recordId is missing.")
            return null
        }
        // Computed outside the lock, and used only for the log and the trace counter.
        val poolSize =
            context.sessionsInUse.size + context.sessionPoolByRecordId.values.sumOf { it.size }
        L.i(TAG, "[Pool] session pool query (${poolSize}/${MAX_SESSIONS_IN_POOL}).")
        TraceUtil.setCounter(
            "${CounterTag.SESSION_COUNT.value}#$recordId", poolSize.toLong()
        )

        return context.poolMutex.withLock {
            val lastAgentInfo = managerContextCache[recordId]
            val lastToken = tokenCache[recordId]
            // The agent is updated only when a context and a token are both cached for this
            // recordId and checkNeedAgentUpdate asks for it.
            if (lastAgentInfo != null && lastToken != null && with(AsrExt) {
                    lastAgentInfo.checkNeedAgentUpdate(managerContext)
                }
            ) {
                val extParams = buildExtParams(
                    managerContext
                ).toMutableMap()
                // The cached token goes along, so the existing agent is updated rather than a new
                // one created.
                extParams["agentToken"] = lastToken.agentToken
                val ownId = getOwnId()
                if (ownId.isNotBlank()) {
                    val updateSuccess = updateAgent(ownId, extParams)
                    if (updateSuccess) {
                        // The cache advances only on success, so a failed update is tried again on
                        // the next acquire.
                        managerContextCache[recordId] = managerContext
                        L.i(TAG, "end updateAgent")
                    }
                }
            }
            val pool = context.sessionPoolByRecordId[recordId]
            if (!pool.isNullOrEmpty()) {
                // Takes the head of the list. releaseSession appends to the tail, so the session
                // released longest ago is reused first.
                val entry = pool.removeFirst()
                entry.isInUse = true
                entry.lastUsedTimestamp = System.currentTimeMillis()
                context.sessionsInUse[entry.clientSessionId] = entry
                L.d(
                    TAG,
                    "[Pool] Reusing session ${entry.clientSessionId} for recordId: $recordId"
                )
                return@withLock entry
            }


            L.d(
                TAG,
                "[Pool] sessionsInUse size: ${context.sessionsInUse.size}, sessionPoolByRecordId size: ${context.sessionPoolByRecordId.size}"
            )
            // Recounted under the lock. For example, 19 sessions in use and idle together trigger
            // eviction, while 18 go straight to creating a new one.
            val totalSessionsInPool =
                context.sessionsInUse.size + context.sessionPoolByRecordId.values.sumOf { it.size }
            if (totalSessionsInPool >= MAX_SESSIONS_IN_POOL) {
                L.w(
                    TAG,
                    "[Pool] Total session pool is full (${totalSessionsInPool}/$MAX_SESSIONS_IN_POOL). Attempting to evict oldest idle session."
                )
                // 如果池已满，则驱逐最旧的会话
                if (!evictOldestIdleSession_LOCKED(context)) {
                    L.e(TAG, "[Pool] Eviction failed. Cannot create new session.")
                    return@withLock null
                }
            }
            L.d(TAG, "[Pool] No idle session for recordId '$recordId', creating new.")
            // The token comes from tokenCache when this recordId already has one.
            val tokenInfo = requestAgentTokenForOperation(managerContext)
            if (tokenInfo != null) {
                val clientSessionId = createSdkSessionInternal(
                    bizTag, tokenInfo, userDataAttribute, reuseDataChannel
                )
                if (clientSessionId != null) {
                    val newEntry = SessionPoolEntry(
                        clientSessionId = clientSessionId,
                        recordId = recordId,
                        agentTokenInfo = tokenInfo,
                        isInUse = true,
                        deviceId = deviceId
                    )
                    // New sessions start in use; they join the idle list only when releaseSession
                    // returns them.
                    context.sessionsInUse[clientSessionId] = newEntry
                    sessionToTagMap[clientSessionId] = audioTag
                    L.d(
                        TAG,
                        "[Pool] New session created for recordId: $recordId ---> sessionId: $clientSessionId"
                    )
                    return@withLock newEntry
                } else {
                    L.e(TAG, "Failed to create new SDK session.")
                }
            }
            // Reached when the token or the SDK session could not be obtained.
            return@withLock null
        }
    }

    /**
     * Moves an in-use session back to its recordId's idle list. ext is the event id, handed to the
     * event service. Sessions no longer mapped to a tag or context, or no longer in use, are left
     * alone.
     */
    internal suspend fun releaseSession(clientSessionId: String, ext: String?, recordId: String) {
        val audioTag = sessionToTagMap[clientSessionId] ?: return
        val context = contexts[audioTag] ?: return
        context.poolMutex.withLock {
            val entry = context.sessionsInUse.remove(clientSessionId)
            if (entry != null) {
                getEventService()?.onSessionReleased(clientSessionId, ext ?: "")
                // For example, a session created for "r1" but released as "r2" is closed instead
                // of being filed under "r2", so a pooled session only serves the recordId its
                // token was made for.
                if (entry.recordId == recordId) {
                    entry.isInUse = false
                    entry.associatedClientEventId = null
                    entry.lastUsedTimestamp = System.currentTimeMillis()
                    // Appended at the tail with a fresh timestamp, which keeps every list ordered
                    // from least to most recently used.
                    val pool = context.sessionPoolByRecordId.getOrPut(recordId) { LinkedList() }
                    pool.addLast(entry)

                    L.d(
                        TAG,
                        "[Pool] Session ${entry.clientSessionId} released to pool for recordId: $recordId. Pool size for this recordId: ${pool.size}"
                    )
                } else {
                    L.e(
                        TAG,
                        "FATAL: Releasing session with mismatched recordId! Session's recordId=${entry.recordId}, expected=$recordId. Closing session to prevent corruption."
                    )
                    managerScope.launch {
                        thingAiStream?.closeSession(clientSessionId, object : StreamResultCallback {
                            override fun onSuccess() {}
                            override fun onError(code: Int, msg: String?) {}
                        })
                    }
                }
            }
            // Diagnostic only: logs whatever is still in use after the release.
            for (i in context.sessionsInUse) {
                L.d(
                    TAG,
                    "[Pool] sessionsInUse Session ${i.value.clientSessionId} in use for recordId: ${i.value.recordId}  createTime: ${i.value.creationTimestamp}  lastUsedTime: ${i.value.lastUsedTimestamp}"
                )
            }
        }
    }

    /**
     * Needs the caller to hold context.poolMutex, since it changes the idle lists directly. It
     * returns true once it has chosen a session to close; the SDK close itself happens later on
     * managerScope.
     */
    private suspend fun evictOldestIdleSession_LOCKED(context: EarbudStreamContext): Boolean {
        L.i(TAG, "[Pool Eviction] Evicting the oldest idle session")
        var oldestEntry: SessionPoolEntry? = null
        var oldestPool: LinkedList<SessionPoolEntry>? = null
        for (pool in context.sessionPoolByRecordId.values) {
            val firstEntry = pool.firstOrNull()
            // Only list heads are compared, because each list is ordered by release time. For
            // example, heads with lastUsedTimestamp 100 and 80 lead to evicting the one at 80.
            if (firstEntry != null && (oldestEntry == null || firstEntry.lastUsedTimestamp < oldestEntry.lastUsedTimestamp)) {
                oldestEntry = firstEntry
                oldestPool = pool
            }
        }

        if (oldestEntry != null) {
            L.w(
                TAG,
                "[Pool Eviction] Evicting oldest IDLE session ${oldestEntry.clientSessionId}"
            )
            // The idle entry leaves its list right away, so the capacity the caller checked is
            // freed before it creates a new session.
            oldestPool?.remove(oldestEntry)
            val idleSessionId = oldestEntry.clientSessionId
            // The tag mapping removal and the SDK close run later, and the close result is
            // ignored.
            managerScope.launch {
                sessionToTagMap.remove(idleSessionId)
                thingAiStream?.closeSession(
                    idleSessionId, object : StreamResultCallback {
                        override fun onSuccess() {}
                        override fun onError(code: Int, msg: String?) {}
                    })
            }
            return true
        }
        L.e(TAG, "[Pool Eviction] No idle sessions found. Skipping eviction. try Forced expulsion")

        // Fallback when nothing is idle: the in-use session with the oldest lastUsedTimestamp is
        // chosen.
        var oldestInUse: SessionPoolEntry? = null
        for (entry in context.sessionsInUse.values) {
            if (oldestInUse == null || entry.lastUsedTimestamp < oldestInUse.lastUsedTimestamp) {
                oldestInUse = entry
            }
        }

        if (oldestInUse != null) {
            L.w(
                TAG,
                "[Pool Eviction] No idle sessions. Evicting oldest IN-USE session ${oldestInUse.clientSessionId}"
            )
            val inUseSessionId = oldestInUse.clientSessionId
            // Launched rather than called, because closeSessionInternal takes poolMutex, which the
            // caller still holds. A kotlinx Mutex is not reentrant, so a direct call would suspend
            // forever.
            managerScope.launch {
                closeSessionInternal(inUseSessionId, true, object : StreamResultCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                })
            }

            return true
        }
        L.e(
            TAG,
            "[Pool Eviction] Pool is full, but no idle OR in-use session found to evict! This indicates a state inconsistency."
        )
        return false
    }

    /**
     * The blank ownerId check comes first, so no token is returned without a group id, even one
     * already in cache. Otherwise a cached token for the recordId is returned; only a miss goes to
     * the SDK.
     */
    private suspend fun requestAgentTokenForOperation(
        managerContext: ManagerContext, preCreateToken: Boolean = false
    ): ThingAgentTokenInfo? {
        val pre = if (preCreateToken) "pre" else ""
        val recordId = managerContext.ext["recordId"]?.toString()
        val ownerId = getOwnId()
        if (ownerId.isBlank()) {
            L.e(
                TAG,
                "$pre Cannot request token: ownerId is blank for device ${managerContext.deviceId}"
            )
            return null
        }
        val aiSolutionCode = managerContext.agentId
        L.d(
            TAG,
            "$pre Requesting token for dev ${managerContext.deviceId} (tag ${managerContext.audioTag}) agentId:${managerContext.agentId} with solution code: $aiSolutionCode"
        )
        val extParams = buildExtParams(managerContext)
        L.i(TAG, "$pre requestId: ${managerContext.requestId}, Extended params: $extParams")
        if (!recordId.isNullOrEmpty()) {
            tokenCache[recordId]?.let { cachedToken ->
                L.i(
                    TAG,
                    "$pre Token cache hit for recordId: $recordId. Reusing cached token."
                )
                return cachedToken
            }
        }
        L.d(
            TAG,
            "$pre Token cache miss for recordId: $recordId. Requesting new token."
        )

        val requestParams = buildTokenRequestParams(ownerId, aiSolutionCode, extParams)
        // Resumes with null when there is no SDK instance; otherwise RequestAgentTokenListener
        // resumes the continuation.
        return suspendCancellableCoroutine { continuation ->
            thingAiStream?.requestAgentToken(
                requestParams,
                RequestAgentTokenListener(continuation, pre, managerContext, preCreateToken, recordId)
            ) ?: continuation.resume(null)
        }
    }

    /**
     * Resolves true on any success callback, whatever its data, and false on failure.
     */
    private suspend fun updateAgent(ownerId: String, extParams: Map<String, String>): Boolean {
        L.i(TAG, "start updateAgent, ${extParams["agentToken"]}")
        return suspendCancellableCoroutine { continuation ->
            AgentBusiness().updateAgent(ownerId, extParams, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, data: Boolean?, apiName: String?) {
                    // Skips resuming once the coroutine has been cancelled or already resumed.
                    if (!continuation.isActive) return
                    L.e(TAG, "updateAgent onFailure: $data")
                    continuation.resume(false)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, data: Boolean?, s: String?) {
                    if (!continuation.isActive) return
                    L.e(TAG, "updateAgent onSuccess: $data")
                    continuation.resume(true)
                }
            })
        }
    }

    /**
     * "PHONE" connects through the app path and any other id through the device path. With no SDK
     * instance it resolves false; otherwise ConnectWithDeviceCallback resumes the continuation.
     */
    private suspend fun connectWithDeviceSuspend(context: EarbudStreamContext): Boolean =
        suspendCancellableCoroutine { continuation ->
            L.i(
                TAG,
                "start connect with device ${context.deviceId} (tag ${context.tag})."
            )
            val callback = ConnectWithDeviceCallback(context, continuation)
            if (context.deviceId == "PHONE") {
                thingAiStream?.connectWithApp(callback) ?: continuation.resume(false)
            } else {
                thingAiStream?.connectWithDevice(context.deviceId, callback) ?: continuation.resume(false)
            }
        }

    /**
     * Resolves to the new client session id through SdkSessionCallback, or to null when there is
     * no SDK instance.
     */
    private suspend fun createSdkSessionInternal(
        bizTag: Long,
        tokenInfo: ThingAgentTokenInfo,
        userDataAttribute: String,
        reuseDataChannel: Boolean
    ): String? = suspendCancellableCoroutine { continuation ->
        L.i(TAG, "start Creating SDK session with bizTag: $bizTag")
        thingAiStream?.createSession(
            bizTag,
            tokenInfo,
            userDataAttribute,
            reuseDataChannel,
            SdkSessionCallback(continuation)
        ) ?: continuation.resume(null)
    }

    /**
     * Audio is forwarded only when three checks pass: the session id is non-empty, an active
     * operation with a started event id exists, and the tag's context exists while the SDK is not
     * reported as disconnected.
     */
    fun sendAudioData(
        clientSessionId: String?, data: StreamAudio, callback: StreamResultCallback
    ) {
        if (clientSessionId.isNullOrEmpty()) {
            callback.onError(-1, "Session ID is null or empty")
            return
        }

        val operationContext = activeOperations[clientSessionId]
        if (operationContext == null || operationContext.clientEventId.isNullOrBlank()) {
            L.w(
                TAG,
                "sendAudioData: Invalid state for SID: $clientSessionId. OpCtx found: ${operationContext != null}, ClientEID not null: ${operationContext?.clientEventId != null}"
            )
            callback.onError(-1, "Invalid session/event state for audio")
            return
        }
        if (contexts[operationContext.audioTag] == null || thingAiStream?.isConnected() == false) {
            callback.onError(-1, "Device for this session is not connected")
            return
        }
        thingAiStream?.sendAudioData(clientSessionId, data, callback)
    }

    /**
     * Ends the event only if eid matches the event id on the active operation. The operation
     * itself stays in place until the end event arrives in onEventReceived.
     */
    fun sendEventEnd(clientSessionId: String?, eid: String?, callback: StreamResultCallback) {
        val operationContext = clientSessionId?.let { activeOperations[it] }

        if (clientSessionId.isNullOrEmpty() || eid.isNullOrBlank() || operationContext == null || operationContext.clientEventId != eid) {
            L.e(
                TAG,
                "sendEventEnd: Invalid parameters or state. SID: $clientSessionId, EID: $eid"
            )
            callback.onError(-1, "Invalid parameters or state for sendEventEnd")
            return
        }

        thingAiStream?.sendEventEnd(eid, clientSessionId, null, object : StreamResultCallback {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onError(code: Int, msg: String?) {
                callback.onError(code, msg)
            }
        })
        return
    }

    /**
     * Calling it again after the operation has ended counts as success. Missing ids drop the
     * operation and close the session. Otherwise it only sends the end, and the session is
     * released later, when the end event arrives.
     */
    fun gracefullyStopEventAndReleaseSession(
        clientSessionId: String?,
        clientEventId: String?,
        callback: StreamResultCallback?
    ) {
        val operationContext = clientSessionId?.let { activeOperations[it] }
        if (operationContext == null) {
            L.w(
                TAG,
                "gracefullyStopEvent: Operation for SID $clientSessionId already stopped or not found. Ignoring redundant call."
            )
            callback?.onSuccess()
            return
        }
        if (clientSessionId.isNullOrEmpty() || clientEventId.isNullOrBlank()) {
            val errorMsg =
                "gracefullyStopEvent: Invalid parameters or state. SID: $clientSessionId, EID: $clientEventId, but expected EID: ${operationContext.clientEventId}"
            L.e(TAG, errorMsg)
            callback?.onError(-1, errorMsg)
            // The operation is dropped at once, so no further callbacks reach the task while the
            // close is pending.
            clientSessionId?.let { activeOperations.remove(it) }
            managerScope.launch {
                closeSessionInternal(operationContext.clientSessionId, false, null)
            }
            return
        }
        sendEventEnd(clientSessionId, clientEventId, callback ?: object : StreamResultCallback {
            override fun onSuccess() {
            }

            override fun onError(code: Int, msg: String?) {
            }
        })
    }

    /**
     * An empty id counts as already closed. The stack trace is logged to show which caller asked.
     * The callback fires later, from the SDK close result.
     */
    fun closeSession(clientSessionId: String?, callback: StreamResultCallback?) {
        if (clientSessionId.isNullOrEmpty()) {
            callback?.onSuccess()
            return
        }

        L.d(
            TAG,
            "closeSession called for $clientSessionId \n ${Log.getStackTraceString(Exception("Stack trace"))}"
        )
        managerScope.launch {
            closeSessionInternal(clientSessionId, false, callback)
        }
    }

    /**
     * Session ids are gathered under the lock, but the closing happens after it is released,
     * because closeSessionInternal takes the same non-reentrant mutex.
     */
    internal suspend fun invalidateAndCloseSessionsForContext(
        context: EarbudStreamContext, errorCode: Int
    ) {
        val sessionsToClose = mutableListOf<String>()
        context.poolMutex.withLock {
            sessionsToClose.addAll(context.sessionsInUse.keys)
            context.sessionPoolByRecordId.values.forEach { pool ->
                sessionsToClose.addAll(pool.map { it.clientSessionId })
            }
        }

        // distinct makes sure each id is closed at most once.
        sessionsToClose.distinct().forEach { sid ->
            L.w(
                TAG,
                "Device ${context.deviceId} disconnected. Closing session $sid due to connection loss."
            )
            closeSessionInternal(sid, false, null)
        }
    }

    /**
     * Sessions with a started event are deferred until their end event; other active sessions and
     * every idle pooled session are closed now. Afterwards the maps and caches are cleared.
     * onComplete runs when the job finishes, however it finishes.
     */
    fun gracefulDestroy(onComplete: (() -> Unit)? = null) {
        L.d(TAG, "Starting graceful destroy process...")
        if (!managerScope.isActive) {
            L.w(TAG, "Manager scope is already inactive. Cannot perform graceful destroy.")
            onComplete?.invoke()
            return
        }

        managerScope.launch {
            var immediateClosed = 0
            var deferredCount = 0
            val sessionsToProcess =
                activeOperations.keys.toList()
            L.i(
                TAG,
                "[Graceful Destroy] Processing ${sessionsToProcess.size} active session(s)..."
            )

            for (sessionId in sessionsToProcess) {
                val operationContext = activeOperations[sessionId] ?: continue
                // A deferred session is closed later straight through the SDK in onEventReceived,
                // which does not need the contexts cleared below.
                if (operationContext.clientEventId != null) {
                    L.i(
                        TAG,
                        "[Graceful Destroy] -> Deferring session '$sessionId' (Recording in progress, EID: ${operationContext.clientEventId})."
                    )
                    sessionsPendingGracefulDestroy.add(sessionId)
                    deferredCount++
                } else {
                    // closeSessionInternal also removes the session from activeOperations and
                    // sessionToTagMap.
                    closeSessionInternal(sessionId, false, null)
                    immediateClosed++
                }
            }
            contexts.values.forEach { context ->
                val idleSessionIds = context.poolMutex.withLock {
                    context.sessionPoolByRecordId.values.flatMap { pool -> pool.map { it.clientSessionId } }
                }
                // Ids are copied under the lock and closed outside it, because
                // closeSessionInternal locks the same mutex.
                idleSessionIds.forEach { closeSessionInternal(it, false, null) }
            }

            L.i(
                TAG,
                "[Graceful Destroy] Summary: $immediateClosed session(s) closing immediately, $deferredCount session(s) deferred until END event."
            )

            withContext(Dispatchers.Default) {
                // 清理所有内部缓存
                L.d(TAG, "[Graceful Destroy] Clearing all internal maps and caches.")
                contexts.clear()
                sessionToTagMap.clear()
                tokenCache.clear()
                managerContextCache.clear()
            }
        }.invokeOnCompletion {
            onComplete?.invoke()
        }
    }

    /**
     * Every active operation's external callback gets OPERATION_FAIL, then the maps are cleared
     * and the SDK instance is disconnected and destroyed. onComplete runs after that job finishes.
     */
    fun destroy(onComplete: (() -> Unit)? = null) {
        L.d(TAG, "Destroying ThingAiStreamManager...")
        if (!managerScope.isActive) {
            L.w(TAG, "Manager scope is already inactive. Cannot perform destroy.")
            onComplete?.invoke()
            return
        }

        managerScope.launch {
            activeOperations.values.forEach {
                if (it.externalEventCallback != null) {
                    it.externalEventCallback.onError(
                        RecordErrorCode.OPERATION_FAIL.code, "Manager destroyed"
                    )
                }
            }
            activeOperations.clear()
            sessionToTagMap.clear()
            connectionIdToDeviceIdMap.clear()
            contexts.clear()
            destroyAiStream()
        }.invokeOnCompletion {
            onComplete?.invoke()
        }
    }

    /** A session whose event failed to start is closed and dropped from its pool. */
    internal suspend fun onErrorCleanup(clientSessionId: String) {
        // byError is true, so a running task is told about the forced close and the
        // missing-context warnings are not logged.
        closeSessionInternal(clientSessionId, true, null)
    }

    /**
     * The operation and the tag mapping are removed before anything else. This stops routing at
     * once and makes a later terminal state callback for the session find nothing to clean. A
     * session not found anywhere counts as success; otherwise it is taken out of its pool and
     * closed through the SDK.
     */
    internal suspend fun closeSessionInternal(
        clientSessionId: String, byError: Boolean, callback: StreamResultCallback?
    ) {
        L.e(TAG, "closeSessionInternal called for $clientSessionId")
        val operationContext = activeOperations.remove(clientSessionId)
        val audioTag = sessionToTagMap.remove(clientSessionId)
        val context = if (audioTag != null) contexts[audioTag] else null

        if (context == null) {
            if (!byError) {
                L.w(
                    TAG,
                    "closeSessionInternal: Session $clientSessionId has no context."
                )
            }
            callback?.onSuccess()
            return
        }

        var entryToRemove: SessionPoolEntry? = null
        context.poolMutex.withLock {
            entryToRemove = context.sessionsInUse.remove(clientSessionId)
            if (entryToRemove == null) {
                // The search covers every idle list of the context and removes every match it
                // finds.
                for (pool in context.sessionPoolByRecordId.values) {
                    val idleEntry = pool.find { it.clientSessionId == clientSessionId }
                    if (idleEntry != null) {
                        pool.remove(idleEntry)
                        entryToRemove = idleEntry
                    }
                }
            }
        }
        if (entryToRemove == null) {
            if (!byError) L.w(
                TAG,
                "closeSessionInternal: Session $clientSessionId not found in its context pool."
            )
            callback?.onSuccess()
            return
        }
        L.i(
            TAG,
            "closeSessionInternal: Closing session $clientSessionId (recordId: ${entryToRemove?.recordId}). byError: $byError"
        )
        // Only forced closes with a running task notify it, using state 2 and code 10001; ordinary
        // closes stay silent.
        if (operationContext != null && byError) {
            L.w(
                TAG,
                "Notifying task for session $clientSessionId about forced closure."
            )
            operationContext.taskListener.onSessionStateChanged(
                clientSessionId,
                2,
                10001
            )
        }
        // The caller's callback follows the SDK result, so it may run on whatever thread the SDK
        // calls back on.
        thingAiStream?.closeSession(clientSessionId, object : StreamResultCallback {
            override fun onSuccess() {
                L.i(
                    TAG,
                    "closeSessionInternal: SDK.closeSession reported success for $clientSessionId"
                )
                callback?.onSuccess()
            }

            override fun onError(code: Int, msg: String?) {
                L.e(
                    TAG,
                    "closeSessionInternal: SDK.closeSession reported error for $clientSessionId. code=$code, msg=$msg"
                )
                callback?.onError(code, msg)
            }
        })
    }
}
