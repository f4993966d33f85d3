/*
 * Contract for the suspend callbacks that push each personalization value, plus the timeout shared
 * by all three parameters.
 */
package io.mimi.sdk.processing.features.common

import io.mimi.sdk.processing.model.Personalization
import kotlin.time.Duration

interface PersonalizationModuleApplicators {
    val timeout: Duration
    val intensity: suspend (Double) -> Unit
    val preset: suspend (Personalization.PersonalizationPreset?) -> Unit
    val isEnabled: suspend (Boolean) -> Unit
}
