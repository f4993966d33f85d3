/*
 * Subscriber for a request that returns an EmptyBean; its success and error callbacks both do
 * nothing, so the outcome is ignored.
 */
package com.valvodex.mall.activity

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

class MallProductDetailsActivityOnSubscribeIsFromLogin1OnSuccess2 : RxSubscriber<EmptyBean>(){
    override fun onSuccess(data: EmptyBean?) {
    }

    override fun onError(ex: ResponseThrowable) {
    }
}
