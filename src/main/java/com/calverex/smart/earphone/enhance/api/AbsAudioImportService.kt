/*
 * Abstract MicroService contract for importing audio files. Callers start, cancel, retry or
 * reimport by passing an IAudioImportCallBack, and follow progress through a status listener or by
 * polling getCurrentImportStatus, which may return null.
 */
package com.calverex.smart.earphone.enhance.api

import android.content.Intent
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp
import com.calverex.smart.earphone.enhance.api.listener.IAudioImportCallBack
import com.calverex.smart.earphone.enhance.api.listener.IFileImportStatusListener

/**
 * 文件导入服务类
 */
abstract class AbsAudioImportService : MicroService() {


    /**
     * 导入文件
     */
    abstract fun importFile(callBack: IAudioImportCallBack)


    abstract fun cancelImport(callBack: IAudioImportCallBack)

    abstract fun cancelRetry(callBack: IAudioImportCallBack)
    abstract fun reimportFile(callBack: IAudioImportCallBack)

    abstract fun getCurrentImportStatus(): FileImportStatusEventApp?

    abstract fun removeImportStatusListener()

    abstract fun addImportStatusListener(listener: IFileImportStatusListener)

    /**
     * Takes the requestCode, resultCode and Intent of an activity result, and data may be null.
     */
    abstract fun dealFileSelectedCallback(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun enableShareImportEntry()
}
