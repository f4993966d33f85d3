package com.galvozo.ccsdk

/**
 * Class to process earbud position status data.
 */
class EarbudPositionQuery(payload: ByteArray) : PayloadCallable(payload) {

    companion object {
        // Bit position constants
        private const val LEFT_SIDE_POSITION = 0
        private const val RIGHT_SIDE_POSITION = 1
    }

    /**
     * Processes the payload data to extract earbud position information.
     *
     * @return An InCaseStatus object containing the position status,
     *         or null if the payload is invalid.
     */
    override fun call(): InCaseStatus? {
        // Early return for invalid payload size
        if (payload.size != 1) {
            // Any payload other than exactly one byte is rejected.
            return null
        }

        // Extract position bits using bitwise operations
        val positionByte = payload[0].toInt()

        // Use bit masks to extract position information
        val leftInCase = (positionByte and (1 shl LEFT_SIDE_POSITION)) != 0
        // Bit 0 is left, bit 1 right, other bits ignored; e.g. 0x03 means both in case, 0x02 only
        // right.
        val rightInCase = (positionByte and (1 shl RIGHT_SIDE_POSITION)) != 0

        return InCaseStatus(leftInCase, rightInCase)
    }
}
