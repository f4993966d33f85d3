/*
 * Subscribes for an AiTuningRecordResponse and takes no action on either success or error, so the
 * result is neither read nor reported.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ai.tuning.response.AiTuningRecordResponse

class DeleteDataSubscriber : RxSubscriber<AiTuningRecordResponse>() {
    override fun onSuccess(t: AiTuningRecordResponse?) {
    }

    override fun onError(ex: ResponseThrowable?) {
    }

}
