/*
 * An empty class that implements GetCurrentUserValueUseCase and adds no members of its own.
 */
package io.mimi.sdk.core.internal.usecase

internal class GetCurrentUserValueUseCaseImpl : GetCurrentUserValueUseCase
