/*
 * Voice call implementation of the applicator contract, with the same shape as the media one: the
 * caller supplies the timeout and the enabled, intensity and preset callbacks.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.features.common.PersonalizationModuleApplicators
import io.mimi.sdk.processing.model.Personalization
import kotlin.time.Duration

class VoiceCallPersonalizationModuleApplicators(
    override val timeout: Duration,
    override val isEnabled: suspend (Boolean) -> Unit,
    override val intensity: suspend (Double) -> Unit,
    override val preset: suspend (Personalization.PersonalizationPreset?) -> Unit
) : PersonalizationModuleApplicators
