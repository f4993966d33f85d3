/*
 * Randomizes every bar height, redraws the view, then reposts itself every 80 ms; view must be set
 * first.
 */
package com.base.module_common.widget

class RandomAnimationRunnable : Runnable {
    lateinit var view: AudioBarView
    override fun run() {
        for (i in view.bars.indices) {
            // Heights fall between 0.2 and just under 1.2 times maxHeight, ignoring setLevel.
            view.bars[i] = view.maxHeight * (0.2f + view.random.nextFloat())
        }
        view.invalidate()

        view.postDelayed(this, 80)
    }
}
