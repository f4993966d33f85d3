package com.zenlanex.smart.gzlminiapp.core.difflayer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A card that holds a native view laid over a mini app page: it clips the view to its rounded
 * corners (the page's mask) and draws no shadow of its own.
 */
class MaskedCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    init {
        cardElevation = 0f
        maxCardElevation = 0f
        preventCornerOverlap = false
        useCompatPadding = false
        clipChildren = true
        clipToOutline = true
    }
}
