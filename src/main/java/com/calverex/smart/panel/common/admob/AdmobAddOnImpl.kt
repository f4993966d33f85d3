/*
 * Panel-only add-on that, on creation, looks up the AdMob mini-app service, keeps it, and queries
 * panel info for the pid parsed from the binding arguments. On destroy it asks that service to
 * exit the panel and drops it. onCreateAddOn must run first, because it sets isPanel and service.
 */
package com.calverex.smart.panel.common.admob

import android.os.Bundle
import com.calverex.smart.advertisement.admob.api.AbsAdMobMiniAppService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.panel.common.ai.MiniAppArgsParser
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow
import com.calverex.smart.panel.common.api.addon.PanelAddOn

class AdmobAddOnImpl : PanelAddOn {

    private var isPanel = false

    private var service: AbsAdMobMiniAppService? = null

    /**
     * Any exception thrown by the lookup, or a result of the wrong type, becomes null, so creation
     * never fails here.
     */
    private fun findMiniAppService() = try {
        MicroContext.findServiceByInterface(AbsAdMobMiniAppService::class.java.name) as? AbsAdMobMiniAppService
    } catch (e: Exception) {
        null
    }

    override fun onCreateAddOn(addOnBinding: AddOnBinding, properties: Bundle) {
        isPanel = addOnBinding.env.isPanel
        if (!isPanel) return

        // The service is stored only when found; otherwise nothing is queried and destroy has
        // nothing to exit.
        findMiniAppService()?.also { service = it }?.run {
            queryPanelInfo(MiniAppArgsParser(addOnBinding.arguments).pid)
        }
    }

    override fun onDestroyAddOn() {
        if (!isPanel) return
        service?.exitPanel()
        service = null
    }

    override fun onEnter(addOnBinding: AddOnBinding, startFlow: AddOnStartFlow) {
        // Entry is never held back by this add-on.
        startFlow.proceed()
    }

    override fun onExit(addOnBinding: AddOnBinding) {}

    override fun onEnvPropertiesChanged(propKey: String, propValue: Any?) {}
}
