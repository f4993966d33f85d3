package io.mimi.sdk.core.internal.processing.automatic

/**
 * The processor's denoiser: whether it is on and how strongly it works.
 */
internal interface DenoiserState {
    val isEnabled: Boolean
    val intensity: Double
}
