/*
 * Carries an integer error code plus an optional message that defaults to null.
 */
package com.zenlanex.smart.gzlminiapp.core.error

class MiniAppErrorDescription(
    val code: Int,
    val message: String? = null
)
