/*
 * Requests test type configurations from the tests API for a headphone on this device. Both
 * methods send the same inputs: the headphone model, or null when there is none or it is blank,
 * together with the manufacturer and device in lowercase. They pass the caller's filter through to
 * the API client unchanged. One method returns the list of test types and the other the full
 * configuration, each wrapped in the API's Result.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration
import io.mimi.sdk.core.util.BuildInfoProvider
import io.mimi.sdk.core.util.BuildInfoProviderImpl

internal class LoadMimiTestConfigurationsUseCaseImpl(
    private val apiClient: TestsApiClient,
    private val buildInfoProvider: BuildInfoProvider = BuildInfoProviderImpl()
) : LoadMimiTestConfigurationsUseCase {

    override suspend fun loadTestConfigurations(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean
    ): Result<List<MimiTestType>> {
        return apiClient.testTypeConfiguration(
            headphoneIdentifier.getModelOrNull(),
            buildInfoProvider.manufacturer.lowercase(),
            buildInfoProvider.device.lowercase(),
            allowedTestTypesFilter = allowedTestTypesFilter
        )
    }

    override suspend fun loadTestTypeConfiguration(
        headphoneIdentifier: MimiHeadphoneIdentifier?,
        allowedTestTypesFilter: (MimiTestType) -> Boolean
    ): Result<MimiTestTypeConfiguration> {
        return apiClient.testTypeConfigurations(
            headphoneIdentifier.getModelOrNull(),
            buildInfoProvider.manufacturer.lowercase(),
            buildInfoProvider.device.lowercase(),
            allowedTestTypesFilter = allowedTestTypesFilter
        )
    }

    /**
     * For example, a null identifier, a null model or a model of "  " all yield null here, so the
     * API client receives no model.
     */
    private fun MimiHeadphoneIdentifier?.getModelOrNull(): String? {
        return this?.model?.takeIf { it.isNotBlank() }
    }
}
