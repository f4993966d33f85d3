/*
 * Payload wrapper whose behavior all comes from ByteResultCallable.
 */
package com.galvozo.ccsdk

class RawPayloadPacket(payload: ByteArray) : ByteResultCallable(payload)
