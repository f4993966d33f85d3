package com.calverex.smart.panelapi

import android.view.View

/**
 * Updates reach only the Listener given to start; stop takes no listener.
 */
interface RNPageMonitor {

    interface Listener {
        /**
         * called after rn page update
         * @param pages all current rn pages
         * */
        fun onRNPageUpdate(pages : List<View>)
    }

    fun start(listener: Listener)

    fun stop()
}
