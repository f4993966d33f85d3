/*
 * Animates a ProgressBar over 150 ms toward a fraction scaled by 100, so 0.42 becomes 42.
 */
package io.mimi.sdk.testflow.steps

import android.animation.ObjectAnimator
import android.widget.ProgressBar
import kotlin.math.roundToInt

internal fun ProgressBar.animateProgress(progress: Float) {
    ObjectAnimator.ofInt (this, "progress", (progress * 100).roundToInt())
            .setDuration(150)
            .start ();
}
