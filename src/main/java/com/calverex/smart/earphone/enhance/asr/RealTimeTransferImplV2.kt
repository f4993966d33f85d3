/*
 * Runs real-time speech recognition, translation and TTS sessions through TransferAsrManager,
 * giving each request a numbered manager id. startAsrTask creates the task and registers a
 * listener synchronously under a lock, then queues the transfer start so starts run one at a time.
 * Audio then goes in through sendTransferData, and stopTransfer ends it. Listener events become
 * RealTimeTransferStatus objects queued per manager id, which handleAsrMessage drains to the
 * status callbacks; TTS chunks wait in ttsDataMap until a phase 7 marker releases them. Final
 * texts are written to the record database.
 */
package com.calverex.smart.earphone.enhance.asr

import android.text.TextUtils
import android.util.Base64
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.asr.bean.IAsrListener
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.asr.bean.TTSDataBean
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.bean.AsrParam
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.getEventService
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Instances keep state across requests: the manager id counter, the requestId to manager id map
 * and the first recognition and translation pair all belong to one instance.
 */
class RealTimeTransferImplV2(
    var ttsListener: TTSListener?,
    var textListener: TextListener?,
    val businessType: Int?,
    val firstText: (String, String) -> Unit
) {
    /**
     * Receives every non-TTS status drained by handleAsrMessage, in addition to the per-request
     * status callback.
     */
    interface TextListener {
        fun onTextUpdate(realTimeTransferStatus: RealTimeTransferStatus)
    }

    /**
     * Start and stop come from phase 7 status updates; each onTTSUpdate carries one chunk polled
     * from ttsDataMap.
     */
    interface TTSListener {
        fun onTTSStart(requestId: String, tag: Int)
        fun onTTSUpdate(requestId: String, tag: Int, ttsData: ByteArray)

        fun onTTSStop(requestId: String, tag: Int)
    }

    companion object {
        private const val TAG = "AIBUDS_ASR_RealTimeTransferImpl"


        private const val TAG_ASR_MES = "AIBUDS_ASR_RealTimeTransferImpl_asr_mes"
    }

    /**
     * Hold the first non-null recognition and translation texts; used only when businessType is 1,
     * so that firstText fires once.
     */
    private var firstAsr: String? = null;
    private var firstNlg: String? = null;

    /**
     * Keyed by manager id; entries are removed only when destroyTransfer succeeds or
     * resetAndClearAsrTask runs.
     */
    private val asrParamsMap: MutableMap<Int, AsrParam> by lazy {
        mutableMapOf()
    }
    private val asrTaskMap: MutableMap<Int, AsrTask> by lazy { mutableMapOf() }
    /**
     * Maps requestId to its manager id. Nothing removes entries, so stopTransfer and
     * sendTransferData keep resolving an id after its transfer is destroyed.
     */
    private val managerIdMap: MutableMap<String, Int> by lazy { mutableMapOf() }
    /**
     * Its current value is the id being set up by startAsrTask; it is read several times during
     * setup and incremented only at the end, inside the lock, so every read in one call sees the
     * same id.
     */
    private var managerId = AtomicInteger(0)
    /**
     * Holds queued transfer starts; executeNextTask runs at most one at a time, guarded by
     * isTaskRunning.
     */
    private val taskQueue = LinkedBlockingQueue<() -> Unit>()
    /**
     * Set by onAsrStart and used by startAsrTask to compute the elapsed time passed as the context
     * offset.
     */
    private var lastAsrStartTime = 0L

    @Volatile
    private var isTaskRunning = false

    /**
     * The most recently registered status callback, used as a fallback when a manager id has no
     * entry in statusCallbackMap.
     */
    private var realTimeStatusCallback: ((RealTimeTransferStatus) -> Unit)? = null
    private val statusCallbackMap = ConcurrentHashMap<Int, (RealTimeTransferStatus) -> Unit>()
    /**
     * Serializes the create, register and enqueue steps of startAsrTask so that concurrent calls
     * get distinct manager ids.
     */
    private val lock = ReentrantLock()
    /**
     * Registers the listener under the current manager id, then counts the latch down right after
     * registration, not on any event. The transferStatus built here is shared by all callbacks of
     * this request.
     */
    private fun addListener(
        audioTag: Int,
        deviceId: String,
        recordId: String,
        requestId: String,
        offset: Int,
        fromLang: String?,
        toLang: String?,
        callback: IResultCallback,
        realTimeStatusCallback: (RealTimeTransferStatus) -> Unit,
        latch: CountDownLatch
    ) {
        // Begin and end offsets both start at the given offset, and errorCode -1 marks a status
        // with no error yet.
        val transferStatus = RealTimeTransferStatus().apply {
            this.recordId = recordId
            this.deviceId = deviceId
            this.requestId = requestId
            beginOffset = offset.toLong()
            endOffset = offset.toLong()
            errorCode = -1
            channel = audioTag
            text = ""
            translateText = ""
        }

        // The callback must be stored before the listener is added so that the first drained event
        // finds it.
        statusCallbackMap[managerId.get()] = realTimeStatusCallback
        TransferAsrManager.addTransferListener(managerId.get(), object : IAsrListener {
            override fun onAsrStart(managerId: Int) {
                // Read by the next startAsrTask call: if this fires at 1000 ms and the next start
                // is at 1500 ms, the next context gets offset 500.
                lastAsrStartTime = System.currentTimeMillis()
            }

            override fun onAsrFinish(managerId: Int) {

            }

            override fun onError(managerId: Int, phase: Int, status: Int, errorCode: Int, errorMessage: String) {
                L.e(TAG, "addTransferListener onError code:$errorCode  message:$errorMessage")
                transferStatus.asrId = managerId.toLong()
                transferStatus.status = status
                transferStatus.phase = phase
                transferStatus.errorCode = errorCode
                transferStatus.errorMessage = errorMessage
                transferStatus.text = ""
                transferStatus.translateText = ""

                // The error is reported to the caller, cached and drained first; the transfer is
                // then destroyed and both queues for this id are dropped.
                callback.onError(errorCode.toString(), errorMessage)
                cacheAsrMessage(managerId, transferStatus)

                // Drains the queues of every manager id, not only this one.
                handleAsrMessage()
                destroyTransfer(managerId, callback)
                L.i(TAG_ASR_MES, "waitManagerIdQueue remove:$managerId")

                messageMap[managerId]?.clear()
                messageMap.remove(managerId)

                ttsDataMap[managerId]?.clear()
                ttsDataMap.remove(managerId)
            }

            // Uses a clone so that later changes to the shared transferStatus do not alter this
            // queued snapshot.
            override fun onStatusUpdate(managerId: Int, phase: Int, status: Int) {
                val clonedStatus = transferStatus.clone().apply {
                    asrId = managerId.toLong()
                    this.status = status
                    this.phase = phase
                }

                cacheAsrMessage(managerId, clonedStatus)

                handleAsrMessage()

                // Phase 0 status 2 is the end of a session: the transfer is destroyed here, and
                // handleAsrMessage has already removed the queue when it delivered this message.
                if (phase == 0 && status == 2) {
                    // 默认返回多条识别结果，收到end后destroy
                    destroyTransfer(managerId, callback)
                }

                // A phase 7 update with status 1 is also cached as a marker, so the drain above
                // has already polled one queued chunk if any existed.
                if (phase == 7 && status == 1) {
                    ttsListener?.onTTSStart(requestId, audioTag)
                }

                if (phase == 7 && status == 2) {
                    ttsListener?.onTTSStop(requestId, audioTag)
                }
            }

            // Queues a phase 7 status 1 marker plus the chunk. The drain sees the marker and calls
            // handleTTSMessage, which polls one chunk per queue, so each arrival normally releases
            // one chunk.
            override fun onTTSUpdate(requestId: String, managerId: Int, data: ByteArray) {
                val ttsStatus = transferStatus.clone().apply {
                    phase = 7
                    status = 1
                    text = "tts_data"
                }
                cacheAsrMessage(managerId, ttsStatus)
                cacheTTSMessage(managerId, TTSDataBean(requestId, data, audioTag, deviceId))

                handleAsrMessage()
            }

            // Phase 4 carries recognition text and phase 5 carries translation text; status 2
            // marks a final result.
            override fun onTextUpdate(
                managerId: Int,
                phase: Int,
                status: Int,
                data: String,
                channel: Int?
            ) {
                // An empty partial result is dropped, but an empty final result goes on so the end
                // handling below still runs.
                if (TextUtils.isEmpty(data) && status == 1) {
                    L.d(TAG, "$requestId text is empty")
                    return
                }

                // Phase 2 is never deduplicated; for other phases, text equal to the last one seen
                // for this request and phase is not cached again.
                val isSame = phase != 2 && AsrRespComparator.sameWithLast(
                    requestId,
                    phase,
                    data
                )
                // Unlike the other callbacks, this mutates and caches the shared transferStatus
                // itself rather than a clone.
                if (!isSame) {
                    transferStatus.apply {
                        this.asrId = managerId.toLong()
                        this.status = status
                        this.phase = phase
                    }

                    // Only phases 4 and 5 change a text field; other phases keep the earlier text
                    // and update only status and phase.
                    when (phase) {
                        4 -> transferStatus.text = data
                        5 -> transferStatus.apply {
                            translateText = data
                            translateStatus = status
                        }
                    }

                    // A null channel keeps the previous channel, which starts as audioTag.
                    channel?.let {
                        transferStatus.channel = it
                    }

                    cacheAsrMessage(managerId, transferStatus)
                    handleAsrMessage()
                }

                // On a final recognition result, the database is updated from the final text or,
                // if that is empty, from the last text seen, so an empty end does not erase
                // earlier text; the stored text is then dropped.
                if (phase == 4 && status == 2) {

                    getEventService()?.onRemoteAsrEnd(requestId, data)
                    if (data.isEmpty()) {
                        getEventService()?.onAsrFinishEmpty(requestId)
                    }

                    if (data.isEmpty() && AsrRespComparator.peek(
                            requestId,
                            4
                        ).isNotEmpty()
                    ) {
                        updateRecordAsr(
                            requestId,
                            0,
                            AsrRespComparator.peek(requestId, 4),
                            null,
                            channel
                        )
                    } else if (data.isNotEmpty()) {
                        updateRecordAsr(requestId, 0, data, null, channel)
                    }
                    AsrRespComparator.remove(requestId, 4)
                }

                // Same end handling as phase 4, applied to the translation field with the phase 5
                // text.
                if (phase == 5 && status == 2) {
                    getEventService()?.onTranslationEnd(requestId, data)
                    if (data.isEmpty()) {
                        getEventService()?.onTranslationFinishEmpty(requestId, fromLang, toLang)
                    }
                    if (data.isEmpty() && AsrRespComparator.peek(
                            requestId,
                            5
                        ).isNotEmpty()
                    ) {
                        updateRecordAsr(
                            requestId,
                            0,
                            null,
                            AsrRespComparator.peek(requestId, 5),
                            channel
                        )
                    } else if (data.isNotEmpty()) {
                        updateRecordAsr(requestId, 0, null, data, channel)
                    }
                    AsrRespComparator.remove(requestId, 5)
                }
            }
        }, callback)

        // Counting down right away means startAsrTask waits only for registration, not for any ASR
        // event.
        latch.countDown()
    }

    /**
     * The latch is counted down on a creation error, or after getAsrTask answers on success, so
     * the caller waits for both steps.
     */
    private fun createAskTask(
        managerContext: ManagerContext,
        latch: CountDownLatch,
        deviceId: String
    ) {
        TransferAsrManager.createAsrTask(managerContext, deviceId, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(TAG, "createAsrTask onError: code=$code, error=$error")
                latch.countDown()
            }

            override fun onSuccess() {
                L.d(TAG, "createAsrTask onSuccess")

                // Reads the counter at callback time; this matches the created task only because
                // startAsrTask holds the lock and does not increment until later.
                getAsrTask(managerId.get(), latch)
            }
        })
    }

    /**
     * The callback parameter is not passed on: the local callback only logs errors, and on success
     * removes this id's task, params and status callback.
     */
    private fun destroyTransfer(managerId: Int, callback: IResultCallback) {
        TransferAsrManager.destroyTransfer(managerId, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.w(TAG, "destroyTransfer onError: code: $code, error: $error")
            }

            override fun onSuccess() {

                asrTaskMap.remove(managerId)
                asrParamsMap.remove(managerId)
                statusCallbackMap.remove(managerId)
            }
        })
    }


    /**
     * The flag is checked and set inside the synchronized block, so two callers cannot both take a
     * task; the task itself runs outside it.
     */
    private fun executeNextTask() {
        val task = synchronized(taskQueue) {
            if (isTaskRunning) null else taskQueue.poll()?.also { isTaskRunning = true }
        }
        if (task != null) {
            task.invoke()
        }
    }

    /**
     * Stores the task under the given id; on error nothing is stored but the latch is still
     * counted down, so the caller continues without the task.
     */
    private fun getAsrTask(managerId: Int, latch: CountDownLatch) {
        TransferAsrManager.getAsrTask(managerId, object : IRecordCallBack<AsrTask> {
            override fun onSuccess(record: AsrTask) {
                asrTaskMap[managerId] = record
                latch.countDown()
            }

            override fun onError(code: String?, error: String?) {
                L.e(TAG, "getAsrTask onError: code=$code, error=$error")
                latch.countDown()
            }
        })
    }

    /**
     * Called at the end of each queued task, so the queue chains itself: finishing one start runs
     * the next.
     */
    private fun onTaskCompleted() {
        isTaskRunning = false
        executeNextTask()
    }

    /**
     * Blocks the calling thread twice on latches, for task creation and for listener registration,
     * and so must not run on a thread that those callbacks need. The transfer start is queued and
     * may run later, on the thread that completes the previous start.
     */
    @Throws(InterruptedException::class)
    fun startAsrTask(
        deviceId: String,
        recordId: String,
        requestId: String,
        recordParams: RecordParamsV2,
        sampleRate: Int,
        channel: Int,
        vadId: String,
        offset: Int,
        audioTag: Int,
        audioOutputType: AudioOutputType,
        param: AsrParam,
        fromLang: String?,
        toLang: String?,
        callback: IResultCallback,
        realTimeStatusCallback: (RealTimeTransferStatus) -> Unit
    ) {
        lock.withLock {
            TraceUtil.beginSection("RealTimeTransferImpl::startAsrTask")
            // Zero before any onAsrStart has fired; otherwise the milliseconds since the latest
            // one. This value, not the offset argument, becomes the context offset.
            val delta = if (lastAsrStartTime != 0L) {
                System.currentTimeMillis() - lastAsrStartTime
            } else {
                0L
            }
            val context = AsrExt.getManagerContext(
                deviceId = deviceId,
                recordId = recordId,
                requestId = requestId,
                recordParams = recordParams,
                sampleRate = sampleRate,
                channel = channel,
                vadId = vadId,
                offset = delta.toInt(),
                audioTag = audioTag,
                audioOutputType = audioOutputType,
                managerId = managerId.get(),
                fromLang = fromLang,
                toLang = toLang
            )
            asrParamsMap[managerId.get()] = param
            // A repeated requestId overwrites the mapping, so later calls use the newest manager
            // id.
            managerIdMap[requestId] = managerId.get()

            TraceUtil.trace("RealTimeTransferImpl::startAsrTask::createAsrTask") {
                val latch = CountDownLatch(1)
                createAskTask(context, latch, deviceId)
                latch.await()
            }

            TraceUtil.trace("RealTimeTransferImpl::startAsrTask::addListener") {
                val latch = CountDownLatch(1)
                addListener(
                    audioTag,
                    deviceId,
                    recordId,
                    requestId,
                    offset,
                    fromLang,
                    toLang,
                    callback,
                    realTimeStatusCallback,
                    latch
                )
                latch.await()
            }

            // Becomes the fallback used for manager ids that have no own callback.
            this.realTimeStatusCallback = realTimeStatusCallback

            // The captured requestId is resolved to its manager id only when the task runs, in
            // startTransfer.
            taskQueue.offer {
                TraceUtil.trace("RealTimeTransferImpl::startAsrTask::startTransfer") {
                    val latch = CountDownLatch(1)
                    startTransfer(
                        deviceId = deviceId,
                        recordId = recordId,
                        requestId = requestId,
                        offset = offset,
                        realTimeStatusCallback = realTimeStatusCallback,
                        latch = latch
                    )
                    latch.await()
                }
                onTaskCompleted()
            }

            // Incremented only after all setup, so the id used in the maps, the context and the
            // listener is the same.
            managerId.incrementAndGet()
        }

        // Runs outside the lock; if a start is already running, the new task waits until
        // onTaskCompleted chains to it.
        executeNextTask()
        TraceUtil.endSection()
    }

    /**
     * The latch is counted down only from a TransferAsrManager callback, so the queued task stays
     * blocked until the start succeeds or fails.
     */
    private fun startTransfer(
        deviceId: String,
        recordId: String,
        requestId: String,
        offset: Int,
        realTimeStatusCallback: (RealTimeTransferStatus) -> Unit,
        latch: CountDownLatch
    ) {
        getEventService()?.onLocalAsrStart(requestId)

        val managerId = managerIdMap[requestId]
        L.i(TAG, "startTransfer managerId:$managerId, offset:$offset")

        managerId?.let {
            L.i(TAG_ASR_MES, "waitManagerIdQueue add:$managerId")
            TransferAsrManager.startTransfer(offset, managerId, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "startTransfer onError: code=$code, error=$error")
                    val transferStatus = RealTimeTransferStatus().apply {
                        this.recordId = recordId
                        this.deviceId = deviceId
                        this.asrId = managerId.toLong()
                        this.requestId = requestId
                        this.status = 4
                        this.phase = 0
                        this.text = ""
                        this.beginOffset = offset.toLong()
                        this.endOffset = offset.toLong()
                        // A null code maps to -1; a code that is not numeric makes toInt throw.
                        this.errorCode = code?.toInt() ?: -1
                        this.errorMessage = error
                    }
                    // A start failure goes straight to the given callback, without passing through
                    // messageMap.
                    realTimeStatusCallback(transferStatus)

                    L.i(TAG_ASR_MES, "waitManagerIdQueue remove:$managerId")
                    latch.countDown()
                }

                override fun onSuccess() {
                    latch.countDown()
                }
            })
        }
    }

    /**
     * Unknown request ids are ignored; the outcome is only logged.
     */
    fun stopTransfer(requestId: String) {
        val managerId = managerIdMap[requestId]
        managerId?.let {
            TransferAsrManager.stopTransfer(managerId, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.w(TAG, "stopTransfer onError:$code $error")
                }

                override fun onSuccess() {
                    L.d(TAG, "stopTransfer onSuccess")
                }
            })
        }
    }

    /**
     * Empty buffers are skipped. The audio is sent Base64 encoded with flag 0, the default Android
     * encoding.
     */
    fun sendTransferData(requestId: String, data: ByteArray) {
        if (data.isEmpty()) return
        val managerId = managerIdMap[requestId]

        L.d(TAG, "sendTransferData requestId:$requestId managerId:$managerId size:${data.size} ")
        managerId?.let {
            TransferAsrManager.sendTransferData(
                   it, Base64.encodeToString(data, 0), 
                   object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "sendTransferData onError: code=$code, error=$error")
                    // The buffer goes back to ByteArrayPool only on error; on success this code
                    // does not return it.
                    ByteArrayPool.getInstance().returnBuf(data)
                }

                override fun onSuccess() {
                }
            })
        }
    }


    /**
     * Releases and destroys every known task, then clears params, tasks and TTS chunks;
     * messageMap, managerIdMap and statusCallbackMap are left as they are.
     */
    fun resetAndClearAsrTask() {
        asrTaskMap.forEach {
            it.value.release()
            destroyTransfer(it.key, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "onDestroy onError: code=$code, error=$error")
                }

                override fun onSuccess() {
                    L.i(TAG, "onDestroy onSuccess")
                }
            })
        }
        asrParamsMap.clear()
        asrTaskMap.clear()
        ttsDataMap.clear()
    }

    /**
     * Per manager id, a FIFO of status snapshots waiting to be delivered.
     */
    private val messageMap = ConcurrentHashMap<Int, LinkedBlockingQueue<RealTimeTransferStatus>>()
    /**
     * Drains every queue in turn. Phase 7 entries are markers: status 1 releases TTS chunks and
     * nothing is forwarded. Others go to the id's own callback or the fallback, then to
     * textListener. A phase 0 status 2 message ends the session: its queue is removed and the loop
     * moves to the next id.
     */
    fun handleAsrMessage() {
        for ((key, value) in messageMap) {
            if (value.isEmpty()) continue
            while (value.isNotEmpty()) {
                val msg: RealTimeTransferStatus? = value.poll()
                if (msg == null) {
                    L.w(TAG_ASR_MES, "handleAsrMessage: msg is null")
                    continue
                }
                // Phase 7 messages never reach the status callbacks or textListener.
                if (msg.phase != null && msg.phase == 7) {
                    if (msg.status == 1) {
                        handleTTSMessage(key)
                    }
                    // tts 不在这里触发
                    continue
                }

                (statusCallbackMap[key] ?: realTimeStatusCallback)?.invoke(msg)
                // Each message reaches both the status callback and textListener.
                textListener?.onTextUpdate(msg)

                if (msg.phase == 0 && msg.status == 2) {
                    // 默认返回多条识别结果，收到end后clear map
                    messageMap[key]?.clear()
                    messageMap.remove(key)
                    break
                }
            }
        }
    }

    /**
     * Per manager id, TTS chunks waiting for a phase 7 status 1 marker.
     */
    private val ttsDataMap =
        ConcurrentHashMap<Int, LinkedBlockingQueue<TTSDataBean>>()

    /**
     * Creates the queue on first use; messages for one id stay in arrival order.
     */
    fun cacheAsrMessage(managerId: Int, updateBean: RealTimeTransferStatus) {
        val queue =
            messageMap.getOrPut(managerId) { LinkedBlockingQueue() }

        queue.offer(updateBean)

        L.d(TAG_ASR_MES, "managerId:$managerId,cache mes: $updateBean")
    }

    fun cacheTTSMessage(managerId: Int, dataBean: TTSDataBean) {
        val queue =
            ttsDataMap.getOrPut(managerId) { LinkedBlockingQueue() }

        queue.offer(dataBean)

        L.d(TAG_ASR_MES, "managerId:$managerId,cache tts: $dataBean")
    }

    /**
     * Polls at most one chunk from each id's queue, whatever managerId was passed, and forwards it
     * with the chunk's own requestId and audio tag.
     */
    fun handleTTSMessage(managerId: Int) {
        // 这里认为一次录音只会有一个ttsTask

        val iterator = ttsDataMap.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()

            val dataQueue = entry.value
            if (dataQueue.isEmpty()) continue
            if (dataQueue.isEmpty()) continue
            val dataBean = dataQueue.poll()
            dataBean?.let {
                ttsListener?.onTTSUpdate(it.requestId, it.audioTag, it.data)
            }

        }

    }

    /**
     * Returns 0 for an unknown requestId; the first task created by an instance also gets 0.
     */
    fun getManageId(requestId: String): Int {
        val managerId = managerIdMap[requestId]
        return managerId ?: 0
    }

    /**
     * Callers always pass offset 0. One of asr or translate is non-null, and the database update
     * runs asynchronously on the IO dispatcher, so this returns before it completes.
     */
    private fun updateRecordAsr(
        requestId: String,
        offset: Int,
        asr: String?,
        translate: String?,
        channel: Int?
    ) {
        L.d(TAG, "updateRecordAsr  asr:$asr firstAsr:$firstAsr translate:$translate firstNlg:$firstNlg")
        val businessType=businessType
        // For business type 1, the first recognition and first translation are kept; once both
        // exist, firstText is called, and after that the outer check is false, so it runs only
        // once per instance.
        if (businessType != null && businessType == 1){
            if (firstAsr == null || firstNlg == null) {
                if (firstAsr == null && asr != null) {
                    firstAsr = asr;
                }
                if (firstNlg == null && translate != null) {
                    firstNlg = translate;
                }
                if (firstAsr != null && firstNlg != null) {
                    firstText(firstAsr!!, firstNlg!!)
                }
            }
        }

        // A new scope is made per call, and the result is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            val db = RecordDbManger.getInstance(MicroContext.getApplication())
            db.updateAsrResult(
                requestId,
                offset,
                asr,
                translate,
                channel,
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG, "updateRecordAsr code:$code, error:$error")
                    }

                    override fun onSuccess() {
                        L.i(TAG, "updateRecordAsr success")
                    }
                })
        }
    }
}
