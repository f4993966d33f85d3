/*
 * Pairs a possibly absent value with its LoadingState, which defaults to Done.
 */
package io.mimi.sdk.core.common

data class AsyncState<T>(
    val value: T?,
    val loadingState: LoadingState = LoadingState.Done,
)

/**
 * InProgress yields false.
 */
val AsyncState<*>.isFinished: Boolean
    get() = (loadingState is LoadingState.Done) || (loadingState is LoadingState.Failure)
