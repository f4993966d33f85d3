/*
 * Forwards microphone permission results to AiConversationActivity. A grant stops chat playback
 * before marking permission granted, and a denial triggers the permission request again.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.valvodex.utils.PermissionUtils
import com.base.module_common.ai.BsChatSingleton

/**
 * 权限申请结果回调
 */
class MicPermissionListener(private val activity: AiConversationActivity) :
    PermissionUtils.OnPermissionResultListener {
    override fun onGranted() {
        BsChatSingleton.getInstance().stopPlay()
        AiConversationActivity.setMicPermissionGranted(activity, true)
    }

    override fun onDenied() {
        AiConversationActivity.triggerMicPermissionRequest(activity)
    }
}
