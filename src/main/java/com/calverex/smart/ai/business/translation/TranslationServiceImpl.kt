/*
 * Implements the translation service by passing each operation, with its arguments and callback,
 * to TranslationManager, so results and listener state are kept there rather than in this class.
 * The only argument this class changes is sendToNote's string id, which it turns into a Long.
 */
package com.calverex.smart.ai.business.translation

import com.calverex.smart.ai.business.translation.api.AbsTranslationService
import com.calverex.smart.ai.business.translation.api.ITranslationListener
import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * The annotation's value is the fully qualified name of AbsTranslationService, the abstract type
 * this class extends.
 */
@ThingService("com.calverex.smart.ai.business.translation.api.AbsTranslationService")
class TranslationServiceImpl : AbsTranslationService() {
    override fun destroy() {
        // Teardown hands null to the manager's addListener, the same call used to register a
        // listener, since there is no separate removal method.
        TranslationManager.addListener(null)
    }

    override fun addListener(listener: ITranslationListener?) {
        TranslationManager.addListener(listener)
    }

    override fun translate(
        originText: String,
        originLang: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    ) {
        TranslationManager.translate(originText, originLang, targetLang, callback)
    }

    override fun getTranslationFiles(
        params: TranslationFilesParams,
        callback: IRecordCallBack<List<TranslationFile>>
    ) {
        TranslationManager.getTranslationFiles(params, callback)
    }

    override fun getTranslationDetail(
        fileId: Long,
        maxAmplitudeCount: Int,
        callback: IRecordCallBack<TranslationFile>
    ) {
        TranslationManager.getTranslationDetail(fileId, maxAmplitudeCount, callback)
    }

    override fun sendToNote(fileId: String, callback: IRecordCallBack<String>) {
        // String.toLong throws NumberFormatException for an id such as "12a", before the manager
        // is reached and without calling the callback; "42" becomes 42L.
        TranslationManager.sendToNote(fileId.toLong(), callback)
    }

    override fun batchRemoveFiles(fileIds: MutableList<Long>, callback: IRecordCallBack<Boolean>) {
        TranslationManager.batchRemoveFiles(fileIds, callback)
    }

}
