/*
 * Builds the default framework script by concatenating the framework files listed in the default
 * preload config, each looked up by name from the current framework info.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkConfig
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager

/**
 *  全局js - default.js
 */
class GZLJSFrameworkDefaultContent : IGZLJSInjectContent {
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String? = null

    override fun jsContent(): String? {
        val ray = GZLFrameworkConfig.frameworkPreloadConfig?.default
        // A null or empty list returns null after a warning, so nothing is injected.
        if(ray.isNullOrEmpty()) {
            GZLLog.w("GZLFrameworkPreloadManager", "default framework js content is empty")
            return null
        }
        val sb = StringBuilder()
        ray.forEach {
            // Everything up to the first "framework/" is dropped, so "a/framework/b.js" becomes
            // "b.js"; a path without it is used whole.
            sb.append(GZLFrameworkManager.getJsByName(GZLFrameworkManager.getNewFrameworkInfo(), it.substringAfter("framework/")))
        }
        GZLLog.i("GZLFrameworkPreloadManager", "default framework js: \n ${sb.toString()}")
        return sb.toString()
    }

}
