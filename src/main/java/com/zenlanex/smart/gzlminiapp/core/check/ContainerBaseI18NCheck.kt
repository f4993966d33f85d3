/*
 * Gates the entrance check chain on the container's i18n resources being loaded. Widget debug
 * launches skip the gate. If the resources are not loaded yet, the check starts an asynchronous
 * request and returns WAITING. The listener then either resumes the chain through toNextCheck or
 * reports a failed result through the callback. The "container_i18n_prepared" event is traced only
 * once the resources are known to be ready.
 */
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLContainerI18n
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

class ContainerBaseI18NCheck : BaseEntranceCheck() {
    override fun onCheck(builder: CheckBuilder, callback: IGZLResultCallback<GZLCheckResult<*>>?): CheckAction {
        // In widget debug mode no request is made and no trace event is sent.
        if (builder.isWidgetDebug) {
            return CheckAction.TO_NEXT
        }

        if (!GZLContainerI18n.hasLoaded()) {
            GZLContainerI18n.requestContainerI18n(object : OnResponseListener<String> {
                override fun onFailure(bizResponse: BusinessResponseWrapper?, bizResult: String?, apiName: String?) {
                    // A failed request ends the chain here, because toNextCheck is not called. The
                    // result carries the response's error code and message, and both are null when
                    // the response itself is null.
                    val result = GZLCheckResult<Any>(false, bizResponse?.errorCode, bizResponse?.errorMsg, null)
                    callback?.callback(result)
                }

                override fun onSuccess(bizResponse: BusinessResponseWrapper?, bizResult: String?, apiName: String?) {
                    GZLMiniAppTrackUtils.traceEvent("container_i18n_prepared", builder.miniApp)
                    toNextCheck(builder, callback)
                }
            })

            // WAITING tells the caller that the chain goes on only from the listener above.
            return CheckAction.WAITING
        }
        GZLMiniAppTrackUtils.traceEvent("container_i18n_prepared", builder.miniApp)
        return CheckAction.TO_NEXT
    }
}
