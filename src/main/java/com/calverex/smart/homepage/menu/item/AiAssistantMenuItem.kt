/*
 * Image toolbar entry for the AI assistant. Its icon resource comes from the home menu service,
 * and its visibility comes from the attached data source when that source is role-aware. A click
 * logs an event and routes to the assistant through the same service. An observer registered at
 * construction reloads the icon when the entry becomes visible. The guide arrow shows only when
 * the assistant enable service reports the assistant as enabled.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.api.log
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.toolbar.R

internal class AiAssistantMenuItem : ImageMenuItem("home_menu_ai_assistant") {

    companion object {
        private const val NAME = "AiAssistantMenuItem"
    }

    init {
        // Only a true value reloads the icon; a false value leaves the icon as it was.
        observe(null) {
            if (it) {
                log(NAME, "AI Assistant menu item is visible, updating image resource.")
                imageView?.setImageResource(provideImageRes())
            }
        }
    }

    override fun provideImageRes(): Int {
        // Falls back to 0 when the home menu service is missing.
        return serviceOf<AbsHomeMenuService>()?.aiAssistantImg ?: 0
    }

    override fun index(): Int {
        return 1
    }

    override fun defaultVisibility(): Int {
        val dataSource = dataSource
        // Any other data source type, or none at all, leaves the entry gone.
        return if (dataSource is RoleAwareVisibleDataSource) dataSource.visible() else View.GONE
    }

    override fun resetVisibility() {
        //do nothing
    }


    override fun provideGuideParam(view: View): GuideParam? {

        return GuideParam(
            key = "home_guide_ai_assistant",
            anchorView = view,
            guideOrder = index(),
            guideLayoutRes = R.layout.home_guide_ai_assistant,
            arrowOffsetX = 8.dp,
            arrowOffsetY = (-4).dp,
            isShowArrow = {
                isShowAIGuide().also {
                    log(NAME, "provideGuideParam: isShow=${it}")
                }
            }
        )
    }

    override fun configView(context: Context, imageView: ImageView) {
        imageView.contentDescription = context.getString(R.string.vo_ai_assistant)
        imageView.setImageResource(provideImageRes())
    }


    override fun openDetailPage2(context: Context) {
        AiStat.aiEvent(
            "thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1",
            "card_click"
        )
        serviceOf<AbsHomeMenuService>()?.apply {
            routeToAiAssistant(context)
        }
    }

    private fun isShowAIGuide(): Boolean {
        val assistantEnabledService = serviceOf<AIAssistantEnableService>()
        // A missing service means no guide arrow.
        return assistantEnabledService?.enableAssistant() ?: false
    }
}
