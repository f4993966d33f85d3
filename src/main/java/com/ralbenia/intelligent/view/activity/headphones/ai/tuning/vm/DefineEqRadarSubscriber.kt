/*
 * Converts a successful list of integers to floats and passes it to callback; a null list or an
 * error calls nothing.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

class DefineEqRadarSubscriber(private val callback: (List<Float>?) -> Unit) : RxSubscriber<List<Int>>() {
    override fun onSuccess(t: List<Int>?) {
        t?.let {
            callback(it.map { it.toFloat() })
        }
    }

    override fun onError(ex: ResponseThrowable?) {
    }

}
