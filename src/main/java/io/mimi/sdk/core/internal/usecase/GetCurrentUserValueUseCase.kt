/*
 * Declares an empty interface named for reading the current user.
 */
package io.mimi.sdk.core.internal.usecase

internal interface GetCurrentUserValueUseCase
