/*
 * Abstract micro-service contract for the AI assistant: feature checks, navigation to assistant
 * and AI+ pages, building AI bar and entry views, style observers, quota, statistics, panel agent
 * lookup and the attachment cache. Nearly every member is abstract. The exceptions are the
 * home-entry overloads and the route-param update. The three-argument getAIHomeEntryView drops
 * routeParams and calls the two-argument form, which drops aiBarText and calls the one-argument
 * abstract form. A subclass that implements only the one-argument version therefore serves all
 * three, and route updates do nothing.
 */
package com.calverex.smart.ai.assistant.api

import android.content.Context
import android.os.Bundle
import android.view.View
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.AIBarSupportSource
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.PanelAgentInfoOptions
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.api.service.MicroService

abstract class AIAssistantEnableService : MicroService() {



    abstract fun enableAssistant() : Boolean

    abstract fun enableNGAssistant() : Boolean

    /** 是否开通 AI Plus */
    abstract fun aiPlusEnabled(): Boolean

    /**
     * A source of -1 is the default when the caller passes no origin.
     */
    abstract fun goToAIAssistantPage(source: Int = -1)

    abstract fun goToAIAssistantPageWithContext(source: Int = -1, context: Context? = null)

    abstract fun goToAIExperiencePage(context: Context)

    /** 跳转到 AI+ 页面 */
    abstract fun gotoAIPlusPage(context: Context, utmRtId: String? = null)

    abstract fun getAIBarView(context: Context): AIBarView?;

    abstract fun getDevicePanelAIBarView(context: Context): AIBarView?;

    /**
     * The miniAppId overload is kept for old callers; new code should pass an AIBarSupportSource.
     */
    @Deprecated("use isSupportAIBarView(source: AIBarSupportSource) instead")
    abstract fun isSupportAIBarView(miniAppId: String): Boolean;

    abstract fun isSupportAIBarView(source: AIBarSupportSource): Boolean;

    abstract fun registerAIBarShowStyleChangeObserver(observer: AIBarShowStyleChangeObserver);

    abstract fun unRegisterAIBarShowStyleChangeObserver(observer: AIBarShowStyleChangeObserver);

    abstract fun getAIBarShowStyle(): AIBarShowStyle;

    abstract fun getAIBarViewUseInNative(context: Context): AIBarView?;

    abstract fun checkAIBarViewStyle(context: Context)

    abstract fun fetchQuotaDetail()

    abstract fun getAIBarViewHeight(context: Context): Int

    /**
     * 创建 AI 助手首页入口 View。
     */
    abstract fun getAIHomeEntryView(context: Context): View?

    /**
     * 创建 AI 助手首页入口 View，附带 [aiBarText]；默认实现忽略该文本。
     */
    open fun getAIHomeEntryView(context: Context, aiBarText: CharSequence?): View? =
        getAIHomeEntryView(context)

    /**
     * 创建 AI 助手首页入口 View，附带 [aiBarText] 与跳转参数 [routeParams]；默认实现忽略 [routeParams]。
     */
    open fun getAIHomeEntryView(
        context: Context,
        aiBarText: CharSequence?,
        routeParams: Bundle?,
    ): View? = getAIHomeEntryView(context, aiBarText)

    /**
     * 更新入口 [View] 的跳转参数；默认实现不做任何处理。
     */
    open fun updateAIHomeEntryRouteParams(entryView: View, routeParams: Bundle?) = Unit

    /**
     * Unlike the other view builders, this one returns a non-null View.
     */
    abstract fun getAIPlusMenuView(context: Context): View

    abstract fun statEvent(eventId: String, businessEventType: String, params: Map<String, Any?>)

    /**
     * The result arrives through callback rather than as a return value; getPanelAgentInfoCached
     * below returns the held result for pid, or null if none is held.
     */
    abstract fun getPanelAgentInfo(
        pid: String,
        options: PanelAgentInfoOptions,
        callback: (PanelAgentInfo) -> Unit
    )

    abstract fun getPanelAgentInfoCached(pid: String): PanelAgentInfo?

    abstract fun notifyAttachmentCacheCleared()

    abstract fun getAttachmentCacheDir(context: Context): String

    /**
     * Builds a device panel AI bar for an explicit style instead of the style from
     * getAIBarShowStyle.
     */
    abstract fun getDevicePanelAIBarViewByStyle(context: Context, style: AIBarShowStyle): AIBarView?
}
