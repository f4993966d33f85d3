package com.calverex.smart.space.container.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * Dims what lies behind an overlay page: the page's window gets a see-through dark background
 * whose opacity is set with [withAlpha] (0 to 255).
 */
class BlurBehind private constructor() {

    private var alpha = 0

    fun withAlpha(alpha: Int): BlurBehind {
        this.alpha = alpha.coerceIn(0, 255)
        return this
    }

    fun setBackground(activity: Activity) {
        activity.window?.setBackgroundDrawable(ColorDrawable(Color.argb(alpha, 0, 0, 0)))
    }

    companion object {
        private val sharedInstance by lazy { BlurBehind() }

        @JvmStatic
        fun getInstance(): BlurBehind = sharedInstance
    }
}
