/*
 * An IOException subtype with a required cause, so IOException handlers also catch it.
 */
package io.mimi.sdk.core.internal.api.resolution.fetch

import java.io.IOException

internal class NoApiBaseUrlException(
    message: String,
    cause: Throwable,
) : IOException(message, cause)
