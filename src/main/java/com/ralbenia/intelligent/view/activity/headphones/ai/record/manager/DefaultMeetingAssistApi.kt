/*
 * Implements the meeting-assist boundary on top of ControlImpl's Rx Flowable requests, and
 * awaitResult turns each request into a suspend call. feedback maps a numeric vote to a mark
 * string and sends it. history first resolves the local record's conversation ID on the IO
 * dispatcher, then fetches one QA page and checks its page number and total. It converts the rows
 * to MeetingQuestion using the reverse mark mapping and works out hasMore. Bad input, missing
 * values and request failures all surface as thrown exceptions.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.module_common.db.RecordRepository
import com.valvodex.model.control.ai.record.AiRecordSessionQaPageData
import com.valvodex.model.control.ai.record.MeetingHistoryPage
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultMeetingAssistApi(
    private val control: ControlImpl = ControlImpl()
) : AiRecordMeetingAssistApi {

    override suspend fun feedback(questionId: String, value: Int) {
        // The value is checked before the ID, so an unsupported value throws IllegalStateException
        // even when the ID is also blank.
        val mark = when (value) {
            1 -> "AGREE"
            -1 -> "DISAGREE"
            0 -> "NONE"
            else -> throw IllegalStateException("Unsupported meeting feedback")
        }
        if (questionId.isBlank()) throw IllegalArgumentException("Meeting question ID unavailable")
        // Only success matters here and the payload is discarded, but a null payload still fails
        // inside awaitResult.
        awaitResult<Any>(control.markQaItem(questionId, mark))
        Logger.d("MeetingAssist HTTP feedback succeeded mark=$mark")
    }

    override suspend fun history(recordId: Long, page: Int, pageSize: Int): MeetingHistoryPage {
        if (page <= 0 || pageSize <= 0) {
            throw IllegalArgumentException("Invalid meeting pagination")
        }
        val conversationId = conversationId(recordId)
        val data = awaitResult(control.getSessionQaPage(conversationId, page, pageSize) as Flowable<AiRecordSessionQaPageData>)
        val currentPage = data.current?.toIntOrNull()
            ?: throw IllegalStateException("Meeting page unavailable")
        val totalCount = data.total?.toLongOrNull()
            ?: throw IllegalStateException("Meeting total unavailable")
        // The server must echo the requested page, and a mismatch rejects the whole response.
        if (currentPage != page || totalCount < 0L) {
            throw IllegalStateException("Invalid meeting page response")
        }
        // Rows without a non-blank id or question are dropped, so a page can hold fewer than
        // pageSize items. Unknown or null marks become 0.
        val questions = data.rows.orEmpty().mapNotNull { row ->
            val id = row.id?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val question = row.question?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            MeetingQuestion(
                id = id,
                question = question,
                suggestion = row.answer.orEmpty(),
                feedback = when (row.mark) {
                    "AGREE" -> 1
                    "DISAGREE" -> -1
                    else -> 0
                }
            )
        }
        // Example: page 2, pageSize 20 and total 45 give 40 < 45, so hasMore is true. A total of
        // 40 gives false. Multiplying as Long avoids Int overflow.
        val hasMore = currentPage.toLong() * pageSize < totalCount
        Logger.d("MeetingAssist HTTP list received page=$currentPage count=${questions.size} total=$totalCount hasMore=$hasMore")
        return MeetingHistoryPage(questions, hasMore, currentPage)
    }

    private suspend fun conversationId(recordId: Long): String = withContext(Dispatchers.IO) {
        if (recordId <= 0L) throw IllegalArgumentException("Meeting recording unavailable")
        RecordRepository.getRecord(recordId)?.conversationId
            ?.takeIf { it.isNotBlank() }
            ?: throw IllegalStateException("Meeting conversation unavailable")
    }

    private suspend fun <T : Any> awaitResult(flowable: Flowable<T>): T =
        suspendCancellableCoroutine { continuation ->
            val subscriber = object : RxSubscriber<T>() {
                override fun onSuccess(t: T?) {
                    // The isActive checks stop a second resume after cancellation or after an
                    // earlier callback has already finished the continuation.
                    if (continuation.isActive) {
                        t?.let(continuation::resume)
                            ?: continuation.resumeWithException(IllegalStateException("Empty meeting response"))
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(ex ?: IllegalStateException("Meeting request failed"))
                    }
                }

                // A completion that arrives while the continuation is still active means no item
                // was delivered, so it is reported as an empty response.
                override fun onComplete() {
                    if (continuation.isActive) {
                        continuation.resumeWithException(IllegalStateException("Empty meeting response"))
                    }
                }
            }
            // This is registered before subscribing, so cancelling the coroutine disposes the
            // subscriber and stops further callbacks.
            continuation.invokeOnCancellation { subscriber.dispose() }
            flowable.subscribeWith(subscriber)
        }
}
