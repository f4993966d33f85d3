/*
 * A RuntimeException that can carry a MiniAppErrorDescription through the MiniAppErrorDescriptor
 * interface. The four plain constructors leave the description null. The four constructors that
 * take a description call the matching super constructor and then store it, so the message and
 * cause behave as in RuntimeException.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor

class ResourceTaskException : RuntimeException, MiniAppErrorDescriptor {
    /**
     * The field is a var, so a description can also be attached after construction.
     */
    override var miniAppErrorDesc: MiniAppErrorDescription? = null

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)


    constructor(miniAppErrorDesc: MiniAppErrorDescription) : super() {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    constructor(miniAppErrorDesc: MiniAppErrorDescription, message: String?) : super(message) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    constructor(
        miniAppErrorDesc: MiniAppErrorDescription,
        message: String?,
        cause: Throwable?
    ) : super(message, cause) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }

    constructor(miniAppErrorDesc: MiniAppErrorDescription, cause: Throwable?) : super(cause) {
        this.miniAppErrorDesc = miniAppErrorDesc
    }
}
