package com.calverex.smart.earphone.enhance.asr.bean

/**
 * What one transcription task (a manager id) reports: its start and finish, phase status changes,
 * recognised and translated text, TTS audio and errors.
 */
interface IAsrListener {
    fun onAsrStart(managerId: Int)

    fun onAsrFinish(managerId: Int)

    fun onError(managerId: Int, phase: Int, status: Int, errorCode: Int, errorMessage: String)

    fun onStatusUpdate(managerId: Int, phase: Int, status: Int)

    fun onTTSUpdate(requestId: String, managerId: Int, data: ByteArray)

    fun onTextUpdate(managerId: Int, phase: Int, status: Int, data: String, channel: Int?)
}
