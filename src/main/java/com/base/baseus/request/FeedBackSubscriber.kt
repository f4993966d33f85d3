/*
 * Writes a feedback response into its FeedBackRequest's LiveData by direct assignment, which
 * MutableLiveData permits only on the main thread; request must be set first.
 */
package com.base.baseus.request

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.my.FeedBackBean

class FeedBackSubscriber :RxSubscriber<FeedBackBean>(){

    lateinit var request :FeedBackRequest

    override fun onSuccess(result: FeedBackBean?) {
        request.feedbackResult.value = result
    }

    override fun onError(ex: ResponseThrowable?) {
        request.feedbackError.value = ex?.errorMsg ?: ""
    }
}
