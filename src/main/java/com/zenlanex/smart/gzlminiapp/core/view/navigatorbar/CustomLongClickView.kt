package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * Capsule button of the navigation bar that takes both a click and a long click.
 */
open class CustomLongClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr)
