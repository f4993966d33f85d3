/*
 * Keeps launch listeners per mini app id in one map, and null is allowed both as a key and as a
 * listener. Adding a listener appends it to the id's list and creates that list on first use.
 * getListeners returns the live list, and removing an id drops all of its listeners at once.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.callback.MiniAppLaunchListener

object MiniAppLaunchManager {
    private val miniAppLaunchListenerMap = HashMap<String?, MutableList<MiniAppLaunchListener?>>()

    fun addMiniAppLaunchListener(miniAppId: String?, listener: MiniAppLaunchListener?) {
        if (miniAppLaunchListenerMap[miniAppId] == null) {
            val miniAppLaunchListeners = mutableListOf<MiniAppLaunchListener?>()
            miniAppLaunchListeners.add(listener)
            miniAppLaunchListenerMap[miniAppId] = miniAppLaunchListeners
        } else {
            miniAppLaunchListenerMap[miniAppId]?.add(listener)
        }
    }

    fun clearListener() {
        miniAppLaunchListenerMap.clear()
    }

    fun getListeners(miniAppId: String?): MutableList<MiniAppLaunchListener?>? {
        return miniAppLaunchListenerMap[miniAppId]
    }

    fun removeMiniAppLaunchListener(miniAppId: String?) {
        miniAppLaunchListenerMap.remove(miniAppId)
    }
}
