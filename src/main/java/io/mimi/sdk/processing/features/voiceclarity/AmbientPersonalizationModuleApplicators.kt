/*
 * Ambient implementation of the applicator contract; the caller supplies the timeout and the
 * enabled, intensity and preset callbacks that the ambient module's parameters receive.
 */
package io.mimi.sdk.processing.features.voiceclarity

import io.mimi.sdk.processing.features.common.PersonalizationModuleApplicators
import io.mimi.sdk.processing.model.Personalization
import kotlin.time.Duration

class AmbientPersonalizationModuleApplicators(
    override val timeout: Duration,
    override val isEnabled: suspend (Boolean) -> Unit,
    override val intensity: suspend (Double) -> Unit,
    override val preset: suspend (Personalization.PersonalizationPreset?) -> Unit
) : PersonalizationModuleApplicators
