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

    companion object {
        val instance: AiRecordBaseVmSingle by lazy { AiRecordBaseVmSingle() }
    }
}
