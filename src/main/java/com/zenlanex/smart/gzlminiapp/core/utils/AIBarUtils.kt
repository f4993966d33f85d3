/*
 * Helpers on MiniApp that read the panel agent info from its extra bundle and decide whether the
 * agent bar shows and how tall it is, using a service looked up by interface name.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.api.service.MicroServiceManager

/**
 * Looked up once on first use; it may be null, which getAgentBarHeight treats as height 0.
 */
private val aiAssistantEnableService by lazy {
    MicroServiceManager.getInstance().findServiceByInterface(AIAssistantEnableService::class.java.name) as AIAssistantEnableService?
}

fun MiniApp.getAgentBarHeight(context: Context): Int {
    // Returns 0 when the bar will not show or no service is available.
    return if (willAgentBarShow() == false) 0 else aiAssistantEnableService?.getAIBarViewHeight(context) ?: 0
}

fun MiniApp.getPanelAgentInfo(): PanelAgentInfo? {
    return extraBundle["agent_info"] as? PanelAgentInfo
}

fun MiniApp.willAgentBarShow(): Boolean {
    // True only when agent_info holds a PanelAgentInfo whose standalone part exists and has type
    // 3; a null type counts as -1 and so gives false.
    return getPanelAgentInfo()
        ?.standalone?.takeIf {
            (it.type ?: -1) == 3
        } != null
}
