/*
 * Declares a suspending, invokable use case with no arguments and no result.
 */
package io.mimi.sdk.profile.processing.usecase

interface FetchUpDownPresetsUseCase {
    suspend operator fun invoke()
}
