/*
 * Integer error codes in two blocks: 10_000 for quota, permission, language, privacy, login and
 * audio-input failures, and 11_000 for task lifecycle failures.
 */
package com.calverex.smart.ai.assistant.data

object AiServiceErrorCode {
    const val QUOTA_EXHAUSTED = 10_000
    const val TASK_ALREADY_EXISTS = 10_001
    const val PERMISSION_LIMIT = 10_002
    const val LANGUAGE_NOT_SUPPORTED = 10_003
    const val PRIVACY_NOT_AGREED = 10_004
    const val ERROR_NEED_LOGIN = 10_005
    const val AUDIO_INPUT_FAILED = 10_006

    const val ERROR_TASK = 11_000
    const val TASK_CANCEL = 11_001
    const val TASK_NOT_STARTED = 11_002
    const val TASK_SLEEP = 11_003
    const val TASK_START_FAILURE = 11_004
    const val TASK_NOT_FOUND = 11_005
    /**
     * INTERNAL_ERROR falls outside both blocks, at 1_099.
     */
    const val INTERNAL_ERROR = 1_099
}
