/*
 * Runnable that calls the fragment's hideProgress when it runs.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

class OnEvent3HadLockRunnable2(private val fragment: WashingMachineHomeFragment) : Runnable {
    override fun run() {
        fragment.hideProgress()
    }
}
