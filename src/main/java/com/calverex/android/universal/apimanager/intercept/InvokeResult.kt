package com.calverex.android.universal.apimanager.intercept

/**
 * 调用结果.
 */
class InvokeResult<T>(payload: Payload<T>, val success: Boolean) : Payload<T> by payload
