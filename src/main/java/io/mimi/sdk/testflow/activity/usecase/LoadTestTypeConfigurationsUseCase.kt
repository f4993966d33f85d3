package io.mimi.sdk.testflow.activity.usecase

interface LoadTestTypeConfigurationsUseCase {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend operator fun invoke(): TestTypeConfiguration
}
