/*
 * Runs on each polling tick and computes the remaining duration for the current device, passing a
 * null model or SN as an empty string. When the duration runs out, it ends the session.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

/**
 * AiTranslationActivity.initPollingManager 的轮询回调：剩余时长耗尽时隐藏遮罩、停止会话并暂停轮询。
 */
internal object AiTranslationActivityPollingTick {
    fun onTick(activity: AiTranslationActivity) {
        val remaining = activity.mViewModel.calculateRemainingDuration(
            activity.mDevice?.model.orEmpty(),
            activity.mDevice?.sn.orEmpty(),
        )
        // A negative remainder is treated like zero. With 1 ms left nothing happens, and the next
        // tick checks again.
        if (remaining <= 0L) {
            activity.mBinding?.stopMaskView?.visibility = android.view.View.GONE
            activity.stopSession(false)
            activity.mViewModel.timeUsedUp(
                activity.mDevice?.model.orEmpty(),
                activity.mDevice?.sn.orEmpty(),
            )
            activity.mPollingManager.pausePolling()
            activity.mViewModel.showRightsMessage(activity, activity.mDevice?.model, activity.mDevice?.sn)
        }
    }
}
