// Stand-in for the device SDK's AI assistant bar view: an empty bar, as there is no AI assistant service here.
package com.calverex.smart.ai.assistant.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.calverex.smart.ai.assistant.data.AIBarShowStyle

open class AIBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAIBarView {
    private var params: AIBarParams? = null
    private var clickListener: AIBarClickListener? = null

    /** The style the bar was made for; the empty bar sits at the bottom unless told otherwise. */
    var showStyle: AIBarShowStyle = AIBarShowStyle.APPEND

    override fun getAIBarShowStyle(): AIBarShowStyle = showStyle

    /** Keeps the bar's parameters; with no AI assistant there is nothing to show them in. */
    override fun setAIBarParams(params: AIBarParams) {
        this.params = params
    }

    /** Keeps route parameters as the bar's parameters. */
    override fun setAIBarParams(routeParams: Map<String, String>) {
        params = AIBarParams().also { it.routeParams = routeParams }
    }

    /** Keeps the listener; the empty bar has no input to click. */
    override fun setAIBarClickListener(listener: AIBarClickListener?) {
        clickListener = listener
    }

    /** The empty bar has no input to theme. */
    override fun setAIBarInputThemeMode(isDark: Boolean) {}

    override fun setAIBarBackgroundColor(color: String?) {
        color?.let { runCatching { setBackgroundColor(android.graphics.Color.parseColor(it)) } }
    }

    /** Hides the bar at once (no animation) and then calls back. */
    override fun hideAIBarAnim(callback: (() -> Unit)?) {
        visibility = View.GONE
        callback?.invoke()
    }

    override fun showAIBarAnim(callback: (() -> Unit)?) {
        visibility = View.VISIBLE
        callback?.invoke()
    }
}
