package com.calverex.smart.activator.home.entrance.activity

import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.loge

/** Receives the common services that the pairing home asks for when it opens. */
class InitDataCommonServicesCallback : IResultResponse<String> {
    override fun onSuccess(result: String) {
        logd("common services: $result")
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        loge("common services failed: $errorCode $errorMessage")
    }
}
