/*
 * Handles the result of a recording rights request for one device. A non-null result is cached
 * through BtHelper under the model and serial number given at construction, while empty results
 * and errors are only logged.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.orhanobut.logger.Logger

class RefreshRecordingRightsSubscriber(
    private val model: String,
    private val sn: String,
) : RxSubscriber<RecordingRightsResponse>() {

    override fun onSuccess(t: RecordingRightsResponse?) {
        // A null body leaves any rights already cached for this device as they were, rather than
        // clearing them.
        if (t != null) {
            BtHelper.setAiRecordRightsInfo(model, sn, t)
            Logger.d("${this.getClassSimpleName()} refreshRecordingRights cache updated")
        } else {
            Logger.d("${this.getClassSimpleName()} refreshRecordingRights: empty response")
        }
    }

    override fun onError(ex: ResponseThrowable?) {
        Logger.d("${this.getClassSimpleName()} refreshRecordingRights error: ${ex?.message}")
    }
}
