/*
 * Payload wrapper whose behavior all comes from IntegerResultCallable.
 */
package com.galvozo.ccsdk

class RawPayloadResponse(payload: ByteArray) : IntegerResultCallable(payload)
