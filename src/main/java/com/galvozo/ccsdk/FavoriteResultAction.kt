/*
 * Callback that answers a FavoriteResult by sending TwoByteCommand(1, raw value) as a response
 * through the agent's state.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.FavoriteResult

class FavoriteResultAction(private val agent: CCAgentImpl) : (FavoriteResult)->kotlin.Unit {
    override fun invoke(resultCode: FavoriteResult) {
        val command = TwoByteCommand(1, resultCode.rawValue)
        agent.state.sendResponse(command)
    }
}
