/*
 * Decoded OTA parameters: start address, block size and the left and right region results.
 */
package com.galvozo.ccsdk

internal data class OtaInfo(
    val startAddress: Int,
    val blockSize: Int,
    val leftResult: OtaRegion,
    val rightResult: OtaRegion
)
