/*
 * Holds a status code, an optional error and a message, kept by @Keep.
 */
package io.mimi.sdk.core

import androidx.annotation.Keep

@Keep
data class ServerError(val statusCode: Int, val error: String?, val message: String)
