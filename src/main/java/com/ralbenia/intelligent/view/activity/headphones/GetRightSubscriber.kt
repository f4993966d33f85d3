/*
 * Subscriber for the getRight request; both success and error only write a log line, and the
 * result value is ignored.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.orhanobut.logger.Logger

class GetRightSubscriber : RxSubscriber<Any?>() {
    override fun onSuccess(any: Any?) {
        Logger.d("getRight onSuccess")
    }

    override fun onError(error: ResponseThrowable) {
        Logger.d("getRight onError")
    }
}
