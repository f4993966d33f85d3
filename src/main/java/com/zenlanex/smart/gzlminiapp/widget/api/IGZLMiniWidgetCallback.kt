package com.zenlanex.smart.gzlminiapp.widget.api

/** Told by a mini widget view when the host has to change how it shows the widget. */
interface IGZLMiniWidgetCallback {

    /** The widget changed its height; the host lays it out again. */
    fun onResize()

    /** The user removed the widget; [mode] says for how long it stays removed. */
    fun onRemove(mode: Int)
}
