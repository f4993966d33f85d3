package com.galvozo.ccsdk

/**
 * Wraps a ResultCode so it can be passed as an Identifiable.
 */
internal data class NormalState(
        val state: ResultCode
) : Identifiable
