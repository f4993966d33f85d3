package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.MimiTestType

internal interface LoadMimiTestConfigurationsUseCase {
    /**
     * headphoneIdentifier may be null; the predicate is forwarded to restrict allowed test types.
     */
    suspend fun loadTestConfigurations(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean
    ): Result<List<MimiTestType>>
}
