/*
 * Builds Logcat tags by layering string templates: every prefix extends ROOT_PREFIX, which is
 * PRIMARY_TAG plus an underscore. The fixed TAG_ constants each append a class-style name to one
 * prefix.
 */
package com.calverex.smart.earphone.enhance.common.constant

object AiVoiceLogTag {
    /**
     * 模块主标识，方便快速检索所有 AI Voice 模块日志。
     * 若只需要查看 AI Voice 相关日志，可直接在 Logcat 过滤该 tag。
     */
    const val PRIMARY_TAG = "AIBUDS"

    /**
     * 根前缀，所有子标签统一以此开头。
     * 前缀结尾会再加下划线，以便在拼接时保持可读性。
     */
    const val ROOT_PREFIX = "${PRIMARY_TAG}_"

    /** 通用模块 */
    const val COMMON_PREFIX = "${ROOT_PREFIX}COMMON_"

    /** 录音业务 */
    const val RECORD_PREFIX = "${ROOT_PREFIX}RECORD_"

    const val NOTE_PREFIX = "${ROOT_PREFIX}NOTE_"

    const val DEBUG_PREFIX = "${ROOT_PREFIX}DEBUG_"

    /** 语音识别（ASR）链路日志 */
    const val ASR_PREFIX = "${ROOT_PREFIX}ASR_"

    /** 语音翻译链路日志 */
    const val TRANSLATION_PREFIX = "${ROOT_PREFIX}TRANSLATION_"

    /** 云同步链路 */
    const val CLOUD_SYNC_PREFIX = "${ROOT_PREFIX}CLOUD_SYNC_"

    const val SPEECH_PREFIX = "${ROOT_PREFIX}SPEECH_"

    /** 音频相关操作 */
    const val AUDIO_PREFIX = "${ROOT_PREFIX}AUDIO_"

    /**
     * Template concatenation of const values is folded at compile time, so this is the literal
     * "AIBUDS_SPEECH_SpeechEventManagerImpl".
     */
    const val TAG_SPEECH_EVENT = "${SPEECH_PREFIX}SpeechEventManagerImpl"

    const val TAG_NOTE_EVENT = "${NOTE_PREFIX}NoteEventImpl"

    const val TAG_CLOUD_SYNC_EVENT = "${CLOUD_SYNC_PREFIX}CloudSyncEvent"

    @JvmStatic
    fun build(prefix: String, tagName: String): String = "$prefix$tagName"
}
