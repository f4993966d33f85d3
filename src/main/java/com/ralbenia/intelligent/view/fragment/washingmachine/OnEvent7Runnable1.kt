/*
 * Hides the fragment's progress indicator when the handler runs it.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

class OnEvent7Runnable1(private val fragment: WashingMachineHomeFragment) : Runnable {
    override fun run() {
        fragment.hideProgress()
    }
}
