/*
 * Runnable that calls open on the fragment's srl when run.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

class OnEvent3HadLockRunnable1(private val fragment: WashingMachineHomeFragment) : Runnable {
    override fun run() {
        fragment.srl.open()
    }
}
