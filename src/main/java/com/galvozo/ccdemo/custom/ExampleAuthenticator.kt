/*
 * Implements a challenge-response handshake with fixed 16-byte messages. createChallenge stores a
 * random session key and returns it, verifyAuthResponse checks the peer's reply against that key,
 * and createAuthResponse answers the peer's own challenge. Result messages are single bytes in
 * which 0 means success. reset clears the key, so verifyAuthResponse fails until a new challenge
 * is created.
 */
package com.galvozo.ccdemo.custom

import com.galvozo.cccomm.auth.IAuthenticator
import java.security.SecureRandom
import java.util.Arrays

/**
 * A new SecureRandom is made on every call.
 */
private fun randomBytes(size: Int): ByteArray = ByteArray(size).also { SecureRandom().nextBytes(it) }

internal class ExampleAuthenticator : IAuthenticator {
    private var sessionKey: ByteArray? = null

    override fun createChallenge(): ByteArray {
        // Overwrites any earlier key, so only the latest challenge can be verified.
        sessionKey = randomBytes(16)
        return sessionKey!!
    }

    override fun createAuthResponse(devChallengeData: ByteArray): ByteArray? {
        // Each response byte is the challenge byte XORed with 0x35; for example, 0x00 becomes 0x35
        // and 0x35 becomes 0x00.
        if (devChallengeData.size != 16) return null

        val response = ByteArray(16)
        devChallengeData.forEachIndexed { index, byte ->
            response[index] = (byte.toInt() xor 0x35).toByte()
        }

        return response
    }

    override fun verifyAuthResponse(authResponseData: ByteArray): Boolean {
        if (sessionKey == null) return false
        if (authResponseData.size != 16) return false

        // The expected reply is each session-key byte XORed with 0x53; for example, a key byte of
        // 0x10 expects 0x43.
        val expectedChallenge = ByteArray(16)
        sessionKey!!.forEachIndexed { index, byte ->
            expectedChallenge[index] = (byte.toInt() xor 0x53).toByte()
        }

        return Arrays.equals(expectedChallenge, authResponseData)
    }

    override fun buildAuthResult(result: Boolean): ByteArray {
        // 0 encodes success and 0x01 failure, which is the encoding verifyAuthResult accepts.
        return byteArrayOf(if (result) 0.toByte() else 0x01)
    }

    override fun verifyAuthResult(authResultData: ByteArray): Boolean {
        return authResultData.size == 1 && authResultData[0] == 0.toByte()
    }

    override fun buildAuthResultAck(result: Boolean): ByteArray {
        return byteArrayOf(if (result) 0.toByte() else 0x01)
    }

    override fun reset() {
        sessionKey = null
    }
}
