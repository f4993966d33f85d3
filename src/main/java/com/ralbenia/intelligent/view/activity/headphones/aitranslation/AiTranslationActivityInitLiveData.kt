/*
 * Requests the translation use time for the current device's model and SN, and shows the rights
 * message only after that request calls back. A null device passes null for both.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

/**
 * AiTranslationActivity.initLiveData 中协程执行的逻辑：按当前设备型号和 SN 请求后再回调展示信息。
 */
internal object AiTranslationActivityInitLiveData {
    fun sendDeviceInfo(activity: AiTranslationActivity) {
        activity.mViewModel.showRightsMessage(activity, activity.mDevice?.model, activity.mDevice?.sn)
    }

    fun requestUseTime(activity: AiTranslationActivity) {
        activity.mViewModel.asyncTranslateUseTime(activity.mDevice?.model, activity.mDevice?.sn) {
            sendDeviceInfo(activity)
        }
    }
}
