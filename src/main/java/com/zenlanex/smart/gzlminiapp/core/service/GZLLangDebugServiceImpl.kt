/*
 * Launches a language-debugging mini app in edit or guide mode and reports its lifecycle through
 * an IThingLangPluginCallback. Both public entry points go through openLangMiniApp. It picks a
 * fixed unique code for the mode, attaches event-bus observers keyed to that code, and then routes
 * to the mini app. In edit mode the language codes are stored as JSON in secure user preferences,
 * and only the preference key travels in the route bundle. The observers turn close and load-error
 * events with a matching extraId into miniAppClosed or miniAppOpenFailed calls.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorModel
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.core.event.PageLoadErrorEvent
import com.zenlanex.smart.gzlminiapp.core.event.PageLoadErrorModel
import com.zenlanex.smart.gzlminiapp.miniapp.router.GZLMiniAppRouter
import com.zenlanex.smart.gzlminiapp.open.api.AbsThingLangPluginService
import com.zenlanex.smart.gzlminiapp.open.callback.IThingLangPluginCallback
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsThingLangPluginService")
class GZLLangDebugServiceImpl : AbsThingLangPluginService() {

    companion object {
        private const val TAG = "GZLLangDebugServiceImpl"
        private const val KEY_CACHE_LANG_CODES = "KEY_CACHE_LANG_CODES"
        private const val KEY_BUNDLE_LANG_CACHE = "i18nDebugCacheKey"
    }

    /**
     * Appends the Context's hash code, so each Context instance gets its own preference key; a
     * hash of 12345 yields KEY_CACHE_LANG_CODES12345.
     */
    private fun key(context: Context) = KEY_CACHE_LANG_CODES + context.hashCode()

    /**
     * An error event for [uniqueCode] removes both error observers; a close event removes all three.
     */
    private fun observeOpenCallback(
        uniqueCode: String,
        callback: IThingLangPluginCallback?,
    ) {
        // Filled while the two error observers are constructed; the close handler and both error
        // handlers run every lambda in it.
        val errorRemovers = mutableListOf<() -> Unit>()
        val liveData = ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent()
        liveData.observeForever(object : Observer<MiniAppCloseModel> {
            override fun onChanged(t: MiniAppCloseModel) {
                // Events are matched by extraId, so close events from other mini apps are ignored
                // and this observer stays registered.
                if (uniqueCode == t?.extraId) {
                    GZLLog.i(TAG, "lang debug miniapp closed")
                    callback?.miniAppClosed()
                    liveData.removeObserver(this)
                    errorRemovers.forEach { it() }
                }
            }
        })

        val liveData2 = ThingLiveBus.of(PageLoadErrorEvent::class.java).onEvent()
        liveData2.observeForever(object : Observer<PageLoadErrorModel?> {
            // Runs while the object is being constructed, before observeForever receives it, so
            // `this` is the observer itself and its remover is in the list before any event can
            // arrive.
            init {
                errorRemovers.add { liveData2.removeObserver(this) }
            }

            override fun onChanged(t: PageLoadErrorModel?) {
                if (uniqueCode == t?.extraId) {
                    GZLLog.i(TAG, "lang debug miniapp open error")
                    // The exception message comes from the event's checkResult and is null when
                    // either is missing.
                    callback?.miniAppOpenFailed(Exception(t?.checkResult?.errorMessage))
                    errorRemovers.forEach { it() }
                }
            }
        })

        val liveData3 = ThingLiveBus.of(LoadingPageShowErrorEvent::class.java).onEvent()
        liveData3.observeForever(object : Observer<LoadingPageShowErrorModel?> {
            init {
                errorRemovers.add { liveData3.removeObserver(this) }
            }

            override fun onChanged(t: LoadingPageShowErrorModel?) {
                if (uniqueCode == t?.extraId) {
                    GZLLog.i(TAG, "lang debug miniapp open error")
                    callback?.miniAppOpenFailed(Exception(t?.checkResult?.errorMessage))
                    errorRemovers.forEach { it() }
                }
            }
        })
    }

    private fun openLangMiniApp(
        context: Context,
        codes: List<String>,
        callback: IThingLangPluginCallback?,
        type: LangDebugType
    ) {
        val uniqueCode = when (type) {
            LangDebugType.EDIT -> {
                "entryh0eyhlnaag2kh"
            }

            LangDebugType.GUIDE -> {
                "entry6rigs7xrtdsso"
            }
        }

        // Observers are attached before routing so that close or failure events raised during or
        // after the route are caught.
        observeOpenCallback(uniqueCode, callback)
        val router = GZLMiniAppRouter()
        val bundle = Bundle()
        bundle.putString("uniqueCode", uniqueCode)
        // Only edit mode persists codes; the list is serialized as a JSON array, and the bundle
        // carries just the preference key under i18nDebugCacheKey.
        if (LangDebugType.EDIT == type) {
            val keyLang = key(context)
            ThingSecurityUserSharePreferenceUtil.set(keyLang, JSON.toJSONString(codes))
            bundle.putString(KEY_BUNDLE_LANG_CACHE, keyLang)
        }
        router.route(context, "", bundle, -1)

        // Reported as soon as route returns, so a later error event can still follow with
        // miniAppOpenFailed.
        callback?.miniAppOpened()
    }

    override fun openLangEditMiniApp(
        context: Context,
        codes: List<String>,
        callback: IThingLangPluginCallback?
    ) {
        openLangMiniApp(context, codes, callback, LangDebugType.EDIT)
    }

    override fun openLangGuideMiniApp(
        context: Context,
        callback: IThingLangPluginCallback?
    ) {
        // The empty list is never read, since only EDIT stores codes.
        openLangMiniApp(context, listOf(), callback, LangDebugType.GUIDE)
    }
}
