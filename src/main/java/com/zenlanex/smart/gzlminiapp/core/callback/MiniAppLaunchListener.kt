package com.zenlanex.smart.gzlminiapp.core.callback

/**
 * Told when a mini app's launch settles; state 2 means launched.
 */
fun interface MiniAppLaunchListener {
    fun launchStateChange(state: Int)
}
