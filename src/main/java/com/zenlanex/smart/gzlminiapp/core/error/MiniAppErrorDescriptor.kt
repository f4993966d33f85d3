package com.zenlanex.smart.gzlminiapp.core.error

/**
 * An error (usually an exception) that carries a mini app error code and message.
 */
interface MiniAppErrorDescriptor {
    val miniAppErrorDesc: MiniAppErrorDescription?
}
