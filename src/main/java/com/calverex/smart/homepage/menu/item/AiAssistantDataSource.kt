/*
 * Decides whether the AI assistant menu entry shows. It is visible only in pad landscape mode,
 * when the assistant enable service is present and reports the NG assistant as enabled. Each
 * decision path writes a log line. A visibility check that comes out visible also records a view
 * event before the listener is told.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import android.view.View
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.log
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

internal class AiAssistantDataSource : RoleAwareVisibleDataSource() {
    override fun visible(): Int {
        val aiAssistantEnabledService = serviceOf<AIAssistantEnableService>()
        // Without the service there is nothing to ask, so the entry stays hidden.
        if (null == aiAssistantEnabledService) {
            log(NAME, "AIAssistantEnableService is not available, defaulting to gone.")
            return View.GONE
        }
        // Outside pad landscape mode the entry is gone, whatever the service reports.
        val isPadMode = ThingPadUtil.isPadLandScapeMode()
        if (isPadMode) {
            if (aiAssistantEnabledService.enableNGAssistant()) {
                log(NAME, "NG Assistant is enabled, showing menu item.")
                return View.VISIBLE
            } else {
                log(NAME, "NG Assistant is disabled, hiding menu item.")
            }
        }
        return View.GONE
    }

    override fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        // canShow() always returns true, so visible() alone decides the result.
        val isVisibility = canShow() && visible() == View.VISIBLE
        log(NAME, "checkVisibility2: isVisible=${isVisibility}")
        if (isVisibility) {
            AiStat.aiEvent(
                "thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt",
                "card_view"
            )
        }
        listener?.visible(isVisibility)
    }

    override fun canShow(): Boolean {
        return true
    }

    companion object {
        private const val NAME = "AiAssistantDataSource"
    }
}
