/*
 * Describes a file import job that builds its own transformer and file input, exposes its output
 * parameters and passes single buffers through transfer.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams

interface IFileImportTask {

    fun createAudioTransformer(): IAudioTransformer

    fun createInput(): IAudioFileImport

    fun outputParams(): FileOutputAudioParams

    fun start()

    fun stop()

    fun transfer(data: ByteArray): ByteArray
}
