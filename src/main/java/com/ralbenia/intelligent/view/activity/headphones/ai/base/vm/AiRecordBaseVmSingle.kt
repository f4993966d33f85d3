package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.module_common.ai.BsChatSingleton

/**
 * The AI recording state that lives as long as the app, shared by the recording screens.
 */
class AiRecordBaseVmSingle private constructor() {

    /**
     * Recording rights are granted per account; after a logout the next account queries its own.
     */
    fun onLogout() {
        BsChatSingleton.getInstance().aiRecordRightsMap.clear()
    }

    /** Model and sn of the earphone whose recording runs; null while none runs. */
    private var recordingDevice: Pair<String?, String?>? = null

    /** Whether a recording of this earphone (model and sn) runs. */
    fun isRecording(model: String?, sn: String?): Boolean = recordingDevice == (model to sn)

    /** Ends the running recording, if any. */
    fun stopRecording() {
        recordingDevice = null
    }

    companion object {
        val instance: AiRecordBaseVmSingle by lazy { AiRecordBaseVmSingle() }
    }
}
