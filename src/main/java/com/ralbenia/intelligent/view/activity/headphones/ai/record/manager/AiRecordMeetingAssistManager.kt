/*
 * Keeps the meeting-assist screen state for one recording in step with the shared recording
 * singleton, whose meeting state it observes forever and merges with local questions. It exposes
 * the current state, a paged history, an unread flag, notices and a purchase prompt as LiveData.
 * Feedback and history requests run as coroutines in the given scope. Each request is stamped with
 * a generation counter so that results arriving after cancelRequests are dropped. Callers must
 * call detach when done, because only detach removes the observer that init registers.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.MeetingAssistState
import com.valvodex.model.control.ai.record.MeetingHistoryState
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.valvodex.model.control.ai.record.RecordingUseRecordRequest
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class AiRecordMeetingAssistManager(
    private val scope: CoroutineScope,
    private val api: AiRecordMeetingAssistApi = MeetingAssistApiFactory.create()
) {
    private val recording: AiRecordBaseVmSingle = AiRecordBaseVmSingle.instance
    /**
     * The saved snapshot is used only when the singleton's live state is enabled and has the same
     * recordId, so a snapshot from another recording is never restored.
     */
    val restoredPage: AiRecordBaseVmSingle.MeetingAssistPageSnapshot? = recording.loadPageSnapshot()
        ?.takeIf { recording.meetingState().value?.enabled == true && it.state.recordId == recording.meetingState().value?.recordId }
    /**
     * The initial state comes from the restored snapshot first, then the singleton's live state,
     * then an empty default.
     */
    private val stateData = MutableLiveData(restoredPage?.state ?: recording.meetingState().value ?: MeetingAssistState())
    val state: LiveData<MeetingAssistState> = stateData
    private val historyStateData = MutableLiveData(MeetingHistoryState())
    val historyState: LiveData<MeetingHistoryState> = historyStateData
    private val historyUnreadData = MutableLiveData(restoredPage?.historyUnread ?: false)
    val historyUnread: LiveData<Boolean> = historyUnreadData
    val notice = MutableLiveData<Int?>()
    val purchaseRequired = MutableLiveData<Boolean>(false)
    private val usageReports = CompositeDisposable()
    /**
     * Held in a field so that detach can remove this same observer instance.
     */
    private val latestObserver = Observer<MeetingAssistState> { latest -> receive(latest) }
    private val jobs = mutableSetOf<Job>()
    /**
     * Bumped by cancelRequests. Each request captures it at launch and discards its result if it
     * has changed, e.g. a history page started at 3 is ignored once a record switch raises it to
     * 4.
     */
    private var generation = 0
    /**
     * Set only by bindHistory. It makes receive ignore pushes and makes savePageState do nothing.
     */
    private var historyOnly = false
    /**
     * Id of the question whose suggestion the user expanded. While it is set, receive keeps that
     * question on screen when a new one arrives.
     */
    var suggestionQuestionId: String? = restoredPage?.suggestionId
        private set

    init {
        recording.meetingState().observeForever(latestObserver)
    }

    fun bind(recordId: Long) {
        // Non-positive ids are ignored, so no record is bound and no session is registered.
        if (recordId <= 0) return
        recording.bindRecord(recordId)
        MeetingAssistSession.manager = this
    }

    fun bindHistory(recordId: Long) {
        // History-only mode: the state holds just the recordId, and later pushes no longer change
        // it.
        historyOnly = true
        stateData.value = MeetingAssistState(recordId = recordId)
    }

    fun detach() {
        // The observer is removed first so that no push can repopulate state after the reset
        // below. cancelRequests bumps the generation, so in-flight results are discarded, and busy
        // and generating are cleared so the UI is not left loading.
        recording.meetingState().removeObserver(latestObserver)
        usageReports.clear()
        if (MeetingAssistSession.manager === this) MeetingAssistSession.manager = null
        cancelRequests()
        historyStateData.value = MeetingHistoryState()
        update { it.copy(busy = false, generatingIds = emptySet()) }
    }

    fun enable(model: String?, sn: String?) {
        // Usage is reported only while recording is listening. The failure is logged only when the
        // meeting state is not already enabled.
        if (!recording.isListening()) {
            if (recording.meetingState().value?.enabled != true) {
                Logger.d("${getClassSimpleName()} 会中帮答开启失败")
            }
            return
        }
        Logger.d("MeetingAssist listening enabled")
        reportUsage(model, sn)
    }

    fun resume() {
        val latest = recording.meetingState().value ?: return
        // If the user is still viewing the expanded suggestion for this record, the normal merge
        // in receive keeps that question and marks a newer one as pending. Otherwise an enabled
        // state jumps straight to the latest question and clears pending. A disabled state changes
        // nothing.
        if (latest.enabled && latest.recordId == value.recordId && value.currentId != null && value.currentId == suggestionQuestionId) {
            receive(latest)
        } else if (latest.enabled) {
            suggestionQuestionId = null
            update { it.copy(recordId = latest.recordId, enabled = true, questions = latest.questions, currentId = latest.currentId, pendingId = null) }
        }
    }

    fun setHistoryVisible(visible: Boolean) {
        // Only showing the history clears the unread mark; hiding it leaves the flag as it is.
        if (visible) historyUnreadData.value = false
    }

    fun showSuggestion(id: String) {
        // Only the current question can be expanded.
        if (value.currentId != id) return
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.suggestionExpandCode())
        suggestionQuestionId = id
        Logger.d("MeetingAssist suggestion expanded")
        // Reassigns the same state so that observers are notified after suggestionQuestionId
        // changes.
        update { it }
    }

    fun showLatest() {
        suggestionQuestionId = null
        resume()
    }

    fun savePageState(
        panelOpen: Boolean,
        scrollQuestionId: String?,
        scrollY: Int
    ) {
        val latest = recording.meetingState().value ?: return
        // Saves only for a live, enabled session of the same record. busy and generatingIds are
        // cleared so a restored page does not start in a loading state.
        if (historyOnly || !latest.enabled || latest.recordId != value.recordId) return
        recording.savePageSnapshot(
            AiRecordBaseVmSingle.MeetingAssistPageSnapshot(
                state = value.copy(busy = false, generatingIds = emptySet()),
                suggestionId = suggestionQuestionId,
                panelOpen = panelOpen,
                scrollQuestionId = scrollQuestionId,
                scrollY = scrollY,
                historyUnread = historyUnreadData.value == true
            )
        )
        Logger.d(
            "MeetingAssist page state saved: panelOpen=$panelOpen, " +
                    "suggestion=${suggestionQuestionId != null}"
        )
    }

    fun feedback(id: String, selected: Int) {
        // Allows one feedback request at a time. busy is cleared on success below, or by the error
        // handler in request.
        if (value.busy) return
        val question = findQuestion(id) ?: return
        if (question.suggestion.isBlank()) return
        // Choosing the current value again sends 0 to clear it: feedback 1 with selected 1 gives
        // 0, and feedback 2 with selected 1 gives 1. The tracked event follows selected, not next.
        val next = if (question.feedback == selected) 0 else selected
        QtBuriedPointManager.trackEvent(
            if (selected == 1) QtConstant.QtEventCode.feedbackLikeCode() else QtConstant.QtEventCode.feedbackDislikeCode()
        )
        val recordId = value.recordId
        // Captured before launch so that a record switch or detach in the meantime discards the
        // response.
        val requestGeneration = generation
        update { it.copy(busy = true) }
        request {
            api.feedback(id, next)
            coroutineContext.ensureActive()
            if (generation != requestGeneration) return@request
            // The singleton is updated only if it is still on the same record and its current
            // question is the one that was rated.
            recording.meetingState().value?.takeIf { it.recordId == recordId }
                ?.current?.takeIf { sameQuestion(it, question) }
                ?.let { recording.applyFeedback(it.id, next) }
            Logger.d("MeetingAssist feedback applied value=$next")
            // Both the live list and the history list get the new value, so either view shows it.
            update { latest ->
                latest.copy(busy = false, questions = latest.questions.map { item -> if (sameQuestion(item, question)) item.copy(feedback = next) else item })
            }
            historyStateData.value = historyStateData.value?.let { latest ->
                latest.copy(
                    questions = latest.questions.map { item ->
                        if (sameQuestion(item, question)) item.copy(feedback = next) else item
                    }
                )
            }
        }
    }

    fun refreshHistory() = loadHistory(refresh = true)

    fun loadMoreHistory() = loadHistory(refresh = false)

    /**
     * Never null: a missing value reads as a default state.
     */
    private val value: MeetingAssistState get() = stateData.value ?: MeetingAssistState()

    private fun receive(latest: MeetingAssistState) {
        if (historyOnly) return
        // A different recording resets everything and replaces the state wholesale.
        if (latest.recordId != value.recordId) {
            suggestionQuestionId = null
            cancelRequests()
            historyStateData.value = MeetingHistoryState()
            historyUnreadData.value = false
            stateData.value = latest
            return
        }
        // When disabled, outstanding requests are cancelled and the expanded suggestion is
        // dropped, but the history is kept.
        if (!latest.enabled) {
            suggestionQuestionId = null
            cancelRequests()
            stateData.value = latest
            return
        }
        val server = latest.current
        val local = value.current
        val currentQuestion = if (server != null && local != null && server.id == local.id && server.suggestion.isBlank() && local.suggestion.isNotBlank()) {
            local // 推送的建议为空时，保留本地已有的建议。
        } else {
            server
        }
        // An id stays in generatingIds until a push carries a non-blank suggestion for it, e.g.
        // {a,b} with a pushed text for a becomes {b}.
        val generating = if (server?.suggestion.isNullOrBlank()) value.generatingIds
        else value.generatingIds - server!!.id
        val changed = local != null && server != null && local.id != server.id
        // A server id that is already recorded as pending is not counted again, so the unread mark
        // is set once per new question.
        val newQuestion = changed && server?.id != value.pendingId
        // The question changed while the user had the old question's suggestion expanded.
        val suggestionFinished = changed && local?.id == suggestionQuestionId
        update {
            it.copy(
                enabled = true,
                // 正在查看建议时出现新问题：继续显示原问题，新问题记为待显示。
                questions = if (suggestionFinished) listOfNotNull(local) else listOfNotNull(currentQuestion),
                currentId = if (suggestionFinished) local?.id else latest.currentId,
                pendingId = if (suggestionFinished && server != null) server.id else null,
                generatingIds = generating
            )
        }
        if (newQuestion) historyUnreadData.value = true
        Logger.d("MeetingAssist latest state received, hasNewQuestion=$newQuestion, hasPending=$suggestionFinished")

        // A history entry is rewritten only when the pushed suggestion differs, which avoids
        // emitting an unchanged history.
        historyStateData.value?.let { history ->
            if (server != null && server.suggestion.isNotBlank() && history.questions.any { sameQuestion(it, server) && it.suggestion != server.suggestion }) {
                historyStateData.value = history.copy(
                    questions = history.questions.map { item ->
                        if (sameQuestion(item, server)) item.copy(suggestion = server.suggestion) else item
                    }
                )
                Logger.d("MeetingAssist history suggestion updated from push")
            }
        }
    }

    private fun loadHistory(refresh: Boolean) {
        val previous = historyStateData.value ?: MeetingHistoryState()
        // Skipped while a load is running or, for load-more, when no pages are left.
        if (previous.loading || (!refresh && !previous.hasMore)) return
        val page = if (refresh) 1 else previous.page + 1
        val recordId = value.recordId
        // With no recording bound, the history is marked failed and a notice is shown without
        // sending a request.
        if (recordId <= 0) {
            historyStateData.value = previous.copy(loading = false, failed = true)
            notice.value = R.string.str_request_data_fail
            return
        }
        val requestGeneration = generation
        historyStateData.value = previous.copy(loading = true, failed = false)
        request {
            var succeeded = false
            try {
                val result = api.history(recordId, page, HISTORY_PAGE_SIZE)
                coroutineContext.ensureActive()
                if (generation != requestGeneration) return@request
                // Entries with a blank id or question are dropped. On load-more the pages are
                // merged and deduplicated again by id, and the first occurrence is kept.
                val fetched = result.questions
                    .filter { it.id.isNotBlank() && it.question.isNotBlank() }
                    .distinctBy { it.id }
                // loading stays true here; the finally block is the one place that clears it and
                // sets failed.
                historyStateData.value = MeetingHistoryState(
                    questions = if (refresh) fetched else (previous.questions + fetched).distinctBy { it.id },
                    page = result.page,
                    loading = true,
                    hasMore = result.hasMore
                )
                succeeded = true
                Logger.d("MeetingAssist HTTP history received page=${result.page} count=${fetched.size} hasMore=${result.hasMore}")
            } finally {
                // finally also runs on the early return, on cancellation and on errors. It writes
                // only while the generation is unchanged, because after cancelRequests the history
                // has already been reset. Errors still reach request's handler.
                if (generation == requestGeneration) {
                    historyStateData.value = (historyStateData.value ?: previous).copy(loading = false, failed = !succeeded)
                }
            }
        }
    }

    private fun findQuestion(id: String): MeetingQuestion? {
        return value.current?.takeIf { it.id == id } ?: historyStateData.value?.questions?.firstOrNull { it.id == id }
    }

    private fun sameQuestion(first: MeetingQuestion, second: MeetingQuestion): Boolean = first.id == second.id

    private fun reportUsage(model: String?, sn: String?) {
        val request = RecordingUseRecordRequest(model, 1, sn, 1L)
        Logger.d("MeetingAssist report usage: rightsType=2, useCount=1")
        // Kept in usageReports so that detach can clear it, which disposes uploads still pending.
        usageReports.add(
            ControlImpl().uploadRecordingUsage(request)
                .subscribeWith<RxSubscriber<Any?>>(object : RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable) {
                        Logger.i("MeetingAssist report usage failed")
                    }
                    override fun onSuccess(t: Any?) {
                        Logger.d("MeetingAssist report usage succeeded")
                    }
                })
        )
    }

    private fun request(block: suspend () -> Unit) {
        val requestGeneration = generation
        // Cancellation is rethrown so the coroutine ends normally. Other exceptions clear busy and
        // are reported only if no cancelRequests happened since launch.
        val job = scope.launch {
            try {
                block()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (requestGeneration == generation) {
                    update { it.copy(busy = false) }
                    report(error)
                }
            }
        }
        // Finished jobs are pruned on each launch so the set holds only live work for
        // cancelRequests.
        jobs.removeAll { it.isCompleted }
        jobs += job
    }
    private fun report(error: Exception) {
        Logger.i("MeetingAssist request failed: ${error::class.java.simpleName}")
        // A quota error raises purchaseRequired; any other error shows the generic failure notice.
        if (error is MeetingAssistQuotaExceededException) purchaseRequired.value = true
        else notice.value = R.string.str_request_data_fail
    }
    private fun update(transform: (MeetingAssistState) -> MeetingAssistState) { stateData.value = transform(value) }
    private fun cancelRequests() {
        generation += 1
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    companion object {
        private const val HISTORY_PAGE_SIZE = 20
        /**
         * Returns the registered manager only when its state is for the requested record.
         */
        fun activeSession(recordId: Long): AiRecordMeetingAssistManager? {
            return MeetingAssistSession.manager?.takeIf { it.state.value?.recordId == recordId }
        }
    }
}
