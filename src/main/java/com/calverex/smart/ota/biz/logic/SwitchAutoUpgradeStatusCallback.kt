package com.calverex.smart.ota.biz.logic

import com.calverex.smart.sdk.api.IResultCallback

/**
 * Passes the result of switching auto-upgrade on to the caller's callback, if there is one.
 */
class SwitchAutoUpgradeStatusCallback(private val callback : IResultCallback?) : IResultCallback {

    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onError(code: String?, error: String?) {
        callback?.onError(code, error)
    }
}
