/*
 * Handles the reply to a request that reports AI translation use time. On success it clears the
 * stored time for this model, serial and translation type, resets the view model's counter, then
 * runs the optional callback. On error it only logs, so the recorded time is kept.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.viewModelScope
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.UseTimeRecordParamBean
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AsyncTimeCallback(
    private val bean: UseTimeRecordParamBean,
    private val model: String,
    private val sn: String,
    private val viewModel: AiSimultaneousTranslationViewModel,
    private val callBack: (() -> Unit)?,
) : RxSubscriber<EmptyBean>() {

    override fun onSuccess(t: EmptyBean?) {
        Logger.d(
            "${this.getClassSimpleName()} asyncAiTranslateUseTime success---${bean.tranType}"
        )
        AiTranslatedRightManager.clearUseTime(model, sn, bean.tranType)
        viewModel.resetUseTime()
        // The callback is posted to the main dispatcher in the view model's scope, so it runs on
        // the main thread and does not run if that scope is already cancelled.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            callBack?.invoke()
        }
    }

    override fun onError(ex: ResponseThrowable?) {
        Logger.d(
            "${this.getClassSimpleName()} asyncAiTranslateUseTime fail---${bean.tranType}"
        )
    }
}
