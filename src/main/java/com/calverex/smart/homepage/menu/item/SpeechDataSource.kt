/*
 * Decides whether the speech or the AI-chat toolbar entry appears, depending on the ai flag.
 * canShow gates on the home-menu service settings, visible maps the matching enable flag to a View
 * constant, and checkVisibility2 combines both and reports the result to the listener
 * synchronously.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import android.view.View
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.api.log
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

class SpeechDataSource(private val ai: Boolean) : RoleAwareVisibleDataSource() {
    override fun canShow(): Boolean {
        val canShow = if (ai) {
            val isAiAssistantEnabled: Boolean? = serviceOf<AbsHomeMenuService>()?.isAiAssistantEnabled
            val isAiShowInNav: Boolean = serviceOf<AbsHomeMenuService>()?.isAiShowInNav ?: true
            // A missing service counts as assistant disabled and shown in nav; for example, both
            // values null gives true && true, so the entry shows.
            isAiAssistantEnabled != true && isAiShowInNav
        } else {
            val isAiAssistantEnabled: Boolean? = serviceOf<AbsHomeMenuService>()?.isAiAssistantEnabled
            val isAiShowInNav: Boolean = serviceOf<AbsHomeMenuService>()?.isAiShowInNav ?: true
            // Returns without logging when the AI assistant takes the slot
            if (isAiAssistantEnabled == true || !isAiShowInNav) return false
            // The speech entry also yields to a custom toolbar menu; a missing toolbar service
            // leaves it shown.
            serviceOf<AbsHomeCustomToolbarService>()?.hasCustomMenu() != true
        }
        log("SpeechDataSource", "AI_CHAT: $ai, canShow: $canShow")
        return canShow
    }

    override fun checkVisibility2(homeId: Long, bundle: Bundle?, listener: MenuVisibilityListener?) {
        listener?.visible(canShow() && visible() == View.VISIBLE)
    }

    override fun visible(): Int {
        val visible = if (ai) {
            serviceOf<AbsHomeMenuService>()!!.isAiChatEnabled
        } else {
            serviceOf<AbsHomeMenuService>()!!.isOldSpeechEnabled
        }
        val value = if (visible) View.VISIBLE else View.GONE
        log("SpeechDataSource", "AI_CHAT: $ai, visible: $value")
        return value
    }
}
