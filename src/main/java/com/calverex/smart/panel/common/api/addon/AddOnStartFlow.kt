package com.calverex.smart.panel.common.api.addon

import androidx.annotation.MainThread

/**
 * Enters the add-ons of one binding in order: each [proceed] enters the next add-on, which calls
 * [proceed] again when it is ready. Once every add-on is entered, further calls do nothing.
 */
class AddOnStartFlow(
    private val addOnBinding: AddOnBinding,
    private val addOns: List<PanelAddOn>
) {
    private var next = 0

    @MainThread
    fun proceed() {
        if (next >= addOns.size) return
        val addOn = addOns[next++]
        addOn.onEnter(addOnBinding, this)
    }
}
