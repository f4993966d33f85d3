/*
 * Decides whether the AI+ menu entry shows. It is visible only when the AI assistant enable
 * service is present and reports AI+ as enabled. A visibility check that comes out visible records
 * a view event, then the result is passed to the listener.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import android.view.View
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

internal class AIPlusDataSource : RoleAwareVisibleDataSource() {
    override fun visible(): Int {
        return if (serviceOf<AIAssistantEnableService>()?.aiPlusEnabled() == true)
            View.VISIBLE else View.GONE
    }

    override fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        // canShow() always returns true here, so visible() alone decides the result.
        val isVisibility = canShow() && visible() == View.VISIBLE
        if(isVisibility){
            AiPlusStat.aiEvent(
                "thing_9slyWwl09JOMtKBwXtGDwoFwP6Wlxt6F",
                "card_view"
            )
        }
        listener?.visible(isVisibility)
    }

    override fun canShow(): Boolean {
        return true
    }
}
