/*
 * Dismisses the fragment's dialog whenever the source it subscribes to emits; the emitted value is
 * ignored.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import io.reactivex.rxjava3.functions.Consumer

class StopMachineTimerConsumer(private val fragment: WashingMachineHomeFragment) : Consumer<Long> {
    override fun accept(t: Long) {
        fragment.dismissDialog()
    }
}
