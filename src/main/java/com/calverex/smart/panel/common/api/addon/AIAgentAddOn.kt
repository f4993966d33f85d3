package com.calverex.smart.panel.common.api.addon

import androidx.annotation.AnyThread

/**
 * Controls for the AI agent views. All setters may be called from any thread.
 */
interface AIAgentAddOn : PanelAddOn {
    /**
     * Suppresses agent related views from pulling
     *
     * @param suppressed If `true` then pulling is suppressed
     */
    @AnyThread
    fun suppressPulling(suppressed: Boolean)

    /**
     * Set whether floating agent is disabled or enabled
     *
     * @param disabled If `true` then the floating agent is disabled
     */
    @AnyThread
    fun setFloatingAgentDisabled(disabled: Boolean)

    /**
     * Set whether pull down agent is disabled or enabled
     *
     * @param disabled If `true` then the pull down agent is disabled
     */
    @AnyThread
    fun setPullDownAgentDisabled(disabled: Boolean)

    /**
     * The result is nullable; callers must handle a missing container id.
     */
    @AnyThread
    fun getContainerId(miniappId: String): Int?
}
