package com.zenlanex.smart.gzlminiapp.webview.js

/**
 * Gives the path of a script's code cache file, or null when it has none.
 */
interface PathFinder {
    fun findPath(): String?
}
