/*
 * Encodes the DevAuthResult's data unchanged as a Response2 tagged -77.
 */
package com.galvozo.ccsdk

internal class AuthResultResponse(private val authResult: DevAuthResult) : Response2((-77).toByte()) {

    override fun encode() = authResult.data

}
