/*
 * Extension helpers on PersonalizationModule that apply fixed sequences of parameter changes. Each
 * step goes through recommend with a message that embeds the caller's errorTag, and the steps are
 * written in a set order.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

import io.mimi.sdk.core.internal.processing.recommendation.recommend
import io.mimi.sdk.processing.features.common.PersonalizationModule

internal suspend fun PersonalizationModule.recommendDeactivated(errorTag: String) {
    recommend("Unable to disable $errorTag processing") { enabledParameter.setValue(false) }
    // Setting the preset to null is the reset, done after processing is switched off.
    recommend("Unable to reset $errorTag preset") { presetParameter.setValue(null) }
}

internal suspend fun PersonalizationModule.recommendReload(errorTag: String) {
    recommend("Unable to load and apply user preset for $errorTag") { presetParameter.fetch() }
}

internal suspend fun PersonalizationModule.recommendUserDefaults(errorTag: String) {
    recommend("Unable to load and apply user preset for $errorTag") { presetParameter.fetch() }
    recommend("Unable to enable processing for $errorTag") { enabledParameter.setValue(true) }
    // Intensity 1.0 is the default here, set after the preset fetch and the enable step.
    recommend("Unable to set default intensity for $errorTag") { intensityParameter.setValue(1.0) }
}
