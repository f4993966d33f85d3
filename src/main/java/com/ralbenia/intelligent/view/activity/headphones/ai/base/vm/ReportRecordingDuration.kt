/*
 * Uploads the recording usage time saved locally for the current device, with at most one upload
 * running at a time. The function registers the caller's optional callback, resolves the device
 * and reads the cached usage for type 6. It sends that usage only when it is positive, and
 * ReportRecordingDurationSubscriber then adjusts the local cache and finishes the report.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.RecordingUseRecordRequest
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope

internal suspend fun AiRecordBaseVmSingle.reportRecordingDurationTask(
    coroutineScope: CoroutineScope, onResult: ((Boolean) -> Unit)?,
) {
    // The callback is registered before the running check, so a caller that arrives while an
    // upload is in flight is still recorded.
    if (onResult != null) {
        getResultListeners(this).add(onResult)
    }

    if (isReportRunning(this)) {
        return
    }

    val device = getCurrentDevice(this)
        ?: DeviceInfoModule.getInstance().currentDevice
    val model = device?.model
    val sn = device?.sn

    // Without a model and a serial number nothing is uploaded, and the local duration stays cached
    // for a later attempt.
    if (model.isNullOrEmpty() || sn.isNullOrEmpty()) {
        Logger.i("${coroutineScope.getClassSimpleName()} reportRecordingDuration: device unavailable, keep cached duration")
        onReportFinished(this, false)
        return
    }

    // 读取本地待上报的使用时长，为 0 则不调用接口
    val localDuration = AiTranslatedRightManager.getUseTimeRecord(model, sn, 6)?.useTime ?: 0L
    if (localDuration <= 0L) {
        Logger.d("${coroutineScope.getClassSimpleName()} reportRecordingDuration: local duration is 0, skip")
        onReportFinished(this, true)
        return
    }

    // The running flag is set only once an upload really starts, so the earlier returns never set
    // it.
    setReportRunning(this, true)

    ControlImpl().uploadRecordingUsage(
        RecordingUseRecordRequest(
            model = model,
            rightsType = 0,
            sn = sn,
            useCount = localDuration
        )
    )
        .subscribe(
            ReportRecordingDurationSubscriber(
                model = model, sn = sn, duration = localDuration, viewModel = this@reportRecordingDurationTask
            ),
        )
}
