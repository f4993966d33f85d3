// Stand-in for the device SDK's AI assistant bar view: an empty bar, as there is no AI assistant service here.
package com.calverex.smart.ai.assistant.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class AIBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
