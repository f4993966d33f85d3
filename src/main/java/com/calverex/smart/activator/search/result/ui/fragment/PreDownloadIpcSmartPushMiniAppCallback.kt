package com.calverex.smart.activator.search.result.ui.fragment

import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.w
import com.calverex.smart.sdk.api.IThingDataCallback

/** Gets the id of the mini app that a paired camera recommends for its smart pushes, so it can load early. */
internal class PreDownloadIpcSmartPushMiniAppCallback : IThingDataCallback<String> {
    override fun onSuccess(result: String?) {
        i("ipc smart push mini app: $result")
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        w("ipc smart push mini app not found: $errorCode $errorMessage")
    }
}
