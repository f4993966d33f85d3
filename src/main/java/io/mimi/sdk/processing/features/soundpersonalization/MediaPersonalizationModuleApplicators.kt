/*
 * Media channel implementation of the applicator contract: every member is supplied through the
 * constructor, so the caller decides what each enabled, intensity or preset change runs and which
 * timeout goes with them.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.features.common.PersonalizationModuleApplicators
import io.mimi.sdk.processing.model.Personalization
import kotlin.time.Duration

class MediaPersonalizationModuleApplicators(
    override val timeout: Duration,
    override val isEnabled: suspend (Boolean) -> Unit,
    override val intensity: suspend (Double) -> Unit,
    override val preset: suspend (Personalization.PersonalizationPreset?) -> Unit
) : PersonalizationModuleApplicators
