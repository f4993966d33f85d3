package com.galvozo.ccsdk

/**
 * Wraps each toggle value in a ConfigToggleCommand and sends it through the agent's state.
 */
class BooleanStateCallback(private val agent: CCAgentImpl) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        agent.state.sendResponse(ConfigToggleCommand(enabled))
    }
}
