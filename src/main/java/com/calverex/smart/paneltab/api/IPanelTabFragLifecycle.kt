package com.calverex.smart.paneltab.api

/** Told when a panel shown in the panel tab has rendered. */
fun interface IPanelTabFragLifecycle {
    fun onRenderSuccess()
}
