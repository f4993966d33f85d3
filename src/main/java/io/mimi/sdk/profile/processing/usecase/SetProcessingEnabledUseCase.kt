/*
 * Contract for switching personalization processing on or off.
 */
package io.mimi.sdk.profile.processing.usecase

interface SetProcessingEnabledUseCase {
    suspend fun setEnabled(enabled: Boolean)
}
