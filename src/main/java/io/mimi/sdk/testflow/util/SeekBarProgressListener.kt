/*
 * Adapts SeekBar change events to one lambda that receives the progress and whether the user
 * caused it.
 */
package io.mimi.sdk.testflow.util

import android.widget.SeekBar

public open class SeekBarProgressListener(
    private val onProgress: (progress: Int, fromUser: Boolean) -> Unit
) : SeekBar.OnSeekBarChangeListener {

    /**
     * The seek bar itself is not passed on; both touch callbacks do nothing unless a subclass
     * overrides them.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        onProgress.invoke(progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
