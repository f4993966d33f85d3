/*
 * Builds the intents and extras that open mini-app pages as Android activities, with one entry
 * point for each routing action: navigate to, go back, relaunch, redirect and switch tab. Every
 * forward route starts from getBundle, which fills the shared keys. It then adds its own keys,
 * such as pageAnim, pageType, closeOthers or routerEventName, before starting the activity.
 * navigateBack and redirectTo also keep two page stacks in step: the live MiniAppStackUtil stack
 * and the cached mini-app stack.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import kotlin.jvm.JvmStatic

object NavigatorSpecImp : Loggable by Tag("NavigatorSpecImp") {

    /**
     * Returns how many activities the back removes, or -1 if the target cached page cannot be
     * read. When delta reaches or passes the live page count and the cached stack holds more than
     * one page, every live activity is closed and the ids of the cached page to land on are stored
     * in navigatorBackToPageIds. Otherwise popByDelta closes pages and those ids are cleared.
     */
    @JvmStatic
    fun navigateBack(activity: Activity, miniAppId: String?, extraId: String?, delta: Int?): Int {
        PageAnimUtil.navigatorBack(activity)
        val cachedApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        val stackUtil = MiniAppStackUtil.instance(miniAppId, extraId)
        val removeActivityNum: Int
        if (cachedApp != null && cachedApp.getPageStackCount() > 1 && delta != null && delta >= stackUtil.pageSize()) {
            // 回退目标页由缓存页面栈计算出
            removeActivityNum = stackUtil.pageSize()
            // Example: 5 cached pages, 2 live pages and delta 4 give from = 5 - 1 - (4 - 2) = 2,
            // so the target index is 1. A negative index is clamped to 0.
            val from = cachedApp.getPageStackCount() - 1 - (delta - removeActivityNum)
            val rollbackCachedMiniAppIndex = from - 1

            try {
                val targetCachePage = cachedApp.getPageAt(rollbackCachedMiniAppIndex.takeIf { it >= 0 } ?: 0)
                MiniAppCacheUtil.navigatorBackToPageIds = targetCachePage?.pageBeans?.mapNotNull { it?.pageId }
            } catch (e: Exception) {
                GZLLog.w("navigateBack", e.toString())
                // Returns before finishAll, so on failure no page is closed, although the back
                // animation has already been applied.
                return -1
            }
            // 回退超出当前页面栈时，关闭全部页面
            stackUtil.finishAll()
        } else {
            removeActivityNum = stackUtil.popByDelta(delta)
            MiniAppCacheUtil.navigatorBackToPageIds = null
        }
        // 更新缓存页面栈信息
        MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)?.updateStack(stackUtil.pageList.filterNotNull().toMutableList())
        return removeActivityNum
    }

    /**
     * Resolves the final page type, picks the activity and animation, and starts it. The start
     * call is skipped when activity is null.
     */
    @JvmStatic
    internal fun navigateTo(
        activity: Activity?,
        miniAppId: String?,
        extraId: String?,
        pageId: String?,
        pagePath: String?,
        type: String?,
        isFirstIn: Boolean? = false,
        pageAnim: AnimType? = AnimType.navigatorTo,
    ) {
        val bundle = getBundle(miniAppId, extraId, pageId, pagePath)
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        val extraBundle = miniApp?.extraBundle?.getSerializable("extra_panel_uiinfo")
        var finalPageType = type
        type?.let { ptype ->
            if (ptype.contains("half") && (ptype.contains("topMargin") || ptype.contains("topMarginPercent"))) {
                // 如果 type 参数是 json 字符串
                val typeConfigMap = GZLMiniAppUtil.parseParseHalfScreenData(ptype)
                // A type that mentions half and topMargin is read as half-screen config. Missing
                // margins default to 0, and the type becomes plain half.
                bundle.putInt("topMargin", typeConfigMap["topMargin"]?.toInt() ?: 0)
                bundle.putDouble("topMarginPercent", typeConfigMap["topMarginPercent"]?.toDouble() ?: 0.0)
                finalPageType = "half"

            }
        }
        // 如果当前类型为空，且父页面是半屏，则子页面强制跳转为半屏
        if (TextUtils.isEmpty(type) && miniApp?.halfPageManager?.isLastPageHalf() == true) {

            finalPageType = "half"
        }
        val intent = createActivityIntent(activity, finalPageType)
        var realAnim = pageAnim?.key
        // Half pages ignore pageAnim. They slide in from the right over a half page and from the
        // bottom otherwise.
        if (finalPageType == "half") {
            realAnim = if (miniApp?.halfPageManager?.isLastPageHalf() == true) {
                AnimType.halfOpenFromRight.key
            } else {
                AnimType.halfOpenFromBottom.key
            }
        }
        extraBundle?.let { bundle.putSerializable("extra_panel_uiinfo", it) }
        bundle.putString("pageType", finalPageType)
        bundle.putString("pageAnim", realAnim)
        // isFirstIn defaults to false, so the flag and the onNavigateTo event are written unless a
        // caller passes null explicitly.
        if (isFirstIn != null) {
            bundle.putBoolean("isFirstIn", isFirstIn)
            bundle.putString("routerEventName", "onNavigateTo")
        }
        intent.putExtras(bundle)
        if (isEnabled(LogType.D)) {
            logD("Start MiniApp Activity: $intent")
        }
        activity?.startActivity(intent)
    }

    /**
     * Always opens a full-page activity, using the HD variant when pads are shown as normal pads.
     * The bundle asks for other pages to be closed and fires onReLaunch.
     */
    @JvmStatic
    fun reLaunch(
        activity: Activity,
        miniAppId: String?,
        extraId: String?,
        pageId: String?,
        pagePath: String?,
    ) {
        val intent = if (GZLPadUtil.showAsNormalPad()) {
            Intent(activity, GZLHDActivity::class.java)
        } else {
            Intent(activity, GZLActivity::class.java)
        }
        val bundle = getBundle(miniAppId, extraId, pageId, pagePath)
        bundle.putString("pageAnim", AnimType.reLaunch.key)
        bundle.putString("closeOthers", "closeOthers")
        bundle.putBoolean("isReLaunch", true)
        bundle.putString("routerEventName", "onReLaunch")
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Replaces the current page. The new page keeps the current page type, or full for activities
     * other than GZLActivity. The current page is popped from both stacks first, and the current
     * activity is finished only after the new one is started.
     */
    @JvmStatic
    fun redirectTo(
        activity: Activity,
        miniAppId: String?,
        extraId: String?,
        pageId: String?,
        pagePath: String?,
    ) {
        val pageType = when (activity) {
            is GZLActivity -> activity.pageType
            else -> "full"
        }
        // 双端页面栈都出栈
        MiniAppStackUtil.instance(miniAppId, extraId).pop(activity)
        MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)?.navigatorBack(activity)
        val intent = createActivityIntent(activity, pageType)
        val bundle = getBundle(miniAppId, extraId, pageId, pagePath)
        bundle.putString("pageAnim", AnimType.reLaunch.key)
        bundle.putString("pageType", pageType)
        bundle.putString("routerEventName", "onRedirectTo")
        intent.putExtras(bundle)
        activity.startActivity(intent)
        activity.finish()
    }

    fun switchTab(
        activity: Activity,
        miniAppId: String?,
        extraId: String?,
        pageId: String?,
        pageIds: ArrayList<String>?,
        pagePath: String?,
        pageAnim: AnimType? = AnimType.reLaunch,
        closeOthers: Boolean? = false,
        isReLaunch: Boolean = false,
    ) {
        val intent =
            if (GZLPadUtil.showAsNormalPad()) Intent(activity, GZLTabHDActivity::class.java) else Intent(
                activity,
                GZLTabActivity::class.java
            )
        val bundle = getBundle(miniAppId, extraId, pageId, pagePath)
        bundle.putBoolean("switchTab", true)
        bundle.putString("pageAnim", pageAnim?.key)
        bundle.putStringArrayList("pageIds", pageIds)
        bundle.putBoolean("isReLaunch", isReLaunch)
        // closeOthers is only written when true, and routerEventName only on a relaunch.
        if (closeOthers == true) {
            bundle.putString("closeOthers", "closeOthers")
        }
        if (isReLaunch) {
            bundle.putString("routerEventName", "onReLaunch")
        }
        intent.putExtras(bundle)

        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        // When not relaunching and the first page has loaded, CLEAR_TOP with SINGLE_TOP brings an
        // existing tab activity in the task to the front and closes the activities above it.
        // Without these flags, a new tab activity would be stacked.
        if( !isReLaunch && miniApp != null && miniApp.isFirstPageLoaded()){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        activity.startActivity(intent)
    }

    /**
     * Only the exact type half opens GZLHalfPageActivity. Null or any other type gets the
     * full-page activity, in its HD variant on normal pads.
     */
    fun createActivityIntent(context: Context?, type: String?): Intent {
        return when (type) {
            "half" -> {
                Intent(context, GZLHalfPageActivity::class.java)
            }

            else -> {
                if (GZLPadUtil.showAsNormalPad()) {
                    Intent(context, GZLHDActivity::class.java)
                } else {
                    Intent(context, GZLActivity::class.java)
                }
            }
        }
    }

    /**
     * Fills the keys every route shares. devType is only written when the mini app is found.
     */
    fun getBundle(
        miniAppId: String?,
        extraId: String?,
        pageId: String?,
        pagePath: String?,
    ): Bundle {
        val bundle = Bundle()
        bundle.putString("miniAppId", miniAppId)
        bundle.putString("extraId", extraId)
        bundle.putString("pageId", pageId)
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        val devType = miniApp?.devType
        devType?.let {
            // 记录 devType
            bundle.putInt("devType", it)
        }
        // 自动将 extraId 添加到 pagePath
        if (pagePath != null && !pagePath.contains("deviceId")
            && devType != null && devType == 3
        ) {
            // Only for devType 3 and a path that does not already contain deviceId anywhere,
            // extraId is appended as a deviceId query parameter. For example, pages/home?x=1
            // becomes pages/home?x=1&deviceId= followed by the encoded extraId.
            bundle.putString(
                "pagePath",
                Uri.parse(pagePath).buildUpon()
                    .appendQueryParameter("deviceId", extraId).toString()
            )
        } else {
            bundle.putString("pagePath", pagePath)
        }
        return bundle
    }

}
