/*
 * Keeps one optional callback in a volatile field and invokes it, if set, with the quality and
 * delay.
 */
package com.base.module_common.manager

internal suspend fun notifyListener(quality: WeakNetworkDetectorManager.NetworkQuality, delay: Int) {
    currentListener()?.let { listener ->
        listener.invoke(quality, delay)
    }
}

@Volatile
internal var _listener: ((WeakNetworkDetectorManager.NetworkQuality, Int) -> Unit)? = null

private fun currentListener() = _listener
