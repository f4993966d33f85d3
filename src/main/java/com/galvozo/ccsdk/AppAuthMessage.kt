/*
 * Wraps an AppAuthResult as a command with code 0xB1, sending its bytes unchanged.
 */
package com.galvozo.ccsdk

class AppAuthMessage(val authResult: AppAuthResult) : ParamCommand(0xB1.toByte()) {
    override fun encode(): ByteArray {
        return authResult.data
    }
}
