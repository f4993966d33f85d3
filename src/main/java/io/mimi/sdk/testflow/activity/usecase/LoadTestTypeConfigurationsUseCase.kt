/*
 * Contract for loading the test type configuration in a coroutine.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

interface LoadTestTypeConfigurationsUseCase {
    suspend fun loadTestTypeConfigurations(): MimiTestTypeConfiguration
}
