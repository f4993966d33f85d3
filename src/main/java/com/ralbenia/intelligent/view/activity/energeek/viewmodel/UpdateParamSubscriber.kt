/*
 * Subscriber whose success and error handlers are empty, for calls whose result needs no handling.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

/**
 * 更新参数订阅器，不处理结果
 */
class UpdateParamSubscriber : RxSubscriber<Any>() {
    override fun onSuccess(t: Any?) {
    }

    override fun onError(ex: ResponseThrowable?) {
    }
}
