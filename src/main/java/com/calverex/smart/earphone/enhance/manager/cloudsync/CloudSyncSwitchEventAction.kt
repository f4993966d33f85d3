/*
 * Applies a master switch update from a cloud event. It compares the event's modifyTime with the
 * stored parameter and stores a new CloudSyncSwitchParam only when the event is newer. It starts
 * upload control when enabled or syncType changed, and then notifies every registered switch
 * listener.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.api.listener.CloudSyncRefreshType
import com.calverex.smart.earphone.enhance.business.enums.OperateType
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser

/**
 * 处理总开关状态更新
 */
internal class CloudSyncSwitchEventAction(
    private val eventData: CloudSyncEventParser.CloudSyncEventData
) {
    /**
     * A missing or non-numeric modifyTime falls back to the current time, which nearly always
     * passes the newer-than check.
     */
    suspend operator fun invoke() {
        // 更新总开关状态
        // modifyTime 统一使用毫秒级时间戳
        val modifyTime = eventData.modifyTime.toLongOrNull() ?: System.currentTimeMillis()

        // 获取当前状态，检查时间戳是否更新
        val currentParam = CloudSyncStateHolder.getCloudSyncParam()

        // 防止旧数据覆盖新数据：只有当新时间戳大于已保存的时间戳时才更新
        if (modifyTime <= currentParam.modifyTime) {
            // Equal timestamps are dropped too: with 1000 stored, an event at 1000 is ignored and
            // one at 1001 is applied.
            L.d(
                "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher",
                "handleCloudSyncSwitchEvent: ignored older data, current=${currentParam.modifyTime}, new=$modifyTime"
            )
            return
        }
        val param = CloudSyncSwitchParam().apply {
            enabled = OperateType.fromBool(eventData.operateType).value
            this.modifyTime = modifyTime
            syncType = SyncType.fromString(eventData.syncType).value
        }

        // 更新状态
        CloudSyncStateHolder.updateCloudSyncParam(param)

        // 仅在 enabled、syncType 变化时才控制上传动作
        if (currentParam.enabled != param.enabled || currentParam.syncType != param.syncType) {
            SyncStateManager.handleUploadControl(param)
        }

        // 通知所有监听回调
        CloudSyncEventDispatcher.cloudSwitchListenerSet.forEach {
            // Listeners are told on every accepted update, even when only modifyTime changed.
            it.onRefreshSwitchState(param, CloudSyncStateHolder.lastSyncUpdateTime, CloudSyncRefreshType.CLOUD_SYNC_SWITCH_STATE_UPDATE)
        }

        L.i(
            "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher",
            "handleCloudSyncSwitchEvent: updated switch state, enabled=${param.enabled}, syncType=${param.syncType}, modifyTime=$modifyTime"
        )
    }
}
