/*
 * Sends each enabled flag to the device as a SwitchCommand103 through the agent's state.
 */
package com.galvozo.ccsdk

class SwitchCommandCallback(private val agent: CCAgentImpl) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        agent.state.sendResponse(SwitchCommand103(enabled))
    }
}
