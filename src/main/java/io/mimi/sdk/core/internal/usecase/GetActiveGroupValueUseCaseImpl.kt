/*
 * Reads the current active group once by casting the observable's stateValue.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal class GetActiveGroupValueUseCaseImpl(
    private val getActiveGroupUseCase: GetActiveGroupUseCase
) : GetActiveGroupValueUseCase {
    override fun invoke(): MimiGroup? {
        return getActiveGroupUseCase().stateValue as MimiGroup?
    }
}
