// Stand-in for the device SDK's AI assistant bar view: an empty bar, as there is no AI assistant service here.
package com.calverex.smart.ai.assistant.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class AIBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var params: AIBarParams? = null
    private var clickListener: AIBarClickListener? = null

    /** Keeps the bar's parameters; with no AI assistant there is nothing to show them in. */
    open fun setAIBarParams(params: AIBarParams) {
        this.params = params
    }

    /** Keeps the listener; the empty bar has no input to click. */
    open fun setAIBarClickListener(listener: AIBarClickListener?) {
        clickListener = listener
    }
}
