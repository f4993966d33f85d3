/*
 * Posts a batch report result, or its failure message, into the batchReport holders of the
 * ControlRequest assigned to request before this subscriber is subscribed.
 */
package com.base.baseus.request

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

class BatchReportSubscriber : RxSubscriber<EmptyBean>() {

    lateinit var request: ControlRequest

    override fun onSuccess(t: EmptyBean) {
        request.batchReportResult.postValue(t)
    }

    override fun onError(ex: ResponseThrowable?) {
        request.batchReportError.postValue(ex?.errorMsg ?: "")
    }
}
