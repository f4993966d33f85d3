package io.mimi.sdk.ux.widget.adapter

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.dp
import io.mimi.sdk.ux.util.getScreenWidthDp
import io.mimi.sdk.ux.util.px

class SnappingCardLayoutManager(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, HORIZONTAL, false) {

    private val selectedOpacity: Float
    private val unselectedOpacity: Float

    init {
        // Get the card alpha values
        val outValue = TypedValue()
        // The opacity is kept as a dimen resource but read as a raw float through TypedValue, not
        // as a scaled dimension.
        context.resources.getValue(R.dimen.mimi_card_unselected_opacity, outValue, true)

        selectedOpacity = 1F
        unselectedOpacity = outValue.float
    }

    private fun updateCardAlphas(position: Int) {
        // Only attached children are animated. Views bound later keep whatever alpha they already
        // had.
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childPos = getPosition(child)

            child.animate()
                .setDuration(400)
                .alpha(
                    if (childPos == position) selectedOpacity
                    else unselectedOpacity
                )
        }
    }

    companion object {
        /**
         * Set up margins on the first and last cards such that they can be snapped to the center
         * of the screen: half of the screen width minus half of the card width.
         */
        fun applyCardMargins(vhView: View, pos: Int, totalCount: Int) {
            val parentChildWidth = vhView.layoutParams.width

            // A negative width means MATCH_PARENT or WRAP_CONTENT, which gives no fixed card width
            // to centre against.
            if (parentChildWidth < 0) {
                throw IllegalArgumentException(
                    "Card width must be specified as a dimension."
                )
            }

            // Calculate margins required to snap child to screen center.
            val margin = ((vhView.context.getScreenWidthDp() - parentChildWidth.dp()) / 2).px()

            // Apply the margins.
            (vhView.layoutParams as RecyclerView.LayoutParams).setMargins(
                if (pos == 0) margin else 0,
                0,
                if (pos == totalCount - 1) margin else 0,
                0
            )
        }

        /**
         * Lays the cards out with this manager and snaps each one to the centre; the adapter applies
         * the card margins through [applyCardMargins].
         */
        fun RecyclerView.applyCardLayoutManagerWithCardMargins() {
            layoutManager = SnappingCardLayoutManager(context, null, 0, 0)
            attachSnap(this)
        }

        fun attachSnap(
            rv: RecyclerView,
            scrollTo: Int = RecyclerView.NO_POSITION,
            onSnapPositionChange: (Int) -> Unit = {}
        ) {
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(rv)

            // The cast requires the RecyclerView's layout manager to be a
            // SnappingCardLayoutManager, otherwise every snap change throws.
            rv.addOnScrollListener(SnapOnScrollListener(snapHelper, onSnapPositionChanged = { position ->
                (rv.layoutManager as SnappingCardLayoutManager).updateCardAlphas(position)

                onSnapPositionChange(position)
            }))

            // NO_POSITION is negative, so the default skips the initial scroll.
            if (scrollTo >= 0)
                rv.smoothScrollToPosition(scrollTo)
        }
    }
}
