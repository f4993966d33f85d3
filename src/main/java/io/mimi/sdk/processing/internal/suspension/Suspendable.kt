/*
 * Contract for something that can be suspended and resumed and reports whether it is suspended.
 */
package io.mimi.sdk.processing.internal.suspension

import io.mimi.sdk.processing.suspension.SuspensionRequestResult

internal interface Suspendable {
    suspend fun suspend(): SuspensionRequestResult
    suspend fun resume(): SuspensionRequestResult
    val isSuspended: Boolean
}
