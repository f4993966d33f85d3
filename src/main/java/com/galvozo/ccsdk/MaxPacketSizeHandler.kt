package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

/**
 * Handler for maximum packet size response.
 *
 * Handles the device's response with the maximum packet size.
 * Initiates authentication or device information requests based on
 * whether an authenticator is provided.
 */
internal class MaxPacketSizeHandler(private val manager: CCCommManager) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // Only a SuccessResult whose data is exactly true counts; any other result, including data
        // false, ends setup with FAILED_TO_GET_NECESSARY_INFO.
        if (result is SuccessResult<*> && result.data == true) {
            AgentLog.debug("CCCommManager", "Get maxPacketSize Succeeded")
            // Check if authentication flow is required
            if (manager.authenticator != null) {
                // Start authentication flow
                manager.state = 3
                manager.registerAuthHandlers()

                // Create and send authentication challenge
                val challengeData = manager.authenticator?.createChallenge()
                // If createChallenge returns null, nothing is sent and state stays at 3.
                val challengePacket = challengeData?.let { AuthChallengePacket(AppAuthChallenge(it)) }
                if (challengePacket != null) {
                    manager.sendRequest(challengePacket, AuthResponseHandler(manager))
                }
            } else {
                // No authentication needed, get device info directly
                manager.state = 4
                val opcodePacket = OpcodePacket()
                // All of VALID_OPCODES go out in one packet, so device info arrives in a single
                // reply.
                for (opcode in OpcodePacket.VALID_OPCODES) {
                    opcodePacket.appendParameter(opcode)
                }
                manager.sendRequest(opcodePacket, DeviceInfoResultHandler(manager))
            }
        } else {
            // Failed to get max packet size
            AgentLog.debug("CCCommManager", "Get maxPacketSize Failed")
            manager.callback?.handleEvent(AuthState.FAILED_TO_GET_NECESSARY_INFO)
        }
    }
}
