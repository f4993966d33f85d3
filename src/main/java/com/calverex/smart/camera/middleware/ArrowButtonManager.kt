/*
 * Shows one animated arrow image inside a RelativeLayout at a given position and reports taps
 * together with the corner it was shown for. `show` first asks `hide` to retire any previous
 * arrow, then builds, places and fades in a new one and records it in `arrowButton`. `hide` fades
 * the recorded arrow out, and only when that fade ends does the companion helper detach it. The
 * helper clears the record only if it still points at that same view.
 */
package com.calverex.smart.camera.middleware

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calverex.smart.camera.sdk.R
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

class ArrowButtonManager(
    private val onArrowClicked: (Corner) -> Unit
) {

    private var arrowButton: ImageView? = null

    fun show(parent: RelativeLayout, corner: Corner, position: Pair<Float, Float>) {
        hide(parent)

        val context = parent.context

        val button = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.middleware_floating_window_hide_icon)

            // Left-side corners mirror the icon horizontally.
            if (corner == Corner.TOP_LEFT || corner == Corner.BOTTOM_LEFT) {
                scaleX = -1f
            }

            setOnClickListener {
                onArrowClicked.invoke(corner)
            }
        }

        // The button is 15dp wide and 50dp tall, converted to pixels and truncated. For example,
        // density 2.75 gives 41 x 137 px.
        val size = (15 * context.resources.displayMetrics.density).toInt()
        val length = (50 * context.resources.displayMetrics.density).toInt()
        parent.addView(button, RelativeLayout.LayoutParams(size, length))

        button.let { arrow ->
            arrow.x = position.first
            arrow.y = position.second
            // The arrow starts transparent and fades to opaque over 300 ms. `bringToFront` keeps
            // it above its sibling views.
            arrow.alpha = 0f
            arrow.bringToFront()
            arrow.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        }

        arrowButton = button

        L.i(
            TAG,
            "Arrow button shown at corner $corner, position (${position.first}, ${position.second})"
        )
    }

    fun hide(parent: RelativeLayout) {
        arrowButton?.let { button ->
            button.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    removeArrowButton(button, parent, this@ArrowButtonManager)
                }.start()
        }
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][ArrowButtonManager]"

        private fun removeArrowButton(
            arrowButton: ImageView,
            parent: RelativeLayout,
            arrowButtonManager: ArrowButtonManager
        ) {
            // If the view is no longer attached to this parent, it is left alone.
            if (arrowButton.parent == parent) {
                parent.removeView(arrowButton)
            }

            // The identity check keeps a newer arrow, shown during this fade-out, from being
            // forgotten.
            if (arrowButtonManager.arrowButton === arrowButton) {
                arrowButtonManager.arrowButton = null
            }
        }
    }
}
