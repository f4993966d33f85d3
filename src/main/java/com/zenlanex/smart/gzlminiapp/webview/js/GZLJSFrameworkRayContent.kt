/*
 * Builds the ray framework script: each path in the ray preload list is resolved to script text
 * through GZLFrameworkManager, and the results are joined in list order.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkConfig
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager

/**
 * ray框架内容
 */
class GZLJSFrameworkRayContent : IGZLJSInjectContent {
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String ? = null

    override fun jsContent(): String? {
        val ray = GZLFrameworkConfig.frameworkPreloadConfig?.ray
        // An absent or empty list logs a warning and yields null rather than an empty script.
        if(ray.isNullOrEmpty()) {
            GZLLog.w("GZLFrameworkPreloadManager", "ray js content is empty")
            return null
        }


        val sb = StringBuilder()
        ray.forEach {
            // getNewFrameworkInfo() is called again for each entry.
            sb.append(GZLFrameworkManager.getJsByName(GZLFrameworkManager.getNewFrameworkInfo(), it.substringAfter("framework/")))
        }

        GZLLog.i("GZLFrameworkPreloadManager", "ray js content : \n ${sb.toString()}")
        return sb.toString()
    }
}
