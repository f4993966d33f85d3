package com.calverex.smart.panelapi

import android.app.Activity

import com.calverex.smart.api.service.MicroService

/**
 * Implementations may return null when no monitor is available for the host.
 */
abstract class AbsRNLayoutService : MicroService() {

    /**
     * @param host the host activity of rn module
     */
    abstract fun createRNPageMonitor(host: Activity) : RNPageMonitor?
}
