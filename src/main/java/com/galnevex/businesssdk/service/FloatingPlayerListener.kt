package com.galnevex.businesssdk.service

/**
 * Host listener of the floating player: a page asked to show or hide it, or its visibility
 * changed.
 */
interface FloatingPlayerListener {
    fun onFloatingPlayerRequested(show: Boolean)

    fun onFloatingPlayerStateChanged(isVisible: Boolean)
}
