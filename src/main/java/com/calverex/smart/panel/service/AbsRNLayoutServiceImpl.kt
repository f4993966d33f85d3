/*
 * Registers an AbsRNLayoutService implementation that creates an RNPageMonitor over a panel
 * activity's content view.
 */
package com.calverex.smart.panel.service

import android.app.Activity
import android.view.ViewGroup
import com.calverex.smart.panel.base.activity.ThingRCTSmartPanelActivity
import com.calverex.smart.panel.utils.RNPageMonitorImpl
import com.calverex.smart.panelapi.AbsRNLayoutService
import com.calverex.smart.panelapi.RNPageMonitor
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.panelapi.AbsRNLayoutService")
class AbsRNLayoutServiceImpl : AbsRNLayoutService() {
    override fun createRNPageMonitor(host: Activity): RNPageMonitor? {
        // Callers must handle null, which is returned for non-panel hosts or when the content
        // container is not found.
        if (host !is ThingRCTSmartPanelActivity) return null
        val panelRootView = host.window.decorView.findViewById<ViewGroup?>(android.R.id.content) ?: return null
        return RNPageMonitorImpl(panelRootView)
    }
}
