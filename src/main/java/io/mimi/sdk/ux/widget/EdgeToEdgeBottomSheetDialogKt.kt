/*
 * Installs an insets listener that always receives the view's padding and margins as captured at
 * install time, so callers compute offsets from fixed baselines instead of accumulating them. It
 * also makes sure insets are dispatched once the view is attached.
 */
package io.mimi.sdk.ux.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Calls the listener on every insets dispatch with the view's initial padding and margins
internal fun View.applyWindowInsets(
    windowInsetsListener: (
        v: View,
        insets: WindowInsetsCompat,
        padding: Insets,
        margins: Insets,
    ) -> Unit,
) {
    // Captured once here; views without margin layout params get zero margins.
    val initialPadding = Insets.of(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val initialMargins = Insets.of(
        (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    )
    ViewCompat.setOnApplyWindowInsetsListener(this) { insetView, windowInsets ->
        windowInsetsListener(insetView, windowInsets, initialPadding, initialMargins)
        // Insets are returned unconsumed so child views still receive them.
        windowInsets
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.requestApplyInsets()
        }

        override fun onViewDetachedFromWindow(v: View) {/* no-op */
        }
    })
    // An already-attached view gets no attach callback, so insets are requested directly.
    if (isAttachedToWindow) {
        requestApplyInsets()
    }
}
