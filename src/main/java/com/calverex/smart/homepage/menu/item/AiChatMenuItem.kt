/*
 * Toolbar menu icon that opens the AI chat screen and keeps a persisted global flag recording
 * whether it was ever tapped. The icon resource depends on that flag, and visibility is delegated
 * to the data source. Tapping sets the flag, swaps the icon in place and routes through the home
 * menu service.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.toolbar.R

class AiChatMenuItem: ImageMenuItem("home_menu_ai_chat") {

    override fun provideImageRes(): Int {
        // Until openDetailPage2 has stored true under KEY_EVER_CLICKED, the else branch supplies
        // home_toolbar_ic_ai_chat instead of ic_menu_ai_chat.
        return if (ThingSecurityPreferenceGlobalUtil.getBoolean(KEY_EVER_CLICKED)) {
            R.drawable.ic_menu_ai_chat
        } else {
            R.drawable.home_toolbar_ic_ai_chat
        }
    }

    override fun index(): Int = 1

    override fun canShow(): Boolean {
        // Any data source that is not a RoleAwareVisibleDataSource, including null, hides the
        // item: false here and View.GONE in defaultVisibility.
        return (dataSource as? RoleAwareVisibleDataSource)?.canShow() ?: false
    }

    override fun defaultVisibility(): Int {
        return (dataSource as? RoleAwareVisibleDataSource)?.visible() ?: View.GONE
    }

    override fun resetVisibility() {

    }

    override fun configView(context: Context, imageView: ImageView) {
        imageView.setContentDescription(context.getString(R.string.vo_ai_assistant))
        imageView.setImageResource(provideImageRes())
    }

    override fun openDetailPage2(context: Context) {
        ThingSecurityPreferenceGlobalUtil.set(KEY_EVER_CLICKED, true)
        imageView?.setImageResource(R.drawable.ic_menu_ai_chat)
        serviceOf(AbsHomeMenuService::class)?.run {
            routeToAiChat(context)
        }
    }

    companion object {
        private const val KEY_EVER_CLICKED = "ai_chat_ever_clicked"
    }
}
