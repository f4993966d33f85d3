/*
 * Decodes a two-byte payload into OtaStates, with the first byte for the left side and the second
 * for the right. A byte matching a ResultCode becomes a NormalState. Any other byte is kept as an
 * InternalErrorState.
 */
package com.galvozo.ccsdk

class OtaStatesPacket(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): OtaStates? {
        // Any other payload length yields null.
        if (payload.size != 2) {
            return null
        }
        val leftRawState = payload[0]
        val rightRawState = payload[1]
        val leftState = ResultCode.values().find { it.code == leftRawState }
        val rightState = ResultCode.values().find { it.code == rightRawState }
        return OtaStates(
            leftState?.let(::NormalState) ?: InternalErrorState(leftRawState),
            rightState?.let(::NormalState) ?: InternalErrorState(rightRawState)
        )
    }
}
