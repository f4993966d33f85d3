package com.zenlanex.smart.gzlminiapp.core.difflayer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer under a page's web view that holds its native views; a touch on a native area that
 * misses the web content is handed to it.
 */
class DLSVGParent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
