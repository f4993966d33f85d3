/*
 * Turns a stream of TranscriptMessage events into an ordered list of TranscriptionItem entries and
 * reports changes to one optional listener. parse passes system events straight to the listener.
 * It routes business messages by agent to handlers that create or update the item keyed by
 * executionSeq in a concurrent map. Each item-changing server message ends with onTranscriptUpdate
 * carrying the whole sorted list, then a narrower callback. addMarker and addPhoto instead put
 * local items under negative keys and report only onItemAdded. One StringBuilder accumulates
 * appended transcript text and is cleared on set or replace, on sequence start and end, and on
 * reset.
 */
package com.base.module_common.ws.parser

import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.R
import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.model.TranscriptionItem
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class TranscriptParser {

    /**
     * Null until setListener is called, and every callback uses a safe call, so events parsed
     * before then notify nobody while items still accumulate.
     */
    private var listener : OnTranscriptParserListener? = null

    private val tag = "TranscriptParser"

    /**
     * Server items are keyed by executionSeq and local items by markerKey values; getItems orders
     * the list by this key.
     */
    private val itemMap = ConcurrentHashMap<Int, TranscriptionItem>()

    private var currentSeq: Int = -1

    /**
     * Counter for local item keys: the first marker or photo gets Int.MIN_VALUE, the next
     * Int.MIN_VALUE + 1, and so on.
     */
    private val markerKey = AtomicInteger(Int.MIN_VALUE)

    /**
     * Running text of transcript_listen appends; each append copies the whole buffer into the
     * item's content.
     */
    private val contentBuffer = StringBuilder()

    /**
     * Returns this so construction and listener wiring can be chained.
     */
    fun setListener(listener : OnTranscriptParserListener) : TranscriptParser{
        this.listener = listener
        return this
    }

    /**
     * Unlisted events are only logged, and onStart, onEnd and onClose hand the raw message to the
     * listener without touching any item.
     */
    fun parse(message: TranscriptMessage) {
        when (message.event) {
            "system.onStart" ->{
                listener?.onServiceOnStarted(message)
            }
            "system.onEnd" ->{
                listener?.onServiceOnEnd(message)
            }
            "system.onClose" ->{
                listener?.onServiceStopped(message)
            }

            "business.message" -> {
                parseBusinessMessage(message)
            }
            "system.executionSeq.start" -> {
                onSeqStart(message)
            }
            "system.executionSeq.end" -> {
                onSeqEnd(message)
            }
            "system.command.snapshot" -> {
                onSnapshot(message)
            }
            "system.onOpen" -> {
                onSystemOpen(message)
            }
            else -> {
                Logger.d("$tag unknown event: ${message.event}")
            }
        }
    }

    private fun onSystemOpen(message: TranscriptMessage) {
        // A null or empty conversationId is ignored, so the listener only ever gets a non-empty
        // id.
        message.conversationId?.takeIf { it.isNotEmpty() }?.let {
            listener?.onConversationIdReceived(it)
        }
    }

    /**
     * 解析业务消息，按 agent 类型分发
     */
    private fun parseBusinessMessage(message: TranscriptMessage) {
        // Messages without an agent are dropped silently, while unknown agents are logged.
        val agent = message.agent ?: return
        when (agent) {
            "transcript_listen_speaker" -> handleTranscriptSpeaker(message)
            "transcript_translate" -> handleTranscriptTranslate(message)
            "transcript_qa" -> handleTranscriptMeetings(message)
            "transcript_listen" -> handleTranscriptListen(message)
            "transcript_keypoint" -> handleTranscriptKeypoint(message)
            "transcript_summary" -> handleTranscriptSummary(message)
            else -> {
                Logger.d("$tag unknown agent: $agent")
            }
        }
    }

    private fun handleTranscriptListen(message: TranscriptMessage) {
        val seq = message.executionSeq
        if (seq < 0) return
        // Negative seqs are skipped before this, so negative keys stay reserved for markers and photos.
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq) }
        // For example, set "Hel" followed by append "lo" gives content "Hello", because set
        // restarts the buffer and append extends it. Any other action changes nothing but still
        // fires both callbacks below.
        when (message.action) {
            "set", "replace" -> {
                contentBuffer.clear()
                contentBuffer.append(message.content ?: "")
                item.content = message.content ?: ""
                item.seq = message.executionSeq
            }
            "append" -> {
                contentBuffer.append(message.content ?: "")
                item.content = contentBuffer.toString()
                item.seq = message.executionSeq
            }
        }
        notifyUpdate()
        listener?.onTranscriptReceived(seq, item)
    }

    private fun handleTranscriptSpeaker(
        message: TranscriptMessage
    ) {
        val seq = message.executionSeq
        if (seq < 0) return
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq)}
        // Overwrites any earlier speaker for this seq, and a null content clears it to an empty
        // string.
        item.speakerName = message.content?: ""
        item.seq = message.executionSeq
        notifyUpdate()
        listener?.onSpeakerReceived(seq, item)
    }

    private fun extractSpeakerId(speakerContent: String): Int {
        return speakerContent.replace(Regex("[^0-9]"), "").toIntOrNull() ?: 0
    }

    private fun handleTranscriptTranslate(message: TranscriptMessage) {
        val seq = message.executionSeq
        if (seq < 0) return
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq, ) }
        // The translation is stored beside the original text on the same seq item, so it lands
        // correctly whether it arrives before or after the transcript.
        item.translatedContent = message.content ?: ""
        item.seq = message.executionSeq
        notifyUpdate()
        listener?.onTranslationReceived(seq, item)
    }

    private fun handleTranscriptMeetings(
        message: TranscriptMessage
    ) {
        // Unparseable answers end here with no callback; this agent never reads executionSeq or
        // touches itemMap.
        val question = parseMeetingQuestion(message) ?: return
        Logger.d("$tag meeting answer parsed, hasSuggestion=${question.suggestion.isNotBlank()}")
        listener?.onMeetingAnswerReceived(question)
    }

    private fun handleTranscriptSummary(
        message: TranscriptMessage
    ) {
        val seq = message.executionSeq
        if (seq < 0) return
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq) }
        item.summary = getSummaryContent(message.content)
        item.seq = message.executionSeq
        notifyUpdate()
        listener?.onSummaryReceived(seq, item)
    }

    /**
     * A null or empty summary is replaced by the localized failure string from app resources; any
     * other content is used as is.
     */
    private fun getSummaryContent(content: String?): String {
        return when {
            TextUtils.isEmpty(content) -> BaseApplication.appContext?.getString(R.string.str_recording_summary_failed).toString()
            else -> content ?: ""
        }
    }

    private fun handleTranscriptKeypoint(message: TranscriptMessage) {
        val seq = message.executionSeq
        if (seq < 0) return
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq) }
        // Keypoint text replaces the item's content and marks it bold, so a keypoint and a
        // transcript on the same seq overwrite each other's text.
        item.content = message.content ?: ""
        item.isBold = true
        item.seq = message.executionSeq
        notifyUpdate()
        listener?.onKeypointReceived(seq, item)
    }

    private fun onSeqStart(message: TranscriptMessage) {
        val seq = message.executionSeq
        if (seq < 0) return

        // Clearing the buffer here keeps appended text from a previous sequence out of this one,
        // and the item is created empty if no message for this seq came first.
        currentSeq = seq
        contentBuffer.clear()
        val item = itemMap.getOrPut(seq) { TranscriptionItem(seq = seq) }
        notifyUpdate()
        listener?.onSeqStarted(seq, item)
    }

    private fun onSeqEnd(message: TranscriptMessage) {
        val seq = message.executionSeq
        // An end for a seq with no item only clears the buffer, and both callbacks still fire.
        val item = itemMap[seq]
        item?.let {
            it.isFinal = true
            // Buffered text is copied in only while the item's content is still empty, so text
            // already set by a transcript or keypoint is kept.
            if (it.content.isEmpty() && contentBuffer.isNotEmpty()) {
                it.content = contentBuffer.toString()
            }
        }
        // 标记结束后清空 buffer
        contentBuffer.clear()
        notifyUpdate()
        listener?.onSeqEnded(seq)
    }

    private fun onSnapshot(message: TranscriptMessage) {
        // The snapshot body is forwarded as raw text and is neither parsed nor merged into
        // itemMap.
        listener?.onSnapshotReceived(message.content ?: "")
    }

    /**
     * Local items carry seq -1 and are reported only through onItemAdded, not through
     * onTranscriptUpdate.
     */
    fun addMarker(timestamp: String, type: Int) {
        val markerItem = TranscriptionItem(
            seq = -1,
            timestamp = timestamp,
            marker = true,
            type = type
        )
        // Markers and photos each get their own negative key, in the order they are added.
        // It sorts before every transcript item.
        itemMap[markerKey.getAndIncrement()] = markerItem
        listener?.onItemAdded(markerItem)
    }

    fun addPhoto(timestamp: String, photo: String) {
        val photoItem = TranscriptionItem(
            seq = -1,
            timestamp = timestamp,
            type = 3,
            photoPath = photo
        )
        itemMap[markerKey.getAndIncrement()] = photoItem
        listener?.onItemAdded(photoItem)
    }

    /**
     * toSortedMap copies the concurrent map into key order, so each call returns a new list: local
     * items in the order they were added, then server items by ascending executionSeq.
     */
    fun getItems(): List<TranscriptionItem> = itemMap.toSortedMap().values.toList()

    /**
     * 重置解析状态；clearItems 为 true 时同时清除已累积的 item 并通知更新。
     */
    fun reset(clearItems: Boolean = true) {
        // markerKey is not reset, so keys for local items added later keep counting from where
        // they stopped.
        currentSeq = -1
        contentBuffer.clear()
        // With clearItems false, only the sequence state and buffer are reset and no update is
        // sent.
        if (clearItems) {
            itemMap.clear()
            notifyUpdate()
        }
    }

    private fun notifyUpdate() {
        listener?.onTranscriptUpdate(getItems())
    }

    /**
     * Returns null, and nothing reaches the listener, when content is missing, is not a JSON
     * object, or lacks a non-blank string question, or when the message has no non-blank
     * messageId. Malformed JSON throws, is logged by exception type, and also yields null.
     */
    private fun parseMeetingQuestion(message: TranscriptMessage): MeetingQuestion? {
        val contentJson = message.content ?: return null
        return try {
            val json = JsonParser.parseString(contentJson).takeIf { it.isJsonObject }?.asJsonObject ?: return null
            val question = json.getStringField("question")?.takeIf { it.isNotBlank() } ?: return null
            val messageId = message.messageId?.takeIf { it.isNotBlank() } ?: return null
            // replySuggestion is optional and becomes an empty string when it is absent or not a
            // string.
            MeetingQuestion(
                id = messageId,
                question = question,
                suggestion = json.getStringField("replySuggestion") ?: ""
            )
        } catch (e: Exception) {
            Logger.i("$tag invalid meeting answer: ${e.javaClass.simpleName}")
            null
        }
    }

    /**
     * Returns null for a missing key, JSON null, numbers, booleans, objects or arrays, so only
     * real string values count.
     */
    private fun JsonObject.getStringField(key: String): String? {
        val element = get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
        return element?.asString
    }
}
