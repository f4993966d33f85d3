/*
 * Keeps up to two pre-created V8 service environments, one for ray-type mini apps and one for the
 * rest. They are built only when the framework version is at least 2.29.0 and the preload config
 * lists scripts for that kind. preCreate starts building each missing environment and runs its
 * inject from the runtime callback; a failed inject clears the matching field so a later preCreate
 * can try again. excludeScripts returns the configured list for an app's kind, preInjectWebViewId
 * pushes a web view id into whichever environments exist, and clear drops both.
 */
package com.zenlanex.smart.gzlminiapp.core.framework

import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.webview.js.GZLServiceInjectManager
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

/**
 * @deprecated This class is not used any more
 */
@Deprecated(message = "This class is not used any more")
class GZLFrameworkPreloadManager private constructor(): IGZLFrameworkPreload {

    companion object {
        const val TAG = "GZLFrameworkPreloadManager"

        /**
         * Volatile so the first read in instance(), done without a lock, sees an instance that
         * another thread has published.
         */
        @Volatile
        private var mInstance: GZLFrameworkPreloadManager? = null

        @JvmStatic
        fun instance(): GZLFrameworkPreloadManager {
            // The second check inside synchronized stops two racing first callers from each
            // creating a manager.
            return mInstance ?: synchronized(this) {
                mInstance ?: GZLFrameworkPreloadManager().also {
                    mInstance = it
                }
            }
        }
    }

    // 携带ray的js env
    internal var rayJsEnv: GZLServiceEnvironment<V8, V8Object>? = null

    // 默认js env
    internal var defaultJsEnv: GZLServiceEnvironment<V8, V8Object>? = null

    /**
     * Records which environments have been given a web view id; preInjectWebViewId fills it and
     * clear empties it.
     */
    private var hasInjectWebViewId: MutableMap<GZLServiceEnvironment<V8, V8Object>, Boolean> = mutableMapOf()

    /**
     * 比较版本号
     * @param version1 版本1
     * @param version2 版本2
     * @return 1: version1当前版本新；-1: version2服务端版本新
     */
    private fun compareVersion(version1: String, version2: String?): Int {
        // A null second version counts as older, so version1 wins.
        if (version2 == null) return 1
        val array1 = version1.split(".")
        val array2 = version2.split(".")
        // Segments are compared pairwise over the longer list, and a missing segment reads as 0; a
        // non-numeric segment makes toInt throw NumberFormatException.
        val maxLength = maxOf(array1.size, array2.size)
        for (i in 0 until maxLength) {
            val value1 = if (i < array1.size) array1[i].toInt() else 0
            val value2 = if (i < array2.size) array2[i].toInt() else 0
            // The first differing segment decides: 2.28.5 against 2.29.0 ties on 2, then 28 < 29
            // gives -1.
            if (value1 != value2) {
                return if (value1 > value2) {
                    1
                } else {
                    -1
                }
            }
        }
        // Equal versions, including 2.29 against 2.29.0, return 1, so callers only ever see 1 or
        // -1.
        return 1
    }

    /**
     * Drops both cached environments and the inject record, so the next preCreate builds new ones.
     */
    override fun clear() {
        rayJsEnv = null
        defaultJsEnv = null
        hasInjectWebViewId.clear()
    }

    override fun excludeScripts(miniApp: MiniApp): List<String> {
        GZLLog.i(TAG, "excludeScripts isUsePreload: ${miniApp.isUsePreloadJSEnv}")
        // Apps not using the preloaded environment get no exclusions, whatever the config holds.
        if (!miniApp.isUsePreloadJSEnv) return emptyList()
        // Ray-type apps get the ray list and all others the default list; a null config or a null
        // list gives an empty list.
        return if (miniApp.config.isMiniAppRayType()) {
            GZLFrameworkConfig.frameworkPreloadConfig?.ray ?: emptyList()
        } else {
            GZLFrameworkConfig.frameworkPreloadConfig?.default ?: emptyList()
        }
    }

    override fun preCreate() {
        val version: String? = GZLFrameworkManager.getFrameworkVersion()
        // Without a known framework version, nothing is pre-created.
        if (version == null || version.isEmpty()) {
            return
        }
        // Because equal versions compare as 1, version 2.29.0 itself passes; 2.28.x stops here.
        if (compareVersion(version, "2.29.0") == -1) {
            GZLLog.i(TAG, "version $version is not support")
            return
        }
        // Returns only when both exist; if just one is cached, the per-kind null checks below
        // build only the missing one.
        if (rayJsEnv != null && defaultJsEnv != null) {
            GZLLog.i(TAG, "already has js env cache")
            return
        }
        // With no preload config nothing is created; inside the block, ray and default are the
        // config's lists, not the env fields.
        GZLFrameworkConfig.frameworkPreloadConfig?.run {
            // 有js文件需要预创建
            if (!ray.isNullOrEmpty() && rayJsEnv == null) {
                val jsEnv = GZLServiceEnvironment.createWrapperV8Engine()
                // The inject starts from the runtime-creation callback, and the log records which
                // thread runs it.
                jsEnv.preCreateJSRuntime {
                    GZLLog.i(TAG, "preCreate ray jsEnv ${Thread.currentThread().name}")
                    GZLServiceInjectManager.instance().preRayInject(jsEnv, object : IGZLResultCallback2<String> {
                        override fun onFail(result: String?) {
                            // Clearing the field after a failed inject lets a later preCreate
                            // build the ray environment again.
                            rayJsEnv = null
                            GZLLog.w(TAG, "preCreate ray JS env error : $result")
                        }
                        override fun onSuccess(result: String?) {}
                    })
                }
                // The field is set as soon as creation starts, before the inject result is known,
                // so the cache check treats an environment still being built as present.
                rayJsEnv = jsEnv

            }

            if (!default.isNullOrEmpty() && defaultJsEnv == null) {
                val jsEnv = GZLServiceEnvironment.createWrapperV8Engine()
                jsEnv.preCreateJSRuntime {
                    GZLLog.i(TAG, "preCreate default jsEnv ${Thread.currentThread().name}")
                    GZLServiceInjectManager.instance().preDefaultInject(jsEnv, object : IGZLResultCallback2<String> {
                        override fun onFail(result: String?) {
                            // A failed default inject clears its field, following the same retry
                            // rule as ray.
                            defaultJsEnv = null
                            GZLLog.w(TAG, "preCreate default JS env error : $result")
                        }
                        override fun onSuccess(result: String?) {}
                    })
                }
                defaultJsEnv = jsEnv
            }
        }
    }

    override fun preInjectWebViewId(webViewId: String) {
        GZLLog.i(TAG, "preInjectWebViewId $webViewId")

        // Each existing environment gets the id and null ones are skipped, so a call before
        // preCreate only logs.
        arrayOf(rayJsEnv, defaultJsEnv).forEach {
            it?.let {
                hasInjectWebViewId[it] = true
                GZLServiceInjectManager.instance().preInjectWebViewId(webViewId, it)
            }
        }
    }

    fun updateEnvironmentService(miniApp: MiniApp, callback: IGZLResultCallback2<Any>?) {
    }

    private fun preloadFramework(miniApp: MiniApp, callback2: IGZLResultCallback2<Any>?) {
        GZLLog.i(TAG, "dynamicInject")
        (miniApp.jsEnv as GZLServiceEnvironment<Any?, Any?>).updateJSEngine(miniApp)

        GZLServiceInjectManager.instance().dynamicInject(miniApp, miniApp.jsEnv, object : IGZLResultCallback2<String> {
            override fun onFail(result: String?) {
                GZLLog.i(TAG, "dynamicInject fail $result")
                callback2?.onFail(result)
            }

            override fun onSuccess(result: String?) {
                GZLLog.i(TAG, "dynamicInject success")
                callback2?.onSuccess(null)
            }

        })

    }

}
