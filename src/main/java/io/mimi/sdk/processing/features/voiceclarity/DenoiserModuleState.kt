/*
 * Start values for the denoiser's enabled and intensity parameters.
 */
package io.mimi.sdk.processing.features.voiceclarity

internal data class DenoiserModuleState(val isEnabled: Boolean, val intensity: Double)
