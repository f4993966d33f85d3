/*
 * Exposes record merging as a registered service by forwarding every call unchanged to the
 * RecordMergeManager singleton. Merge state, status and the listener are therefore held there, not
 * in this object. Callers start or cancel a merge with a result callback, and can read the current
 * status or subscribe to status changes.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.earphone.enhance.api.AbsRecordMergeService
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.earphone.enhance.manager.merge.RecordMergeManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.earphone.enhance.api.AbsRecordMergeService")
class RecordMergeServiceImpl: AbsRecordMergeService() {
    override fun mergeRecordList(recordIds: List<String>, callback: IResultCallback) {
        RecordMergeManager.mergeRecordList(recordIds, callback)
    }

    override fun cancelMergeRecordList(callback: IResultCallback) {
        RecordMergeManager.cancelMergeRecordList(callback)
    }

    override fun getMergeStatusEvent(): MergeStatusEvent {
        return RecordMergeManager.getMergeStatus()
    }

    override fun addMergeStatusListener(listener: IMergeStatusListener) {
        RecordMergeManager.setMergeStatusListener(listener)
    }

    /**
     * Takes no argument, so it cannot name a specific listener to remove.
     */
    override fun removeMergeStatusListener() {
        RecordMergeManager.removeMergeStatusListener()
    }
}
