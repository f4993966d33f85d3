/*
 * Forwards audio chunks received over SCO through the earphones to
 * AiMessageInputLayout.handleAudioData, after logging a timestamp and the buffer size.
 * Connection-state updates are ignored.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.orhanobut.logger.Logger

class ByEarScoDataListener(private val layout: AiMessageInputLayout) : IScoDataInterface {
    override fun receiveData(bytes: ByteArray?, length: Int) {
        // bytes may be null, in which case the size is logged as the text null.
        Logger.d("AiMessageInputLayout startRecordingByEar time= ${System.currentTimeMillis()}, size = ${bytes?.size.toString()}")
        layout.handleAudioData(bytes, length)
    }

    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
    }

}
