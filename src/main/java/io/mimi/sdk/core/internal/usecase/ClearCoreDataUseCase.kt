package io.mimi.sdk.core.internal.usecase

/**
 * Forgets everything the core stored: the signed-in user, its tokens and the resolved API address.
 */
internal interface ClearCoreDataUseCase {
    operator fun invoke()
}
