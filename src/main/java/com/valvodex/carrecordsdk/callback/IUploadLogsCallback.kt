/*
 * Success and failure callbacks, with a sealed Error type for failure reasons.
 */
package com.valvodex.carrecordsdk.callback

interface IUploadLogsCallback {
    /**
     * 成功回调
     */
    fun onCompleted()

    /**
     * 失败回调
     * @param e 原因
     */
    fun onFailure(e: Throwable)

    /**
     * Sealed RuntimeException, so it is thrown unchecked and matched exhaustively with when.
     */
    sealed class Error : RuntimeException() {
        data class FailureAtPart(val failed: Int, val total: Int) : Error()

        data class NoLogs(val msg: String) : Error()
    }
}
