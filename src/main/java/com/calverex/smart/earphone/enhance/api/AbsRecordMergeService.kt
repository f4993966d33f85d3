/*
 * Abstract MicroService for merging records by id, cancelling a merge, and reading merge status
 * either through a listener or from getMergeStatusEvent.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.sdk.api.IResultCallback

abstract class AbsRecordMergeService: MicroService() {

    abstract fun addMergeStatusListener( listener: IMergeStatusListener)

    /**
     * Takes no argument, so it cannot target one listener among several.
     */
    abstract fun removeMergeStatusListener()

    /**
     * merge 合并录音
     *
     * @param recordIds 合并录音id
     */
    abstract fun mergeRecordList( recordIds: List<String>, callback: IResultCallback)

    /**
     * cancel 取消合并录音
     */
    abstract fun cancelMergeRecordList(callback: IResultCallback)

    /**
     * Returns a non-null MergeStatusEvent directly, unlike the callback-based merge and cancel
     * calls.
     */
    abstract fun getMergeStatusEvent(): MergeStatusEvent

}
