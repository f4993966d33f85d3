package com.zenlanex.smart.gzlminiapp.core.framework

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * Prepares the JS framework ahead of a launch: a pre-created JS environment with the framework
 * injected, the scripts a mini app then need not load again, and the web view ids it was given.
 */
interface IGZLFrameworkPreload {
    /** Drops what was prepared. */
    fun clear()

    /** The framework scripts already injected into the environment the mini app takes over. */
    fun excludeScripts(miniApp: MiniApp): List<String>

    /** Creates the next environment and injects the framework into it. */
    fun preCreate()

    /** Tells the prepared environment about the web view of a page. */
    fun preInjectWebViewId(webViewId: String)
}
