package com.ralbenia.intelligent.view.widget

import android.widget.SeekBar

/**
 * A seek bar listener that reports only where the drag ends, with the bar's progress, rather than
 * every step of it.
 */
class OnSeekFinish(private val onFinish: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        onFinish(seekBar.progress)
    }
}
