/*
 * Wraps the packet payload, as given, in a DevAuthChallenge when called.
 */
package com.galvozo.ccsdk

class DevAuthChallengePacket(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): DevAuthChallenge {
        return DevAuthChallenge(payload)
    }
}
