/*
 * A bottom sheet dialog that draws behind the system bars while keeping its content clear of them.
 * Once attached, it stops the window from fitting system windows and pushes the sheet container
 * down by the top bar inset. Each content view gets bottom padding for the bottom bar inset. Two
 * flags, set before showing, decide at show time whether the sheet fills the height and whether it
 * can be dragged.
 */
package io.mimi.sdk.ux.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.mimi.sdk.ux.R

internal class EdgeToEdgeBottomSheetDialog(
    context: Context,
) : BottomSheetDialog(context, R.style.MimiBottomSheetDialogTheme) {

    private var matchParentHeight = false
    /**
     * Set once the container's insets listener is installed, so a later attach doesn't capture
     * already-offset margins as the starting ones.
     */
    private var containerInsetsApplied = false
    private var nonDraggable = true

    fun setMatchParentHeight(value: Boolean) {
        matchParentHeight = value
    }

    fun setNonDraggable(value: Boolean) {
        nonDraggable = value
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }

        // Keep the sheet container below the status bar
        findViewById<View>(com.google.android.material.R.id.container)?.takeIf { !containerInsetsApplied }?.apply {
            containerInsetsApplied = true
            setFitsSystemWindows(false)
            applyWindowInsets { insetView, windowInsets, _, initialMargins ->
                val lp = insetView.layoutParams as ViewGroup.MarginLayoutParams
                val bar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Top margin is rebuilt from the captured starting margin rather than added to the
                // current one, so repeated dispatches don't stack; e.g. 0 + 24 px status bar = 24
                // every time.
                lp.setMargins(lp.leftMargin, initialMargins.top + bar.top, lp.rightMargin, lp.bottomMargin)
                insetView.layoutParams = lp
            }
        }
        findViewById<View>(com.google.android.material.R.id.coordinator)?.apply {
            setFitsSystemWindows(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener reads both flags when the dialog is shown, so setters called before showing
        // take effect.
        setOnShowListener { it ->
            val sheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundResource(android.R.color.transparent)

            if (matchParentHeight) {
                sheet?.let {
                    it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.requestLayout()
                }
            }
            sheet?.let {
                BottomSheetBehavior.from(it).apply {
                    // Opens fully expanded, skipping the peek state; dragging stays off unless
                    // nonDraggable is false.
                    state = BottomSheetBehavior.STATE_EXPANDED
                    isDraggable = !nonDraggable
                }
            }
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Bottom padding goes onto a child carrying the offset tag if one exists, otherwise onto
        // the whole content view.
        val target = view.findViewWithTag<View>(context.getString(R.string.mimi_edge_to_edge_offset_view_root_tag)) ?: view
        addBottomInsets(target)
    }

    // Pads the view's bottom by the system bar inset on top of its original padding
    private fun addBottomInsets(v: View): View {
        return v.apply {
            applyWindowInsets { insetView, windowInsets, initialPadding, _ ->
                val lp = insetView.layoutParams as ViewGroup.MarginLayoutParams
                val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val offsetBottom = initialPadding.bottom + bars.bottom
                setPadding(paddingLeft, paddingTop, paddingRight, offsetBottom)
                insetView.layoutParams = lp
            }
        }
    }
}
