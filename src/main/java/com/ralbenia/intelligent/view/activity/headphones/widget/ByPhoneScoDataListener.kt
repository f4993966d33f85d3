package com.ralbenia.intelligent.view.activity.headphones.widget

import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface

/**
 * Passes received audio chunks unchanged to AiMessageInputLayout.handleAudioData without logging,
 * and ignores SCO connection-state callbacks.
 */
class ByPhoneScoDataListener(private val layout: AiMessageInputLayout) : IScoDataInterface {
    override fun receiveData(bytes: ByteArray?, length: Int) {
        layout.handleAudioData(bytes,length)
    }

    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
    }
}
