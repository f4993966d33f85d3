/*
 * Receives the AI rights lookup. On success the result goes to the view model and to BtHelper,
 * keyed by the device's model and serial, which are null when no device bean is set.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.ai.helper.BtHelper
import com.valvodex.model.control.AiRightsBean
import com.orhanobut.logger.Logger

class CheckAiRightsCallback(
    private val callBack: (() -> Unit)?,
    private val viewModel: AiSimultaneousTranslationViewModel,
) : RxSubscriber<AiRightsBean>() {
    override fun onSuccess(aiRightsBean: AiRightsBean?) {
        viewModel.setRights(aiRightsBean)
        BtHelper.setAiRightsInfo(
            viewModel.deviceBean?.model,
            viewModel.deviceBean?.sn,
            aiRightsBean
        )
        callBack?.invoke()
    }

    /**
     * On error the rights are not updated. The callback still runs, so callers continue even when
     * the check fails.
     */
    override fun onError(ex: ResponseThrowable) {
        Logger.d("checkAiRights onError: ${ex.message}")
        callBack?.invoke()
    }
}
