/*
 * Wraps an optional result callback for delete handling: each outcome is logged under the
 * dispatcher tag and then passed on unchanged to the wrapped callback, if there is one.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

/**
 * handleDeleteEvent 删除结果回调
 */
class CloudSyncDeleteCallback(
    private val callback: IResultCallback?
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleDeleteEvent: delete failed - $error")
        callback?.onError(code, error)
    }

    override fun onSuccess() {
        L.i("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleDeleteEvent: delete success")
        callback?.onSuccess()
    }
}
