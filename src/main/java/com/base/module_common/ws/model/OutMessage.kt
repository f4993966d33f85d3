/*
 * Models each outgoing socket instruction as a subclass of a sealed class, and each subclass fixes
 * its own instructionType and contentType tags. Variants that carry no data are singleton objects,
 * while the others are data classes with content, sequence and time fields. InsightTriggerContent
 * and LanguageConfigContent have no tags and do not extend the base class, so they serve only as
 * payload holders.
 */
package com.base.module_common.ws.model

sealed class OutMessage {

    abstract val instructionType: String
    /**
     * The shown values are "json", "none", "ref", "base64" and "date", and "none" is used only by
     * the variants without a content field.
     */
    abstract val contentType: String

    /**
     * 会话开始
     */
    data class SessionStart(
        val content: String? = ""
    ) : OutMessage() {
        override val instructionType = "system_start"
        override val contentType = "json"
    }

    /**
     * 会话结束
     */
    object SessionEnd : OutMessage() {
        override val instructionType = "system_end"
        override val contentType = "none"
    }

    /**
     * 会话重启
     */
    data class SessionRestart(
        val content: String? = ""
    ) : OutMessage() {
        override val instructionType = "system_restart"
        override val contentType = "json"
    }

    /**
     * 会话关闭
     */
    object SessionClose : OutMessage() {
        override val instructionType = "system_close"
        override val contentType = "none"
    }

    /**
     * 触发洞察
     */
    data class InsightTrigger(
        val executionSeq: Int,
        val timeMs: Long,
        val content: String // 触发上下文信息
    ) : OutMessage() {
        override val instructionType = "trigger_insights"
        override val contentType = "json"
    }

    /**
     * 触发洞察的上下文内容
     */
    data class InsightTriggerContent(
        var historyContext: List<String>? = null,
        var triggerContext: String? = "",
        /**
         * 是否为重试
         */
        var retry: Boolean? = null
    )

    /**
     * 上传图片
     */
    data class UploadImage(
        val content: String, // sha256_0x123
        val executionSeq: Int,
        val deviceId: String,
        val conversationId: String,
        val timeMs: Long? = 0
    ) : OutMessage() {
        override val instructionType = "upload_img"
        override val contentType = "ref"
    }

    /**
     * 音频追加
     */
    data class AppendAudio(
        val content: String // base64
    ) : OutMessage() {
        override val instructionType = "audio_append"
        override val contentType = "base64"
    }

    /**
     * 文本标注
     */
    data class TextMark(
        val content: String = "",
        val executionSeq: Int,
        val timeMs: Long
    ) : OutMessage() {
        override val instructionType = "text_mark"
        override val contentType = "date"
    }

    /**
     * 语言配置
     */
    data class LanguageConfigContent(
        val sourceLang: String? = DEFAULT_SOURCE_LANGUAGE,
        val targetLang: String? = DEFAULT_TARGET_LANGUAGE,
        val showSpeakerLabel: Boolean = true,
        val audioBaseMs: Long?,
    )

    /**
     * QA 功能启用
     */
    object QaEnable : OutMessage() {
        override val instructionType = "qa_enable"
        override val contentType = "none"
    }
}
