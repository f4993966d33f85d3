/*
 * Suspend callbacks for the denoiser's two values, plus their shared timeout.
 */
package io.mimi.sdk.processing.features.voiceclarity

import kotlin.time.Duration

internal class DenoiserModuleApplicators(
    val timeout: Duration,
    val isEnabled: suspend (Boolean) -> Unit,
    val intensity: suspend (Double) -> Unit
)
