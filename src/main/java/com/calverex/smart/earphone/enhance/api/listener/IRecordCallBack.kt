package com.calverex.smart.earphone.enhance.api.listener

/**
 * The result of one recording call: the value on success, or an error code and message.
 */
interface IRecordCallBack<T> {
    fun onSuccess(record: T)

    fun onError(code: String?, error: String?)
}
