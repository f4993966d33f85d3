/*
 * onSuccess carries the typed result; onError carries a string code and message.
 */
package com.galnevex.businesssdk.service

interface AudioServiceCallback<T> {

    fun onSuccess(result: T)

    fun onError(errorCode: String, errorMessage: String)
}
