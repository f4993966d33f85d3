/*
 * Toolbar menu entry for AI+. It inflates a container and, when the AI assistant enable service
 * supplies one, fills it with that service's AI+ view. Clicks run a logic block registered with
 * the home common logic service. Opening the detail page raises a flag that callers read and clear
 * through the companion, records a click event with a tracking id and navigates to the AI+ page.
 * Visibility comes from the attached data source when it is role-aware; otherwise the entry stays
 * gone.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.menu.HomeMenuClickBlock
import com.calverex.smart.homepage.menu.api.IVisibleMenuItem
import com.calverex.smart.homepage.toolbar.R

internal class AIPlusMenuItem : SimpleMenuItem("home_menu_ai_plus"), IVisibleMenuItem {
    override fun stickyItem(): Boolean {
        return false
    }

    companion object {
        /**
         * This lives in the companion, so every instance shares it and it outlives any single
         * item.
         */
        private var pendingQuotaFetch = false

        /**
         * Set when the AI+ page is opened; stays set until
         * [clearNeedFetchQuotaOnReturn] is called.
         */
        val needFetchQuotaOnReturnFromAIPlus: Boolean
            get() = pendingQuotaFetch

        internal fun clearNeedFetchQuotaOnReturn() {
            pendingQuotaFetch = false
        }
    }

    override fun index(): Int {
        return 1
    }

    override fun provideGuideParam(view: View): GuideParam? {
        return null
    }

    override fun canShow(): Boolean {
        return true
    }

    override fun provideView(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        parent: Toolbar
    ): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.home_menu_container_item, parent, false)
        // The listener sits on the inflated container, not on the child view that the service
        // supplies.
        view.setOnClickListener(provideClickListener(context, lifecycleOwner))
        val layout = view as FrameLayout
        val service = serviceOf<AIAssistantEnableService>()
        val aiPlusMenuView = service?.getAIPlusMenuView(context)
        if (aiPlusMenuView != null) {
            layout.addView(aiPlusMenuView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        return view
    }

    override fun defaultVisibility(): Int {
        val dataSource = dataSource
        // With no data source, or one of any other type, the entry defaults to GONE.
        return if (dataSource is RoleAwareVisibleDataSource) dataSource.visible() else View.GONE
    }

    override fun resetVisibility() {
        //do nothing
    }

    override fun openDetailPage2(context: Context) {
        pendingQuotaFetch = true
        // The same tracking id goes into both the click event and the AI+ page navigation.
        val utmRTid = AiPlusStat.getUtmRTid()
        AiPlusStat.aiEvent(
            "thing_ng3u5ImfWnAmN24uiYVovq3rrVV8LUk3",
            "card_click",
            utmRTid
        )

        val service = serviceOf<AIAssistantEnableService>()
        if (service != null) {
            service.gotoAIPlusPage(context, utmRTid)
        }
    }

    private fun provideClickListener(
        context: Context,
        lifecycleOwner: LifecycleOwner
    ): View.OnClickListener {
        // Cache the log business service lazily.
        val service by lazy { serviceOf<AbsHomeCommonLogicService>() }

        // Add a log block to the service upon the initial creation of the View.
        service?.addLogic(HomeMenuClickBlock(context, lifecycleOwner, name()))
        // name() is the key both when the block is registered and on every executeBlock call, so
        // the two must stay equal.
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Execute the log block during each click listener invocation.
                service?.executeBlock(name())
            }
        }
    }
}
