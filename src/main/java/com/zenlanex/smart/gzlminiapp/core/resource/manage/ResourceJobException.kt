/*
 * A RuntimeException that can also carry a MiniAppErrorDescription. Its constructors match
 * RuntimeException's own, and most have a second form that also sets the descriptor, such as error
 * 10009 from the entry-code job.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor

class ResourceJobException : RuntimeException, MiniAppErrorDescriptor {
    /**
     * Stays null when one of the first four constructors is used, so readers must allow for a
     * missing descriptor.
     */
    override var miniAppErrorDesc: MiniAppErrorDescription? = null

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)

    constructor(miniAppErrorDesc: MiniAppErrorDescription) : super() {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    constructor(
        miniAppErrorDesc: MiniAppErrorDescription,
        message: String?
    ) : super(message) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    constructor(
        miniAppErrorDesc: MiniAppErrorDescription,
        message: String?,
        cause: Throwable?
    ) : super(message, cause) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    /**
     * With no message given, Throwable takes its message from the cause's toString, or null if the
     * cause is null.
     */
    constructor(
        miniAppErrorDesc: MiniAppErrorDescription,
        cause: Throwable?
    ) : super(cause) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }
}
