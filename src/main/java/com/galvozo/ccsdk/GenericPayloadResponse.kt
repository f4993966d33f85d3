/*
 * Adds nothing to ByteResultCallable; the payload is passed on unchanged.
 */
package com.galvozo.ccsdk

class GenericPayloadResponse(payload: ByteArray) : ByteResultCallable(payload)
