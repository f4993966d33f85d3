/*
 * Turns JSON text from the WebSocket into typed InMessage values, and OutMessage values into JSON
 * text, using one Gson instance held by WsMessageParser. Inbound text is first read into the flat
 * WsMessageRaw shape. Its event string then picks which InMessage subtype is built and which raw
 * fields that subtype copies. Unknown events and malformed JSON come back as RawMessage holding
 * the untouched text. parseRaw returns the flat shape alone, with null for any failure. Outbound,
 * each OutMessage subtype decides which field names are written, using the key names from
 * WsDataType.FieldNameDefine.
 */
package com.base.module_common.ws.parser

import com.base.module_common.ws.model.InMessage
import com.base.module_common.ws.model.OutMessage
import com.base.module_common.ws.model.WsMessageRaw
import com.base.module_common.ws.state.WsDataType
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class WsMessageParser {

    /**
     * Gson instances are thread-safe, so this one instance serves all three methods and may be
     * called from several threads.
     */
    private val gson = Gson()

    /**
     * 解析入站消息
     */
    fun parseInMessage(json: String): InMessage {
        // Empty or null input and JSON syntax errors fall back to RawMessage here, and the original
        // text is kept so the caller can still inspect it.
        return try {
            // The elvis return leaves parseInMessage directly, not just the try block. Gson yields
            // null instead of throwing when the text holds no JSON value at all.
            val raw = gson.fromJson(json, WsMessageRaw::class.java) ?: return InMessage.RawMessage(json)
            // Matching is exact, case-sensitive string equality against the dotted server event
            // names, so a changed case or a null event falls to else. For example,
            // {"event":"system.onClose","content":"x"} gives SystemClose, and every other field is
            // dropped.
            when (raw.event) {
                WsDataType.EventType.EVENT_SYSTEM_ON_END -> {
                    InMessage.SystemOnEnd(
                        conversationId = raw.conversationId,
                        executionSeq = raw.executionSeq,
                    )
                }
                WsDataType.EventType.EVENT_SYSTEM_ON_CLOSE -> {
                    InMessage.SystemClose()
                }
                WsDataType.EventType.EVENT_SYSTEM_ON_START -> {
                    InMessage.SystemOnStart(
                        conversationId = raw.conversationId,
                        executionSeq = raw.executionSeq,
                    )
                }
                // onOpen is the only lifecycle event whose content is carried over. onStart, onEnd
                // and the executionSeq start and end events keep only conversationId and
                // executionSeq.
                WsDataType.EventType.EVENT_SYSTEM_ON_OPEN -> {
                    InMessage.SystemOpen(
                        conversationId = raw.conversationId,
                        content = raw.content,
                        executionSeq = raw.executionSeq,
                    )
                }
                WsDataType.EventType.EVENT_SYSTEM_COMMAND_SNAPSHOT -> {
                    InMessage.Snapshot(
                        conversationId = raw.conversationId,
                        contentType = raw.contentType,
                        content = raw.content,
                        action = raw.action,
                        executionSeq = raw.executionSeq,
                    )
                }
                WsDataType.EventType.EVENT_SYSTEM_EXECUTION_SEQ_START -> {
                    InMessage.SeqStartData(
                        conversationId = raw.conversationId,
                        executionSeq = raw.executionSeq,
                    )
                }
                WsDataType.EventType.EVENT_SYSTEM_EXECUTION_SEQ_END -> {
                    InMessage.SeqEndData(
                        conversationId = raw.conversationId,
                        executionSeq = raw.executionSeq,
                    )
                }
                // BusinessMessage is the one subtype that copies the event string itself, along
                // with runId, messageId, agent and indexInfo.
                WsDataType.EventType.EVENT_BUSINESS_MESSAGE -> {
                    InMessage.BusinessMessage(
                        conversationId = raw.conversationId,
                        runId = raw.runId,
                        executionSeq = raw.executionSeq,
                        messageId = raw.messageId,
                        event = raw.event,
                        agent = raw.agent,
                        indexInfo = raw.indexInfo,
                        contentType = raw.contentType,
                        content = raw.content,
                        action = raw.action,
                    )
                }
                else -> {
                    // 未支持的格式，返回原始消息
                    InMessage.RawMessage(json)
                }
            }
        } catch (e: JsonSyntaxException) {
            // JSON 解析失败，返回原始消息
            InMessage.RawMessage(json)
        }
    }

    /**
     * 解析 JSON 为 WsMessageRaw
     */
    fun parseRaw(json: String): WsMessageRaw? {
        // Unlike parseInMessage, this catches every Exception, not only JsonSyntaxException.
        // Failure and input with no JSON value both come back as null, so callers cannot tell them
        // apart.
        return try {
            gson.fromJson(json, WsMessageRaw::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 序列化出站消息
     */
    fun serializeOutMessage(message: OutMessage): String {
        // Each branch writes a Map through Gson, so the JSON keys appear in the order listed,
        // because mapOf keeps insertion order. This Gson has serializeNulls off, so a key whose
        // value is null is left out. Adding a field to the wire format means adding a pair to the
        // matching branch.
        return when (message) {
            is OutMessage.SessionEnd, OutMessage.SessionClose -> {
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                    )
                )
            }

            is OutMessage.AppendAudio -> {
                // AppendAudio, SessionRestart and SessionStart all produce the same three keys:
                // instructionType, contentType and content.
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                    )
                )
            }

            is OutMessage.SessionRestart -> {
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                    )
                )
            }

            is OutMessage.SessionStart -> {
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                    )
                )
            }

            is OutMessage.InsightTrigger -> {
                // InsightTrigger adds executionSeq and timeMs between contentType and content.
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.EXECUTION_SEQ to message.executionSeq,
                        WsDataType.FieldNameDefine.TIME_MS to message.timeMs,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                    )
                )
            }

            is OutMessage.QaEnable -> {
                // QaEnable sends instructionType alone, with no contentType key.
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                    )
                )
            }

            is OutMessage.UploadImage -> {
                // UploadImage is the only message here that carries deviceId and conversationId,
                // which gives it seven keys.
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                        WsDataType.FieldNameDefine.EXECUTION_SEQ to message.executionSeq,
                        WsDataType.FieldNameDefine.DEVICE_ID to message.deviceId,
                        WsDataType.FieldNameDefine.CONVERSATION_ID to message.conversationId,
                        WsDataType.FieldNameDefine.TIME_MS to message.timeMs,
                    )
                )
            }

            is OutMessage.TextMark -> {
                // TextMark has the same keys as UploadImage minus deviceId and conversationId,
                // with content placed before executionSeq and timeMs.
                gson.toJson(
                    mapOf(
                        WsDataType.FieldNameDefine.INSTRUCTION_TYPE to message.instructionType,
                        WsDataType.FieldNameDefine.CONTENT_TYPE to message.contentType,
                        WsDataType.FieldNameDefine.CONTENT to message.content,
                        WsDataType.FieldNameDefine.EXECUTION_SEQ to message.executionSeq,
                        WsDataType.FieldNameDefine.TIME_MS to message.timeMs,
                    )
                )
            }
        }
    }
}
