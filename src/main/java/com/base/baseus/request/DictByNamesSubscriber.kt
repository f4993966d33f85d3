/*
 * Delivers a RecommentBean, or the whole ResponseThrowable, into request's dictByNames holders.
 * request is lateinit, so it must be set before any callback or the access throws.
 */
package com.base.baseus.request

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.RecommentBean

class DictByNamesSubscriber : RxSubscriber<RecommentBean>() {
    lateinit var request: ControlRequest

    override fun onSuccess(t: RecommentBean) {
        request.dictByNamesSuccess.postValue(t)
    }

    override fun onError(ex: ResponseThrowable?) {
        request.dictByNamesError.postValue(ex)
    }
}
