package com.galnevex.businesssdk.service

/**
 * Result of a business request. A failed request arrives as onFailure, which hands the caller
 * code -1 and the error's message.
 */
abstract class Callback<T> {

    abstract fun onSuccess(response: T)

    abstract fun onError(code: Int, message: String?)

    open fun onFailure(e: Throwable) {
        onError(-1, e.message ?: "网络请求失败")
    }
}
