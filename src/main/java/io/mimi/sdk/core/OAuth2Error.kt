/*
 * Carries an OAuth2 error code and its description, kept by @Keep.
 */
package io.mimi.sdk.core

import androidx.annotation.Keep

@Keep
data class OAuth2Error(val error: String, val error_description: String)
