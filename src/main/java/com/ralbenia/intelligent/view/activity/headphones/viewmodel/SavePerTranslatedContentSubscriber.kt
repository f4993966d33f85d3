/*
 * Rx callback for a translated-record save request that only logs success or failure.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger

/**
 * Neither callback retries or rethrows; a failed save is logged and then dropped.
 */
class SavePerTranslatedContentSubscriber : RxSubscriber<EmptyBean>() {
    override fun onSuccess(t: EmptyBean) {
        Logger.d(this.getClassSimpleName() + " save ai translate content success")
    }

    override fun onError(ex: ResponseThrowable) {
        Logger.d(this.getClassSimpleName() + " save ai translate content fail")
    }
}
