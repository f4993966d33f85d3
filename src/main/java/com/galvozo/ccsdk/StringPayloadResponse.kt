/*
 * Wraps a payload as a StringResponse with no added behavior.
 */
package com.galvozo.ccsdk

class StringPayloadResponse(payload: ByteArray) : StringResponse(payload)
