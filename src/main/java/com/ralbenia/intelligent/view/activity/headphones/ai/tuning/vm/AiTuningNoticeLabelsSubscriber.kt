/*
 * Turns the fetched notice-label list into just each item's name and posts it to the view model's
 * noticeLabelLiveData; errors are only logged.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ai.tuning.response.AiTuningWordData
import com.orhanobut.logger.Logger

class AiTuningNoticeLabelsSubscriber : RxSubscriber<List<AiTuningWordData>>() {
    /**
     * Must be assigned before the request emits, because reading an unset lateinit throws.
     */
    lateinit var viewModel: AiTuningViewModel

    override fun onSuccess(t: List<AiTuningWordData>?) {
        // A null response posts an empty list, so observers still receive a value on success.
        viewModel.noticeLabelLiveData.postValue(t?.map { it.name }?.toMutableList() ?: arrayListOf())
    }

    override fun onError(ex: ResponseThrowable?) {
        Logger.d("ai_tuning_part getAiTuningNoticeLabels error = ${ex?.message}")
    }
}
