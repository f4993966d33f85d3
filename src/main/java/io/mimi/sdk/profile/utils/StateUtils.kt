/*
 * Treats Done and any Failure as terminal loading states; all others are not.
 */
package io.mimi.sdk.profile.utils

import io.mimi.sdk.core.common.LoadingState

fun LoadingState.isTerminal(): Boolean = (this == LoadingState.Done || this is LoadingState.Failure)
