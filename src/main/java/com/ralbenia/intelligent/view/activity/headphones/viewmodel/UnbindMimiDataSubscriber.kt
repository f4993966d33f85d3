/*
 * Handles the result of a Mimi data unbind request by logging either success or the error message;
 * it changes no state.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.orhanobut.logger.Logger

class UnbindMimiDataSubscriber : RxSubscriber<EmptyBean>() {
    override fun onSuccess(t: EmptyBean?) {
        Logger.d("mimi data unbind success")
    }

    override fun onError(ex: ResponseThrowable?) {
        Logger.d("mimi data unbind fail " + ex?.errorMsg)
    }

}
