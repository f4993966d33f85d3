/*
 * Callback contract through which TranscriptParser reports connection events, per-sequence
 * transcript changes, locally added items and parsed meeting answers. Every method has an empty
 * default body, so an implementer overrides only the events it needs. The per-kind callbacks
 * receive the single item that just changed.
 */
package com.base.module_common.ws.parser

import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.model.TranscriptionItem
import com.valvodex.model.control.ai.record.MeetingQuestion

interface OnTranscriptParserListener {
    /** 获取到服务器端 conversationId（system.onOpen） */
    fun onConversationIdReceived(conversationId: String) {}

    /** system.onStart */
    fun onServiceOnStarted(message: TranscriptMessage) {}

    /** system.onEnd */
    fun onServiceOnEnd(message: TranscriptMessage) {}

    /** system.onClose */
    fun onServiceStopped(message: TranscriptMessage) {}

    fun onSeqStarted(seq: Int, item: TranscriptionItem) {}

    fun onSeqEnded(seq: Int) {}

    fun onSnapshotReceived(snapshotJson: String) {}

    fun onItemAdded(item: TranscriptionItem) {}

    fun onTranscriptReceived(seq: Int, item: TranscriptionItem) {}

    fun onSpeakerReceived(seq: Int, item: TranscriptionItem) {}

    fun onTranslationReceived(seq: Int, item: TranscriptionItem) {}

    fun onSummaryReceived(seq: Int, item: TranscriptionItem) {}

    fun onKeypointReceived(seq: Int, item: TranscriptionItem) {}

    /**
     * Receives the whole item list from getItems, sorted by key, so local markers and photos come
     * before server items.
     */
    fun onTranscriptUpdate(items: List<TranscriptionItem>) {}

    fun onMeetingAnswerReceived() {}

    /** transcript_qa 返回了有效会议回答 */
    fun onMeetingAnswerReceived(question: MeetingQuestion) {
    }
}
