package com.galnevex.businesssdk

/**
 * Ends a prefixed message with the exception's own message, e.g. "停止播放失败: timeout".
 */
object ExceptionMessageFormatter {

    @JvmStatic
    fun format(e: Throwable, prefix: StringBuilder): String = prefix.append(e.message).toString()

    @JvmStatic
    fun appendMessage(e: Throwable, prefix: StringBuilder): String = prefix.append(e.message).toString()
}
