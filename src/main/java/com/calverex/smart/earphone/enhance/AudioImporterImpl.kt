/*
 * Implements the audio-import service by routing calls to two singletons. Import, re-import,
 * cancel, retry-cancel, share-entry and file-picker results go to AudioImportManager. Status
 * listeners and the current status go to FileImportProcessor. Only getCurrentImportStatus does
 * work of its own: it waits on the calling thread for a suspend lookup run on the IO dispatcher.
 */
package com.calverex.smart.earphone.enhance

import android.content.Intent

import com.calverex.smart.earphone.enhance.api.AbsAudioImportService
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp
import com.calverex.smart.earphone.enhance.api.listener.IAudioImportCallBack
import com.calverex.smart.earphone.enhance.api.listener.IFileImportStatusListener
import com.calverex.smart.earphone.enhance.manager.audioimport.AudioImportManager
import com.calverex.smart.earphone.enhance.manager.processor.FileImportProcessor
import com.calverex.smart.thingmodule_annotation.ThingService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

@ThingService("com.calverex.smart.earphone.enhance.api.AbsAudioImportService")
class AudioImporterImpl : AbsAudioImportService() {
    override fun addImportStatusListener(listener: IFileImportStatusListener) {

        FileImportProcessor.addImportStatusListener(listener)
    }

    override fun cancelImport(callBack: IAudioImportCallBack) {
        AudioImportManager.cancelImport(callBack)
    }

    override fun cancelRetry(callBack: IAudioImportCallBack) {
        AudioImportManager.cancelRetry(callBack)
    }

    override fun dealFileSelectedCallback(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Intent can be null, for example when the picker returns no data.
        AudioImportManager.dealSelectedFile(requestCode, resultCode, data)
    }


    override fun enableShareImportEntry() {
        AudioImportManager.enableShareImportEntry()
    }

    override fun getCurrentImportStatus(): FileImportStatusEventApp? {
        // runBlocking parks the calling thread until the IO block returns. Calling this on the
        // main thread holds that thread for the whole lookup.
        return runBlocking(Dispatchers.IO) {
            FileImportProcessor.getCurrentImportStatus()
        }
    }

    override fun importFile(callBack: IAudioImportCallBack) {
        AudioImportManager.importFile(callBack)
    }

    override fun reimportFile(callBack: IAudioImportCallBack) {
        AudioImportManager.reimportFile(callBack)
    }

    /**
     * Takes no listener argument, so which listener is dropped is decided by FileImportProcessor.
     */
    override fun removeImportStatusListener() {
        FileImportProcessor.removeImportStatusListener()
    }

}
