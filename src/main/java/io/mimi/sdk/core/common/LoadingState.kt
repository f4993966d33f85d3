/*
 * Sealed set of loading outcomes: done, failed with an exception, or in progress.
 */
package io.mimi.sdk.core.common

sealed class LoadingState {

    object Done : LoadingState()

    data class Failure(
        val cause: Exception,
    ) : LoadingState()

    object InProgress : LoadingState()
}
