package com.base.module_common.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * A short haptic tick for button feedback.
 */
object VibrateUtils {
    private const val TICK_MS = 30L

    @JvmStatic
    fun vibrate(context: Context?) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(TICK_MS, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
