/*
 * Optional callbacks for enabled, intensity and preset changes; any one of them, or the whole
 * object, may be null.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.model.Personalization

internal interface OnChangedHandlers {
    val enabledHandler: ((Boolean) -> Unit)?
    val intensityHandler: ((Double) -> Unit)?
    val presetHandler: ((Personalization.PersonalizationPreset?) -> Unit)?
}
