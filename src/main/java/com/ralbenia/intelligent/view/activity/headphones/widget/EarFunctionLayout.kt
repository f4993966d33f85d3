package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A section of the headphone main screen (activity_head_phone_main) that holds its rows; the
 * screen fills it and nothing else reaches into it.
 */
class EarFunctionLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }
}
