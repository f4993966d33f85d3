package com.zenlanex.smart.gzlminiapp.core.api.ide

import androidx.annotation.Keep

/**
 * The error part of a JSON-RPC response sent to the IDE.
 */
@Keep
open class Error(val code: Int? = null, val message: String? = null)
