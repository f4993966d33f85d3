/*
 * Declares one callback that receives a file id and a TTS path, registered through addListener.
 */
package com.calverex.smart.ai.business.translation.api

interface ITranslationListener {
    fun onTextTranslateTtsCompleteEvent(fileId:Long, ttsPath:String)
}
