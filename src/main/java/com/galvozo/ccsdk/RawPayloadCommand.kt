/*
 * A ByteResultCallable built straight from a raw payload, with no added behavior.
 */
package com.galvozo.ccsdk

class RawPayloadCommand(payload: ByteArray) : ByteResultCallable(payload)
