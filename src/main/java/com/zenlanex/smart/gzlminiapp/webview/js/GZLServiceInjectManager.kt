/*
 * Runs ordered chains of script injectors in a service JavaScript environment, one entry at a
 * time. injectJS takes an entry's script from its asset or its inline content.
 * injectJSInnerExecuteVoidScript then applies the entry's placeholder pairs and executes the
 * script. Its success callback recurses into injectJS for the next index, so each script runs only
 * after the previous one succeeded. The preload chains share one lazily built list of base
 * injectors and append one framework entry, while the dynamic chain passes the mini app for
 * per-app content.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

/**
 * @see  注入管理类
 *
 */
class GZLServiceInjectManager private constructor() {
    companion object {
        private const val TAG = "GZLServiceInjectManager"

        @Volatile
        private var mInstance : GZLServiceInjectManager? = null
        fun instance(): GZLServiceInjectManager {
            return mInstance ?: synchronized(this) {
                mInstance ?: GZLServiceInjectManager().also { mInstance = it }
            }
        }

        /**
         * Entries are executed in this list order. The instances are created once, through the
         * lazy preInjectChain field, and are reused by every preload chain.
         */
        private fun createPreInjectChain(): List<IGZLJSInjectContent> {
            return listOf(
                GZLJSFrameworkWebSocketContent(),
                GZLJSFrameworkAdapterContent(),
                GZLJSUniappPolyfillContent(),
                GZLJSOverrideContent(),
                GZLJSServiceSetUpContent(),
                GZLJSLifeCycleContent(),
                GZLJSStaticConstantContent(),
                GZLServiceUtilContent()
            )
        }


        /**
         * Used only by dynamicInject, where each entry receives the current MiniApp for its
         * replacements.
         */
        private fun createDynamicInjectChain(): List<IGZLJSInjectContent> {
            return listOf(
                GZLJSAppContent(),
                GZLJSPageContent(),
                GZLJSComponentsContent(),
                GZLServicePluginContent(),
                GZLAppServiceContent()
            )
        }

        /**
         * Builds the final script by applying each replacement pair in array order with
         * String.replace, which substitutes every occurrence. The script is named after the
         * injector's class. On success the chain continues with index + 1. On failure it logs,
         * reports onFail and stops, so later entries are not run.
         */
        private fun injectJSInnerExecuteVoidScript(jsEnv: IServiceJSEnvironment<*, *>, jsInjectContent: IGZLJSInjectContent, miniApp: MiniApp?, manager: GZLServiceInjectManager, injectChain: List<IGZLJSInjectContent>, index: Int, callback: IGZLResultCallback2<String>?, jsContent: String) {
            jsEnv.executeVoidScript({
                var newCode = jsContent
                val replacePairs = jsInjectContent.contentReplace(miniApp)
                if (!replacePairs.isNullOrEmpty()) {
                    replacePairs.forEach {
                        newCode = newCode.replace(it.first, it.second)
                    }
                }
                newCode
            }, jsInjectContent.javaClass.name, object : IGZLResultCallback2<String> {
                override fun onSuccess(result: String?) {
                    GZLLog.i(
                        TAG,
                        "inject jsContent ${jsInjectContent.javaClass.name} success"
                    )
                    // 注入下一个
                    manager.injectJS(injectChain, index + 1, miniApp, jsEnv, callback)
                    // The injectJS call above returns at once for the last index, so the
                    // whole-chain success is sent here, from the callback of the entry at the last
                    // index.
                    if (index == injectChain.size - 1) {
                        callback?.onSuccess("")
                    }
                }

                override fun onFail(result: String?) {
                    GZLLog.w(
                        TAG,
                        result
                    )
                    callback?.onFail(result)
                }
            })
        }

    }

    private val preInjectChain: List<IGZLJSInjectContent> by lazy {
        createPreInjectChain()
    }

    private val dynamicInjectChain: List<IGZLJSInjectContent> by lazy {
        createDynamicInjectChain()
    }

    /**
     * 动态注入小程序相关js
     */
    fun dynamicInject(miniApp: MiniApp, jsEnv: IServiceJSEnvironment<*, *>, callback: IGZLResultCallback2<String>?) {
        // Starts at index 0 with the cached five-entry chain.
        injectJS(dynamicInjectChain, 0, miniApp, jsEnv, callback)
    }

    /**
     *
     * jsAssetsName 优先于 jsContent
     * 如果都不存在则跳过
     */
    internal fun injectJS(injectChain: List<IGZLJSInjectContent>, index: Int, miniApp: MiniApp?, jsEnv: IServiceJSEnvironment<*, *>, callback: IGZLResultCallback2<String>? = null) {
        // An index at or past the end does nothing; this ends the recursion.
        if (index < injectChain.size) {
            val jsInjectContent = injectChain[index]
            val jsPath = jsInjectContent.jsAssetsName()

            // 获取到注入js原文件内容
            GZLLog.i("GZLFrameworkPreloadManager", "inject jsContent ${jsInjectContent.javaClass.name}...")
            // An empty asset name falls back to inline content. When that is also empty, the entry
            // is skipped and the next index is tried directly, without executing anything.
            if (jsPath.isNullOrEmpty()) {
                val jsContent = jsInjectContent.jsContent()
                if (jsContent.isNullOrEmpty()) {
                    GZLLog.w(TAG,
                        "no need inject jsContent ${jsInjectContent.javaClass.name}"
                    )
                    injectJS(injectChain, index + 1, miniApp, jsEnv, callback)
                    return
                }
                injectJSInnerExecuteVoidScript(jsEnv, jsInjectContent, miniApp, this, injectChain, index, callback, jsContent)
                return
            }
            // When a path is set, the asset content is used and jsContent is not consulted.
            val jsContent = GZLFileUtils.readStringByAssetsln(GZLWrapper.getApplication(), jsPath)
            // If the asset cannot be read, the chain stops at this entry and the callback's
            // onFail is called.
            jsContent ?: run {
                callback?.onFail("inject jsContent ${jsInjectContent.javaClass.name} fail: cannot read $jsPath")
                return
            }
            injectJSInnerExecuteVoidScript(jsEnv, jsInjectContent, miniApp, this, injectChain, index, callback, jsContent)
        }

    }

    /**
     * 预注入通用
     */
    fun preDefaultInject(jsEnv: IServiceJSEnvironment<V8, com.cyrifen.smart.v8.V8Object>, callback: IGZLResultCallback2<String>?) {
        // A fresh list is built on each call, so appending the framework entry never changes the
        // shared preInjectChain.
        val injectChain = ArrayList<IGZLJSInjectContent>()
        injectChain.addAll(preInjectChain)
        injectChain.add(GZLJSFrameworkDefaultContent())
        injectJS(injectChain, 0, null, jsEnv, callback)
    }

    /**
     * 预注入webviewID
     */
    fun preInjectWebViewId(webViewId: String?, jsEnv: IServiceJSEnvironment<*, *>) {
        // A null id is written as 100. The result is only logged, and nothing is reported to a
        // caller.
        jsEnv.executeVoidScript("window.__webviewId__ = '${webViewId ?: 100}';", "preInjectWebViewId", object : IGZLResultCallback2<String> {
            override fun onSuccess(result: String?) {
                GZLLog.i("GZLFrameworkPreloadManager", "inject webviewID $webViewId success")
            }

            override fun onFail(result: String?) {
                GZLLog.i("GZLFrameworkPreloadManager", "inject webviewID $webViewId fail $result")
            }
        })
    }

    /**
     * 预注入基础环境
     */
    fun preRayInject(jsEnv: IServiceJSEnvironment<V8, V8Object>, callback: IGZLResultCallback2<String>?) {
        val injectChain = ArrayList<IGZLJSInjectContent>()
        injectChain.addAll(preInjectChain)
        // Same base chain as preDefaultInject, with the ray framework entry in the last position
        // instead of the default one.
        injectChain.add(GZLJSFrameworkRayContent())
        injectJS(injectChain, 0, null, jsEnv, callback)
    }

}
