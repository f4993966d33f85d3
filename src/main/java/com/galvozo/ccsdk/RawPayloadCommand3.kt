package com.galvozo.ccsdk

/**
 * Callable payload class for raw data handling using ByteResultCallable.
 */
class RawPayloadCommand3(payload: ByteArray) : ByteResultCallable(payload)
