package com.calverex.smart.space.container.iconfont

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows one glyph of an icon font, given by its unicode text, in a colour.
 */
class IconFontView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setUnicodeAndColor(unicode: String?, color: Int) {
        text = unicode
        setTextColor(color)
    }
}
