/*
 * Converts the real-time language list from the config response into AiTranslatedLanguage objects,
 * passes them to the view model and signals that the config has loaded.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ai.AiTranslateConfigData
import com.valvodex.model.control.ai.AiTranslatedLanguage

class LanguageConfigCallback : RxSubscriber<AiTranslateConfigData>() {

    /**
     * Must be assigned before a response arrives, or onSuccess throws because the lateinit field
     * is unset.
     */
    lateinit var viewModel: AiSimultaneousTranslationViewModel

    override fun onSuccess(t: AiTranslateConfigData?) {
        // A null response or null list skips both the update and the loaded signal.
        t?.realTimeLangs?.let {
            viewModel.setLangList(
                it.map { language ->
                    AiTranslatedLanguage(
                        language.sort,
                        language.lang,
                        language.des,
                        language.voiceId
                    )
                }.toMutableList()
            )
            viewModel.languageConfigLoadedLiveData.send(true)
        }
    }

    /**
     * Errors are ignored, so languageConfigLoadedLiveData is not sent on failure.
     */
    override fun onError(ex: ResponseThrowable?) {

    }

}
