/*
 * OTA event carrying the transfer response codes for the left and right sides.
 */
package com.galvozo.ccsdk

data class OtaRequestError(
    val leftResult: TransferResponseCode,
    val rightResult: TransferResponseCode
) : OtaEvent
