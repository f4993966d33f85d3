package com.calverex.smart.camera.middleware

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * Manages the close button overlay on blur container views.
 * Uses absolute positioning; handles only close button logic.
 */
class CloseButtonManager(
    private val onCloseClicked: (List<ThingMultiCameraBean>, Corner) -> Unit
) {
    /**
     * Only one button is tracked at a time. `show` replaces it and `hide` clears it.
     */
    var closeButton: ImageView? = null
    var offsetPx: Int = 0

    /**
     * Shows close button on the blur container using absolute positioning.
     */
    fun show(
        contentView: RelativeLayout,
        floatList: List<ThingMultiCameraBean>,
        corner: Corner
    ) {
        // An empty list returns before `hide`, so a button that is already showing stays on
        // screen.
        if (floatList.isEmpty()) return

        // Removing the old button first stops repeated `show` calls from stacking buttons.
        hide(contentView) // Remove existing

        // The button is anchored to the first floating entry's view only.
        val blurContainer = floatList[0].monitorViewProxy.view
        val context = contentView.context

        val button = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            val paddingPx = (4f * context.resources.displayMetrics.density).toInt()
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

            setOnClickListener {
                // The listener captures the list and corner as they were when `show` was called.
                onCloseClicked(floatList, corner)
            }
        }

        // Position relative to blur container using x/y coordinates instead of margins
        val layoutParams = RelativeLayout.LayoutParams(
            (24 * context.resources.displayMetrics.density).toInt(),
            (24 * context.resources.displayMetrics.density).toInt()
        )
        // A zero offset puts the button's top-left corner on the container's top-left corner.
        offsetPx = (0 * context.resources.displayMetrics.density).toInt()

        contentView.addView(button, layoutParams)

        // Use absolute x/y positioning
        button.x = blurContainer.x + offsetPx
        // The container's x/y are read once and are in its parent's coordinates. The button lines
        // up only when both views share that parent, and it does not follow later moves.
        button.y = blurContainer.y + offsetPx

        button.elevation = 20f
        // A high elevation plus `bringToFront` draws the button over the container and other
        // children.
        button.bringToFront()
        closeButton = button

        L.i(TAG, "Close button added at (${button.x}, ${button.y})")
    }

    /**
     * Hides and removes close button from parent.
     */
    fun hide(contentView: RelativeLayout) {
        closeButton?.let { button ->
            if (button.parent == contentView) {
                contentView.removeView(button)
            }
            closeButton = null
        }
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][CloseButtonManager]"
    }
}
