/*
 * Subscriber whose success and error callbacks both do nothing, so the firmware report result is
 * discarded either way.
 */
package com.ralbenia.intelligent.view.activity

import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable

internal class FirmwareReportSubscriber : RxSubscriber<EmptyBean>() {
    override fun onSuccess(emptyBean: EmptyBean?) {
    }

    override fun onError(ex: ResponseThrowable) {
    }
}
