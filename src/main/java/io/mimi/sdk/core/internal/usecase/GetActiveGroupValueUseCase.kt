package io.mimi.sdk.core.internal.usecase

/**
 * Declares no members, so implementers need provide nothing.
 */
internal interface GetActiveGroupValueUseCase
