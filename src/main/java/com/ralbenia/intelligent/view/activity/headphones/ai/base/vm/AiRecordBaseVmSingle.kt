/*
 * Keeps one app-wide recording session and shares it with every page. startRecording, setPaused
 * and stopRecording drive it, and pages register AiRecordStateAndDataListener objects to receive
 * state, elapsed seconds, volume and socket events. Audio chunks go from the audio manager's
 * listener to every listener and, on the realtime page while not paused, to the socket. Socket
 * transcript messages pass through TranscriptParser, whose callbacks merge each seq into
 * transcriptionList and publish the added or changed index through LiveData. Meeting assist state,
 * upload requests and duration reporting use the same main-thread scope and fields, and the
 * top-level functions expose the report fields to other code.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.base.module_common.js.ServiceCenterJsInterface
import com.base.module_common.util.TimeUtils
import com.base.module_common.ws.WsCoreManager
import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.model.TranscriptionItem
import com.base.module_common.ws.parser.OnTranscriptParserListener
import com.base.module_common.ws.parser.TranscriptParser
import com.valvodex.model.control.ai.record.AiRecordTranscriptionItem
import com.valvodex.model.control.ai.record.GetStsUploadTokenRequest
import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse
import com.valvodex.model.control.ai.record.MeetingAssistState
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.valvodex.model.control.ai.record.QueryAIAgentRightsRequest
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.valvodex.model.control.ai.record.UploadCallbackRequest
import com.valvodex.model.control.ai.record.UploadCallbackResponse
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.headphones.ai.base.AiRecordAudioManager
import com.ralbenia.intelligent.view.activity.headphones.ai.base.AiRecordChatManager
import com.ralbenia.intelligent.view.activity.headphones.ai.record.config.AiRecordRealtimeSettings
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The AI recording state that lives as long as the app, shared by the recording screens: the running
 * recording (file, pause, elapsed time), its realtime transcription over the socket, the meeting
 * assist answers and the uploads that go with it.
 */
class AiRecordBaseVmSingle private constructor() {

    /**
     * SupervisorJob keeps one failed child, such as a timer, a merge or an upload, from cancelling
     * the others. Dispatchers.Main runs every launch here on the main thread, timer ticks and
     * transcript merges included.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Built on first use, then shared by the rights refresh and the upload token and callback
     * requests.
     */
    private val control by lazy { ControlImpl() }

    /**
     * Recording rights are granted per account; after a logout the next account queries its own.
     */
    fun onLogout() {
        // Clearing the map means no rights cached for the previous account are read afterwards.
        BsChatSingleton.getInstance().aiRecordRightsMap.clear()
    }

    // ========== 录音状态 ==========

    /** Model and sn of the earphone whose recording runs; null while none runs. */
    private var recordingDevice: Pair<String?, String?>? = null
    /**
     * Stays true from startRecording until stopRecording, pauses included; isPause tracks a pause
     * on its own.
     */
    private var isRecord = false
    private var isPause = false
    private var isRecordPage = true

    /** 0: plain recording page, 1: realtime transcription page. */
    private var dataSource = 0
    /**
     * Set when the chat socket reports WS_OPEN and cleared only when a reconnect fails, so it
     * stays true through other state changes.
     */
    private var regainConnect = false
    private var fileShared = false
    private var settings: AiRecordRealtimeSettings? = null
    /**
     * Ticks the elapsed seconds. It is replaced on each start and cancelled on stop.
     */
    private var timerJob: Job? = null

    /**
     * Counts only the seconds recorded while not paused, so a 3 second pause adds nothing. It
     * restarts at 0 with each new recording.
     */
    var previewElapsedSeconds: Long = 0L
        private set

    /** Id of the database row of the running recording; 0 while none. */
    val recordId: Long get() = currentRecordId
    /**
     * Stays 0 until the IO insert in startRecording returns, so a read right after a start sees 0.
     * stopRecording does not clear it, because the saving of duration and size still needs it.
     */
    internal var currentRecordId: Long = 0L
    internal var recordPath: String = ""
    internal var recordDuration: Long = 0L

    /**
     * Copy-on-write: every forEach walks a snapshot, so adding or removing a listener while events
     * go out does not throw.
     */
    private val listeners = CopyOnWriteArrayList<AiRecordStateAndDataListener>()
    private var jsCallback: ServiceCenterJsInterface? = null

    /** Whether a recording of this earphone (model and sn) runs. */
    fun isRecording(model: String?, sn: String?): Boolean = recordingDevice == (model to sn)

    /**
     * Counts only plain recordings. A running realtime transcription returns false here and true
     * from isTranscribing.
     */
    fun isRecording(): Boolean = isRecord && dataSource == 0

    fun isTranscribing(): Boolean = isRecord && dataSource == 1

    /** The home card of the running session: 0 recording, 1 realtime transcription. */
    fun pageFunctionFlag(): Int = dataSource

    fun getIsRecord(): Boolean = isRecord

    fun getIsPause(): Boolean = isPause

    fun isPaused(): Boolean = isPause

    fun getElapsedSeconds(): Long = previewElapsedSeconds

    fun getRegainConnect(): Boolean = regainConnect

    fun setRecordPage(recordPage: Boolean) {
        isRecordPage = recordPage
    }

    fun setDataSource(source: Int) {
        // The page type is locked while a recording runs, so a page opened mid-session cannot
        // switch the session between plain and realtime. A change made then is dropped, not
        // queued.
        if (!isRecord) dataSource = source
    }

    fun setFileShared(shared: Boolean) {
        fileShared = shared
    }

    fun setSettings(settings: AiRecordRealtimeSettings) {
        saveTranscriptionSettings(settings)
    }

    fun saveTranscriptionSettings(settings: AiRecordRealtimeSettings?) {
        this.settings = settings
        // chatManager is lazy, so the first settings call also creates it along with its listener.
        chatManager.setRealtimeSettings(settings)
    }

    /** Sends the new languages to a running session. */
    fun refreshTranscriptionConfig() {
        // Plain recordings never use the socket, so only a running realtime session is told.
        if (isRecord && dataSource == 1) chatManager.sendSessionRestart()
    }

    fun addListener(listener: AiRecordStateAndDataListener) {
        // A repeated add is ignored, so a page that registers again on every resume still gets
        // each event once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AiRecordStateAndDataListener) {
        listeners.remove(listener)
    }

    fun registerCallback(callback: ServiceCenterJsInterface) {
        // Only one callback is held; a later registration replaces the earlier one.
        jsCallback = callback
    }

    fun unregisterCallback() {
        jsCallback = null
    }

    /** Tells a file detail page that listens that the recording's file changed. */
    fun notifyFileChanged(fileId: String) {
        jsCallback?.refreshFileDetail(fileId)
    }

    /** Pushes the current state to the listeners again, e.g. when a page comes back to the front. */
    fun syncState() {
        // Each listener gets the state first and then the seconds.
        listeners.forEach {
            it.onRecordingStateChanged(isRecord, isPause)
            it.onElapsedSecondsChanged(previewElapsedSeconds)
        }
    }

    fun updateElapsedSeconds(seconds: Long) {
        // recordDuration is kept equal to the shown seconds, so a stop right after saves the same
        // value.
        previewElapsedSeconds = seconds
        recordDuration = seconds
    }

    // ========== 音频与转写 ==========

    private val audioListener = object : AiRecordAudioManager.OnAudioRecordListener {
        override fun onVolumeChanged(volume: Float) {
            listeners.forEach { it.volumeChanged(volume) }
        }

        override fun onConnectionChanged(isConnected: Boolean) {
            listeners.forEach { it.scoConnectStateChanged(isConnected) }
        }

        override fun onRecordingChanged(isRecording: Boolean) {
            // Listeners get this object's own isRecord and isPause, not the audio manager's flag.
            notifyRecordingState()
        }

        override fun receiveAudioData(bytes: ByteArray) {
            listeners.forEach { it.receiveAudioData(bytes) }
            // Listeners get every chunk whatever isPause says. Only the realtime page sends chunks
            // to the socket, and only while not paused.
            if (dataSource == 1 && !isPause) WsCoreManager.getInstance().sendAudio(bytes)
        }

        override fun onRecordFileSaved(filePath: String) {
            // The saved path replaces the one set at start.
            recordPath = filePath
            listeners.forEach { it.onRecordFinished(filePath) }
        }
    }

    private val chatListener = object : AiRecordChatManager.OnChatManagerListener {
        override fun onChatStateChanged(state: ChatState) {
            if (state == ChatState.WS_OPEN) regainConnect = true
        }

        override fun onAiDataReceived(data: ChatEventData) {
            listeners.forEach { it.handleChatEvent(data) }
        }

        override fun onError(isError: Boolean, errorMsg: String?) {
            // A null message goes out as an empty string. A call with isError false notifies no
            // one.
            if (isError) listeners.forEach { it.onError(errorMsg ?: "") }
        }

        override fun onConversationReady(conversationId: String) {
            listeners.forEach { it.conversionIdBack(conversationId) }
        }

        override fun onReconnectFailed(reason: String) {
            regainConnect = false
            listeners.forEach { it.onReconnectFailed(reason) }
        }

        override fun onTranscriptMessageReceived(message: TranscriptMessage) {
            // Listeners get the raw message first; the parser then runs on the main thread, so its
            // merges touch the list from there whichever thread delivered the message.
            scope.launch {
                listeners.forEach { it.onTranscriptMessageReceived(message) }
                parser.parse(message)
            }
        }
    }

    private val audioManager by lazy { AiRecordAudioManager(audioListener) }
    private val chatManager by lazy { AiRecordChatManager(chatListener, WebsocketApiNameEnum.AI_RECORD) }

    // ========== 转写列表 ==========

    val transcriptionList: MutableList<AiRecordTranscriptionItem> = mutableListOf()
    private val transcriptionListLiveData = MutableLiveData<List<AiRecordTranscriptionItem>>()
    private val transcriptionChangedIndex = MutableLiveData<Int?>()
    private val transcriptionAddedIndex = MutableLiveData<Int?>()
    /**
     * The highest text seq merged so far. A marker takes this value, so it carries the seq of the
     * newest line at the moment it was added.
     */
    private var newestSeq = 0

    /** The line being spoken now: the newest text line. */
    val currentItem: AiRecordTranscriptionItem?
        get() = transcriptionList.lastOrNull { it.type == AiRecordTranscriptionItem.TYPE_TEXT }

    fun getTranscriptionListLiveData(): LiveData<List<AiRecordTranscriptionItem>> = transcriptionListLiveData

    fun getTranscriptionChangedIndex(): LiveData<Int?> = transcriptionChangedIndex

    fun getTranscriptionAddedIndex(): LiveData<Int?> = transcriptionAddedIndex

    fun getNewestSeq(): Int = newestSeq

    fun notifyItemChanged(index: Int) {
        emitIndex(transcriptionChangedIndex, index)
    }

    private fun addItem(item: AiRecordTranscriptionItem) {
        transcriptionList.add(item)
        // lastIndex is read right after the add, so it is the index of the new item.
        emitIndex(transcriptionAddedIndex, transcriptionList.lastIndex)
    }

    /** Delivers every index to the observers, one by one, on the main thread. */
    private fun emitIndex(liveData: MutableLiveData<Int?>, index: Int) {
        // On the main thread the value is set at once, so two quick indexes both reach observers,
        // where postValue would keep only the last of several posts. Off the main thread, each
        // index gets its own launch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = index
        } else {
            scope.launch { liveData.value = index }
        }
    }

    fun addTimeMarker(label: String, type: Int) {
        addItem(AiRecordTranscriptionItem(timestamp = label, type = type, seq = newestSeq))
    }

    fun addPhotoMarker(label: String, photoPath: String) {
        addItem(
            AiRecordTranscriptionItem(
                timestamp = label,
                type = AiRecordTranscriptionItem.TYPE_PHOTO,
                photoPath = photoPath,
                seq = newestSeq
            )
        )
    }

    /** Copies what the parser holds for one seq into the line of the list, adding the line if new. */
    private fun mergeItem(item: TranscriptionItem) {
        // An item with a negative seq never becomes a line.
        if (item.seq < 0) return
        // Only text lines match, so a time or photo marker with the same seq is never overwritten.
        val index = transcriptionList.indexOfFirst { it.type == AiRecordTranscriptionItem.TYPE_TEXT && it.seq == item.seq }
        // A new line takes, as its timestamp, the wall-clock minute of the first message of its
        // seq.
        val line = if (index >= 0) transcriptionList[index] else AiRecordTranscriptionItem(
            timestamp = TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.getDateMinutePattern()), seq = item.seq
        )
        line.content = item.content
        line.translatedContent = item.translatedContent
        line.speakerId = item.speakerId
        line.speakerName = item.speakerName
        line.isBold = item.isBold
        // An empty summary leaves any earlier one in place. The other fields are overwritten every
        // time, empty or not.
        if (item.summary.isNotEmpty()) line.summary = item.summary
        // Merging seq 5 and then seq 3 leaves newestSeq at 5.
        if (item.seq > newestSeq) newestSeq = item.seq
        // A known line is changed in place and observers get its changed index. A new line is
        // appended and observers get its added index.
        if (index >= 0) {
            notifyItemChanged(index)
        } else {
            addItem(line)
        }
    }

    private val parser = TranscriptParser().setListener(object : OnTranscriptParserListener {
        override fun onConversationIdReceived(conversationId: String) {
            listeners.forEach { it.conversionIdBack(conversationId) }
        }

        override fun onServiceOnStarted(message: TranscriptMessage) {
            // The service hooks run in a later main-thread turn, after the listeners below have
            // already been told.
            scope.launch { onServiceStarted() }
            listeners.forEach { it.onServiceOnStarted() }
        }

        override fun onServiceOnEnd(message: TranscriptMessage) {
            scope.launch { onServiceEnded() }
            listeners.forEach { it.onServiceOnEnd() }
        }

        // Start, text, speaker, translation and key point all go through the same merge, so a line
        // always mirrors the parser's whole item for its seq.
        override fun onSeqStarted(seq: Int, item: TranscriptionItem) = mergeItem(item)

        override fun onTranscriptReceived(seq: Int, item: TranscriptionItem) = mergeItem(item)

        override fun onSpeakerReceived(seq: Int, item: TranscriptionItem) = mergeItem(item)

        override fun onTranslationReceived(seq: Int, item: TranscriptionItem) = mergeItem(item)

        override fun onKeypointReceived(seq: Int, item: TranscriptionItem) = mergeItem(item)

        override fun onSummaryReceived(seq: Int, item: TranscriptionItem) {
            mergeItem(item)
            listeners.forEach { it.onReceivedSummary(seq) }
        }

        override fun onSeqEnded(seq: Int) {
            val index = transcriptionList.indexOfFirst { it.type == AiRecordTranscriptionItem.TYPE_TEXT && it.seq == seq }
            // No index is emitted for this flag; listeners learn of it from onSeqEnded.
            if (index >= 0) transcriptionList[index].turnEnd = true
            listeners.forEach { it.onSeqEnded(seq) }
        }

        override fun onMeetingAnswerReceived(question: MeetingQuestion) {
            // The id is read when the answer arrives, so the answer is handled for that record
            // even if another record starts before the launch runs.
            val id = currentRecordId
            scope.launch { handleMeetingAnswer(id, question) }
        }
    })

    fun sendInsight(executionSeq: Int, content: String, timeMs: Long) {
        chatManager.sendInsight(executionSeq, content, timeMs)
    }

    fun uploadImage(imageUrl: String, executionSeq: Int, conversationId: String, timeMs: Long) {
        // An empty string is used when no device is selected.
        val deviceId = DeviceInfoModule.getInstance().currentDevice?.sn ?: ""
        chatManager.sendImage(imageUrl, executionSeq, deviceId, conversationId, timeMs)
    }

    // ========== 录音控制（由前台服务调用） ==========

    /** Starts a recording of the current earphone: a new file and row, and on the realtime page the socket. */
    fun startRecording(context: Context) {
        // A second start resumes a paused recording. While the recording runs, the call does
        // nothing, so no second file is made.
        if (isRecord) {
            if (isPause) resumeRecording()
            return
        }
        val device = DeviceInfoModule.getInstance().currentDevice
        // The transcript type is fixed here. setDataSource cannot change it once isRecord is set.
        val transcriptType = if (dataSource == 1) "realtime" else "offline"
        // Without a file nothing changes and no listener is told.
        val fileInfo = audioManager.createRecordFile(transcriptType) ?: return
        recordingDevice = device?.model to device?.sn
        currentDevice = device
        isRecord = true
        isPause = false
        previewElapsedSeconds = 0L
        recordPath = fileInfo.filePath
        transcriptionList.clear()
        // The list is emptied at once. Observers get the empty list through postValue on a later
        // main-thread turn.
        transcriptionListLiveData.postValue(emptyList())
        parser.reset()
        scope.launch {
            // The row is inserted on IO first. The socket, the audio and the timer start only
            // afterwards, so the chat connects with the real id.
            currentRecordId = withContext(Dispatchers.IO) { addRecordForFile(fileInfo, transcriptType) }
            // A stop that arrives while the insert runs leaves isRecord false, and then nothing is
            // started.
            if (!isRecord) return@launch
            if (dataSource == 1) {
                chatManager.setRecordTimes(0L)
                chatManager.connectChat(true, currentRecordId)
                chatManager.startListening()
            }
            audioManager.startRecord(context, true)
            startTimer()
        }
        // Listeners hear that recording started before the audio has actually begun.
        notifyRecordingState()
    }

    fun setPaused(paused: Boolean) {
        // Idle or repeated calls return early, so listeners get no duplicate state.
        if (!isRecord || isPause == paused) return
        isPause = paused
        if (paused) {
            audioManager.pauseRecording()
            // The realtime session ends on pause. On resume it restarts and gets the elapsed time
            // in milliseconds, e.g. 75 seconds as 75000.
            if (dataSource == 1) chatManager.sendSessionEnd()
        } else {
            audioManager.resumeRecording()
            if (dataSource == 1) {
                chatManager.setRecordTimes(previewElapsedSeconds * 1000)
                chatManager.sendSessionRestart()
            }
        }
        notifyRecordingState()
    }

    fun resumeRecording() = setPaused(false)

    /** Ends the running recording, if any, and keeps its duration and size on its row. */
    fun stopRecording() {
        // The device is cleared even when nothing runs, so isRecording(model, sn) cannot stay
        // true.
        if (!isRecord) {
            recordingDevice = null
            return
        }
        // The timer stops first, so no tick lands after the final duration is taken.
        timerJob?.cancel()
        audioManager.stopRecord()
        disconnectWebSocket()
        isRecord = false
        isPause = false
        recordingDevice = null
        recordDuration = previewElapsedSeconds
        notifyRecordingState()
        scope.launch {
            // Waits until the audio manager finishes renaming the file before saving, which
            // happens after listeners have already seen the stop.
            audioManager.waitForRenameComplete()
            if (currentRecordId > 0) withContext(Dispatchers.IO) { saveDurationAndSize() }
        }
    }

    fun disconnectWebSocket() {
        // Plain recordings never opened the socket.
        if (dataSource != 1) return
        chatManager.stopListening()
        chatManager.closeChat()
        chatManager.stopRecord()
        isMeetingAssistActive = false
        // Clearing serviceActive also makes isMeetingModeActive false.
        serviceActive = false
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = scope.launch {
            // The loop ends once isRecord turns false; while paused, ticks only wait. It counts
            // 1000 ms delays, not wall time, so a count lags by up to a second.
            while (isActive && isRecord) {
                delay(1000)
                if (isRecord && !isPause) {
                    previewElapsedSeconds++
                    recordDuration = previewElapsedSeconds
                    listeners.forEach { it.onElapsedSecondsChanged(previewElapsedSeconds) }
                }
            }
        }
    }

    private fun notifyRecordingState() {
        listeners.forEach { it.onRecordingStateChanged(isRecord, isPause) }
    }

    // ========== 权益 ==========

    private val noRightPullUpPaidPage = MutableLiveData(false)

    /** True once the rights ran out while transcribing, so the page must offer a purchase. */
    fun getNoRightPullUpPaidPage(): LiveData<Boolean> = noRightPullUpPaidPage

    fun updateRightsState(expired: Boolean) {
        // postValue lets any thread report the rights state.
        noRightPullUpPaidPage.postValue(expired)
    }

    /** A transcription already running was checked when it started. */
    fun shouldSkipRightsCheck(): Boolean = isRecord && dataSource == 1 && !isPause

    /** Fetches the recording rights of the current earphone again into the cache. */
    fun refreshRights() {
        val device = DeviceInfoModule.getInstance().currentDevice
        val model = device?.model ?: return
        // Without a model or an sn, nothing is queried.
        val sn = device?.sn ?: return
        control.queryAgentRightsDetail(QueryAIAgentRightsRequest(model = model, rightsTypeList = listOf(6), sn = sn))
            .subscribe(RefreshRecordingRightsSubscriber(model, sn))
    }

    /** Reports the recording time used here that the server has not had yet. */
    fun refreshData() {
        // The task runs in the main scope. reportRunning and resultListeners below hold its
        // progress and its waiting callers.
        scope.launch { reportRecordingDurationTask(this, null) }
    }

    internal var currentDevice: HomeAllBean.DevicesDTO? = null
    /**
     * True while a duration report runs; onReportFinished clears it.
     */
    internal var reportRunning = false
    /**
     * Callbacks waiting for the running report. onReportFinished calls each of them once with the
     * result and then empties the list.
     */
    internal val resultListeners = mutableListOf<(Boolean) -> Unit>()

    // ========== 上传 ==========

    fun uploadFileWithCallback(
        path: String,
        callback: (imagePath: String, fileRef: String?, url: String?, success: Boolean, error: String?) -> Unit
    ) {
        scope.launch { AiRecordBaseVmSingleUploadImage(this@AiRecordBaseVmSingle, path, callback).upload(this) }
    }

    internal suspend fun calculateFileHash(path: String): String = withContext(Dispatchers.IO) {
        // The file is read in 8 KB chunks, so a large recording is never held whole in memory. The
        // digest becomes 32 lowercase hex characters.
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Two characters per byte: the byte 0x0a becomes "0a".
        digest.digest().joinToString("") { "%02x".format(it) }
    }

    @Suppress("UNCHECKED_CAST")
    internal suspend fun requestUploadToken(
        mediaType: String,
        contentType: String,
        fileSize: Long,
        duration: Long?,
        fileName: String?,
        fileCreateTime: Long,
        fileKey: String,
    ): GetStsUploadTokenResponse? = suspendCancellableCoroutine { continuation ->
        val request = GetStsUploadTokenRequest(mediaType, contentType, fileSize, duration, fileName, fileCreateTime, fileKey)
        // Any error resumes with null instead of throwing, so callers check for null. Cancelling
        // the coroutine disposes the request.
        val disposable = (control.getAttachmentUploadToken(request) as Flowable<GetStsUploadTokenResponse>)
            .subscribe({ continuation.resumeWith(Result.success(it)) }, { continuation.resumeWith(Result.success(null)) })
        continuation.invokeOnCancellation { disposable.dispose() }
    }

    @Suppress("UNCHECKED_CAST")
    internal suspend fun submitUploadCallback(request: UploadCallbackRequest): Boolean =
        suspendCancellableCoroutine { continuation ->
            val disposable = (control.uploadAttachmentCallback(request) as Flowable<UploadCallbackResponse>)
                .subscribe(UploadCallbackImgSuccessConsumer(continuation), UploadCallbackImgErrorConsumer(continuation))
            // A cancelled caller disposes the pending request.
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    // ========== 会中帮答 ==========

    internal val meetingAssistState = MutableLiveData(MeetingAssistState())
    internal var isMeetingAssistActive = false
    /**
     * True only on the realtime page while the service is active; disconnectWebSocket sets
     * serviceActive to false.
     */
    internal val isMeetingModeActive: Boolean get() = dataSource == 1 && serviceActive
    /**
     * Cleared only when bindRecord switches to another record.
     */
    internal val pushedKeys = mutableSetOf<String>()
    internal val pushedQuestionIds = mutableSetOf<String>()
    private var serviceActive = false
    private var pageSnapshot: MeetingAssistPageSnapshot? = null

    internal fun setServiceActive(active: Boolean) {
        serviceActive = active
    }

    /** Asks the socket again for meeting answers, e.g. after the service restarted. */
    internal val meetingAssistController = MeetingAssistController()

    internal inner class MeetingAssistController {
        fun refresh() {
            // isMeetingAssistActive follows the result of each resend.
            isMeetingAssistActive = chatManager.sendQaEnabled()
        }
    }

    fun meetingState(): LiveData<MeetingAssistState> = meetingAssistState

    /** Ties the assist to a record; another record starts from a clean state. */
    fun bindRecord(recordId: Long) {
        val current = meetingAssistState.value ?: MeetingAssistState()
        // For the same record, the state, the pushed sets and the snapshot are kept, e.g. when a
        // page reopens during the session.
        if (current.recordId == recordId) return
        pushedKeys.clear()
        pushedQuestionIds.clear()
        // Dropped so the panel of another record is never restored here.
        pageSnapshot = null
        meetingAssistState.value = MeetingAssistState(recordId = recordId)
    }

    /** Turns the meeting answers on for the running transcription; false while none can listen. */
    fun isListening(): Boolean {
        // Nothing turns on outside a running, unpaused realtime session.
        if (!isRecord || isPause || dataSource != 1) return false
        // The socket is asked only while the assist is not yet active, so repeated calls do not
        // resend.
        if (!isMeetingAssistActive) isMeetingAssistActive = chatManager.sendQaEnabled()
        if (isMeetingAssistActive) {
            val current = meetingAssistState.value ?: MeetingAssistState()
            // The state is set only when it changes, since LiveData notifies observers even of an
            // equal value.
            if (!current.enabled || current.recordId != currentRecordId) {
                meetingAssistState.value = current.copy(recordId = currentRecordId, enabled = true)
            }
        }
        return isMeetingAssistActive
    }

    /** The shown answer of this record is put away, so the next one takes its place. */
    internal fun dismissAnswer(recordId: Long) {
        val current = meetingAssistState.value ?: return
        // A dismiss for any other record is ignored.
        if (current.recordId == recordId && current.pendingId != null) {
            meetingAssistState.value = current.copy(pendingId = null)
        }
    }

    fun applyFeedback(questionId: String, feedback: Int) {
        val current = meetingAssistState.value ?: return
        // Other questions keep their objects. An unknown id changes no question but still sets a
        // new state, which observers receive.
        meetingAssistState.value = current.copy(
            questions = current.questions.map { if (it.id == questionId) it.copy(feedback = feedback) else it }
        )
    }

    fun savePageSnapshot(snapshot: MeetingAssistPageSnapshot) {
        pageSnapshot = snapshot
    }

    fun loadPageSnapshot(): MeetingAssistPageSnapshot? = pageSnapshot

    /** What the meeting assist panel showed when its page went away. */
    data class MeetingAssistPageSnapshot(
        val state: MeetingAssistState,
        val suggestionId: String?,
        val panelOpen: Boolean,
        val scrollQuestionId: String?,
        val scrollY: Int,
        val historyUnread: Boolean
    )

    companion object {
        /**
         * The single instance is made on first use; Kotlin's default lazy is synchronized.
         */
        val instance: AiRecordBaseVmSingle by lazy { AiRecordBaseVmSingle() }
    }
}

/**
 * The top-level functions below give code outside the class access to the duration report's
 * fields.
 */
internal fun getResultListeners(vm: AiRecordBaseVmSingle): MutableList<(Boolean) -> Unit> = vm.resultListeners

internal fun isReportRunning(vm: AiRecordBaseVmSingle): Boolean = vm.reportRunning

internal fun setReportRunning(vm: AiRecordBaseVmSingle, running: Boolean) {
    vm.reportRunning = running
}

internal fun getCurrentDevice(vm: AiRecordBaseVmSingle): HomeAllBean.DevicesDTO? = vm.currentDevice

/** Ends a duration report: the waiting callers get the result once and the next report may run. */
internal fun onReportFinished(vm: AiRecordBaseVmSingle, success: Boolean) {
    // The flag clears before callbacks run, so a callback can start the next report. The list is
    // copied and emptied first, so callers added during the callbacks wait for the next result.
    vm.reportRunning = false
    val waiting = vm.resultListeners.toList()
    vm.resultListeners.clear()
    waiting.forEach { it(success) }
}
