package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent

/**
 * Interface for observing merge status changes across the application.
 */
fun interface IMergeStatusListener {
    /**
     * Called when a merge status event occurs.
     * 
     * @param event The merge status event
     */
    fun onStatusUpdate(event: MergeStatusEvent)
}
