/*
 * Timer consumer that ignores the emitted tick and asks the presenter to stop washing.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import io.reactivex.rxjava3.functions.Consumer

class OnEvent3HadLockConsumer(private val fragment: WashingMachineHomeFragment) : Consumer<Long> {
    override fun accept(t: Long) {
        fragment.presenter.stopWash()
    }
}
