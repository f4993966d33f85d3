package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

internal interface LoadMimiTestConfigurationsUseCase {
    /**
     * headphoneIdentifier may be null; the predicate is forwarded to restrict allowed test types.
     */
    suspend fun loadTestConfigurations(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean
    ): Result<List<MimiTestType>>

    /**
     * The full test type configuration, with the same filter applied to every part of it.
     */
    suspend fun loadTestTypeConfiguration(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean
    ): Result<MimiTestTypeConfiguration>
}
