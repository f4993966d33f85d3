package com.valvodex.carrecordsdk.utils

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 *  事件分析器
 *
 * 统一管理 SDK 内部的各类事件记录与分析
 */
object SdkEventAnalyzer {

    /**
     * 记录事件
     * @param eventCode 事件类型标识，便于后续筛选分析
     * @param additionInfo 事件描述信息
     * @param error 可选的异常信息
     */
    fun logEvent(eventCode: String, additionInfo: String = "", error: Throwable? = null) {
        // All events share one tag, with the message shaped as [code][info].
        SDKLogUtils.logError("SdkEventAnalyzer", "[$eventCode][$additionInfo]", error)
    }

    /**
     * 分析异常，如果是网络异常，就记录
     * @param url 请求地址
     * @param e 异常
     */
    fun logNetworkException(url: String, e: IOException) {
        // Only timeout (9), connect (8) and unknown-host (7) failures are recorded; other
        // IOExceptions are ignored.
        when (e) {
            is SocketTimeoutException -> {
                logEvent("9", "l:$url", e)
            }

            is ConnectException -> {
                logEvent("8", "l:$url", e)
            }

            is UnknownHostException -> {
                logEvent("7", "l:$url", e)
            }

            else -> {
                // do nothing
            }
        }
    }

}
