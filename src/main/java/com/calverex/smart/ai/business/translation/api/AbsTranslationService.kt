/*
 * Declares the operations a translation MicroService must offer: text translation, listing saved
 * translation files, opening one, sending one to notes, batch removal, and listener registration
 * and teardown. Each data operation delivers its result through an IRecordCallBack typed to that
 * result instead of returning it.
 */
package com.calverex.smart.ai.business.translation.api

import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack

abstract class AbsTranslationService : MicroService() {
    abstract fun destroy()

    abstract fun addListener(listener: ITranslationListener?)

    abstract fun translate(
        originText: String,
        originLang: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    )

    abstract fun getTranslationFiles(
        params: TranslationFilesParams,
        callback: IRecordCallBack<List<TranslationFile>>
    )

    abstract fun getTranslationDetail(
        fileId: Long,
        maxAmplitudeCount: Int,
        callback: IRecordCallBack<TranslationFile>
    )

    /**
     * The file id is a String here but a Long in getTranslationDetail, so implementations must
     * convert it.
     */
    abstract fun sendToNote(
        fileId: String,
        callback: IRecordCallBack<String>
    )

    abstract fun batchRemoveFiles(
        fileIds: MutableList<Long>,
        callback: IRecordCallBack<Boolean>
    )
}
