/*
 * Contract that turns a group plus a Fitting into a Personalization, suspending while it loads.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal interface LoadGroupPersonalizationUseCase {
    suspend fun loadGroupPersonalization(mimiGroup: MimiGroup, fitting: Fitting): Personalization
}
