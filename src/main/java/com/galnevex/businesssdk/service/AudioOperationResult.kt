/*
 * Result of an audio operation, pairing a numeric code with a message. The factories build common
 * cases: success always uses code 0, and the other success variants differ only in their preset
 * message.
 */
package com.galnevex.businesssdk.service

/**
 * 音频操作结果
 */
data class AudioOperationResult(
    val code: Int,
    val message: String
) {
    companion object {
        /**
         * 成功
         */
        fun success(message: String = "操作成功"): AudioOperationResult {
            return AudioOperationResult(0, message)
        }

        /**
         * 失败
         */
        fun error(code: Int, message: String): AudioOperationResult {
            // The code is passed through unchanged.
            return AudioOperationResult(code, message)
        }

        /**
         * 播放下一首成功
         */
        fun nextSuccess(): AudioOperationResult {
            return success("播放下一首成功")
        }

        /**
         * 播放上一首成功
         */
        fun prevSuccess(): AudioOperationResult {
            return success("播放上一首成功")
        }

        /**
         * 翻页成功
         */
        fun pageLoadSuccess(operation: String): AudioOperationResult {
            // The operation text is placed directly before the fixed suffix, with no separator.
            return success("${operation}翻页成功")
        }
    }
}
