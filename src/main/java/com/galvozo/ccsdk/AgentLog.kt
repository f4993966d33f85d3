/*
 * Forwards log calls to an externally set LogSink, dropping each message when no sink is set or
 * when its Android level is below logLevel.
 */
package com.galvozo.ccsdk

import android.util.Log

/**
 * 日志记录器
 */
object AgentLog {
    /**
     * 记录日志
     */
    private fun log(level: Int, tag: String?, msg: String, throwable: Throwable?) {
        logger?.let { logger ->
            if (level >= logLevel) {
                logger.onLog(level, tag, msg, throwable)
            }
        }
    }

    fun debug(tag: String?, msg: String) =
        log(Log.DEBUG, tag, msg, null)

    fun verbose(tag: String?, msg: String) =
        log(Log.VERBOSE, tag, msg, null)

    fun info(tag: String?, msg: String) =
        log(Log.INFO, tag, msg, null)

    fun w(tag: String?, msg: String) =
        log(Log.WARN, tag, msg, null)


    /**
     * 接收日志回调的接口
     *
     * @see {@link android.util.Log}的日志级别
     */
    var logger: LogSink? = null

    /**
     * 设置日志过滤级别
     *
     * @see {@link android.util.Log}的日志级别
     */
    var logLevel = Log.INFO

}
