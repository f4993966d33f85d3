/*
 * Command with code 0xB0 whose encoded body is the challenge's raw bytes.
 */
package com.galvozo.ccsdk

class AuthChallengePacket(val authChallenge: AppAuthChallenge) : ParamCommand(0xB0.toByte()) {
    override fun encode(): ByteArray {
        return authChallenge.data
    }
}
