/*
 * Payload-carrying packet that reuses IntegerResultCallable handling for its bytes.
 */
package com.galvozo.ccsdk

class DataPacket(payload: ByteArray) : IntegerResultCallable(payload)
