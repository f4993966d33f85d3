package com.zenlanex.smart.gzlminiapp.core.download

import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor

import java.io.IOException

/**
 * Atop request exception.
 *
 * @property errorCode errorCode of the failed response
 * @property errorMessage errorMsg of the failed response
 */
class AtopRequestException : IOException, MiniAppErrorDescriptor {

    /**
     * Code and message are kept as separate fields so callers can read them without parsing the
     * exception message.
     */
    val errorCode: String
    val errorMessage: String

    /**
     * Constructor without a cause
     *
     * @param errorCode
     * @param errorMessage
     */
    constructor(errorCode: String, errorMessage: String) :
        super("Atop request failed: errorCode=${errorCode}, errorMessage=${errorMessage}") {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    /**
     * Uses the same message format as the constructor without a cause, and also chains the
     * underlying cause.
     */
    constructor(errorCode: String, errorMessage: String, cause: Throwable) :
        super("Atop request failed: errorCode=${errorCode}, errorMessage=${errorMessage}", cause) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    /**
     * Always null after construction. Callers such as toException set it afterwards.
     */
    override var miniAppErrorDesc: MiniAppErrorDescription? = null
}
