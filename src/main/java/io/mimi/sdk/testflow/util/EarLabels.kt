package io.mimi.sdk.testflow.util

import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.sdk.testflow.R

/**
 * The ear's name as the test flow shows it, e.g. in "Left ear complete".
 */
internal fun EarSideType.getEarLabel(context: Context): String = context.getString(
    when (this) {
        EarSideType.LEFT -> R.string.mimi_ear_label_left
        EarSideType.RIGHT -> R.string.mimi_ear_label_right
        EarSideType.BOTH -> R.string.mimi_ear_label_both
    }
)

/**
 * The other ear; both ears stay both.
 */
internal fun EarSideType.getOppositeSide(): EarSideType = when (this) {
    EarSideType.LEFT -> EarSideType.RIGHT
    EarSideType.RIGHT -> EarSideType.LEFT
    EarSideType.BOTH -> EarSideType.BOTH
}
