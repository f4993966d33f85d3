package com.galvozo.ccsdk

/**
 * Command that sends a device authentication response.
 *
 * This command wraps a DevAuthResponse and uses its data as the encoded payload.
 */
class DevAuthResponseCommand(
    private val authResponse: DevAuthResponse
) : Response2((-78).toByte()) {

    /**
     * Returns the encoded payload data.
     *
     * @return The byte array from the DevAuthResponse.
     */
    override fun encode(): ByteArray {
        // Returns the wrapped array itself, so later changes to authResponse.data change the
        // encoded payload.
        return authResponse.data;
    }
}
