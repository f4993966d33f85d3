/*
 * RxSubscriber for a String result whose success and error callbacks both have empty bodies.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

class ChatMessageSubscriber : RxSubscriber<String>() {
    override fun onSuccess(t: String) {
    }
    override fun onError(ex: ResponseThrowable) {
    }
}
