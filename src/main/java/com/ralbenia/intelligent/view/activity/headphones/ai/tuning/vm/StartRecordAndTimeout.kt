/*
 * Starts voice capture through the shared AiScoManager and reports recording started at once. It
 * then passes timeOutCallBack to startTimeout.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.ralbenia.intelligent.view.activity.headphones.utils.AiScoManager

internal fun AiTuningViewModel.startRecordAndTimeout(recordCallBack: (Boolean) -> Unit, timeOutCallBack: () -> Unit) {
    AiScoManager.getInstance().startVoiceCaptureWithMode(true, this)
    recordCallBack.invoke(true)
    startTimeout(timeOutCallBack)
}
