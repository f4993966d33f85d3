package com.calverex.smart.ai.assistant.view

import com.calverex.smart.ai.assistant.data.AIBarShowStyle

/**
 * AI Bar view interface.
 */
interface IAIBarView {

    /**
     * Returns the AI bar show style.
     */
    fun getAIBarShowStyle(): AIBarShowStyle

    /**
     * Set AI bar parameters.
     */
    fun setAIBarParams(params: AIBarParams)

    /**
     * Set AI bar parameters from route parameters.
     */
    fun setAIBarParams(routeParams: Map<String, String>)

    /**
     * Set AI bar click listener.
     */
    fun setAIBarClickListener(listener: AIBarClickListener?)

    /**
     * Set AI bar theme.
     */
    fun setAIBarInputThemeMode(isDark: Boolean)

    /**
     * Set AI bar background color.
     */
    fun setAIBarBackgroundColor(color: String?)

    /**
     * Hide AI bar with animation.
     */
    fun hideAIBarAnim(callback: (() -> Unit)?)

    /**
     * Show AI bar with animation.
     */
    fun showAIBarAnim(callback: (() -> Unit)?)
}
