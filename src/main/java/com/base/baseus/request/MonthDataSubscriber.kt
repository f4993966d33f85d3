/*
 * Posts an EF8Month, or the failure message, into request's monthData holders. request is lateinit
 * and must be set before subscribing, which loadMonthData does.
 */
package com.base.baseus.request

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.EF8Month

class MonthDataSubscriber : RxSubscriber<EF8Month>() {

    lateinit var request: ControlRequest

    override fun onSuccess(t: EF8Month) {
        request.monthData.postValue(t)
    }

    override fun onError(ex: ResponseThrowable?) {
        request.monthDataError.postValue(ex?.errorMsg ?: "")
    }
}
