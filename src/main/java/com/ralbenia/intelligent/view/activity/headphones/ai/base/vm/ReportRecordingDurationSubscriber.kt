/*
 * Finishes a duration upload. On success it takes the reported amount off the local usage record,
 * on error it leaves the record as it is, and both paths end the report through onReportFinished.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.extension.getClassSimpleName
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.orhanobut.logger.Logger

class ReportRecordingDurationSubscriber(
    private val model: String,
    private val sn: String,
    private val duration: Long,
    private val viewModel: AiRecordBaseVmSingle,
) : RxSubscriber<Any?>() {

    override fun onError(ex: ResponseThrowable?) {
        Logger.d("${this@ReportRecordingDurationSubscriber.getClassSimpleName()} reportRecordingDuration error: ${ex?.message}")
        onReportFinished(viewModel, false)
    }

    override fun onSuccess(t: Any?) {
        // 扣除已上报的时长，否则清除本地记录
        val current = AiTranslatedRightManager.getUseTimeRecord(model, sn, 6)
        // The record is read again because usage may have grown during the upload: if 100 was
        // reported and 130 is now stored, 30 is saved, while a stored value of 100 or less clears
        // the record.
        if (current?.useTime != null && current.useTime > duration) {
            current.useTime -= duration
            AiTranslatedRightManager.saveUseTimeRecord(current)
        } else {
            AiTranslatedRightManager.clearUseTime(model, sn, 6)
        }

        Logger.d("${this.getClassSimpleName()} reportRecordingDuration success: duration=$duration")
        onReportFinished(viewModel, true)
    }

}
